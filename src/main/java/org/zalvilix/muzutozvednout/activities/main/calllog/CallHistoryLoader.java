package org.zalvilix.muzutozvednout.activities.main.calllog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.ContextCompat;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.data.ContactsReader;
import org.zalvilix.muzutozvednout.data.RatingDatabase;
import org.zalvilix.muzutozvednout.data.ReviewRecord;
import org.zalvilix.muzutozvednout.utils.DatabaseHelper;
import org.zalvilix.muzutozvednout.utils.StringUtils;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * This Loader loads call history from system database
 */
public class CallHistoryLoader extends AsyncTaskLoader<CallHistoryLoader.CallHistoryResult>
{

    /**
     * The previous result, kept so that a page-size change can keep the calls already loaded and
     * fetch only the next page.
     */
    private CallHistoryResult lastResult;
    // Handle changes in Call log
    private ContentObserver callLogObserver;
    // Handle changes in Contacts
    private ContentObserver contactsObserver;
    private Observer localReviewsObserver;
    private Observer ratingsObserver;
    private Observer blockListObserver;
    private Observer dateFilterObserver;

    /**
     * How much call records you want to return
     */
    private int pageSize = 30;

    /**
     * If pageSize is changed, reload everything
     */
    private boolean reloadAll = false;

    /**
     * Application RootComponent
     */
    private MyApp appComponent;

    public CallHistoryLoader(Context context)
    {
        super(context);

        appComponent = MyApp.initialize(getContext());
    }

    /**
     * Set how many items you want
     * If this changes, reload will be forced
     *
     * @param newPageSize
     */
    public void setPageSize(int newPageSize)
    {
        // Page sizes below 20 are raised to 20.
        if (newPageSize < 20) newPageSize = 20;

        if (pageSize != newPageSize)
        {
            pageSize = newPageSize;
            // it was changed -
            // Force whole reload
            reloadAll = true;
            // A changed size marks the next load as an append and asks for a reload.
            onContentChanged();
        }
    }

    @Override
    protected void onStartLoading()
    {
        // Register all observers
        if (callLogObserver == null)
        {
            // The main looper's handler runs onChange on the main thread, where the loader's state
            // is kept.
            callLogObserver = new ContentObserver(new Handler(getContext().getMainLooper()))
            {
                @Override
                public void onChange(boolean selfChange, Uri uri)
                {
                    super.onChange(selfChange, uri);

                    // Reload when CallLog is changed
                    Logger.debug("Observer.CallLog.Calls.onChanged");
                    onContentChanged();
                }
            };
            try
            {
                getContext().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
            }
            catch (Exception e)
            {
                Logger.logException(e);
            }
        }
        if (contactsObserver == null)
        {
            contactsObserver = new ContentObserver(null)
            {
                // Contact changes only trigger a reload when the contacts hash from app.contacts
                // differs from the last one seen; the first change always differs unless the hash
                // is 0.
                private long lastHash = 0;

                @Override
                public void onChange(boolean selfChange, Uri uri)
                {
                    super.onChange(selfChange, uri);

                    // Reload when Contacts are changed

                    try
                    {

                        Logger.debug("CallHistoryLoader.ContactsObserver.onChanged");

                        long newHash = appComponent.contacts.getContactsHash();
                        if (newHash != lastHash)
                        {
                            Logger.debug("CallHistoryLoader.ContactsObserver.onChanged HASH Differs!");

                            lastHash = newHash;

                            // The hash is read here, off the main thread; the reload is asked
                            // for on the main thread.
                            new Handler(getContext().getMainLooper()).post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    onContentChanged();
                                }
                            });
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.logException(e);
                    }
                }
            };

            try
            {
                getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
            }
            catch (Exception e)
            {
                Logger.logException(e);
            }
        }

        if (localReviewsObserver == null)
        {
            localReviewsObserver = new Observer()
            {
                @Override
                public void update(Observable o, Object arg)
                {
                    // Ratings changed - reload the call list
                    onContentChanged();
                }
            };

            appComponent.localReviews.addObserver(localReviewsObserver);
        }

        if (ratingsObserver == null)
        {
            ratingsObserver = new Observer()
            {
                @Override
                public void update(Observable o, Object arg)
                {
                    // If the database is updated - reload the call list
                    onContentChanged();
                }
            };

            appComponent.ratings.addObserver(ratingsObserver);
        }

        if (blockListObserver == null)
        {
            blockListObserver = new Observer()
            {
                @Override
                public void update(Observable o, Object arg)
                {
                    // reload the call list
                    onContentChanged();
                }
            };

            appComponent.blockedCalls.addObserver(blockListObserver);
        }

        if (dateFilterObserver == null)
        {
            dateFilterObserver = new Observer()
            {
                @Override
                public void update(Observable o, Object arg)
                {
                    // If the preferences are changed - reload the call list
                    onContentChanged();
                }
            };

            appComponent.sharedPrefs.observable.addObserver(dateFilterObserver);
        }

        // Observers are registered once and stay registered until onReset; each start runs a full
        // load.
        forceLoad(); // force loading
    }

    @Override
    protected void onReset()
    {
        // unregister all observers

        if (callLogObserver != null)
        {
            // Each observer is cleared after it is removed, so a later onStartLoading registers a
            // fresh one.
            getContext().getContentResolver().unregisterContentObserver(callLogObserver);
            callLogObserver = null;
        }

        if (contactsObserver != null)
        {
            getContext().getContentResolver().unregisterContentObserver(contactsObserver);
            contactsObserver = null;
        }

        if (localReviewsObserver != null)
        {
            appComponent.localReviews.deleteObserver(localReviewsObserver);
            localReviewsObserver = null;
        }

        if (ratingsObserver != null)
        {
            appComponent.ratings.removeObserver(ratingsObserver);
            ratingsObserver = null;
        }

        if (blockListObserver != null)
        {
            appComponent.blockedCalls.deleteObserver(blockListObserver);
            blockListObserver = null;
        }

        if (dateFilterObserver != null)
        {
            appComponent.sharedPrefs.observable.deleteObserver(dateFilterObserver);
            dateFilterObserver = null;
        }

    }

    /**
     * Load Call Log in background thread
     *
     * @return CallHistoryResult result with call list
     */
    public CallHistoryResult loadCallLog()
    {

        Logger.debug("CallHistoryLoader.loadInBackground.begin");

        // Cache of contact lookups per number
        final HashMap<String, CachedEntry> contactHashMap = new HashMap<>();

        String countryIso = appComponent.getOperatorCountry();

        CallHistoryResult result = new CallHistoryResult();
        result.complete = false;

        // When the page size changed, keep the items of lastResult and continue after them
        if (reloadAll)
        {
            if (lastResult != null)
            {
                // Inherit latestIncoming so values before are not checked
                result.latestIncoming = lastResult.latestIncoming;
                // Load all items from lastResult, but for the "no item yet" placeholder, which
                // would shift the next page by one
                for (ReviewRecord oldRecord : lastResult.calls)
                {
                    if (oldRecord.rating != -1)
                        result.calls.add(oldRecord);
                }
            }

            reloadAll = false;
        }

        try
        {
            boolean isDefaultDialer = appComponent.isDefaultDialer();


            DateFormat df = android.text.format.DateFormat.getDateFormat(getContext());
            DateFormat tf = android.text.format.DateFormat.getTimeFormat(getContext());

            String dfToday = df.format(new Date());


            Context context = getContext();
            ContactsReader contactsReader = appComponent.contacts;

            long startTime = System.currentTimeMillis();

            // Without READ_CALL_LOG permission this returns an empty result that has noPermission
            // set; lastResult is not updated on this path.
            if (ContextCompat.checkSelfPermission(appComponent.getContext(), android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED)
            {
                // If no permissions - return error
                Logger.error("CallHistoryLoader READ_CALL_LOG permissions not granted!");
                result.complete = false;
                result.noPermission = true;
                return result;
            }


            // Last time checked
            Date maxDateChecked = new Date();
            maxDateChecked.setTime(appComponent.sharedPrefs.getInstallTime());
            long maxDateChecked_long = maxDateChecked.getTime();

            // Add pagination
            String sortOrder = android.provider.CallLog.Calls.DATE + " DESC";
            int skip = result.calls.size();
            int take = pageSize; // this is instance property (and may change)
            Logger.debug("CallHistoryLoader query " + String.valueOf(take) + " items from offset " + String.valueOf(skip));
            // The LIMIT and OFFSET clause is added to the sort order string, because the query
            // call takes no separate limit argument.
            sortOrder += " LIMIT " + String.valueOf(take) + " OFFSET " + String.valueOf(skip);

            // Query phone Call Log - every page
            int callLogPos = 0;
            Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, sortOrder);

            try
            {
            if (c != null && c.getCount() > 0)
            {
                // Go through selected items
                c.moveToFirst();

                int indexPhone = c.getColumnIndex(CallLog.Calls.NUMBER);
                int indexType = c.getColumnIndex(CallLog.Calls.TYPE);
                int indexDate = c.getColumnIndex(CallLog.Calls.DATE);
                int indexDuration = c.getColumnIndex(CallLog.Calls.DURATION);
                // ISO country of number if present in call log
                // Can be sometimes empty - then use default country
                int indexCountry = c.getColumnIndex(CallLog.Calls.COUNTRY_ISO); // Can be null or empty

                // Only calls more recent than this time are shown (0 = no filter)
                long callAfterMoreRecentThan = appComponent.sharedPrefs.getClearPhonelogTime();

                do
                {
                    // add items to array list
                    String phone = c.getString(indexPhone);
                    int callType = c.getInt(indexType);
                    // The call date is stored in milliseconds since the epoch.
                    long callDateTimeLong = Long.valueOf(c.getString(indexDate));
                    Date callDateTime = new Date(callDateTimeLong);
                    int callDuration = c.getInt(indexDuration);
                    String dateStr = df.format(callDateTime);
                    String timeStr = tf.format(callDateTime);

                    // If call was today - then do not use date
                    if (df.format(callDateTime).equalsIgnoreCase(dfToday))
                    {
                        // Calls from today show only their time; the date text is left empty.
                        dateStr = "";
                    }


                    // If there is null or "-2" in phone number
                    if (phone == null || phone.compareTo("-2") == 0)
                    {
                        phone = "";
                    }


                    // Add call to list of calls
                    ReviewRecord review = new ReviewRecord();
                    // ReviewRecord fields are reused here. rating is 1 for incoming and 2 for
                    // outgoing, and every other type counts as incoming. category holds the
                    // duration, nick the date, comment the time, numberNorm the country ISO, and
                    // country the contact name.
                    review.rating = callType == CallLog.Calls.INCOMING_TYPE ? 1 : (callType == CallLog.Calls.OUTGOING_TYPE ? 2 : 1);
                    review.category = callDuration;
                    review.dateTime = callDateTime;
                    review.nick = dateStr;
                    review.comment = timeStr;
                    review.country = "";
                    review.numberNorm = countryIso;
                    // The operator country is the default; the stored value may be null or empty.
                    if (indexCountry >= 0 && !StringUtils.isBlank(c.getString(indexCountry)))
                    {
                        review.numberNorm = c.getString(indexCountry);
                    }
                    review.number = phone;
                    review.uploaded = appComponent.blockedCalls.getBlockReason(review.number, review.numberNorm, review.dateTime, false);

                    // First check in hashmap - this is performance boost
                    if (contactHashMap.containsKey(review.number))
                    {
                        CachedEntry cachedEntry = contactHashMap.get(review.number);
                        review.realDbId = cachedEntry.realDbId;
                        review.country = cachedEntry.country;
                        review.title = cachedEntry.title;
                    }
                    else
                    {
                        // Data Can be NULL if no records found
                        ContactsReader.ContactInfo contactInfo = contactsReader.getContactInfo(review.number);

                        review.realDbId = appComponent.ratings.calculateRating(review.number, countryIso, contactInfo, null, false);

                        RatingDatabase.Rating dbRating = appComponent.ratings.getSummary(review.number, countryIso);
                        review.title = (dbRating != null ? appComponent.categories.getName(dbRating.categoryId) : "");

                        // Contact name
                        review.country = contactInfo != null ? contactInfo.displayName : "";


                        // Add to hashmap
                        contactHashMap.put(review.number, new CachedEntry(
                                review.realDbId,
                                review.country,
                                review.title
                        ));
                    }


                    // Calls up to the last check time count as checked
                    boolean callAfterDateChecked = Long.valueOf(review.dateTime.getTime()) <= maxDateChecked_long;
                    // do not check free numbers
                    boolean isFreeNumber = StringUtils.isFreeNumber(review.number);

                    review.privateReview = callAfterDateChecked || isFreeNumber || appComponent.checkedCalls.isChecked(review.number, review.numberNorm, review.dateTime, false);

                    if (!review.privateReview)
                    {
                        if (review.rating == 1)
                        {
                            // Incoming call newer than the latest unchecked one
                            if (review.dateTime.getTime() > result.latestIncoming)
                            {
                                result.latestIncoming = review.dateTime.getTime();
                                Logger.debug("CallHistoryLoader Incoming call not checked number=" + review.number + " date=" + DatabaseHelper.formatDate(review.dateTime));

                                // mark the call as checked
                                appComponent.checkedCalls.isChecked(review.number, review.numberNorm, review.dateTime, true);

                                if (isDefaultDialer)
                                {
                                    Logger.debug("CallHistoryLoader silent notchecked due default phone app!");

                                    // When this app is the default dialer, the call is recorded
                                    // but shown as checked.
                                    review.privateReview = true;
                                }


                            }
                        }
                        else
                        {
                            // outgoing call is surely private
                            review.privateReview = true;
                        }
                    }

                    // A start time of 0 means no date filter; otherwise only calls strictly newer
                    // than it are added.
                    if (callAfterMoreRecentThan == 0 || review.dateTime.getTime() > callAfterMoreRecentThan)
                    {
                        // Show all (no filter) OR show call more recent
                        result.calls.add(review);
                    }


                    callLogPos++;

                    if (!c.moveToNext()) break;

                } while (true);
            }
            }
            finally
            {
                // Close cursor, also when it is empty or reading a row failed
                if (c != null)
                    c.close();
            }


            // In case there are no calls - make one call dummy
            if (result.calls.size() == 0)
            {
                ReviewRecord emptyReview = new ReviewRecord();
                emptyReview.number = context.getString(R.string.There_is_no_item_yet);
                emptyReview.category = 0;
                emptyReview.rating = -1;
                emptyReview.country = "";
                emptyReview.dateTime = new Date();
                emptyReview.realDbId = 0;
                emptyReview.privateReview = true;
                emptyReview.nick = df.format(emptyReview.dateTime);
                emptyReview.comment = tf.format(emptyReview.dateTime);


                result.calls.add(emptyReview);
            }

            long endTime = System.currentTimeMillis();

            Logger.debug("CallHistoryLoader loaded " + String.valueOf(callLogPos) + " items in " + String.valueOf(endTime - startTime) + " ms");

        }
        catch (Exception e)
        {
            Logger.logException(e);
        }

        Logger.debug("CallHistoryLoader.loadInBackground.end");

        // Set last result in property
        lastResult = result;
        return result;
    }

    /**
     * This class helps so that contacts are not loaded twice
     */
    class CachedEntry
    {
        // identifier in database
        int realDbId = 0;
        // contact name
        String country = "";
        // rating title
        String title = "";

        CachedEntry(int realDbId, String country, String title)
        {
            this.realDbId = realDbId;
            this.country = country;
            this.title = title;
        }
    }

    @Override
    public CallHistoryResult loadInBackground()
    {
        return loadCallLog();
    }

    /**
     * Holds result of CallLoader
     */
    public class CallHistoryResult
    {
        // List of all retrieved calls (limited by pageSize)
        ArrayList<ReviewRecord> calls = new ArrayList<>();

        // Time of the latest incoming call that was not checked
        long latestIncoming = 0;

        // Marks all records as loaded
        boolean complete = false;

        // true when there is no permission to read the call log
        boolean noPermission = false;
    }


}
