package org.zalvilix.shouldianswerpersonal.activities.main.logs;

import android.arch.lifecycle.ViewModel;

import java.util.ArrayList;

import org.zalvilix.shouldianswerpersonal.logging.AppLog;

/**
 * Keeps the logs tab's store and list across configuration changes; the adapter is left null here.
 */
public class LogsViewModel extends ViewModel
{
    LogsStore repository;
    LogsAdapter adapter;
    LogsList logs;

    public LogsViewModel()
    {
        this.repository = LogsStore.getInstance();
        this.logs = new LogsList(new ArrayList<>(), true, false);
        AppLog.log("MODEL:CREATE: LogsViewModel");
    }

}
