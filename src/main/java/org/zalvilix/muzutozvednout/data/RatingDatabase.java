package org.zalvilix.muzutozvednout.data;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.FeaturedSliceResources;
import org.zalvilix.muzutozvednout.utils.StreamIO;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * The community ratings database. Numbers (normalized, E.164) are kept in ten slices by their last
 * digit. A slice is read with StreamIO (little-endian): long version, int count, then per number a
 * byte length and the number, the positive, negative and neutral vote counts and the category as
 * ints, and a byte length and the featured text. The slices ship as raw resources; newer ones
 * downloaded by update() are kept in the app's files and take their place. A slice is loaded when
 * a number in it is first looked up.
 */
public class RatingDatabase extends Observable {
    public static final String UPDATE_URL = "https://srv2.reviews.example/srv/ratingdb";
    private static final int SLICES = 10;
    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000;

    public static class Rating {
        public int positiveCount;
        public int negativeCount;
        public int neutralCount;
        public int categoryId;
        public String info = "";
    }

    private final MyApp app;
    /**
     * Holds one lookup map per slice index 0 to 9. An entry is null while that slice is not
     * loaded.
     */
    @SuppressWarnings("unchecked")
    private final Map<String, Rating>[] slices = new Map[SLICES];
    /**
     * Set by getRating and cleared by recycleSlices. A slice not looked up between two recycles is
     * dropped by the second one.
     */
    private final boolean[] usedSinceRecycle = new boolean[SLICES];
    private boolean loaded;
    private long version;
    private int itemCount;

    public RatingDatabase(MyApp app) {
        this.app = app;
    }

    /**
     * Reads the version and size of every slice; false when a slice cannot be read.
     */
    public synchronized boolean ensureLoaded() {
        if (loaded)
            return true;
        long newest = 0;
        int count = 0;
        try {
            for (int i = 0; i < SLICES; i++) {
                BufferedInputStream is = openSlice(i);
                try {
                    // Only the header of each slice is read here. The database version is the
                    // newest slice version, and the item count is the sum over all ten slices.
                    newest = Math.max(newest, StreamIO.readLong(is));
                    count += StreamIO.readInt(is);
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        }
        // The fields change only once every slice has been read. After a failure, loaded stays
        // false and the next call tries again.
        version = newest;
        itemCount = count;
        loaded = true;
        return true;
    }

    public synchronized Rating getRating(String normalizedNumber) {
        if (normalizedNumber == null || normalizedNumber.isEmpty())
            return null;
        // For example, "+420603123456" goes to slice 6. A number whose last character is not a
        // digit goes to slice 0.
        int slice = sliceOf(normalizedNumber);
        if (slices[slice] == null) {
            try {
                BufferedInputStream is = openSlice(slice);
                try {
                    slices[slice] = readSlice(is);
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                Logger.logException(e);
                return null;
            }
        }
        usedSinceRecycle[slice] = true;
        // Null when the slice holds no entry for the number.
        return slices[slice].get(normalizedNumber);
    }

    public synchronized int getItemCount() {
        // If loading fails, the last values read stay in place; before any read they are 0.
        ensureLoaded();
        return itemCount;
    }

    public synchronized long getDatabaseVersion() {
        ensureLoaded();
        return version;
    }

    /**
     * The server is asked at most once a day.
     */
    public boolean isUpdateNeeded() {
        return System.currentTimeMillis() - app.sharedPrefs.getDatabaseCheck() > CHECK_INTERVAL;
    }

    /**
     * Downloads the slices that the server has in a newer version than this database. Nothing is
     * replaced unless every slice came whole; on a failure the data in use stays and false is
     * returned.
     */
    public boolean update(boolean force) {
        if (!force && !isUpdateNeeded())
            return true;
        long now = System.currentTimeMillis();
        // The check time is stored before downloading. A failed attempt therefore also waits a day
        // before the next unforced one.
        app.sharedPrefs.setDatabaseCheck(now);
        long current = getDatabaseVersion();
        byte[][] downloaded = new byte[SLICES][];
        boolean newer = false;
        try {
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(10, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
            for (int i = 0; i < SLICES; i++) {
                // Each request names the slice and the current version.
                String url = UPDATE_URL + "?v=1&app=" + app.versionCode + "&uid=" + app.uniqueUserId
                        + "&version=" + current + "&slice=" + i;
                Response response = client.newCall(new Request.Builder().url(app.sharedPrefs.serverUrl(url)).build()).execute();
                if (!response.isSuccessful())
                    throw new IOException("RatingDatabase.update slice " + i + " answered " + response.code());
                byte[] body = response.body().bytes();
                // An empty answer means the server has nothing newer for this slice.
                if (body.length > 0 && readVersion(body) > current) {
                    // Bodies are kept in memory until all ten slices have answered, so a failure
                    // on a later slice writes nothing.
                    downloaded[i] = body;
                    newer = true;
                }
            }
            if (newer) {
                for (int i = 0; i < SLICES; i++) {
                    // Only newer slices are written. The others keep their file or raw resource.
                    if (downloaded[i] != null)
                        writeSlice(i, downloaded[i]);
                }
                synchronized (this) {
                    // This happens after the files are written, so the next lookup and
                    // ensureLoaded read the new files.
                    loaded = false;
                    for (int i = 0; i < SLICES; i++)
                        slices[i] = null;
                }
                app.sharedPrefs.setDatabaseUpdated(now);
                // getDatabaseVersion reloads the headers at this point, so the logged version is
                // the new one.
                Logger.info("RatingDatabase.update new version=" + getDatabaseVersion());
                setChanged();
                notifyObservers();
            }
            // Set on every run that got through without error, including runs where nothing was
            // newer.
            app.sharedPrefs.setDatabaseSuccesscheck(now);
            return true;
        } catch (Exception e) {
            Logger.logExceptionSilently(e);
            return false;
        }
    }

    /**
     * Under pressure every loaded slice is dropped; otherwise only those not used since the last
     * recycle. Dropped slices are read again when needed.
     */
    public synchronized void recycleSlices(boolean aggressive) {
        for (int i = 0; i < SLICES; i++) {
            if (aggressive || !usedSinceRecycle[i])
                slices[i] = null;
            // The flag is cleared for every slice. A slice kept now must be looked up again before
            // the next recycle to survive it.
            usedSinceRecycle[i] = false;
        }
    }

    private static int sliceOf(String number) {
        char last = number.charAt(number.length() - 1);
        return Character.isDigit(last) ? last - '0' : 0;
    }

    private File sliceFile(int slice) {
        return new File(app.getContext().getFilesDir(), "rating_slice_" + slice + ".dat");
    }

    private BufferedInputStream openSlice(int slice) throws IOException {
        File file = sliceFile(slice);
        // A downloaded file takes precedence over the shipped resource for the same slice.
        InputStream stream = file.exists()
                ? new FileInputStream(file)
                : app.getContext().getResources().openRawResource(FeaturedSliceResources.getFeaturedSliceResource(slice));
        return new BufferedInputStream(stream);
    }

    private static Map<String, Rating> readSlice(BufferedInputStream is) throws IOException {
        StreamIO.readLong(is);
        int count = StreamIO.readInt(is);
        Map<String, Rating> map = new HashMap<>();
        for (int i = 0; i < count; i++) {
            // The length is one unsigned byte, 0 to 255. The & 0xff turns a byte of -1 into 255.
            String number = StreamIO.readString(is, StreamIO.readByte(is) & 0xff);
            Rating rating = new Rating();
            rating.positiveCount = StreamIO.readInt(is);
            rating.negativeCount = StreamIO.readInt(is);
            rating.neutralCount = StreamIO.readInt(is);
            rating.categoryId = StreamIO.readInt(is);
            rating.info = StreamIO.readString(is, StreamIO.readByte(is) & 0xff);
            // If a number repeats, the last entry wins.
            map.put(number, rating);
        }
        return map;
    }

    /**
     * Reads the whole slice, so a cut-off download fails here rather than later.
     */
    private synchronized long readVersion(byte[] data) throws IOException {
        // Throws IOException on a body that ends early.
        readSlice(new BufferedInputStream(new ByteArrayInputStream(data)));
        // A fresh stream is needed because the parse above has consumed the first one.
        return StreamIO.readLong(new BufferedInputStream(new ByteArrayInputStream(data)));
    }

    private void writeSlice(int slice, byte[] data) throws IOException {
        // The data goes to a file beside the slice first, then the rename puts it in place. If the
        // rename fails, the old slice file is left as it was.
        File tmp = new File(sliceFile(slice).getPath() + ".tmp");
        FileOutputStream os = new FileOutputStream(tmp);
        try {
            os.write(data);
        } finally {
            os.close();
        }
        if (!tmp.renameTo(sliceFile(slice)))
            throw new IOException("RatingDatabase cannot replace slice " + slice);
    }
}
