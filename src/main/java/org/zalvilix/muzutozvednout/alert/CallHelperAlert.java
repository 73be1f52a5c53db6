package org.zalvilix.muzutozvednout.alert;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.binding.PhoneDetailsBinding;
import org.zalvilix.muzutozvednout.data.CommunityReviewsLoader;
import org.zalvilix.muzutozvednout.data.ContactsReader;
import org.zalvilix.muzutozvednout.data.LocalReviews;
import org.zalvilix.muzutozvednout.data.RatingDatabase;
import org.zalvilix.muzutozvednout.data.RatingFormatter;
import org.zalvilix.muzutozvednout.data.ReviewItem;
import org.zalvilix.muzutozvednout.utils.AnalyticsHelper;
import org.zalvilix.muzutozvednout.utils.CallHelper;
import org.zalvilix.muzutozvednout.utils.PermissionHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;


public class CallHelperAlert {

    public CallHelperAlert(MyApp app) {
        this.app = app;
    }

    private MyApp app;
    protected static String activeNumber = "";
    private static WeakReference<View> activeViewReference;
    private static boolean activeViewRemoved;
    private static boolean removeRequested;
    private static int internalFailCounter;

    public static boolean alertDismissed;

    public boolean pollCallState = false;

    private Timer idleTimer = null;

    /**
     * Synchronized with dismiss and removeActiveView, so the static alert state is changed by one
     * thread at a time. A call for the number already on screen (compared ignoring case) does
     * nothing; activeNumber is cleared by close, "more reviews" and dismiss, so the same number
     * can be shown again after any of them.
     */
    public synchronized void show(final String number, final String countryCode, int activeCountryRating, boolean dbHasHigherSensitivity) {
        try {

            if (number.equalsIgnoreCase(activeNumber)) {
                return;
            }
            Logger.info("CallHelperAlert.show.begin");

            if (activeViewReference != null) {
                // already exists, remove old
                Logger.info("CallHelperAlert.show activeViewReference with different number already exists, remove old!");
                // dismiss also clears activeNumber and sets activeViewRemoved, so both are set
                // again right below.
                dismiss();
            }

            activeNumber = number;
            Logger.info("CallHelperAlert.show set activeViewNumber=" + CallHelper.maskNumber(activeNumber));

            // Cleared before showInternal, because dismiss sets it and showInternal refuses to
            // build a view while it is set.
            activeViewRemoved = false;

            if (PermissionHelper.canDrawOverlays(app.getContext())) {
                showInternal(number, countryCode, activeCountryRating, dbHasHigherSensitivity);
            } else {
                // Drawing over other apps is not allowed, so we cant display alerts.
                Toast.makeText(app.getContext(), R.string.Should_I_Answer_cant_display_alert_Please_allow_draw_over_other_apps, Toast.LENGTH_LONG).show();
                // With no overlay permission only the toast is shown, but the idle timer below is
                // still started when pollCallState is set.
                app.sharedPrefs.incrementCantDisplayAlertDueDisabledOverlay();
                Logger.logException(new Exception("cantDisplayAlertDueDisabledOverlay"));
            }


            if (pollCallState) {
                final TelephonyManager telephonyManager = (TelephonyManager) app.getContext().getSystemService(Context.TELEPHONY_SERVICE);

                final boolean initiallyIdle = telephonyManager.getCallState()==TelephonyManager.CALL_STATE_IDLE;

                final Timer ownTimer = new Timer("mtzAlertTimer");
                idleTimer = ownTimer;
                // Polls the call state every 200 ms, starting after 500 ms, on the timer's own
                // thread. If the line was idle when the alert opened, idle only closes the alert
                // after a non-idle state has been seen once; otherwise the first idle tick closes
                // it.
                idleTimer.schedule(new TimerTask() {

                    boolean waitedForNonIdle = false;

                    @Override
                    public void run() {
                        int callState = telephonyManager.getCallState();
                        if (callState==TelephonyManager.CALL_STATE_IDLE) {
                            if (!initiallyIdle || waitedForNonIdle) {
                                Logger.info("CallHelperAlert.show Timer - Detected iddle, closing alert");
                                // This task stops its own timer. The field is cleared only while it
                                // still holds that timer, so a newer alert's timer keeps running.
                                synchronized (CallHelperAlert.this) {
                                    if (CallHelperAlert.this.idleTimer == ownTimer)
                                        CallHelperAlert.this.idleTimer = null;
                                }
                                ownTimer.cancel();
                                app.callHelper.onIdle("alertTimer", number);
                                CallHelperAlert.this.dismiss();
                            }
                        } else {
                            if (!waitedForNonIdle) {
                                Logger.info("CallHelperAlert.show Timer - Waited for nonidle!");
                                waitedForNonIdle = true;
                            }
                        }
                    }
                },500,200);
            }
            Logger.info("CallHelperAlert.show.end");

        } catch (Exception ex) {
            Logger.logException(ex);
        }

    }

    /**
     * Rating codes are 0 unknown, 1 positive, 2 negative and 3 neutral; any other value shows no
     * rating icon and keeps the grey default colour.
     */
    private void populateAlert(final PhoneDetailsBinding alertBinding, final View view, final String number, final String countryCode, final int activeCountryRating, final boolean dbHasHigherSensitivity) {

        // change icon visibility
        final Context context = app.getContext();
        RatingDatabase.Rating dbRecord = app.ratings.getSummary(number, countryCode); // db entry
        alertBinding.imgRatingUnknown.setVisibility(activeCountryRating == 0 ? View.VISIBLE : View.GONE);
        alertBinding.imgRatingPositive.setVisibility(activeCountryRating == 1 ? View.VISIBLE : View.GONE);
        alertBinding.imgRatingNeutral.setVisibility(activeCountryRating == 3 ? View.VISIBLE : View.GONE);
        alertBinding.imgRatingNegative.setVisibility(activeCountryRating == 2 ? View.VISIBLE : View.GONE);
        ContactsReader.ContactInfo contactInfo = app.contacts.getContactInfo(number);
        alertBinding.tvContactName.setVisibility(contactInfo != null ? View.VISIBLE : View.GONE);
        if (contactInfo != null) {
            alertBinding.tvContactName.setText(contactInfo.displayName);
        }
        alertBinding.tvNumber.setText(number);
        String ratingText = "";
        int ratingCountryColor = 0xFFCFD8DC;
        String ratingCountryLabel = "";

        switch (activeCountryRating) {
            case 1: {
                ratingCountryColor = 0xFF1E5F30;
                ratingCountryLabel = context.getString(R.string.Positive);
                break;
            }
            case 2: {
                ratingCountryColor = 0xFFD62228;
                ratingCountryLabel = context.getString(R.string.Negative);
                break;
            }
            case 3: {
                ratingCountryColor = 0xFFF78F1E;
                ratingCountryLabel = context.getString(R.string.Neutral);
                break;
            }
        }
        if (dbRecord != null) {
            ratingText = app.categories.getName(dbRecord.categoryId);
        }
        // A separator is added only when a category label follows, e.g. "Negative" and a label
        // become "Negative: " and the label in the next view.
        if (!ratingText.isEmpty()) {
            ratingCountryLabel += ": ";
        }

        alertBinding.tvRatingLabel.setText(ratingCountryLabel);

        alertBinding.lnRatingColor.setVisibility(activeCountryRating != 0 ? View.VISIBLE : View.GONE);
        alertBinding.lnRatingColor.setBackgroundColor(ratingCountryColor);
        alertBinding.imgUnknown.setVisibility(activeCountryRating == 0 ? View.VISIBLE : View.GONE); // unknown image

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            alertBinding.lnAlert.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedalert_gray));
        } else {
            alertBinding.lnAlert.setBackground(context.getResources().getDrawable(R.drawable.roundedalert_gray));
        }

        alertBinding.tvRatingText.setVisibility(ratingText.length() > 0 ? View.VISIBLE : View.GONE);
        alertBinding.tvRatingText.setText(ratingText);

        // The three count views are removed and added back so that the largest count comes first.
        // Ties fall through to the last branch, e.g. positive 5, negative 5, neutral 1 gives
        // negative, positive, neutral.
        if (dbRecord!=null) {
            ViewGroup parent = (ViewGroup) alertBinding.tvNegativeCount.getParent();
            parent.removeView(alertBinding.tvNegativeCount);
            parent.removeView(alertBinding.tvPositiveCount);
            parent.removeView(alertBinding.tvNeutralCount);

            if (dbRecord.neutralCount>dbRecord.negativeCount && dbRecord.neutralCount>dbRecord.positiveCount) {
                // neutral first
                parent.addView(alertBinding.tvNeutralCount);
                // then positive or negative
                if (dbRecord.negativeCount>dbRecord.positiveCount) {
                    parent.addView(alertBinding.tvNegativeCount);
                    parent.addView(alertBinding.tvPositiveCount);
                } else {
                    parent.addView(alertBinding.tvPositiveCount);
                    parent.addView(alertBinding.tvNegativeCount);
                }

            } else if (dbRecord.positiveCount>dbRecord.negativeCount && dbRecord.positiveCount>dbRecord.neutralCount) {
                // positive first
                parent.addView(alertBinding.tvPositiveCount);
                // then negative or neutral
                if (dbRecord.negativeCount>dbRecord.neutralCount) {
                    parent.addView(alertBinding.tvNegativeCount);
                    parent.addView(alertBinding.tvNeutralCount);
                } else {
                    parent.addView(alertBinding.tvNeutralCount);
                    parent.addView(alertBinding.tvNegativeCount);
                }
            } else {
                // negative first
                parent.addView(alertBinding.tvNegativeCount);
                // then positive or neutral
                if (dbRecord.neutralCount>dbRecord.positiveCount) {
                    parent.addView(alertBinding.tvNeutralCount); // neutral
                    parent.addView(alertBinding.tvPositiveCount); // positive
                } else {
                    parent.addView(alertBinding.tvPositiveCount); // positive
                    parent.addView(alertBinding.tvNeutralCount); // neutral
                }
            }

            // Counts of 100 or more are shown as "99+"; a count of zero hides its view.
            alertBinding.tvPositiveCount.setText( dbRecord.positiveCount < 100 ? String.valueOf(dbRecord.positiveCount) : "99+");
            alertBinding.tvNegativeCount.setText( dbRecord.negativeCount < 100 ? String.valueOf(dbRecord.negativeCount) : "99+");
            alertBinding.tvNeutralCount.setText( dbRecord.neutralCount < 100 ? String.valueOf(dbRecord.neutralCount) : "99+");


            alertBinding.tvPositiveCount.setVisibility(dbRecord.positiveCount>0 ? View.VISIBLE : View.GONE);
            alertBinding.tvNegativeCount.setVisibility(dbRecord.negativeCount>0 ? View.VISIBLE : View.GONE);
            alertBinding.tvNeutralCount.setVisibility(dbRecord.neutralCount>0 ? View.VISIBLE : View.GONE);
        } else {
            alertBinding.tvPositiveCount.setVisibility(View.GONE);
            alertBinding.tvNegativeCount.setVisibility(View.GONE);
            alertBinding.tvNeutralCount.setVisibility(View.GONE);
        }

        alertBinding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AnalyticsHelper.logEvent("CallHelperAlertClose");

                // Close only hides the view; it stays attached until the next showInternal or
                // dismiss removes it.
                view.setVisibility(View.GONE);
                activeNumber = "";
            }
        });

        // Would be blocked, but the community has too few votes
        alertBinding.lnLocalReview.setVisibility(dbHasHigherSensitivity ? View.VISIBLE : View.GONE);

        String smsBlockerText = app.ratings.getRatingKey(number);
        if (smsBlockerText.length() > 0) {
            alertBinding.tvSmsBlocker.setVisibility(View.VISIBLE);
            alertBinding.tvSmsBlocker.setText(smsBlockerText);
        } else {
            alertBinding.tvSmsBlocker.setVisibility(View.GONE);
        }

        // accesible when reviews are loaded ... hide them
        alertBinding.tvReviewsMessage.setVisibility(View.GONE);
        alertBinding.pbLoadingReviews.setVisibility(View.GONE);
        alertBinding.btnMoreReviews.setVisibility(View.GONE);
        alertBinding.lnReviewsPanel.setVisibility(View.GONE);
        alertBinding.lnOwnReviews.setVisibility(View.GONE);
        alertBinding.lnReviews.setVisibility(View.GONE);
        alertBinding.vDivider.setVisibility(View.GONE);
    }

    private synchronized void showInternal(final String number, final String countryCode, final int activeCountryRating, final boolean dbHasHigherSensitivity) {
        try {
            Logger.info("CallHelperAlert.showInternal.begin number=" + CallHelper.maskNumber(number) + " rating=" + RatingFormatter.formatRating(activeCountryRating));
            // A view that is still shown is kept as is. A view that exists but is not shown
            // (hidden by close or "more reviews") is logged and removed, then a new one is built.
            View activeView = activeViewReference != null ? activeViewReference.get() : null;
            if (activeViewReference != null) {
                if (activeView != null) {
                    if (activeView.isShown()) {
                        // right, still shown!
                        Logger.info("CallHelperAlert.showInternal activeView.isShown,skip!");
                        internalFailCounter = 0;
                        return;
                    }
                    // The counter is printed as "MAX" once it passes 4, so the log text stays the
                    // same after repeated failures.
                    Logger.logException(new Exception("CallHelperAlert.showInternal - activeView exists but is not shown! internalFailCounter=" + (internalFailCounter > 4 ? "MAX" : String.valueOf(internalFailCounter))));
                    internalFailCounter++;
                }
                // already exists, remove old
                removeActiveView();
            }

            // dismiss sets this flag; it stops a late showInternal from building a new alert after
            // the alert was dismissed.
            if (activeViewRemoved) {
                Logger.info("CallHelperAlert.showInternal removeActiveView already called ... dont create next!");
                return;
            }
            final Context context = app.getContext();
            alertDismissed = false;

            final int type;
            // From API 26, overlay windows of other types are refused, so TYPE_APPLICATION_OVERLAY
            // is required there; older versions use TYPE_SYSTEM_ERROR.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    type,
                    /* no auto-focus */
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            /* ensure all events are reported (especially BACK) */
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            /* ensure I may get touch events outside of my window */
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                    PixelFormat.TRANSLUCENT
            );

            // Get a reference to the WindowManager
            final WindowManager windowManager = (WindowManager) app.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

            params.gravity = Gravity.CENTER_VERTICAL;
            // The stored vertical offset is relative to the vertical centre set by the gravity
            // above; drags save it again when the finger is lifted.
            params.y = app.sharedPrefs.getAlertTopY();
            params.horizontalWeight = 1.0f;
            params.setTitle(context.getString(R.string.Phone_Number_Reviews));

            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            context.setTheme(R.style.MyThemeLight);
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PhoneDetailsBinding alertBinding =
                    DataBindingUtil.inflate(
                            inflater,
                            R.layout.phonealert,
                            null,
                            false);
            final View view = alertBinding.getRoot();
            // Only a weak reference is kept; the window manager holds the view while it is
            // attached.
            activeViewReference = new WeakReference<>(view);

            populateAlert(alertBinding, view, number, countryCode, activeCountryRating, dbHasHigherSensitivity);

            // this code is for dragging the alert window
            view.setOnTouchListener(new View.OnTouchListener() {
                float pressedY = 0.0F;
                int lastViewY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    try {
                        View activeView = activeViewReference != null ? activeViewReference.get() : null;
                        if (activeViewReference != null && activeView != null) {

                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    this.pressedY = motionEvent.getRawY();
                                    this.lastViewY = params.y;
                                    break;
                                case MotionEvent.ACTION_UP:
                                    CallHelperAlert.this.app.sharedPrefs.setAlertTopY(params.y);
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    int moveDif = Math.round(motionEvent.getRawY() - this.pressedY);
                                    params.y = this.lastViewY + moveDif;
                                    windowManager.updateViewLayout(activeView, params);
                                    break;
                            }
                        }
                    } catch (Exception ex) {
                        Logger.logException(ex);
                    }
                    return true;
                }
            });
            // The own review must be added before fitAlertHeight, which decides panel visibility
            // from lnOwnReviews and the other row containers.
            addOwnReview(inflater, alertBinding, context, number, countryCode);
            if (app.sharedPrefs.isReviewsAutoload()) {
            loadReviews(inflater, alertBinding, context, number, countryCode);
            }
            fitAlertHeight(alertBinding);

            // With an unknown rating the button is INVISIBLE rather than GONE, so it still takes
            // its space in the layout.
            if (activeCountryRating == 0) {
                alertBinding.btnLoadReviews.setVisibility(View.INVISIBLE);
            }
            alertBinding.btnLoadReviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertBinding.btnLoadReviews.setEnabled(false);
                    alertBinding.tvReviewsMessage.setVisibility(View.GONE);
                    loadReviews(inflater, alertBinding, context, number, countryCode);
                }
            });

            alertBinding.btnMoreReviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AnalyticsHelper.logEvent("Alert.moreReviews");

                    if (activeViewReference != null) {
                        View current = activeViewReference.get();
                        if (current != null) {
                            current.setVisibility(View.GONE);
                            activeNumber = "";

                            String urlEncodedNumber = "";
                            try {
                                urlEncodedNumber = URLEncoder.encode(number, "UTF-8");
                            } catch (Exception ex) {
                                Logger.logException(ex);
                            }
                            // The number is URL-encoded; if encoding fails, the search is opened
                            // with an empty query.
                            Intent openIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(app.activeCountry.webUrl + "/search?q=" + urlEncodedNumber + "&src=map&countryOperator=" + app.getOperatorCountry()));
                            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(openIntent);
                        }
                    }
                }
            });


            Logger.info("CallHelperAlert.showInternal addView");
            windowManager.addView(view, params);
            // isShown checks the view and its parents for visibility; it is used only to log
            // whether addView took effect.
            if (view.isShown()) {
                Logger.info("CallHelperAlert.showInternal addView succeeded!");
            } else {
                Logger.error("CallHelperAlert.showInternal addView failed!");
            }

        } catch (Exception ex) {
            Logger.logException(ex);
        }
        Logger.info("CallHelperAlert.showInternal.end");
    }

    /**
     * Sets both flags and clears activeNumber before removing the view, so a showInternal that
     * runs after this builds no new alert and a later show for the same number is not skipped.
     */
    public synchronized void dismiss() {
        activeViewRemoved = true;
        removeRequested = true;
        activeNumber = "";
        removeActiveView();
    }

    /**
     * The idle timer is only cancelled when pollCallState is set. Errors from the window manager
     * are logged, and the reference is cleared in every case, so the next show starts from a fresh
     * view.
     */
    private synchronized void removeActiveView() {
        if (pollCallState) {
            if (idleTimer != null) {
                idleTimer.cancel();
            }
            idleTimer = null;
        }
        if (activeViewReference != null) {
            try {
                Logger.info("CallHelperAlert.removeActiveViewDirect");
                WindowManager windowManager = (WindowManager) this.app.getContext().getSystemService(Context.WINDOW_SERVICE);
                View activeView = activeViewReference.get();
                if (activeView!=null) {
                    windowManager.removeView(activeView);
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
        activeViewReference = null;
    }

    /**
     * Changes the given map in place: a review with an empty title uses its comment as the title
     * and gets an empty comment. Every map needs "title", "comment", "nick" and a "rating" that
     * parses as an int.
     */
    private void addReviewRow(LayoutInflater inflater, LinearLayout parentLayout, HashMap<String, String> item) {

        if (item.get("title").isEmpty()) {
            // unknown type
            item.put("title", item.get("comment"));
            item.put("comment", "");
        }

        // Remote review row
        View rowView = inflater.inflate(R.layout.review_row2, parentLayout, false);
        int rating = Integer.parseInt(item.get("rating"));

        ImageView ivUn = rowView.findViewById(R.id.imgRatingUnknown);
        ivUn.setVisibility(rating == 0 ? View.VISIBLE : View.GONE);

        ImageView ivPos = rowView.findViewById(R.id.imgRatingPositive);
        ivPos.setVisibility(rating == 1 ? View.VISIBLE : View.GONE);

        ImageView ivNeutral = rowView.findViewById(R.id.imgRatingNeutral);
        ivNeutral.setVisibility(rating == 3 ? View.VISIBLE : View.GONE);

        ImageView ivNeg = rowView.findViewById(R.id.imgRatingNegative);
        ivNeg.setVisibility(rating == 2 ? View.VISIBLE : View.GONE);

        ((TextView) rowView.findViewById(R.id.tvTitle)).setText(item.get("title"));

        TextView tvComment = rowView.findViewById(R.id.tvComment);
        tvComment.setText( item.get("comment"));
        if (item.get("comment").length() == 0) {
            tvComment.setVisibility(View.GONE);
        }

        TextView tvNick = rowView.findViewById(R.id.tvNick);
        tvNick.setText(item.get("nick"));
        if (item.get("nick").length() == 0) {
            tvNick.setVisibility(View.GONE);
        }


        // Add row to main layout.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin is 10 px, not dp.
        lparams.setMargins(0, 0, 0, 10); // Setting margins (left, top, right, bottom)
        parentLayout.addView(rowView, lparams);
    }


    /**
     * Measures the summary at the full screen width and at most the screen height. Above 150 dp it
     * goes into its own container, otherwise into the reviews panel. Called again after reviews
     * load, because the top row and the rows change its height.
     */
    private void fitAlertHeight(final PhoneDetailsBinding alertBinding) {
        int widthMeasureSpec;
        int heightMeasureSpec;

        WindowManager wm = (WindowManager) app.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY );
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST );
        alertBinding.lnSummary.measure(widthMeasureSpec, heightMeasureSpec);
        final int panelHeight = alertBinding.lnSummary.getMeasuredHeight(); // Measured size

        DisplayMetrics metrics = app.getContext().getResources().getDisplayMetrics();
        final float panelMinHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, metrics);

        if (panelHeight > panelMinHeight) {
            // panel is large and goes to its own container
            removeFromParent(alertBinding.lnSummary);
            alertBinding.lnSummaryLarge.setVisibility(View.VISIBLE);
            alertBinding.lnSummaryLarge.addView(alertBinding.lnSummary);
        } else {
            // small, put it into the reviews panel
            removeFromParent(alertBinding.lnSummary);
            alertBinding.lnSummaryLarge.setVisibility(View.GONE);
            alertBinding.lnReviewsPanel.addView(alertBinding.lnSummary);
        }

        // The panel and divider show only when at least one kind of row is visible.
        boolean thereAreRows = alertBinding.lnReviews.getVisibility() == View.VISIBLE
                || alertBinding.lnOwnReviews.getVisibility() == View.VISIBLE
                || alertBinding.tvSmsBlocker.getVisibility() == View.VISIBLE;
        alertBinding.lnReviewsPanel.setVisibility(thereAreRows ? View.VISIBLE : View.GONE);
        alertBinding.vDivider.setVisibility(thereAreRows ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the user's own review for the number is shown. An empty title falls back to the
     * category label, and a positive category is appended in brackets, e.g. title "A" with
     * category label "B" gives "A (B)".
     */
    private void addOwnReview(LayoutInflater inflater, final PhoneDetailsBinding alertBinding, Context context, String number, String countryCode) {
        List<HashMap<String, String>> reviews = new ArrayList<HashMap<String, String>>();
        LocalReviews.ReviewItem localReview;
        localReview = app.localReviews.find(number, countryCode, false);
        if (localReview != null) {
            // add local review to start of list
            HashMap<String, String> localItem = new HashMap<String, String>();

            String title = localReview.title;
            int categoryId = localReview.category;

            if (title.length() == 0) {
                title = app.categories.getName(categoryId);
            } else if (categoryId > 0) {
                // add category label to title

                String categoryLabel = app.categories.getName(categoryId);
                title = title + " (" + categoryLabel + ")";
            }
            localItem.put("id", String.valueOf(localReview.localId));
            localItem.put("title", title);
            localItem.put("comment", localReview.comment);
            localItem.put("nick", context.getString(R.string.Your_Review));
            localItem.put("rating", String.valueOf(localReview.rating));
            localItem.put("time", String.valueOf(localReview.dateTime.getTime()));
            reviews.add(localItem);
        }

        // Cleared first so that the rows are not added twice.
        alertBinding.lnOwnReviews.removeAllViews();
        for (int i = 0; i < reviews.size(); i++) {
            HashMap<String, String> item = reviews.get(i);
            addReviewRow(inflater, alertBinding.lnOwnReviews, item);
        }
        alertBinding.lnOwnReviews.setVisibility(reviews.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void removeFromParent(View v) {
        final ViewParent parent = v.getParent();
        if (parent!=null && parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(v);
        }
    }

    /**
     * Turns the header into the compact layout before the download starts: smaller text and icons
     * (32 dp icons, 25 dp counts), with the icons, counts, load button and close button moved into
     * lnTopRow. The order of the addView calls sets their left-to-right order there.
     */
    private void loadReviews(LayoutInflater inflater, PhoneDetailsBinding alertBinding, Context context, String number, String countryCode) {

        AnalyticsHelper.logEvent("RatingDatabaseItem.loadReviews");
        // Replaces the app field with the instance returned for this context; the request and the
        // later lookups use it.
        app = MyApp.initialize(context);

        ReviewsLoader reviewsLoader = new ReviewsLoader();
        final LoadRequest request = new LoadRequest();
        request.alertBinding = alertBinding;
        request.number = number;
        request.countryCode = countryCode;
        request.context = context;
        request.inflater = inflater;
        request.app = app;

        alertBinding.btnLoadReviews.setEnabled(false);
        alertBinding.pbLoadingReviews.setVisibility(View.VISIBLE);

        alertBinding.lnRatingColor.setPadding(5, 5, 5, 5);
        alertBinding.tvRatingLabel.setTextSize(14);
        alertBinding.tvRatingText.setTextSize(14);

        float sizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics()));
        float posNegSizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics()));

        // ratings
        ViewGroup.LayoutParams coutnerLayoutParams = alertBinding.imgRatingUnknown.getLayoutParams();
        coutnerLayoutParams.width = (int) sizePx;
        coutnerLayoutParams.height = (int) sizePx;
        alertBinding.imgRatingUnknown.setLayoutParams(coutnerLayoutParams);

        coutnerLayoutParams = alertBinding.imgRatingNegative.getLayoutParams();
        coutnerLayoutParams.width = (int) sizePx;
        coutnerLayoutParams.height = (int) sizePx;
        alertBinding.imgRatingNegative.setLayoutParams(coutnerLayoutParams);

        coutnerLayoutParams = alertBinding.imgRatingPositive.getLayoutParams();
        coutnerLayoutParams.width = (int) sizePx;
        coutnerLayoutParams.height = (int) sizePx;
        alertBinding.imgRatingPositive.setLayoutParams(coutnerLayoutParams);

        coutnerLayoutParams = alertBinding.imgRatingNeutral.getLayoutParams();
        coutnerLayoutParams.width = (int) sizePx;
        coutnerLayoutParams.height = (int) sizePx;
        alertBinding.imgRatingNeutral.setLayoutParams(coutnerLayoutParams);


        // ratings counts
        coutnerLayoutParams = alertBinding.tvPositiveCount.getLayoutParams();
        coutnerLayoutParams.width = (int) posNegSizePx;
        coutnerLayoutParams.height = (int) posNegSizePx;
        alertBinding.tvPositiveCount.setLayoutParams(coutnerLayoutParams);
        alertBinding.tvPositiveCount.setTextSize(13);

        coutnerLayoutParams = alertBinding.tvNegativeCount.getLayoutParams();
        coutnerLayoutParams.width = (int) posNegSizePx;
        coutnerLayoutParams.height = (int) posNegSizePx;
        alertBinding.tvNegativeCount.setLayoutParams(coutnerLayoutParams);
        alertBinding.tvNegativeCount.setTextSize(13);

        coutnerLayoutParams = alertBinding.tvNeutralCount.getLayoutParams();
        coutnerLayoutParams.width = (int) posNegSizePx;
        coutnerLayoutParams.height = (int) posNegSizePx;
        alertBinding.tvNeutralCount.setLayoutParams(coutnerLayoutParams);
        alertBinding.tvNeutralCount.setTextSize(13);

        // add buttons to top row

        removeFromParent(alertBinding.lnRatingIcons);
        removeFromParent(alertBinding.btnLoadReviews);
        removeFromParent(alertBinding.btnClose);
        removeFromParent(alertBinding.lnRatingCounts);
        alertBinding.lnHeader.setPadding(0,0,0,0);

        alertBinding.lnTopRow.addView(alertBinding.lnRatingIcons);
        alertBinding.lnTopRow.addView(alertBinding.lnRatingCounts);

        alertBinding.lnTopRow.addView(alertBinding.btnLoadReviews);
        alertBinding.lnTopRow.addView(alertBinding.btnClose);
        // Hidden here; onPostExecute shows it again only when the download failed.
        alertBinding.btnLoadReviews.setVisibility(View.GONE);

        reviewsLoader.execute(request);
    }

    class LoadRequest {
        PhoneDetailsBinding alertBinding;
        LayoutInflater inflater;
        String number;
        String countryCode;
        MyApp app;
        Context context;
    }

    public class ReviewsLoader extends AsyncTask<LoadRequest, Void, CommunityReviewsLoader.ReviewsResult> {

        PhoneDetailsBinding alertBinding;
        LayoutInflater inflater;
        Context context;
        MyApp app;

        /**
         * Runs off the UI thread and only copies the request and fetches; all view work is left to
         * onPostExecute. Exceptions are logged and null is returned.
         */
        protected CommunityReviewsLoader.ReviewsResult  doInBackground(LoadRequest... request) {
            try {
                LoadRequest loadRequest = request[0];
                this.context = loadRequest.context;
                this.inflater = loadRequest.inflater;
                this.alertBinding = loadRequest.alertBinding;
                this.app = loadRequest.app;

                CommunityReviewsLoader loader = new CommunityReviewsLoader(loadRequest.context, loadRequest.app, loadRequest.number, loadRequest.countryCode, true);
                CommunityReviewsLoader.ReviewsResult result = loader.fetchReviews();
                return result;
            } catch (Exception ex) {
                Logger.logException(ex);
            }
            return null;
        }

        /**
         * Runs on the UI thread. Any exception, including one from a missing result, is logged and
         * the alert stays as it is.
         */
        protected void onPostExecute(CommunityReviewsLoader.ReviewsResult result) {

            try {
                Logger.info("reviewsLoader onLoadished");
                alertBinding.pbLoadingReviews.setVisibility(View.GONE);

                // When both flags are set, the cache message replaces the download failure text,
                // but the retry button stays visible.
                if (!result.success) {
                    if (result.failed) {
                        // show error message and retry button
                        alertBinding.tvReviewsMessage.setText(context.getResources().getString(R.string.Reviews_Download_Failed_Please_));
                        alertBinding.tvReviewsMessage.setVisibility(View.VISIBLE);
                        alertBinding.btnLoadReviews.setEnabled(true);
                        alertBinding.btnLoadReviews.setVisibility(View.VISIBLE);
                    }
                    if (result.fromLocalCache) {
                        // show error message
                        alertBinding.tvReviewsMessage.setText(context.getResources().getString(R.string.Service_is_temporarily_unavailable));
                        alertBinding.tvReviewsMessage.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                alertBinding.tvReviewsMessage.setVisibility(View.GONE);
                alertBinding.btnLoadReviews.setEnabled(false);

                List<HashMap<String, String>> reviews = new ArrayList<HashMap<String, String>>();

                // Equals the number of fetched reviews; the placeholder row below is not counted.
                Integer countReviews = 0; // determines if there are more than X reviews for button

                for (ReviewItem item : result.items) {
                    HashMap<String, String> listitem = new HashMap<String, String>();

                    String title = item.title;
                    int categoryId = item.categoryId;

                    if (title.length() == 0) {
                        // unknow type
                        title = app.categories.getName(categoryId);
                    } else if (categoryId > 0) {
                        // add category label to title

                        String categoryLabel = app.categories.getName(categoryId);
                        title = title + " (" + categoryLabel + ")";
                    }
                    listitem.put("title", title);
                    listitem.put("comment", item.comment);
                    listitem.put("nick", item.nick);
                    listitem.put("rating", String.valueOf(item.rating));
                    reviews.add(listitem);
                    countReviews++;
                }

                // At most three rows are shown; the "more reviews" button appears only when there
                // are more than three.
                int countShowReviews = 3;

                if (countReviews > 3) {
                    alertBinding.btnMoreReviews.setVisibility(View.VISIBLE);
                }

                // An empty result still shows one row, with rating 0, so the panel is not left
                // empty.
                if (countReviews == 0) {
                    // add 'no reviews' message
                    HashMap<String, String> listitem = new HashMap<String, String>();
                    listitem.put("title", context.getString(R.string.No_Review));
                    listitem.put("comment", context.getString(R.string.there_are_no_reviews_yet));
                    listitem.put("nick", context.getString(R.string.system));
                    listitem.put("rating", "0");
                    reviews.add(listitem);
                }

                Logger.info("reviewsLoader onLoadished creating reviews count=" + String.valueOf(reviews.size()));

                for (int i = 0; i < reviews.size() && i < countShowReviews; i++) {
                    HashMap<String, String> item = reviews.get(i);
                    addReviewRow(inflater, alertBinding.lnReviews, item);

                }
                alertBinding.lnReviews.setVisibility(reviews.size() > 0 ? View.VISIBLE : View.GONE);

                // Called again because the new rows and the compact header change the summary
                // height and the row visibility.
                fitAlertHeight(alertBinding);

            } catch (Exception ex) {
                Logger.logException(ex);
            }


        }
    }
}
