package org.zalvilix.muzutozvednout.activities.dialer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Forwards the incoming dial intent to the first enabled activity outside this package that
 * resolves it, then always finishes.
 */
public class DialerActivity extends AppCompatActivity
{
    private int dialerState = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            Intent callIntent = getIntent();
            Logger.info("DialerActivity.onCreate action=" + callIntent.getAction() );

            // The component is cleared so that the query resolves every matching activity rather
            // than only the one that launched this.
            callIntent.setComponent( null );
            boolean foundDialer = false;
            final List<ResolveInfo> activities = getPackageManager().queryIntentActivities(callIntent, PackageManager.MATCH_ALL);
            for ( ResolveInfo info : activities )
            {
                // skip this application's own activities
                if ( info.activityInfo != null && !info.activityInfo.packageName.equals( "org.zalvilix.muzutozvednout" ) )
                {
                    Logger.info("DialerActivity.onCreate Found installed dialer: " + info.activityInfo.applicationInfo.packageName + " " + info.activityInfo.name );
                    if ( info.activityInfo.applicationInfo.enabled )
                    {
                        Logger.info("DialerActivity.onCreate dialer is enabled");
                        callIntent.setComponent( new ComponentName( info.activityInfo.applicationInfo.packageName, info.activityInfo.name ) );
                        foundDialer = true;
                        // Only the first enabled match is used. The order is the one
                        // PackageManager returns.
                        break;
                    }
                }
            }

            if (foundDialer)
            {
                Logger.info("DialerActivity.onCreate startActivity");
                startActivity( callIntent );
            }
            else
            {
                Logger.logExceptionSilently(new Exception("Dialer not found!"));
            }
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
        // Runs even on failure or when no dialer was found, so this activity never stays on
        // screen.
        finish();
    }
}
