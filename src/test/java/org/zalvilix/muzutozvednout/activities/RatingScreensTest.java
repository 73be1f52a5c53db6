package org.zalvilix.muzutozvednout.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.zalvilix.muzutozvednout.AppHost;
import org.zalvilix.muzutozvednout.AppTestBase;
import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.TestCallLog;
import org.zalvilix.muzutozvednout.TestContacts;
import org.zalvilix.muzutozvednout.activities.main.MainActivity;
import org.zalvilix.muzutozvednout.activities.number_detail.NumberDetailActivity;
import org.zalvilix.muzutozvednout.activities.number_rating.NumberRatingActivity;
import org.zalvilix.muzutozvednout.data.LocalReviews;
import org.zalvilix.shouldianswerpersonal.R;

public class RatingScreensTest extends AppTestBase {
    AppHost host = new AppHost();
    MyApp app;

    @Before
    public void setUp() {
        // Alice is the only contact, and the network country is cz. Lookups in these tests pass
        // "CZ".
        TestContacts.install("+420777000111", "Alice");
        TestCallLog.install();
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkCountryIso("cz");
        app = app();
        app.sharedPrefs.setWelcomeDisplayed(1);
        app.sharedPrefs.setUpdate11Displayed(1);
    }

    @Test
    public void ratingsTabListsRulesAndOpensTheEditor() throws Exception {
        // A mask rule and a contact rule. The ratings list shows them in this order, with the
        // contact's name taken from TestContacts.
        app.localReviews.store(0, "60*", "CZ", 2, 0, "", "", true, false);
        app.localReviews.store(0, "+420777000111", "CZ", 1, 0, "me", "", false, false);
        Activity main = host.launch(MainActivity.class, new Intent());
        host.perform(main, "tab:1");
        ListView list = main.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("for numbers with mask 60*", ((TextView) list.getChildAt(0).findViewById(R.id.tvText)).getText().toString());
        assertEquals("for contact Alice +420777000111", ((TextView) list.getChildAt(1).findViewById(R.id.tvText)).getText().toString());

        // Tapping a row opens the editor with action "edit" and that review's local id.
        host.perform(main, "row:list=1");
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("edit", edit.getStringExtra("action"));
        assertEquals(app.localReviews.find("+420777000111", "CZ", false).localId, edit.getIntExtra("localRatingId", 0));

        host.perform(main, "click:butNewRule");
        assertEquals("new", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("action"));
    }

    /**
     * Extras are only added when given: a null number or an id of 0 or below leaves them out.
     */
    NumberRatingActivity openRating(String action, String number, int id) throws Exception {
        Intent intent = new Intent().putExtra("action", action);
        if (number != null)
            intent.putExtra("number", number);
        if (id > 0)
            intent.putExtra("localRatingId", id);
        return host.launch(NumberRatingActivity.class, intent);
    }

    @Test
    public void ratingScreenSavesEditsAndDeletes() throws Exception {
        NumberRatingActivity rating = openRating("new", null, 0);
        // Saving with no number neither finishes the screen nor stores a review.
        host.perform(rating, "click:butSave");
        assertFalse(rating.isFinishing());
        assertEquals(0, app.localReviews.getVisible(false).size());

        host.perform(rating, "type:editPhoneNumber=+420603555444");
        // Rating spinner position 1 stores rating 2, and position 2 below stores 3. The category
        // position is stored as it is, and the nick also becomes the review username.
        host.perform(rating, "select:spinnerRating=1");
        host.perform(rating, "select:spinnerCategory=10");
        host.perform(rating, "type:editNick=Jan");
        host.perform(rating, "click:butSave");
        assertTrue(rating.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rating).getResultCode());
        LocalReviews.ReviewItem saved = app.localReviews.find("+420603555444", "CZ", false);
        assertEquals(2, saved.rating);
        assertEquals(10, saved.category);
        assertEquals("Jan", app.sharedPrefs.getReviewUsername());

        NumberRatingActivity edit = openRating("edit", null, saved.localId);
        // The editor maps stored rating 2 back to spinner position 1.
        assertEquals(1, ((android.widget.Spinner) edit.findViewById(R.id.spinnerRating)).getSelectedItemPosition());
        host.perform(edit, "select:spinnerRating=2");
        host.perform(edit, "click:butSave");
        assertEquals(3, app.localReviews.getById(saved.localId).rating);

        NumberRatingActivity cancel = openRating("edit", null, saved.localId);
        // Cancel must discard the changed selection.
        host.perform(cancel, "select:spinnerRating=0");
        host.perform(cancel, "click:butCancel");
        assertEquals(3, app.localReviews.getById(saved.localId).rating);

        NumberRatingActivity delete = openRating("edit", null, saved.localId);
        host.perform(delete, "click:butDelete");
        assertEquals(0, app.localReviews.getVisible(false).size());
    }

    @Test
    public void blockingFromTheDetailOpensTheRatingAsNegative() throws Exception {
        // "block_new" locks the number, hides the contact picker and saves rating 2 without any
        // choice made.
        NumberRatingActivity block = openRating("block_new", "+420608000001", 0);
        assertFalse(block.findViewById(R.id.editPhoneNumber).isEnabled());
        assertEquals(View.GONE, block.findViewById(R.id.buttonPickContact).getVisibility());
        host.perform(block, "click:butSave");
        assertEquals(2, app.localReviews.find("+420608000001", "CZ", false).rating);
    }

    @Test
    public void numberDetailShowsLevelsCountsAndOwnReview() throws Exception {
        // This number has bundled community votes: Negative with 12 negative votes, category
        // Telemarketer, and no own review yet.
        Intent intent = new Intent().putExtra("number", "+420602000002").putExtra("country", "CZ");
        NumberDetailActivity detail = host.launch(NumberDetailActivity.class, intent);
        assertEquals("Negative", ((TextView) detail.findViewById(R.id.tvRating)).getText().toString());
        assertEquals("12", ((TextView) detail.findViewById(R.id.tvRatingNegative)).getText().toString());
        assertEquals("Telemarketer", ((TextView) detail.findViewById(R.id.tvRatingCategory)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvNoLocalRating).getVisibility());

        // Only a comment is typed. The detail refreshes on return, and the own review turns the
        // level Positive over the community's Negative.
        host.perform(detail, "click:butAddReview");
        host.settle();
        NumberRatingActivity rating = (NumberRatingActivity) host.top();
        assertEquals("add", rating.getIntent().getStringExtra("action"));
        host.perform(rating, "type:editComment=my bank");
        host.perform(rating, "click:butSave");
        host.settle();
        assertEquals("Positive", ((TextView) detail.findViewById(R.id.tvRating)).getText().toString());
        LinearLayout own = detail.findViewById(R.id.listReviewsLocal);
        assertEquals(1, own.getChildCount());
        assertEquals("my bank", ((TextView) own.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        // A contact with no review shows the contact's name and Positive.
        Intent contact = new Intent().putExtra("number", "+420777000111").putExtra("country", "CZ");
        NumberDetailActivity alice = host.launch(NumberDetailActivity.class, contact);
        assertEquals("Alice", ((TextView) alice.findViewById(R.id.tvContact)).getText().toString());
        assertEquals("Positive", ((TextView) alice.findViewById(R.id.tvRating)).getText().toString());
    }

    @Test
    public void callLogTabShowsPhoneCallsWithTheirRating() throws Exception {
        // The call log tab stays empty without READ_CALL_LOG.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        TestCallLog.add("+420602000002", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000, 20, "");
        Activity main = host.launch(MainActivity.class, new Intent());
        RecyclerView calls = main.findViewById(R.id.listCallHistory);
        // Row 1 is the call. With no contact the number fills the name field, and the community
        // votes show the negative icon.
        View row = calls.getChildAt(1);
        assertEquals("+420602000002", ((TextView) row.findViewById(R.id.list_callhistory_contactname)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgRatingNegative).getVisibility());

        host.perform(main, "row:listCallHistory=1");
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("+420602000002", detail.getStringExtra("number"));
        assertEquals("CZ", detail.getStringExtra("country"));

        // the checked calls filter shows a call checked while it is open
        host.perform(main, "click:butLogChecked");
        // Added while the checked filter is open. The list must pick it up after settling.
        app.checkedCalls.add("+420601000001", "CZ", 1, 1);
        host.settle();
        assertEquals("+420601000001", ((TextView) calls.getChildAt(1).findViewById(R.id.list_callhistory_contactname)).getText().toString());
    }
}
