package org.zalvilix.muzutozvednout.data;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.muzutozvednout.utils.support.Md5Hasher;

/**
 * Loads community reviews for one number and keeps the last successful result for 30 minutes.
 */
public class CommunityReviewsLoader  extends AsyncTaskLoader<CommunityReviewsLoader.ReviewsResult> {

    private MyApp app;
    private String number;
    private String country;
    private boolean allowCache;
    private ReviewsResult cachedResult = null;
    private Date cachedTime = null;

    public CommunityReviewsLoader(Context context, MyApp app, String number, String country, boolean allowCache) {
        super(context);
        this.app = app;
        this.number = number;
        this.allowCache = allowCache;
        this.country = country;

        this.cachedResult = null;
    }

    /**
     * Valid only for the same number. When checkCache is set, caching must also be allowed.
     * Results older than 30 minutes, i.e. 1800 s, are treated as invalid.
     */
    public boolean isValidFor(String number, boolean checkCache)
    {
        boolean valid = this.number.equals(number) && (!checkCache || this.allowCache);
        if (valid)
        {
            if (this.cachedTime != null) {
                Date now = new Date();
                long msDiff = now.getTime() - this.cachedTime.getTime();
                long secDiff = msDiff/1000;
                if (secDiff > 30*60) { // cached result expires after 30 minutes
                    valid = false;
                }
            }
        }
        return valid;
    }

    @Override
    public ReviewsResult loadInBackground() {
        return fetchReviews();
    }
    @Override
    protected void onStartLoading() {
        // A cached result is delivered immediately instead of triggering a new load.
        if (this.cachedResult != null) {
            deliverResult(this.cachedResult);
        } else {
            forceLoad();
        }
    }

    public ReviewsResult fetchReviews() {
        ReviewsResult res = new ReviewsResult();
        res.success = false;

        try {
            // The cache is cleared first, so a failed fetch leaves no stale result behind.
            this.cachedResult = null;
            String encodedNumber = app.numberHelper.encodeUrl(number);

            int appVer = app.versionCode;
            String uniqueUserId = app.uniqueUserId;
            // The checksum covers the raw number, while the URL sends the query-formatted number.
            // Both must stay consistent with what the server expects.
            String chs = Md5Hasher.hash(uniqueUserId + String.valueOf(appVer) + this.number + "CHECKSUM_SALT");
            String urlString = "https://srv3.reviews.example/srv2/gpnr3?v=1&app=" + String.valueOf(appVer) + "&uid=" + uniqueUserId + "&number=" + encodedNumber + "&country=" + country + "&chs=" + chs;

            // The last argument passes 3600 seconds as the cache lifetime for the fetch.
            String dataStr = app.downloader.query(app.sharedPrefs.serverUrl(urlString), this.allowCache, 3600L);
            JSONObject json;

            if (dataStr == null) {
                // A null response only counts as failed when caching is allowed. Otherwise res is
                // returned with both success and failed false.
                if (this.allowCache) {
                    res.failed = true;
                }
                return res;
            }

            // A response starting with "dtx-" sets a retry delay in minutes
            if (dataStr.length() >= 4) {
                String firstChars = dataStr.substring(0, 4);
                if (firstChars.compareTo("dtx-") == 0) {
                    String dtx = dataStr.substring(4);
                    // "dtx-r" returns without changing the delay. A non-numeric value falls back
                    // to 1 minute, e.g. "dtx-5" sets 300 seconds.
                    if (dtx.compareTo("r") != 0) {
                        int dtxInt;
                        try {
                            dtxInt = Integer.parseInt(dtx);
                        } catch (NumberFormatException ex) {
                            dtxInt = 1;
                        }
                        app.downloader.disableDownloads(dtxInt * 60);
                    }
                    res.fromLocalCache = true;
                    return res;
                }
            }

            json = null;
            boolean success = false;
            try {
                json = new JSONObject(dataStr);
                success = json.getBoolean("success");
            }
            catch (Exception ex)
            {
                Logger.info("Invalid data="+dataStr);
                Logger.logException(ex);
                success = false;
            }

            if (success) {
                try {
                    Logger.info("CommunityReviewsLoader processing json!");

                    // Get reviews
                    JSONArray arr_items = json.getJSONArray("items");

                    // Local review of this number, skipped below
                    LocalReviews.ReviewItem localItem = app.localReviews.find(this.number,country,false);

                    for (int i = 0; i < arr_items.length(); ++i) {
                        JSONObject jsonItem = arr_items.getJSONObject(i);
                        ReviewItem item = new ReviewItem();
                        item.id = jsonItem.getInt("id");
                        item.rating = jsonItem.getInt("rating");
                        item.categoryId = jsonItem.getInt("category_id");
                        item.title = jsonItem.getString("title");
                        item.comment = jsonItem.getString("comment");
                        item.nick = jsonItem.getString("nick");

                        // Skip local reviews!
                        if (localItem == null || localItem.realDbId != item.id) {
                            res.items.add(item);
                        }
                    }

                    // Set and return result
                    this.cachedResult = res;
                    this.cachedTime = new Date();
                    res.success = true;
                }
                catch (Exception ex)
                {
                    Logger.logException(ex);
                }
            }
            else
            {
                Logger.info("CommunityReviewsLoader failed!");
                res.success = false;
                res.failed = true;
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
        return res;
    }

    public class ReviewsResult {

        public boolean fromLocalCache;
        public boolean success;
        public boolean failed;
        public ArrayList<ReviewItem> items = new ArrayList();
    }
}
