package org.zalvilix.muzutozvednout.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * The periodic background work, run by the system's job scheduler while a network is there:
 * uploading the user's new reviews and stats, and updating the community ratings database.
 */
public class TasksService extends JobService {
    static final int JOB_ID = 20180511;
    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms between runs.
     */
    static final long PERIOD = 6 * 60 * 60 * 1000L;

    private static JobScheduler scheduler(Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Logs whether the work is scheduled; the scheduler itself needs no set-up.
     */
    public static void setup(Context context) {
        Logger.info("TasksService.setup scheduled=" + (scheduler(context).getPendingJob(JOB_ID) != null));
    }

    public static void schedule(Context context) {
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, TasksService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(PERIOD)
                .build();
        // Scheduling again with the same JOB_ID replaces the pending job instead of adding a
        // second one.
        scheduler(context).schedule(job);
    }

    public static void unschedule(Context context) {
        scheduler(context).cancel(JOB_ID);
    }

    /**
     * Runs the work on this process and tells the scheduler when it is done.
     */
    private static void runTasks(Context context) {
        MyApp app = MyApp.initialize(context);
        app.localReviews.upload(false);
        // When not forced, update itself returns early if the server was checked within the last
        // day.
        if (app.ratings.needsUpdate())
            app.ratings.update(false);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Logger.info("TasksService.onStartJob");
        // onStartJob is called on the main thread, so the network work runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runTasks(getApplicationContext());
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
                // Reached even after an exception, so the job is always released. False asks for
                // no retry; the next period runs it again.
                jobFinished(params, false);
            }
        }, "TasksService").start();
        // True means the work continues after this returns and ends with jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // True asks the system to run the job again if it stopped the job before jobFinished.
        return true;
    }
}
