package org.zalvilix.muzutozvednout.data;

import java.util.Date;

/**
 * Plain data holder for a review. Unlike ReviewItem, privateReview here is a boolean.
 */
public class ReviewRecord {
    public String number;
    public String numberNorm;
    public String nick;
    public String title;
    public Date dateTime;
    public int rating;
    public int category;
    public int uploaded;
    public String comment;
    public int realDbId;
    public String country;
    public boolean privateReview;
}
