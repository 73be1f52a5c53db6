package org.zalvilix.muzutozvednout.data;

/**
 * Plain data holder for one community review parsed from the server JSON.
 */
public class ReviewItem {
    public int id;
    public long rating;
    public int categoryId;
    public String title;
    public String comment;
    public String nick;
}
