package org.zalvilix.muzutozvednout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.zalvilix.muzutozvednout.activities.export.ExportActivity;
import org.zalvilix.muzutozvednout.activities.main.MainActivity;
import org.zalvilix.muzutozvednout.activities.number_detail.NumberDetailActivity;
import org.zalvilix.muzutozvednout.activities.report_issue.ReportIssueActivity;
import org.zalvilix.muzutozvednout.data.RatingDatabase;
import org.zalvilix.muzutozvednout.services.TasksService;
import org.zalvilix.shouldianswerpersonal.R;

import appserver.AppServer;

/**
 * Runs the app against a local AppServer whose files live in a temporary folder that is dropped
 * after each test.
 */
public class ServerJobsTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    AppServer server;
    Application application;
    AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        TestPhone.install("cz");
        server = new AppServer(folder.getRoot(), new File("src/main/res/raw"), 0);
        useServer();
    }

    void useServer() {
        // The app reads the server address from default preferences; freshInstall clears them, so
        // it must be written again.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString("server_address", server.address()).apply();
    }

    @After
    public void stopServer() {
        // failedExportSaysSo stops the server early, so stop() runs twice in that test.
        server.stop();
    }

    /** A new install on another phone: no ratings, no settings. */
    void freshInstall() {
        // The database is closed before it is deleted, and commit() rather than apply() clears the
        // preferences before the next app().
        restartApp();
        application.deleteDatabase("mtz.db");
        PreferenceManager.getDefaultSharedPreferences(application).edit().clear().commit();
        useServer();
    }

    @Test
    public void exportedRatingsComeBackOnAnotherInstall() throws Exception {
        app().localReviews.store(0, "+420605111222", "CZ", 2, 10, "me", "scam", true, false);
        // A masked number must survive the export and import as well as a plain one.
        app().localReviews.store(0, "60*", "CZ", 2, 0, "", "", true, false);
        ExportActivity export = host.launch(ExportActivity.class, new Intent());
        host.perform(export, "click:butExport");
        host.waitFor(() -> export.findViewById(R.id.layoutExportCode).getVisibility() == android.view.View.VISIBLE);
        String code = ((EditText) export.findViewById(R.id.editTextExportCode)).getText().toString();
        assertTrue(code, code.matches("\\d{4}-\\d{4}-\\d{4}"));

        freshInstall();
        assertEquals(0, app().localReviews.getVisible(false).size());
        ExportActivity other = host.launch(ExportActivity.class, new Intent());
        // Import stays disabled until a code is typed.
        assertFalse(other.findViewById(R.id.butImport).isEnabled());
        host.perform(other, "type:editTextImportCode=0000-0000-0000");
        host.perform(other, "click:butImport");
        // The answer arrives asynchronously, so the test waits for the toast rather than checking
        // right after the click.
        host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(application.getString(R.string.Code_Expired), ShadowToast.getTextOfLatestToast());
        host.perform(other, "type:editTextImportCode=" + code);
        host.perform(other, "click:butImport");
        host.waitFor(other::isFinishing);
        assertTrue(other.isFinishing());
        assertEquals("scam", app().localReviews.find("+420605111222", "CZ", false).comment);
        assertEquals("60*", app().localReviews.getMasked(false).get(0).number);
    }

    @Test
    public void failedExportSaysSo() throws Exception {
        // With the server down and a review that has no country, the export fails. The message
        // lands in the code field and the button is enabled again.
        server.stop();
        // a review from before the country column cannot be exported
        app().localReviews.store(0, "+420605111222", "CZ", 2, 10, "me", "scam", true, false);
        app().database.execSQL("update reviewlocal set country = null");
        ExportActivity export = host.launch(ExportActivity.class, new Intent());
        host.perform(export, "click:butExport");
        host.waitFor(() -> export.findViewById(R.id.butExport).isEnabled());
        assertEquals(application.getString(R.string.Export_failed_Please_check_internet),
                ((EditText) export.findViewById(R.id.editTextExportCode)).getText().toString());
        assertTrue(export.findViewById(R.id.butExport).isEnabled());
    }

    @Test
    public void issueReportArrivesWithTextLogAndSettings() throws Exception {
        // The log name carries Calendar.DAY_OF_WEEK, Sunday 1 to Saturday 7, so this is today's
        // log, for example service3.log on a Tuesday.
        int weekDay = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK);
        try (java.io.OutputStream log = application.openFileOutput("service" + weekDay + ".log", Context.MODE_APPEND)) {
            log.write("MonitoringService started\n".getBytes());
        }
        ReportIssueActivity report = host.launch(ReportIssueActivity.class, new Intent());
        host.perform(report, "type:editNick=Jan");
        host.perform(report, "type:editEmail=jan@mail.example");
        host.perform(report, "click:butSend");
        host.settle();
        assertFalse(report.isFinishing());
        // Without text nothing reaches the server and the screen stays open.
        assertEquals(0, new File(folder.getRoot(), "reports").list().length);

        host.perform(report, "type:editText=The alert does not show");
        host.perform(report, "click:butSend");
        host.waitFor(report::isFinishing);
        assertTrue(report.isFinishing());
        // The first report the server receives is stored as 1.txt.
        String sent = new String(Files.readAllBytes(new File(folder.getRoot(), "reports/1.txt").toPath()));
        assertTrue(sent.contains("text: The alert does not show"));
        assertTrue(sent.contains("nick: Jan"));
        assertTrue(sent.contains("MyApp.Init"));
        assertTrue(sent.contains("MonitoringService started"));
        assertTrue(sent.contains("DBVer: 20261201WW"));
    }

    @Test
    public void uploadedReviewsBecomeCommunityReviewsAndCounts() throws Exception {
        app().localReviews.store(0, "+420608123123", "CZ", 2, 10, "Jan", "asks for card numbers", false, false);
        // uploaded is checked straight away, so upload(true) returns only after the server has
        // answered.
        app().localReviews.upload(true);
        assertEquals(1, app().localReviews.getVisible(false).get(0).uploaded);

        freshInstall();
        app().sharedPrefs.setReviewsAutoload(true);
        // The number is given without the country prefix, while summaries are looked up by the
        // full +420 form.
        Intent intent = new Intent().putExtra("number", "608123123").putExtra("country", "CZ");
        NumberDetailActivity detail = host.launch(NumberDetailActivity.class, intent);
        LinearLayout reviews = detail.findViewById(R.id.listReviews);
        host.waitFor(() -> reviews.getChildCount() > 0);
        assertEquals(1, reviews.getChildCount());
        assertEquals("asks for card numbers", ((TextView) reviews.getChildAt(0).findViewById(R.id.tvComment)).getText().toString());
        // Delivering the same number again must not add a second copy of the review.
        detail.onNewIntent(intent);
        host.settle();
        assertEquals(1, reviews.getChildCount());

        // A review uploaded by another install shows up in the ratings only after an update.
        assertNullSummary();
        assertTrue(app().ratings.update(true));
        RatingDatabase.Rating rating = app().ratings.getSummary("+420608123123", "CZ");
        assertEquals(1, rating.negativeCount);
        assertEquals(10, rating.categoryId);
        // The 9 shipped ratings plus the new number.
        assertEquals(10, app().ratings.getCount());
        // the shipped numbers are still there
        assertEquals(12, app().ratings.getSummary("+420602000002", "CZ").negativeCount);
    }

    void assertNullSummary() {
        assertEquals(null, app().ratings.getSummary("+420608123123", "CZ"));
    }

    @Test
    public void periodicWorkUploadsAndUpdates() throws Exception {
        JobScheduler scheduler = (JobScheduler) application.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        MyApp app = app();
        // Startup schedules the periodic job under id 20180511.
        assertNotNull(scheduler.getPendingJob(20180511));
        app.localReviews.store(0, "+420608123124", "CZ", 1, 16, "Jan", "my bank", false, false);

        TasksService job = Robolectric.buildService(TasksService.class).create().get();
        job.onBind(new Intent());
        job.onStartJob(new android.app.job.JobParameters(null, null, 20180511, null, null, null, 0, false, false, false, null, null, null));
        // The job works on its own thread, so the test polls the real clock for up to 5 s; if time
        // runs out, the assertions below fail.
        long end = System.currentTimeMillis() + 5000;
        while (app.ratings.getSummary("+420608123124", "CZ") == null && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertEquals(1, app.localReviews.getVisible(false).get(0).uploaded);
        assertEquals(1, app.ratings.getSummary("+420608123124", "CZ").positiveCount);
    }

    @Test
    public void aboutTapRunsTheUpdate() throws Exception {
        app().localReviews.store(0, "+420608123125", "CZ", 3, 0, "Jan", "survey", false, false);
        Activity main = host.launch(MainActivity.class, new Intent());
        host.perform(main, "tab:5");
        host.perform(main, "click:textViewVerInfo");
        host.waitFor(() -> app().ratings.getSummary("+420608123125", "CZ") != null);
        assertEquals(1, app().ratings.getSummary("+420608123125", "CZ").neutralCount);
        assertEquals(1, app().localReviews.getVisible(false).get(0).uploaded);
    }
}
