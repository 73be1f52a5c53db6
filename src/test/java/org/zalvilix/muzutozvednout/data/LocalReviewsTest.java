package org.zalvilix.muzutozvednout.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.zalvilix.muzutozvednout.AppTestBase;

public class LocalReviewsTest extends AppTestBase {
    @Test
    public void masksMatchByPrefixAndExactNumbersWin() {
        LocalReviews reviews = app().localReviews;
        // "60*" matches "605123456" by prefix, the exact number takes its own rating, and
        // "777123456" matches nothing.
        reviews.store(0, "60*", "CZ", 2, 0, "", "", false, false);
        reviews.store(0, "+420601222333", "CZ", 1, 0, "me", "friend", false, false);
        LocalReviews.ReviewItem mask = reviews.find("605123456", "CZ", false);
        assertEquals("60*", mask.number);
        assertEquals(true, mask.masked);
        assertEquals(1, reviews.find("+420601222333", "CZ", false).rating);
        assertNull(reviews.find("777123456", "CZ", false));
        // masks are always private, so they are never uploaded
        assertEquals(1, reviews.getMasked(false).get(0).privateReview);
    }

    @Test
    public void reviewsFromBeforeVersion27StayVisible() {
        // Builds the version 26 tables by hand, with no normalized number column. Opening the app
        // must upgrade them and fill numberNorm from number.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("mtz.db", 0, null);
        db.execSQL("create table reviewlocal (id integer primary key autoincrement, number varchar(30) not null, rating integer, category integer, nick varchar(200) not null, comment varchar(1000) not null, uploaded integer, realdbid integer, time timestamp default current_timestamp)");
        db.execSQL("create table blockedcalls (id integer primary key autoincrement, number varchar(30) not null, rating integer, time timestamp default current_timestamp)");
        db.execSQL("create table checkedcalls (id integer primary key autoincrement, number varchar(30) not null, rating integer, time timestamp default current_timestamp)");
        db.execSQL("insert into reviewlocal (number, rating, category, nick, comment, uploaded, realdbid) values ('+420603123456', 2, 1, 'me', 'old', 1, 5)");
        db.setVersion(26);
        db.close();

        LocalReviews.ReviewItem old = app().localReviews.getVisible(false).get(0);
        assertEquals("+420603123456", old.number);
        assertEquals("+420603123456", old.numberNorm);
    }
}
