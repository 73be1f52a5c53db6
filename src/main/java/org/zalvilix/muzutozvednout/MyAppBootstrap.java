package org.zalvilix.muzutozvednout;

import android.app.ActivityManager;
import android.app.Application;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;
import com.savegame.SavesRestoringPortable;

import io.fabric.sdk.android.Fabric;

import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Process-wide Application that sets up logging and the shared container. It runs in the main app
 * process and in the separate service process.
 */
public class MyAppBootstrap extends Application {
    MyApp container;
    boolean isMainProcess;
    String processType;

    /**
     * Finds this process's name by matching its pid among the running app processes. Returns an
     * empty string if no entry matches or the lookup throws.
     */
    private String getCurrentProcessName() {
        try {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo processInfo : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // An empty name is not equal to the service process name, so a failed lookup counts as the
        // main process.
        return "";
    }

    @Override
    public void onCreate() {
        SavesRestoringPortable.DoSmth(this);
        super.onCreate();
        // the service runs in its own process
        this.isMainProcess = !getCurrentProcessName().equals("org.zalvilix.muzutozvednout.service");
        if (this.isMainProcess) {
            Logger.setKit(Fabric.with(this,
                    new Crashlytics()
            ));
        } else {
            Logger.info("service");
        }
        // The container gets a back reference to this object before the logger receives it, so the
        // logger's container is already wired up.
        this.container = MyApp.getInstance(this);
        this.container.bootstrap = this;
        Logger.setContext(this.container);

        this.processType = this.isMainProcess ? "app" : "service";
        // Every later log line carries "app" or "service", which tells the two processes apart in
        // a shared log.
        Logger.filePrefix = this.processType;
        Logger.info("***************************************************************************");
        Logger.info("***************************************************************************");
        Logger.info("***************************************************************************");
        Logger.info("MyAppBootstrap - welcome to live " + Logger.filePrefix + " !");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.info("MyAppBootstrap.onTerminate (" + this.processType + ")");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        String levelName = "";
        try {
            // Values follow the standard trim-memory levels: 5, 10 and 15 while running, then 20
            // and above once the UI is hidden or the process is in the background.
            switch (level) {
                case TRIM_MEMORY_RUNNING_MODERATE:
                    levelName = "Running Moderate";
                    // Moderate pressure clears the low-memory flag; Critical sets it. Running Low
                    // and the background levels leave it unchanged.
                    if (this.container.ratings != null) {
                        this.container.ratings.optimizeMemory(false);
                        break;
                    }
                    break;
                case TRIM_MEMORY_RUNNING_LOW:
                    levelName = "Running Low";
                    break;
                case TRIM_MEMORY_RUNNING_CRITICAL:
                    levelName = "Running Critical";
                    if (this.container.ratings != null) {
                        this.container.ratings.optimizeMemory(true);
                        break;
                    }
                    break;
                case TRIM_MEMORY_UI_HIDDEN:
                    levelName = "UI Hidden";
                    break;
                case TRIM_MEMORY_BACKGROUND:
                    levelName = "Background";
                    break;
                case TRIM_MEMORY_MODERATE:
                    levelName = "Moderate";
                    break;
                case TRIM_MEMORY_COMPLETE:
                    levelName = "Complete";
                    break;
                default:
                    // Unknown levels are logged as their raw number.
                    levelName = String.valueOf(level);
                    break;
            }
            Logger.info("MyAppBootstrap.onTrimMemory level=" + levelName + " (" + this.processType + ")");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.info("MyAppBootstrap.onLowMemory (" + this.processType + ")");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info("MyAppBootstrap.onConfigurationChanged (" + this.processType + ")");
    }
}
