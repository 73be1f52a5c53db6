package org.zalvilix.muzutozvednout;

import android.content.Context;

import org.zalvilix.muzutozvednout.utils.support.Logger;

public class MyAppLoader extends android.support.v4.content.AsyncTaskLoader<Boolean> {
    private Context context;

    public MyAppLoader(Context cx) {
        super(cx);

        this.context = cx;
    }

    @Override
    protected void onStartLoading() {
        this.forceLoad();
    }

    /**
     * The load result is always true, so callers cannot tell failure from success.
     */
    @Override
    public Boolean loadInBackground() {
        return checkForUpdates();
    }

    /**
     * Runs the full app initialization on the loader's thread before any update check. An
     * exception anywhere only gets logged.
     */
    public Boolean checkForUpdates() {
        Logger.debug("MyAppLoader.doInBackground.Begin");

        try {
            MyApp myApp = MyApp.initialize(this.context);

            // The return value is ignored here.
            myApp.ratings.isReady();

            boolean res = myApp.ratings.needsUpdate();
            Logger.info("MyAppLoader.doInBackground isUpdateNeeded=" + String.valueOf(res));
            if (res)
                myApp.ratings.update(true);
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        Logger.debug("MyAppLoader.doInBackground.End");

        return true;
    }
}
