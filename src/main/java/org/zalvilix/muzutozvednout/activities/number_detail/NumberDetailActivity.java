package org.zalvilix.muzutozvednout.activities.number_detail;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ObservableScrollView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.OptionsMenuActivity;
import org.zalvilix.muzutozvednout.activities.number_rating.NumberRatingActivity;
import org.zalvilix.muzutozvednout.binding.ProductDetailBindingBase;
import org.zalvilix.muzutozvednout.data.CommunityReviewsLoader;
import org.zalvilix.muzutozvednout.data.ContactsReader;
import org.zalvilix.muzutozvednout.data.LocalReviews;
import org.zalvilix.muzutozvednout.data.RatingDatabase;
import org.zalvilix.muzutozvednout.data.ReviewItem;
import org.zalvilix.muzutozvednout.utils.AnalyticsHelper;
import org.zalvilix.muzutozvednout.utils.CallHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.muzutozvednout.utils.PermissionHelper;
import org.zalvilix.muzutozvednout.utils.StringUtils;
import org.zalvilix.muzutozvednout.utils.TelephonyHelper;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Detail screen for one phone number and country: the overall rating, the user's own review,
 * community reviews and the block, review and call actions. Every view is filled by
 * initWithIntent, so a new intent redraws the whole screen.
 */
public class NumberDetailActivity extends OptionsMenuActivity {
    ProductDetailBindingBase binding;
    String number;
    String country;
    final int requestCode = 1;
    private MyApp app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_number_detail);
        app = MyApp.initialize(this);

        setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        // Must run after setContentView, so that binding exists when initWithIntent fills the
        // views.
        initWithIntent(getIntent());
    }

    /**
     * Rebuilds the local review list from scratch. It returns true only when a stored local review
     * exists, and the "in your contacts" row never counts toward that result.
     */
    private boolean loadLocalList(String number, String country)
    {
        LinearLayout list = binding.listReviewsLocal;

        // Create list model
        List<HashMap<String, String>> model = new ArrayList<HashMap<String, String>>();

        Logger.info("NumberDetailActivity.loadLocalList localReviews.get");
        LocalReviews.ReviewItem item = app.localReviews.find(number, country, false);

        if (item != null) {
            HashMap<String, String> review = new HashMap<String, String>();
            String title = item.title;
            // An empty title falls back to the category name. A non-empty title gets the category
            // appended only when category is above zero, so category 0 adds nothing.
            if (title.length() == 0)
                title = app.categories.getName(item.category);
            else
            if (item.category > 0)
                title += " (" + app.categories.getName(item.category) + ")";

            // The "id" key marks the row as a local review, and addReviewRow shows the edit button
            // only for rows that carry it.
            review.put("id", String.valueOf(item.localId));
            review.put("title", title);
            review.put("comment", item.comment);
            review.put("nick", item.nick);
            review.put("rating", String.valueOf(item.rating));
            review.put("time", String.valueOf(item.dateTime.getTime()));
            model.add(review);
        }

        boolean hasLocalReview = model.size() > 0;

        ContactsReader reader = app.contacts;
        Logger.info("NumberDetailActivity.loadLocalList isNumberInContacts");
        if (reader.hasContact(number)) {
            HashMap<String, String> inContacts = new HashMap<String, String>();
            inContacts.put("title", getString(R.string.this_number_is_in_your_contacts));
            inContacts.put("comment", "");
            inContacts.put("nick", getString(R.string.contacts));
            // The contacts row is always drawn as positive, using rating 1, and has no "id", so it
            // cannot be edited.
            inContacts.put("rating", "1");
            model.add(inContacts);
        }

        Logger.info("NumberDetailActivity.loadLocalList removeAllViews");
        // Clearing first keeps repeated reloads from stacking duplicate rows.
        list.removeAllViews();
        for (int n = 0; n < model.size(); n++) {
            HashMap<String,String> row = model.get(n);

            addReviewRow(list, row);
        }

        return hasLocalReview;
    }

    /**
     * Rating codes are 0 for unknown, 1 for positive, 2 for negative and 3 for neutral. Codes 101
     * to 103 get the same texts as 1 to 3, but none of the four icons matches them, so every icon
     * is hidden. Any other value shows the Unknown text.
     */
    private void updateRatingView(int rating) {
        binding.imgRatingUnknown.setVisibility(rating == 0 ? View.VISIBLE : View.GONE);
        binding.imgRatingPositive.setVisibility(rating == 1 ? View.VISIBLE : View.GONE);
        binding.imgRatingNeutral.setVisibility(rating == 3 ? View.VISIBLE : View.GONE);
        binding.imgRatingNegative.setVisibility(rating == 2 ? View.VISIBLE : View.GONE);

        String ratingText = getString(R.string.Unknown);
        switch (rating){
            case 1:
                ratingText = getString(R.string.Positive);
                break;
            case 2:
                ratingText = getString(R.string.Negative);
                break;
            case 3:
                ratingText = getString(R.string.Neutral);
                break;
            case 101:
                ratingText = getString(R.string.Positive);
                break;
            case 102:
                ratingText = getString(R.string.Negative);
                break;
            case 103:
                ratingText = getString(R.string.Neutral);
                break;
        }
        binding.tvRating.setText(ratingText);

        // Redrawing the rating also rebuilds the local list, so callers get both from this one
        // call.
        boolean hasLocalReview = loadLocalList(number, country);
        binding.tvNoLocalRating.setVisibility(hasLocalReview ? View.GONE : View.VISIBLE);
    }

    /**
     * Both "number" and "country" extras are required, and if either is missing the activity
     * finishes without drawing anything. An empty number is accepted, but the block, review and
     * load buttons and the call button stay disabled for it. Any exception thrown while filling
     * the views is logged and swallowed, which can leave the screen partly filled.
     */
    private void initWithIntent(Intent intent){
        try {
            number = intent.getStringExtra("number");
            country = intent.getStringExtra("country");
            // Counts as an idle call only when the "caller" extra equals "onidle"; a missing extra
            // means false.
            boolean callerOnIdle = intent.hasExtra("caller") && StringUtils.areEqual(intent.getStringExtra("caller"), "onidle");
            if (number == null) {
                Logger.logException(new Exception("NumberDetailActivity started with null number"));
                finish();
                return;
            }
            if (country == null) {
                Logger.logException(new Exception("NumberDetailActivity started with null country"));
                finish();
                return;
            }

            Logger.info("NumberDetailActivity.InitWithIntent number=" + CallHelper.maskNumber(number) + " country=" + country + " callerOnIdle=" + String.valueOf(callerOnIdle));

            ContactsReader.ContactInfo contactInfo = app.contacts.getContactInfo(number);
            int rating = app.ratings.calculateRating(number, country, contactInfo, null, false);
            binding.panelContact.setVisibility(contactInfo != null ? View.VISIBLE : View.GONE);
            if (contactInfo != null)
                binding.tvContact.setText(contactInfo.displayName);
            binding.tvPhoneNumber.setText(this.number);
            String categoryName = "";
            RatingDatabase.Rating usersRating = app.ratings.getSummary(number, country);
            if (usersRating != null) {
                categoryName = app.categories.getName(usersRating.categoryId);
                // Counts are capped for display: 99 shows as "99", and anything from 100 upward
                // shows as "99+".
                binding.tvRatingPositive.setText(usersRating.positiveCount < 100 ? String.valueOf(usersRating.positiveCount) : "99+");
                binding.tvRatingNeutral.setText(usersRating.neutralCount < 100 ? String.valueOf(usersRating.neutralCount) : "99+");
                binding.tvRatingNegative.setText(usersRating.negativeCount < 100 ? String.valueOf(usersRating.negativeCount) : "99+");
            }
            // The category panel stays hidden when there is no user rating, because categoryName
            // keeps its empty default.
            binding.panelCategory.setVisibility(categoryName.length() > 0 ? View.VISIBLE : View.GONE);
            binding.tvRatingCategory.setText(categoryName);
            binding.panelUsersRating.setVisibility(usersRating != null ? View.VISIBLE : View.GONE);
            String featureInfo = app.ratings.getRatingKey(number);
            if (featureInfo.length() > 0) {
                binding.tvFeaturedInfo.setVisibility(View.VISIBLE);
                binding.tvFeaturedInfo.setText(featureInfo);
            } else
                binding.tvFeaturedInfo.setVisibility(View.GONE);
            // Final copies so the anonymous listeners can read them.
            final NumberDetailActivity activity = this;
            final boolean callerOnIdleValue = callerOnIdle;
            binding.buttonBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: unsupported device, then missing permissions, then the
                    // blocking preference, then Pick and Hang. A later check that builds a warning
                    // replaces an earlier one, so the permissions warning replaces the
                    // unsupported-device warning when both apply. Whenever any warning is built,
                    // the dialog is shown and the rating screen is not opened.
                    LocalReviews.ReviewItem item = app.localReviews.find(number, country, true);
                    AlertDialog.Builder warning = null;

                    // Show alert if device is unsupported
                    if (!TelephonyHelper.isTelephonyAvailable(activity)) {
                        Logger.info("butBlock.onClick unsupported device");
                        warning = new AlertDialog.Builder(activity);
                        warning.setTitle(getString(R.string.Unsupported_device));
                        warning.setMessage(R.string.Unfortunately_your_device_has_modification_);
                        warning.setNeutralButton(getString(R.string.Close), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        Logger.logException(new Exception("BlockNumber.Unsupported device"));
                    }

                    boolean allTelephonyPermissionsGranted = PermissionHelper.hasCallPhonePermission(activity) &&
                            PermissionHelper.hasProcessOutgoingCallsPermission(activity) &&
                            PermissionHelper.hasReadCallLogPermission(activity) &&
                            PermissionHelper.hasReadPhoneStatePermission(activity);

                    // Show alert if missing required permissions
                    if (!allTelephonyPermissionsGranted) {
                        Logger.info("butBlock.onClick item exists, disabled blocking negative");
                        warning = new AlertDialog.Builder(activity);
                        warning.setTitle(R.string.Warning);
                        warning.setMessage(R.string.Blocking_requires_granted_call_premissions_);
                        warning.setPositiveButton(R.string.Allow_Access_To_Call_Info, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The runtime request exists only from API 23; older versions
                                // grant these at install. The click is then fired again so that
                                // every check runs once more. The request is asynchronous, so the
                                // permissions may still be missing on that second pass.
                                if (Build.VERSION.SDK_INT >= 23)
                                    requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS}, 123);

                                dialog.dismiss();
                                // callOnClick needs API 15; older versions fall back to
                                // performClick, which also plays the click sound.
                                if (Build.VERSION.SDK_INT >= 15)
                                    binding.buttonBlock.callOnClick();
                                else
                                    binding.buttonBlock.performClick();
                            }
                        });
                        warning.setNeutralButton(getString(R.string.Close), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        Logger.logException(new Exception("BlockNumber.Missing required permissions"));
                    }

                    // Enable negative blocking if it is disabled
                    if (!app.sharedPrefs.isCheckBlockNegLocal()) {
                        Logger.info("butBlock.onClick item exists, disabled blockingIncomingNegativeLocal");
                        app.sharedPrefs.setCheckBlockNegLocal(true);
                    } else if (item == null || item.rating != 2) {
                        // Nothing
                    } else {
                        // Show alert when PickAndHang is active
                        if (warning == null&&app.sharedPrefs.isPickAndHang()) {
                            Logger.info("butBlock.onClick item exists, pick and hang active");
                            warning = new AlertDialog.Builder(activity);
                            warning.setTitle(R.string.Warning);
                            warning.setMessage(R.string.You_are_using_Pick_and_Hang_disable_it);
                            warning.setPositiveButton(R.string.Disable_Pick_And_Hang, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    app.sharedPrefs.setPickAndHang(false);
                                    dialog.dismiss();
                                }
                            });
                            warning.setNeutralButton(getString(R.string.Close), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                            Logger.logException(new Exception("BlockNumber.PickAndHang active"));
                        }

                        if (warning == null) {
                            Logger.info("butBlock.onClick item exists, all seems ok");
                            warning = new AlertDialog.Builder(activity);
                            warning.setTitle(R.string.Warning);
                            warning.setMessage(R.string.You_have_already_configured_blocking_of_this_number_);
                            warning.setNeutralButton(getString(R.string.Close), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            // This case is reported as an exception only when the screen was
                            // opened from an idle caller.
                            if (callerOnIdleValue) {
                                Logger.logException(new Exception("BlockNumber.AllSeemsOk but item exists"));
                            }
                        }
                    }

                    if (warning != null) {
                        Logger.info("butBlock.onClick show alert");
                        // Show alert
                        warning.setIcon(app.isLightTheme() ? R.drawable.ic_action_warning_light : R.drawable.ic_action_warning_dark);
                        // Not cancelable, so the user has to pick one of the dialog buttons.
                        warning.setCancelable(false);
                        AlertDialog alertBox = warning.create();
                        alertBox.show();

                        return;
                    }

                    AnalyticsHelper.logEvent("RatingDatabaseItem.blockReview");
                    Intent intent = new Intent(activity, NumberRatingActivity.class);
                    if (item != null)
                    {
                        Logger.info("Want to block already rated number " + number);

                        if (item.rating == 2)
                        {
                            Logger.info("Want to block already negative rated number " + number);
                            Logger.logException(new Exception("User want to block already negative number!"));
                        } else {
                            // Store the rating as negative before opening the rating activity
                            Logger.info("Store rating as negative so cancel will not keep original rating");
                            item.rating = 2;
                            app.localReviews.storeItem(item);
                            reloadRatings();
                        }

                        intent.putExtra("number", number);
                        intent.putExtra("localRatingId", item.localId);
                        intent.putExtra("action", "block");
                    } else {
                        Logger.info("Want to block new number " + number);

                        intent.putExtra("number", number);

                        // Store a negative rating before opening the rating activity
                        app.localReviews.store(0, number, country, 2, 0, "", "", true, false);
                        reloadRatings();

                        // The rating is looked up again after it is stored, because store does not
                        // return the new local id. If the lookup finds nothing, the rating screen
                        // is opened without a localRatingId.
                        LocalReviews.ReviewItem storedItem = app.localReviews.find(number, country, true);
                        if (storedItem != null)
                            intent.putExtra("localRatingId", storedItem.localId);
                        intent.putExtra("action", "block_new");
                    }

                    // Request code 1 makes onActivityResult reload the ratings however the rating
                    // screen ends.
                    startActivityForResult(intent, requestCode);
                }
            });

            binding.buttonBlock.setEnabled(this.number.length() > 0);

            binding.buttonAddReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsHelper.logEvent("RatingDatabaseItem.addReview");
                    Intent intent = new Intent(activity, NumberRatingActivity.class);
                    LocalReviews.ReviewItem item = app.localReviews.find(number, country, true);
                    if (item != null)
                    {
                        Logger.info("Want to rate already rated number " + number);

                        intent.putExtra("number", number);
                        intent.putExtra("localRatingId", item.localId);
                        intent.putExtra("action", "edit");
                    } else {
                        Logger.info("Want to block new number " + number);

                        intent.putExtra("number", number);
                        intent.putExtra("action", "add");
                    }

                    startActivityForResult(intent, requestCode);
                }
            });

            binding.buttonAddReview.setEnabled(this.number.length() > 0);

            binding.buttonLoadReviews.setEnabled(this.number.length() > 0);
            binding.buttonLoadReviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is disabled for the whole download. The failure branch in
                    // onLoadFinished enables it again, so the user can retry.
                    binding.buttonLoadReviews.setEnabled(false);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.loadReviewsError.setVisibility(View.GONE);
                    binding.tvNoReviewsLoaded.setVisibility(View.GONE);
                    loadReviews(NumberDetailActivity.this.number, true);
                }
            });

            // On open, reviews are fetched only when auto-download is on. Otherwise the loader is
            // asked with download off.
            if (binding.buttonLoadReviews.isEnabled())
                loadReviews(this.number, app.sharedPrefs.isReviewsAutoload());

            binding.buttonMoreReviews.setVisibility(View.GONE);
            binding.buttonMoreReviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsHelper.logEvent("RatingDatabaseItem.moreReviews");

                    // If encoding fails, the search runs with an empty query rather than aborting.
                    String numberEncoded = "";
                    try {
                        numberEncoded = URLEncoder.encode(number, "UTF-8");
                    }catch(Exception e)
                    {
                        Logger.logException(e);
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(app.activeCountry.webUrl + "/search?q=" + numberEncoded + "&src=map&countryOperator=" + app.getOperatorCountry()));

                    startActivity(intent);
                }
            });
            binding.progressBar.setVisibility(View.GONE);
            binding.loadReviewsError.setVisibility(View.GONE);

            updateRatingView(rating);

            binding.tvNoReviewsLoaded.setVisibility(app.sharedPrefs.isReviewsAutoload() ? View.GONE : View.VISIBLE);


            ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            // The call button is shown only when CALL_PHONE is already granted and the number is
            // not empty.
            boolean grantedCall = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
            if (number.isEmpty())
                grantedCall = false;
            fab.setVisibility(!grantedCall ? View.GONE : View.VISIBLE);
            if (grantedCall) {
                fab.attachToScrollView(scrollView);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsHelper.logEvent("NumberDetailActivity.CallNumber");

                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + number));

                        // Permission is checked again at click time because it can be revoked
                        // while the screen is open. Without it the click does nothing.
                        if (ActivityCompat.checkSelfPermission(NumberDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                            startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent after it is redrawn here.
        setIntent(intent);
        initWithIntent(intent);
    }


    @Override
    public void onStart() {
        Logger.info("NumberDetailActivity.onStart");
        super.onStart();
    }

    /**
     * The number comes from the parameter, but the country comes from the field set by
     * initWithIntent. With download false the loader is created without permission to download.
     */
    private void loadReviews(final String number, boolean download) {
        AnalyticsHelper.logEvent("RatingDatabaseItem.loadReviews");

        app = MyApp.initialize(getApplicationContext());

        LoaderManager.LoaderCallbacks<CommunityReviewsLoader.ReviewsResult> callbacks = new LoaderManager.LoaderCallbacks<CommunityReviewsLoader.ReviewsResult>() {
            @Override
            public Loader<CommunityReviewsLoader.ReviewsResult> onCreateLoader(int id, Bundle args) {
                String searchTerm = args.getString("number");
                String countryCode = args.getString("country");
                boolean download = args.getBoolean("download");
                CommunityReviewsLoader result = new CommunityReviewsLoader(NumberDetailActivity.this, app, searchTerm, countryCode, download);

                return result;
            }

            @Override
            public void onLoadFinished(Loader<CommunityReviewsLoader.ReviewsResult> loader, CommunityReviewsLoader.ReviewsResult data) {
                try {
                    Logger.info("reviewsLoader onLoadFinished");
                    binding.progressBar.setVisibility(View.GONE);

                    // When both failed and fromLocalCache are set, the cache message is set last,
                    // so it is the one shown.
                    if (!data.success)
                    {
                        if (data.failed) {
                            binding.loadReviewsError.setText(getResources().getString(R.string.Reviews_Download_Failed_Please_));
                            binding.loadReviewsError.setVisibility(View.VISIBLE);
                            binding.buttonLoadReviews.setEnabled(true);
                        }
                        if (data.fromLocalCache)
                        {
                            binding.loadReviewsError.setText(getResources().getString(R.string.Service_is_temporarily_unavailable));
                            binding.loadReviewsError.setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                    binding.tvNoReviewsLoaded.setVisibility(View.GONE);
                    binding.loadReviewsError.setVisibility(View.GONE);
                    // After a successful load the button stays disabled; only the failure path
                    // enables it again.
                    binding.buttonLoadReviews.setEnabled(false);
                    List<HashMap<String,String>> model = new ArrayList<HashMap<String, String>>();
                    Integer index = 0;
                    for (ReviewItem item: data.items) {
                        index++;
                        HashMap<String, String> review = new HashMap<String, String>();
                        String title = item.title;
                        if (title.length() == 0)
                            title = app.categories.getName(item.categoryId);
                        else
                            if (item.categoryId > 0)
                                title += " (" + app.categories.getName(item.categoryId) + ")";
                        review.put("title", title);
                        review.put("comment", item.comment);
                        review.put("nick", item.nick);
                        review.put("rating", String.valueOf(item.rating));

                        model.add(review);
                    }

                    // index counts the returned items. With zero items a placeholder "no reviews"
                    // row is added and the more-reviews link stays hidden.
                    if (index > 0)
                    {
                        binding.buttonMoreReviews.setVisibility(View.VISIBLE);
                    } else {
                        HashMap<String, String> review = new HashMap<String, String>();
                        String title = getString(R.string.No_Review);
                        review.put("title", title);
                        review.put("comment", getString(R.string.there_are_no_reviews_yet));
                        review.put("nick", getString(R.string.system));
                        review.put("rating", "0");
                        model.add(review);
                    }

                    LinearLayout list = (LinearLayout)findViewById(R.id.listReviews);
                    list.removeAllViews();
                    for (int n = 0; n < model.size(); n++) {
                        HashMap<String,String> row = model.get(n);

                        addReviewRow(list, row);
                    }
                } catch (Exception e)
                {
                    Logger.logException(e);
                }
            }

            @Override
            public void onLoaderReset(Loader<CommunityReviewsLoader.ReviewsResult> loader) {
            }
        };

        // restart is true when no loader exists yet, or when the existing loader reports it is
        // valid for this number and download flag. In that case initLoader reuses the existing
        // loader and its results. Otherwise restartLoader replaces the loader with one built from
        // the new args.
        Loader<CommunityReviewsLoader.ReviewsResult> loader = getSupportLoaderManager().getLoader(R.id.CommunityReviewsLoader);
        boolean restart = true;
        if (loader != null)
            restart = ((CommunityReviewsLoader)loader).isValidFor(number, download);

        Bundle args = new Bundle();
        args.putString("number", number);
        args.putString("country", country);
        args.putBoolean("download", download);

        if (restart)
            getSupportLoaderManager().initLoader(R.id.CommunityReviewsLoader, args, callbacks);
        else
            getSupportLoaderManager().restartLoader(R.id.CommunityReviewsLoader, args, callbacks);
    }

    /**
     * Reloads the local list, then runs updateRatingView, which loads the local list a second
     * time.
     */
    void reloadRatings()
    {
        Logger.info("NumberDetailActivity.reloadRatings loadLocalList");
        loadLocalList(this.number, country);

        Logger.info("NumberDetailActivity.reloadRatings getContactInfo");
        ContactsReader.ContactInfo contactInfo = app.contacts.getContactInfo(this.number);

        Logger.info("NumberDetailActivity.reloadRatings getNumberRating");
        int rating = app.ratings.calculateRating(number, country, contactInfo, null, false);

        Logger.info("NumberDetailActivity.reloadRatings updateRating");
        updateRatingView(rating);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, used by all rating screens, triggers the reload, and the result
        // code is ignored.
        if (requestCode == this.requestCode) {
            reloadRatings();
        }
    }

    /**
     * The row must hold "title", "comment", "nick" and "rating" as non-null strings, with "rating"
     * parsable as an int. An empty title is replaced by the comment, which then becomes empty and
     * is hidden. The row map itself is changed by this.
     */
    void addReviewRow(LinearLayout list, HashMap<String,String> row) {
        final View viewToAdd;

        if (row.get("title").isEmpty()) {
            row.put("title", row.get("comment"));
            row.put("comment", "");
        }

        viewToAdd = getLayoutInflater().inflate(R.layout.review_row, list, false);

        int rating = Integer.parseInt(row.get("rating"));
        ImageView imgRatingUnknown = (ImageView) viewToAdd.findViewById(R.id.imgRatingUnknown);
        imgRatingUnknown.setVisibility(rating == 0 ? View.VISIBLE : View.GONE);
        ImageView imgRatingPositive = (ImageView)viewToAdd.findViewById(R.id.imgRatingPositive);
        imgRatingPositive.setVisibility(rating == 1 ? View.VISIBLE : View.GONE);
        ImageView imgRatingNeutral = (ImageView)viewToAdd.findViewById(R.id.imgRatingNeutral);
        imgRatingNeutral.setVisibility(rating == 3 ? View.VISIBLE : View.GONE);
        ImageView imgRatingNegative = (ImageView) viewToAdd.findViewById(R.id.imgRatingNegative);
        imgRatingNegative.setVisibility(rating == 2 ? View.VISIBLE : View.GONE);
        TextView tv = (TextView) viewToAdd.findViewById(R.id.tvTitle);
        tv.setText(row.get("title"));

        tv = (TextView) viewToAdd.findViewById(R.id.tvComment);
        tv.setText(row.get("comment"));
        if (row.get("comment").length() == 0)
            tv.setVisibility(View.GONE);

        tv = (TextView) viewToAdd.findViewById(R.id.tvNick);
        tv.setText(row.get("nick"));
        if (row.get("nick").length() == 0)
            tv.setVisibility(View.GONE);

        Button edit = (Button) viewToAdd.findViewById(R.id.butEdit);
        edit.setVisibility(View.GONE);
        if (row.containsKey("id")) {
            // The id is captured in the listener so the edit screen opens this exact local rating.
            final int id = Integer.valueOf(row.get("id"));
            edit.setVisibility(View.VISIBLE);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsHelper.logEvent("RatingDatabaseItem.localReviews.delete");
                    Intent intent = new Intent(viewToAdd.getContext(), NumberRatingActivity.class);
                    intent.putExtra("number", number);
                    intent.putExtra("localRatingId", id);
                    intent.putExtra("action", "edit");

                    startActivityForResult(intent, requestCode);
                }
            });
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 10-pixel bottom margin separates the rows; the value is in pixels, not dp.
        lp.setMargins(0, 0, 0, 10);
        list.addView(viewToAdd, lp);
    }
}
