package org.zalvilix.muzutozvednout.activities.main.calllog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.OptionsMenuActivity;
import org.zalvilix.muzutozvednout.activities.main.MainActivity;
import org.zalvilix.muzutozvednout.activities.main.SnackItem;
import org.zalvilix.muzutozvednout.activities.number_detail.NumberDetailActivity;
import org.zalvilix.muzutozvednout.activities.permissions.PermissionsActivity;
import org.zalvilix.muzutozvednout.binding.CallHistoryBinding;
import org.zalvilix.muzutozvednout.data.ReviewRecord;
import org.zalvilix.muzutozvednout.utils.AnalyticsHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

public class CallLogFragment extends Fragment {

    public CallLogAdapter adapter;

    CallHistoryBinding binding;

    public MyApp app;

    private ReviewRecord selectedEntry;

    private Loader<CallHistoryLoader.CallHistoryResult> loader;
    private LinearLayoutManager layoutManager;
    private Observer observer;
    private List<ReviewRecord> entries;
    private boolean visibleToUser;
    private boolean firstLoad = true;
    private int filterMode;

    boolean scrolledPastFirst = false;
    boolean wasScrolled = false;

    /**
     * Filter 0 uses the loader's call list. Filters 1 and 2 read lists held by the app, and any
     * other value gives null, which the adapter shows as an empty list.
     */
    private List<ReviewRecord> getEntriesForFilter() {
        switch (filterMode) {
            case 0:
                return entries;
            case 1:
                return app.blockedCalls.getCalls();
            case 2:
                return app.checkedCalls.getData();
            default:
                return null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_logs, container, false);
        final View root = binding.getRoot();
        final Context mContext = getContext();

        try {


            app = MyApp.getInstance(getContext());

            LoaderManager.LoaderCallbacks<CallHistoryLoader.CallHistoryResult> callLoaderHandler = new LoaderManager.LoaderCallbacks<CallHistoryLoader.CallHistoryResult>() {
                @Override
                public Loader<CallHistoryLoader.CallHistoryResult> onCreateLoader(int id, Bundle args) {
                    return new CallHistoryLoader(mContext);
                }

                @Override
                public void onLoadFinished(Loader<CallHistoryLoader.CallHistoryResult> loader, CallHistoryLoader.CallHistoryResult data) {
                    try {
                        // The full call list is always kept, but the adapter is only fed when
                        // filter 0 is active. This keeps another filter's view from being
                        // overwritten.
                        entries = data.calls;

                        if (adapter != null && filterMode == 0) {
                            adapter.setEntries(entries);
                        }
                        binding.textEmpty.setVisibility(entries.size() > 0 ? View.GONE : View.VISIBLE);

                        if (data.latestIncoming > 0 && app.sharedPrefs.isShowUncheckedCallsNotification()) {
                            long lastTime = app.sharedPrefs.getLastNotcheckedCallTime();
                            // The unchecked-calls warning is shown once per newer incoming call.
                            // The stored time is raised first, so later loads with the same latest
                            // call stay silent.
                            if (data.latestIncoming > lastTime) {
                                app.sharedPrefs.setLastNotcheckedCallTime(data.latestIncoming);

                                SnackItem snackItem = new SnackItem();
                                snackItem.setText(getString(R.string.We_werent_able_to_check_calls_enable_accessibility));
                                snackItem.setPrimaryAction(mContext.getString(R.string.Close));
                                snackItem.setSecondaryAction(mContext.getString(R.string.Dont_show_again));
                                snackItem.setTertiaryAction(mContext.getString(R.string.Permissions_Configuration));
                                snackItem.setTag("SomeUncheckedCalls");
                                snackItem.setListener(new SnackItem.ActionListener() {
                                    @Override
                                    public void onActionClicked(int actionNum) {
                                        // Action 2 is "Don't show again" and action 3 opens
                                        // permissions. Action 1 only closes the warning.
                                        switch (actionNum) {
                                            case 2:
                                                app.sharedPrefs.setShowUncheckedCallsNotification(false);
                                                break;
                                            case 3:
                                                Intent intent = new Intent(getContext(), PermissionsActivity.class);
                                                startActivity(intent);
                                                break;
                                        }
                                    }
                                });
                                MainActivity activity = (MainActivity) getActivity();
                                if (activity != null) {
                                    activity.snackbar.show(snackItem);
                                } else {
                                    Logger.logException(new Exception("Cant notify unchecked calls due mainActivity null"));
                                }
                                Logger.logException(new Exception("Unchecked Calls notified"));

                            }
                        }

                        // On the first load only, the list scrolls to position 1 so the filter
                        // header starts just off screen.
                        if (firstLoad) {
                            layoutManager.scrollToPositionWithOffset(1, 0);
                            firstLoad = false;
                        }
                    } catch (Exception ex) {
                        Logger.logException(ex);
                    }
                }

                @Override
                public void onLoaderReset(Loader<CallHistoryLoader.CallHistoryResult> loader) {

                }
            };

            final LoaderManager loaderManager = getActivity().getSupportLoaderManager();

            filterMode = app.sharedPrefs.getProtocolsFilterId();
            if (filterMode < 0) {
                filterMode = 0;
            }

            // A one-record placeholder with rating -2 is shown until the loader delivers.
            // hasHeaderRow hides the filter header for exactly this case.
            entries = new ArrayList<>();
            ReviewRecord rec = new ReviewRecord();
            rec.number = mContext.getString(R.string.Phone_Log_is_loading);
            rec.rating = -2;
            rec.privateReview = true;
            rec.dateTime = new Date();
            entries.add(rec);
            adapter = new CallLogAdapter(mContext, getActivity(), getEntriesForFilter());
            // The list is set up first: a loader that already holds data delivers at once.
            layoutManager = new LinearLayoutManager(getActivity());
            binding.listCalls.setLayoutManager(layoutManager);
            binding.listCalls.setAdapter(adapter);

            if (filterMode == 0) {
                // The loader only starts in filter 0. Other filters are served from app lists and
                // refreshed by the observer.
                loader = loaderManager.initLoader(R.id.CallHistoryLoader, null, callLoaderHandler);
            }


            binding.listCalls.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean pending = false;
                int lastCount = 0;
                final int pageSize = 20;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int totalItemCount = layoutManager.getItemCount();
                    int visibleItemCount = layoutManager.getChildCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // A page request stays pending until the item count grows beyond the
                    // count recorded at the previous request, so one scroll cannot trigger
                    // repeated requests.
                    if (pending && totalItemCount > lastCount) {
                        pending = false;
                        lastCount = totalItemCount;
                    }


                    // near the end of the list: ask the loader for the next page
                    if (!pending && (totalItemCount - visibleItemCount) <= firstVisibleItem + pageSize) {
                        Loader l = loaderManager.getLoader(R.id.CallHistoryLoader);
                        if (l != null) {
                            CallHistoryLoader chl = (CallHistoryLoader) l;
                            // The loader's page size grows to 20 past the item count. For
                            // example, if the item count is 35, the new page size is 55.
                            chl.setPageSize(totalItemCount + pageSize);
                            pending = true;
                        }
                    }


                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // The action bar is hidden or shown depending on whether the list has scrolled
                    // past the first row.
                    scrolledPastFirst = firstVisibleItem > 1;
                    wasScrolled = scrolledPastFirst;

                    OptionsMenuActivity menuActivity = (OptionsMenuActivity) getActivity();
                    ActionBar actionBar = menuActivity.getSupportActionBar();

                    if (actionBar != null) {
                        if (scrolledPastFirst) {
                            actionBar.hide();
                        } else {
                            actionBar.show();
                        }
                    }

                }
            });

            adapter.setItemClickListener(new CallLogAdapter.ItemClickListener() {
                @Override
                public void onItemClick(ReviewRecord selectedEntry) {
                    // Rating -1 rows and blocked numbers open no detail screen.
                    if (selectedEntry.rating == -1 || app.numberHelper.isUnavailableNumber(selectedEntry.number)) {
                        return;
                    }

                    Intent intent = new Intent(getContext(), NumberDetailActivity.class);
                    intent.putExtra("number", selectedEntry.number);
                    intent.putExtra("country", selectedEntry.numberNorm);
                    startActivity(intent);
                }
            });

            binding.fab.attachToRecyclerView(binding.listCalls);

            adapter.setContextMenuListener(new CallLogAdapter.ItemContextMenuListener() {
                @Override
                public void onItemContextMenu(ReviewRecord selectedEntry, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    CallLogFragment.this.selectedEntry = selectedEntry;
                    // selectedEntry is stored before the checks, so onContextItemSelected may
                    // still act on an entry that got no menu.
                    if (selectedEntry.rating == -1 || selectedEntry == null || app.numberHelper.isUnavailableNumber(selectedEntry.number)) {
                        return;
                    }
                    menu.setHeaderTitle(CallLogFragment.this.selectedEntry.number);
                    String[] options = new String[]{getString(R.string.Show_Details), getString(R.string.Call_Number), getString(R.string.Copy_To_Clipboard), getString(R.string.Web_Search)};
                    for (int i = 0; i < options.length; i++) {
                        // The item ids are 0 to 3, in array order. onContextItemSelected switches
                        // on these same ids, so the two orders must match.
                        menu.add(0, i, i, options[i]);
                    }
                }
            });

            binding.fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        startActivity(intent);
                    } catch (Exception ex) {
                        Logger.logException(ex);
                    }
                }
            });

            adapter.setFilterListener(new CallLogAdapter.FilterListener() {
                @Override
                public void onFilterSelected(int filterType) {
                    // A repeated or negative filter is ignored. Switching to 0 reuses the existing
                    // loader, whose finish callback refills the adapter.
                    if (app.sharedPrefs.getProtocolsFilterId() != filterType && filterType >= 0) {
                        filterMode = filterType;
                        app.sharedPrefs.setProtocolsFilterId(filterType);
                        if (filterMode == 0) {
                            loader = loaderManager.initLoader(R.id.CallHistoryLoader, null, callLoaderHandler);
                        } else {
                            adapter.setEntries(getEntriesForFilter());
                        }
                    }
                }
            });

            observer = new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    boolean doUpdate = false;
                    // Updates can arrive off the main thread, so the refresh is posted to the main
                    // looper. No observer refreshes filter 0, which belongs to the loader.
                    if (o == app.checkedCalls && filterMode == 2) {
                        doUpdate = true;
                    }
                    if (o == app.blockedCalls && filterMode != 0) {
                        doUpdate = true;
                    }
                    if (o == app.localReviews && filterMode != 0) {
                        doUpdate = true;
                    }
                    if (doUpdate) {
                        Handler h = new Handler(mContext.getMainLooper());
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.info("LogsFragment Observer update");
                                adapter.setEntries(getEntriesForFilter());
                            }
                        });
                    }
                }
            };
            app.blockedCalls.addObserver(observer);
            app.checkedCalls.addObserver(observer);
            app.localReviews.addObserver(observer);
            app.ratings.addObserver(observer);
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        return root;
    }

    /**
     * Unregisters from all four sources added in onCreateView so they do not keep this destroyed
     * view alive.
     */
    @Override
    public void onDestroyView() {
        app.blockedCalls.deleteObserver(observer);
        app.checkedCalls.deleteObserver(observer);
        app.localReviews.deleteObserver(observer);
        app.ratings.removeObserver(observer);

        super.onDestroyView();

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        try {
            switch (item.getItemId()) {
                case 0:
                    AnalyticsHelper.logEvent("CallHistory.ShowDetails");
                    Intent intent = new Intent(getContext(), NumberDetailActivity.class);
                    intent.putExtra("number", selectedEntry.number);
                    intent.putExtra("country", selectedEntry.numberNorm);
                    startActivity(intent);
                    break;
                case 1:
                    AnalyticsHelper.logEvent("CallHistory.CallNumber");
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + selectedEntry.number));
                    startActivity(callIntent);
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard = (ClipboardManager) app.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("phone number", selectedEntry.number);
                        clipboard.setPrimaryClip(clip);
                    } else {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(selectedEntry.number);
                    }
                    AnalyticsHelper.logEvent("CallHistory.CopyToClipboard");
                    break;
                case 3:
                    // The number is URL-encoded as UTF-8 before being appended to the active
                    // country's search address.
                    Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.activeCountry.webUrl + "/websearch?q=" + URLEncoder.encode(selectedEntry.number, "utf-8")));
                    startActivity(searchIntent);
                    AnalyticsHelper.logEvent("CallHistory.WebSearch");
                    break;
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return true;
    }

    /**
     * Points the help anchor at this screen only while the fragment is visible and attached to a
     * OptionsMenuActivity.
     */
    void updateVisibleState(Context context) {
        if (visibleToUser && context != null && context instanceof OptionsMenuActivity) {
            OptionsMenuActivity menuActivity = (OptionsMenuActivity) context;
            menuActivity.helpAnchor = "user_interface_logs";
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        updateVisibleState(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        updateVisibleState(context);

        scrolledPastFirst = false;
        wasScrolled = false;
    }


    public void stopLoader() {
        if (loader != null) {
            loader.stopLoading();
            loader.abandon();
        }
    }
}
