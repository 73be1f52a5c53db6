package org.zalvilix.muzutozvednout.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import java.net.URLEncoder;
import java.util.Date;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Main screen options menu: number search opens the web search, and clear and help are handled
 * here.
 */
public class OptionsMenuActivity extends BaseActivity implements SearchView.OnQueryTextListener
{
    /**
     * Null below API 11 or when the menu setup failed.
     */
    SearchView searchView;
    MenuItem searchItem;
    public String helpAnchor;

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        try
        {
            // Any failure while inflating or wiring up the search view is logged, and the menu is
            // still shown.
            getMenuInflater().inflate( R.menu.activity_main_actions, menu );
            // The search action view is wired up only from API 11. On older devices searchItem
            // stays null, and collapsing is skipped.
            if ( Build.VERSION.SDK_INT >= 11 )
            {
                searchItem = menu.findItem(R.id.action_search);
                searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
                if ( searchView != null )
                {
                    searchView.setQueryHint( getString(R.string.Enter_Phone_Number) );
                    searchView.setOnQueryTextListener(this);
                }
            }
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
        // Returning true shows the menu even when the search view could not be set up.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if ( item.getItemId() == R.id.action_clear )
        {
            // The clear action asks first. Nothing is cleared on No, on cancel or when the dialog
            // is dismissed.
            final MyApp app = MyApp.initialize(this);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AlertDialog.Builder alertDialogBuilder = builder.setTitle(R.string.Clear_Log)
                    .setIcon(app.isLightTheme() ? R.drawable.ic_action_warning_light : R.drawable.ic_action_warning_dark )
                    .setMessage(R.string.Really_clear_this_log_).setCancelable(true);
            alertDialogBuilder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the moment of clearing in milliseconds since the epoch, then
                            // empties both in-memory call lists.
                            app.sharedPrefs.setClearPhonelogTime( new Date().getTime() );
                            app.checkedCalls.clear();
                            app.blockedCalls.clear();
                        }
                    }
            ).setNegativeButton(R.string.No, null );
            // builder and alertDialogBuilder are the same object, so the buttons set through
            // either appear in this dialog.
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();

            return true;
        }
        if ( item.getItemId() == R.id.action_help )
        {
            try
            {
                MyApp app = MyApp.initialize(this);
                // helpAnchor is appended as is. While it is unset, the fragment becomes the text
                // "null".
                String uri = app.activeCountry.webUrl + "/mobile-manual/11#" + helpAnchor;
                // Failures such as a missing country or no app to open the link are logged, and
                // the item still counts as handled.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri) );
                startActivity(sendIntent);
            }
            catch (Exception e)
            {
                Logger.logException(e);
            }
            return true;
        }
        // Other items are left to the default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        MyApp app = MyApp.initialize( getApplicationContext() );
        try
        {
            // Only the query is URL-encoded. The operator country is appended raw.
            String uri = (app.activeCountry.webUrl + "/search?q=" + URLEncoder.encode(query, "UTF-8") + "&src=map&countryOperator=" + app.getOperatorCountry());
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri) );
            startActivity(sendIntent);

            if ( searchItem != null )
            {
                // Closes the search box so it is collapsed when the user comes back from the
                // browser.
                MenuItemCompat.collapseActionView(searchItem);
            }
        }
        catch (Exception e)
        {
            Logger.logException(e);
            // Returns true after a failure, which marks the submit as handled. On success it
            // returns false, leaving the default handling in place.
            return true;
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Typing does nothing here; the search view keeps its default behaviour.
        return false;
    }

}
