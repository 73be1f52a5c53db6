package org.zalvilix.muzutozvednout.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Common base for the app's activities: caches MyApp on create and logs lifecycle transitions by
 * class name.
 */
public class BaseActivity extends AppCompatActivity
{
    MyApp appContext;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        appContext = MyApp.initialize( this );
    }

    /**
     * Requires a layout that contains R.id.app_bar, so call it after setContentView.
     */
    public void setupToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(upArrow);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Logger.info("Activity.onStart name=" + getLocalClassName() );
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Logger.info("Activity.onStop name=" + getLocalClassName() );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Logger.info("Activity.onResume name=" + getLocalClassName() );
    }
}
