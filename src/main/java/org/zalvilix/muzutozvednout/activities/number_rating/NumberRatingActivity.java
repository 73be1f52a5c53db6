package org.zalvilix.muzutozvednout.activities.number_rating;

import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.BaseActivity;
import org.zalvilix.muzutozvednout.binding.SettingsBindingBase;
import org.zalvilix.muzutozvednout.data.Categories;
import org.zalvilix.muzutozvednout.data.LocalReviews;
import org.zalvilix.muzutozvednout.utils.AnalyticsHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Edits the user's own rating of a number. Extras: "action" (new, edit, add, block, block_new),
 * "number" and "localRatingId". The rating spinner lists positive, negative and neutral, so its
 * position plus one is the stored rating; category 0 is the spinner's first entry.
 */
public class NumberRatingActivity extends BaseActivity {
    /**
     * Request code for the contact picker, checked in onActivityResult.
     */
    static final int PICK_CONTACT = 2;

    SettingsBindingBase binding;
    private MyApp app;
    private int localRatingId;
    private String country;
    /**
     * Parallel to the category spinner: entry i is the code of label i, and entry 0 is code 0 for
     * the placeholder.
     */
    private final List<Integer> categoryCodes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_rating);
        app = MyApp.initialize(this);
        setupToolbar();

        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        String number = intent.getStringExtra("number");
        // 0 means no stored rating, and the screen then starts a new one.
        localRatingId = intent.getIntExtra("localRatingId", 0);
        Logger.info("NumberRatingActivity.onCreate action=" + action + " localRatingId=" + localRatingId);

        binding.notificationPanel.setVisibility(View.GONE);

        binding.spinnerRating.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                new String[]{getString(R.string.Positive), getString(R.string.Negative), getString(R.string.Neutral)}));
        List<String> categoryLabels = new ArrayList<>();
        categoryCodes.add(0);
        categoryLabels.add(getString(R.string.Category));
        for (Categories.Category category : app.categories.getCategories()) {
            categoryCodes.add(category.code);
            categoryLabels.add(category.label);
        }
        binding.spinnerCategory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryLabels));

        // An id that finds no stored item is handled like a new rating.
        LocalReviews.ReviewItem item = localRatingId > 0 ? app.localReviews.getById(localRatingId) : null;
        if (item != null) {
            country = item.country;
            binding.editPhoneNumber.setText(item.number);
            // Ratings 1 to 3 map to positions 0 to 2, so rating 2 selects Negative. Ratings below
            // 1 select Positive.
            binding.spinnerRating.setSelection(Math.max(item.rating - 1, 0));
            // indexOf returns -1 for a category not in the list, which selects the placeholder.
            binding.spinnerCategory.setSelection(Math.max(categoryCodes.indexOf(item.category), 0));
            binding.editNick.setText(item.nick);
            binding.editComment.setText(item.comment);
            binding.checkPrivateNumber.setChecked(item.privateReview != 0);
        } else {
            // Reset so that save creates a new entry and the delete button stays hidden.
            localRatingId = 0;
            country = app.getOperatorCountry();
            binding.editPhoneNumber.setText(number != null ? number : "");
            binding.editNick.setText(app.sharedPrefs.getReviewUsername());
        }
        // Block actions force Negative, position 1, over any stored rating.
        boolean blocking = "block".equals(action) || "block_new".equals(action);
        if (blocking)
            binding.spinnerRating.setSelection(1);

        // A number handed over by the number detail stays as it is.
        boolean numberGiven = number != null && !"new".equals(action);
        // The "new" action leaves the field editable even when a number is passed.
        binding.editPhoneNumber.setEnabled(!numberGiven);
        binding.buttonPickContact.setVisibility(numberGiven ? View.GONE : View.VISIBLE);
        binding.buttonDelete.setVisibility(localRatingId > 0 ? View.VISIBLE : View.GONE);

        binding.buttonPickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
            }
        });
        binding.buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        binding.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logEvent("localReviews.delete");
                app.localReviews.deleteById(localRatingId);
                setResult(RESULT_OK);
                finish();
            }
        });
        binding.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * An empty number is not stored; the field says so and the screen stays open.
     */
    void save() {
        // Trimmed first, so a number made only of spaces counts as empty.
        String number = binding.editPhoneNumber.getText().toString().trim();
        if (number.isEmpty()) {
            binding.editPhoneNumber.setError(getString(R.string.Enter_Phone_Number));
            return;
        }
        String nick = binding.editNick.getText().toString().trim();
        // The rating is the position plus one. The category position is raised to 0 when nothing
        // is selected, which stores code 0.
        app.localReviews.store(localRatingId, number, country,
                binding.spinnerRating.getSelectedItemPosition() + 1,
                categoryCodes.get(Math.max(binding.spinnerCategory.getSelectedItemPosition(), 0)),
                nick, binding.editComment.getText().toString().trim(), binding.checkPrivateNumber.isChecked(), false);
        // The nick is kept as the default for the next new rating.
        app.sharedPrefs.setReviewUsername(nick);
        AnalyticsHelper.logEvent("localReviews.store");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick and a result without a URI.
        if (requestCode != PICK_CONTACT || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        Uri uri = data.getData();
        // Reads only the number column. An empty result leaves the field as it is, and the cursor
        // is closed in every case.
        Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null)
            return;
        try {
            if (cursor.moveToFirst())
                binding.editPhoneNumber.setText(cursor.getString(0));
        } finally {
            cursor.close();
        }
    }
}
