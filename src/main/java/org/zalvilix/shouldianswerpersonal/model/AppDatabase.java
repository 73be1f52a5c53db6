package org.zalvilix.shouldianswerpersonal.model;

import android.annotation.SuppressLint;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import org.zalvilix.shouldianswerpersonal.MyApp;
import org.zalvilix.shouldianswerpersonal.model.blockExceptions.BlockExceptionDao;
import org.zalvilix.shouldianswerpersonal.model.blockedCalls.BlockedCallDao;
import org.zalvilix.shouldianswerpersonal.model.checkedCalls.CheckedCallDao;
import org.zalvilix.shouldianswerpersonal.model.localReviews.LocalReviewDao;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Holds only MyApp.context as its context, so no activity is kept alive by this static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppDatabase instance;

    public static synchronized AppDatabase getInstance() {
        // Locked, so two threads arriving at the same time share one database.
        if (instance == null) {
            // The file name fixes where data is stored on disk. Changing it opens a new empty
            // database and leaves the old one behind.
            instance = Room
                    .databaseBuilder(MyApp.context, AppDatabase.class, "mtzdb_beta1")
                    .build();
        }
        return instance;
    }

    public abstract LocalReviewDao localReviewDao();
    public abstract BlockedCallDao blockedCallDao();
    public abstract CheckedCallDao checkedCallDao();
    public abstract BlockExceptionDao blockExceptionDao();
    public abstract org.zalvilix.shouldianswerpersonal.model.numberCaptions.NumberCaptionDao numberCaptionDao();
}
