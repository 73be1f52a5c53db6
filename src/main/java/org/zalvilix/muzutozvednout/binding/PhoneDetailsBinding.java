package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Views of the caller-ID alert (layout phonealert), named as CallHelperAlert uses them. The
 * parameters follow the layout's ids in alphabetical order, as the Impl classes pass them.
 */
public abstract class PhoneDetailsBinding extends ViewDataBinding {
    public final View vDivider;
    public final Button btnClose;
    public final Button btnLoadReviews;
    public final Button btnMoreReviews;
    public final ImageView imgRatingNegative;
    public final ImageView imgRatingNeutral;
    public final ImageView imgRatingPositive;
    public final ImageView imgRatingUnknown;
    public final LinearLayout lnReviews;
    public final LinearLayout lnOwnReviews;
    public final View lnSummary;
    public final ViewGroup lnTopRow;
    public final View lnAlert;
    public final ViewGroup lnReviewsPanel;
    public final TextView tvReviewsMessage;
    public final View lnHeader;
    public final View lnRatingColor;
    public final View imgUnknown;
    public final View lnRatingIcons;
    public final View lnRatingCounts;
    public final ProgressBar pbLoadingReviews;
    public final ViewGroup lnSummaryLarge;
    public final TextView tvContactName;
    public final View lnLocalReview;
    public final TextView tvSmsBlocker;
    public final TextView tvNumber;
    public final TextView tvRatingLabel;
    public final TextView tvRatingText;
    public final TextView tvNegativeCount;
    public final TextView tvNeutralCount;
    public final TextView tvPositiveCount;

    /**
     * Takes all 37 mapped views but keeps 31. alertDivider1, flMain, layoutShadow, llBotMiddle,
     * svReviews and tvUnknownNumber are dropped, so 37 - 6 = 31.
     */
    protected PhoneDetailsBinding(Object bindingComponent, View root, int localFieldCount
            , LinearLayout alertDivider1, LinearLayout alertDivider2, Button butClose, Button butLoadReviews
            , Button butOpenWebDetails, FrameLayout flMain, ImageView imgRatingNegative, ImageView imgRatingNeutral
            , ImageView imgRatingPositive, ImageView imgRatingUnknown, LinearLayout layoutShadow, LinearLayout listReviews
            , LinearLayout listReviewsLocal, LinearLayout llAdditionalInfo, LinearLayout llBotMiddle, LinearLayout llBottom
            , LinearLayout llContainer, LinearLayout llReviews, TextView loadReviewsError, LinearLayout panelNumberAndContact
            , LinearLayout panelRatingAndCategory, LinearLayout panelUnknown, LinearLayout panelUsersRating
            , LinearLayout panelUsersRatingContainer, ProgressBar progressBar1, ScrollView svReviews
            , LinearLayout svReviewsInner, TextView tvContact, TextView tvDbSensitivityInfo, TextView tvFeaturedInfo
            , TextView tvPhoneNumber, TextView tvRating, TextView tvRatingCategory, TextView tvRatingNegative
            , TextView tvRatingNeutral, TextView tvRatingPositive, TextView tvUnknownNumber) {
        // Both Impl classes pass 0 for localFieldCount.
        super(bindingComponent, root, localFieldCount);
        // Field names differ from the layout ids, so each field's source is the parameter on its
        // own line. For example, vDivider holds alertDivider2, not alertDivider1.
        this.vDivider = alertDivider2;
        this.btnClose = butClose;
        this.btnLoadReviews = butLoadReviews;
        // btnMoreReviews holds butOpenWebDetails, and lnTopRow below holds llBottom.
        this.btnMoreReviews = butOpenWebDetails;
        this.imgRatingNegative = imgRatingNegative;
        this.imgRatingNeutral = imgRatingNeutral;
        this.imgRatingPositive = imgRatingPositive;
        this.imgRatingUnknown = imgRatingUnknown;
        this.lnReviews = listReviews;
        this.lnOwnReviews = listReviewsLocal;
        // Several fields are typed only as View or ViewGroup. Callers need a cast to use
        // LinearLayout or TextView methods on them.
        this.lnSummary = llAdditionalInfo;
        this.lnTopRow = llBottom;
        this.lnAlert = llContainer;
        this.lnReviewsPanel = llReviews;
        this.tvReviewsMessage = loadReviewsError;
        this.lnHeader = panelNumberAndContact;
        this.lnRatingColor = panelRatingAndCategory;
        this.imgUnknown = panelUnknown;
        this.lnRatingIcons = panelUsersRating;
        this.lnRatingCounts = panelUsersRatingContainer;
        this.pbLoadingReviews = progressBar1;
        this.lnSummaryLarge = svReviewsInner;
        this.tvContactName = tvContact;
        // lnLocalReview holds the TextView tvDbSensitivityInfo as a plain View, so setting its
        // text needs a cast.
        this.lnLocalReview = tvDbSensitivityInfo;
        this.tvSmsBlocker = tvFeaturedInfo;
        this.tvNumber = tvPhoneNumber;
        this.tvRatingLabel = tvRating;
        this.tvRatingText = tvRatingCategory;
        this.tvNegativeCount = tvRatingNegative;
        this.tvNeutralCount = tvRatingNeutral;
        this.tvPositiveCount = tvRatingPositive;
    }
}
