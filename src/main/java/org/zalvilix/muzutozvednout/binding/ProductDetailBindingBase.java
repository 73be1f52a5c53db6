package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ObservableScrollView;

/**
 * Exposes the product detail views as public final fields. The order of the constructor parameters
 * matches the order of the fields.
 */
public abstract class ProductDetailBindingBase extends ViewDataBinding {
    @NonNull
    public final View appBar;
    @NonNull
    public final Button buttonAddReview;
    @NonNull
    public final Button buttonBlock;
    @NonNull
    public final Button buttonLoadReviews;
    @NonNull
    public final Button buttonMoreReviews;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final ImageView imgRatingNegative;
    @NonNull
    public final ImageView imgRatingNeutral;
    @NonNull
    public final ImageView imgRatingPositive;
    @NonNull
    public final ImageView imgRatingUnknown;
    @NonNull
    public final LinearLayout listReviews;
    @NonNull
    public final LinearLayout listReviewsLocal;
    @NonNull
    public final TextView loadReviewsError;
    @NonNull
    public final LinearLayout panelCategory;
    @NonNull
    public final LinearLayout panelContact;
    @NonNull
    public final LinearLayout panelUsersRating;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ObservableScrollView scrollView;
    @NonNull
    public final TextView tvContact;
    @NonNull
    public final TextView tvFeaturedInfo;
    @NonNull
    public final TextView tvNoLocalRating;
    @NonNull
    public final TextView tvNoReviewsLoaded;
    @NonNull
    public final TextView tvPhoneNumber;
    @NonNull
    public final TextView tvRating;
    @NonNull
    public final TextView tvRatingCategory;
    @NonNull
    public final TextView tvRatingNegative;
    @NonNull
    public final TextView tvRatingNeutral;
    @NonNull
    public final TextView tvRatingPositive;

    /**
     * Every subclass has to keep this parameter order. Many of the parameters share a type, so a
     * swap would not be caught when compiling.
     */
    protected ProductDetailBindingBase(Object bindingComponent, View root, int localFieldCount
        , View appBar
        , Button buttonAddReview
        , Button buttonBlock
        , Button buttonLoadReviews
        , Button buttonMoreReviews
        , FloatingActionButton fab
        , ImageView imgRatingNegative
        , ImageView imgRatingNeutral
        , ImageView imgRatingPositive
        , ImageView imgRatingUnknown
        , LinearLayout listReviews
        , LinearLayout listReviewsLocal
        , TextView loadReviewsError
        , LinearLayout panelCategory
        , LinearLayout panelContact
        , LinearLayout panelUsersRating
        , ProgressBar progressBar
        , ObservableScrollView scrollView
        , TextView tvContact
        , TextView tvFeaturedInfo
        , TextView tvNoLocalRating
        , TextView tvNoReviewsLoaded
        , TextView tvPhoneNumber
        , TextView tvRating
        , TextView tvRatingCategory
        , TextView tvRatingNegative
        , TextView tvRatingNeutral
        , TextView tvRatingPositive
        ) {
        // The fields are assigned after the super call, so they are not yet set while
        // ViewDataBinding is being built.
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.buttonAddReview = buttonAddReview;
        this.buttonBlock = buttonBlock;
        this.buttonLoadReviews = buttonLoadReviews;
        this.buttonMoreReviews = buttonMoreReviews;
        // The FloatingActionButton and ObservableScrollView come from the melnykov fab library,
        // not the support library.
        this.fab = fab;
        this.imgRatingNegative = imgRatingNegative;
        this.imgRatingNeutral = imgRatingNeutral;
        this.imgRatingPositive = imgRatingPositive;
        this.imgRatingUnknown = imgRatingUnknown;
        this.listReviews = listReviews;
        this.listReviewsLocal = listReviewsLocal;
        this.loadReviewsError = loadReviewsError;
        this.panelCategory = panelCategory;
        this.panelContact = panelContact;
        this.panelUsersRating = panelUsersRating;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.tvContact = tvContact;
        this.tvFeaturedInfo = tvFeaturedInfo;
        this.tvNoLocalRating = tvNoLocalRating;
        this.tvNoReviewsLoaded = tvNoReviewsLoaded;
        this.tvPhoneNumber = tvPhoneNumber;
        this.tvRating = tvRating;
        this.tvRatingCategory = tvRatingCategory;
        this.tvRatingNegative = tvRatingNegative;
        this.tvRatingNeutral = tvRatingNeutral;
        this.tvRatingPositive = tvRatingPositive;
    }
}
