package org.zalvilix.muzutozvednout.activities.main.about;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Calendar;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.OptionsMenuActivity;
import org.zalvilix.muzutozvednout.activities.export.ExportActivity;
import org.zalvilix.muzutozvednout.activities.promo.PromoActivity;
import org.zalvilix.muzutozvednout.activities.report_issue.ReportIssueActivity;
import org.zalvilix.muzutozvednout.binding.AboutBaseBinding;
import org.zalvilix.muzutozvednout.utils.AnalyticsHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Fragment that displays information about this app
 */
public class AboutFragment extends Fragment
{


    AboutBaseBinding binding;
    /**
     * Application RootComponent
     */
    private MyApp appComponent;
    /**
     * true if this Fragment is visible to user
     */
    private boolean visibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_about, container, false);



        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        View v = getView();
        if (null == v) return; // nothing to do


        // The label shows the app version followed by the database version, for example "1.2
        // (db:345)".
        binding.textViewVerInfo.setText(appComponent.versionName + " (db:" + String.valueOf(appComponent.ratings.getLastUpdate()) + ")");
        // Tapping the version label starts a forced reload of the ratings store and the update
        // checker through a loader.
        binding.textViewVerInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Loader to update database
                final LoaderManager.LoaderCallbacks callbacks = new LoaderManager.LoaderCallbacks()
                {
                    @Override
                    public Loader<Boolean> onCreateLoader(int id, Bundle args)
                    {
                        return new DatabaseUpdateLoader(getContext());
                    }

                    @Override
                    public void onLoadFinished(Loader loader, Object data)
                    {
                        showUpdateFinished(loader, (Boolean) data);
                    }

                    @Override
                    public void onLoaderReset(Loader loader)
                    {
                        // not used
                    }

                    // The finished toast is shown two seconds after the loader reports, and only
                    // if the context is still available; a failure is logged instead of thrown.
                    public void showUpdateFinished(Loader<Boolean> loader, final Boolean data)
                    {
                        // wait 2 seconds
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    Toast.makeText(getContext(), R.string.Database_Update_Finished, Toast.LENGTH_SHORT).show();
                                }
                                catch (Exception e)
                                {
                                    Logger.logException(e);
                                }

                            }

                        }, 2000);
                    }
                };
                // Every tap runs a new update.
                getActivity().getSupportLoaderManager().restartLoader(R.id.OverviewDatabaseLoader, null, callbacks);


                Toast.makeText(getContext(), R.string.Database_Update_Started, Toast.LENGTH_SHORT).show();
            }
        });
        // The send-logs button is only shown when monitoring is enabled.
        binding.buttonSendLogs.setVisibility(appComponent.monitoringEnabled ? View.VISIBLE : View.GONE);
        binding.buttonSendLogs.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent intent = new Intent(getContext(), ReportIssueActivity.class);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    Logger.logException(e);
                }
            }

        });
        binding.buttonOnlineManual.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The manual address is built from the active country's web URL plus a fixed path.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appComponent.activeCountry.webUrl + "/mobile-manual/11"));
                startActivity(browserIntent);
                AnalyticsHelper.logEvent("About.OnlineManual");
            }
        });
        binding.buttonShareApp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), PromoActivity.class);
                intent.putExtra("hideCheckbox", true);
                // Request code 0 is not handled anywhere in this class.
                startActivityForResult(intent, 0);

                AnalyticsHelper.logEvent("About.ShareApp");
            }
        });
        binding.buttonTerms.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(appComponent.activeCountry.webUrl + "/terms?src=appv1"));
                startActivity(browserIntent);

                AnalyticsHelper.logEvent("About.Terms");
            }
        });
        binding.buttonExportImport.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), ExportActivity.class);
                startActivityForResult(intent, 0);

            }
        });

       // Counters are filled once the views are bound; they are filled again whenever the fragment
       // becomes visible.
       updateStats();
    }


    /**
     * Resets the daily checked and blocked counters when the stored day differs from today, then
     * shows "today / total" for each.
     */
    public void updateStats()
    {


        // update statistics counters
        try
        {
            View v = getView();
            // setUserVisibleHint can run before the view exists, so this returns early with no
            // view.
            if (null == v) return; // nothing to do


            Calendar cal = Calendar.getInstance();
            // The day is kept as year * 1000 + day of the year, as where the counters are raised.
            int today = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
            if (appComponent.sharedPrefs.getStatsCheckedTodayDate() != today)
            {
                // reset
                appComponent.sharedPrefs.setStatsCheckedToday(0);
                appComponent.sharedPrefs.setStatsCheckedTodayDate(today);
            }

            if (appComponent.sharedPrefs.getStatsBlockedTodayDate() != today)
            {
                // reset
                appComponent.sharedPrefs.setStatsBlockedTodayDate(today);
                appComponent.sharedPrefs.setStatsBlockedToday(0);
            }

            binding.textViewCheckedCalls.setText(String.valueOf(appComponent.sharedPrefs.getStatsCheckedToday()) + " / " + String.valueOf(appComponent.sharedPrefs.getStatsCheckedTotal()));
            binding.textViewBlockedCalls.setText(String.valueOf(appComponent.sharedPrefs.getStatsBlockedToday()) + " / " + String.valueOf(appComponent.sharedPrefs.getStatsBlockedTotal()));

        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }

    /**
     * Only a visible fragment attached to OptionsMenuActivity sets that activity's screen name.
     */
    void reportScreen(Context context)
    {
        if (!visibleToUser) return;
        if (null == context) return;

        // If this is visible, report the current screen to OptionsMenuActivity
        if (context instanceof OptionsMenuActivity)
        {
            OptionsMenuActivity mainActivity = (OptionsMenuActivity) context;
            mainActivity.helpAnchor = "user_interface_about";
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        visibleToUser = isVisibleToUser;


        // getActivity() may be null here before attach; reportScreen ignores a null context.
        reportScreen(getActivity());
        if (isVisibleToUser)
        {
            updateStats(); // when you see this, update it
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // appComponent must be set here, because onActivityCreated and updateStats use it without
        // a null check.
        appComponent = MyApp.initialize(context);

        reportScreen(context);

    }


    /**
     * Loader for updating the Database
     */
    private static class DatabaseUpdateLoader extends AsyncTaskLoader<Boolean>
    {
        DatabaseUpdateLoader(Context context)
        {
            super(context);
        }

        /**
         * Runs on the loader's background thread; it always returns true, and any exception from
         * the loads passes to the loader.
         */
        public Boolean updateDatabase()
        {
            MyApp appComponent = MyApp.initialize(getContext());

            // force loading
            appComponent.localReviews.upload(true);
            appComponent.ratings.update(true);

            return true;
        }

        @Override
        public Boolean loadInBackground()
        {
            return updateDatabase();
        }

        @Override
        protected void onStartLoading()
        {
            // Starts a new load every time the loader starts; no cached result is delivered first.
            forceLoad();
        }
    }
}
