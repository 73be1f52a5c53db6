package org.zalvilix.shouldianswerpersonal.activities.number_reviews;

import android.arch.lifecycle.ViewModel;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.zalvilix.shouldianswerpersonal.MyApp;
import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.model.communityDatabase.CommunityReview;
import org.zalvilix.shouldianswerpersonal.model.communityDatabase.CommunityReviewsLoader;
import org.zalvilix.shouldianswerpersonal.model.numberInfo.NumberInfo;

/**
 * Loads community reviews for a number and builds the mixed list of reviews, ads and donation
 * entries.
 */
public class NumberReviewsViewModel extends ViewModel {
    private ReviewsListener listener;
    private NumberInfo numberInfo;
    List<ReviewItem> reviews;
    int reviewCount = 0;

    public void setListener(ReviewsListener listener) {
        this.listener = listener;
    }

    void loadReviews(final NumberInfo numberInfo, final boolean isFirstPage) {
        //reuse the loaded items for the same number, otherwise load them again
        if ((this.reviews != null) && (this.numberInfo != null) && (this.numberInfo.getNumber().equals(numberInfo.getNumber()))) {
            if (this.listener != null) {
                this.listener.onReviewsLoaded(this.reviews);
            }

            return;
        }

        this.numberInfo = numberInfo;
        // Cleared so a failed load is not later served as a cache hit.
        this.reviews = null;

        Task.a(() -> {

            CommunityReviewsLoader loader = new CommunityReviewsLoader(numberInfo.getNumber(), numberInfo.getCountryOperator(), true);
            List<CommunityReview> reviews = loader.load();
            List<ReviewItem> reviewItems = new ArrayList<ReviewItem>();

            // The first ad comes after 3 reviews, later ones after every 10, at most 5 ads. The
            // list holds at most 10 reviews on the first page, 30 otherwise.
            int reviewAddCounter = 3;
            int donateAddCounter = 5;
            int allItemsCounter = 10;
            int maxItemsCounter = isFirstPage ? 10 : 30;

            this.reviewCount = reviews.size();

            for (CommunityReview communityReview : reviews) {
                ReviewItem reviewItem = new ReviewItem(1);
                reviewItem.review = communityReview;
                reviewItems.add(reviewItem);

                reviewAddCounter--;
                if (reviewAddCounter == 0) {
                    if (donateAddCounter > 0) {
                        if (isFirstPage) {
                            reviewItems.add(new ReviewItem(2));
                            // Resets the counter of reviews since the last ad; the trailing ad is
                            // added only if more than 3 followed.
                            allItemsCounter = 0;
                        }

                        donateAddCounter--;
                        reviewAddCounter = 10;
                    }
                }

                allItemsCounter++;
                maxItemsCounter--;

                if (maxItemsCounter == 0) {
                    break;
                }
            }


            // An empty result still shows one placeholder review with score 0.
            if (reviews.size() == 0) { //add no review record
                ReviewItem review = new ReviewItem(1);
                review.review = new CommunityReview();
                review.review.nick = MyApp.instance.getString(R.string.system_review_for_contact_nick);
                review.review.title = MyApp.instance.getString(R.string.system_review_for_no_community_review_title);
                review.review.score = 0;
                reviewItems.add(review);
            }

            //add donation info
            if (isFirstPage) { //not for more items load
                ReviewItem donation = new ReviewItem(3);
                donation.text = MyApp.instance.getString(R.string.activity_number_reviews_donationinfo);
                reviewItems.add(donation);
            }

            if (allItemsCounter > 3) {
                if (isFirstPage) { //not for more items load
                    reviewItems.add(new ReviewItem(2));
                }
            }

            // Offers "more reviews" only when the server returned more than the page could show,
            // e.g. 12 on the first page.
            if (this.reviewCount > (isFirstPage ? 10 : 30)) {
                reviewItems.add(new ReviewItem(5));
            }


            return reviewItems;

        }).a(task -> {
            final List<ReviewItem> taskResult = task.e();
            // Only a successful result is cached; a fault passes null to the listener, which the
            // activity treats as an error.
            if (task.b()) this.reviews = taskResult;

            if (this.listener != null) {
                this.listener.onReviewsLoaded(taskResult);
            }

            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    interface ReviewsListener {
        void onReviewsLoaded(final List<ReviewItem> reviews);
    }

}
