package org.zalvilix.muzutozvednout.activities.main;

import android.content.Context;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.PermissionHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Tells whether the permissions screen has something to ask for: the contacts and call
 * permissions or drawing over other apps, as PermissionsActivity shows them.
 */
public class IntegrityChecker {
    /**
     * False until checkPermissions runs, and changed only there.
     */
    public boolean needsPermissionCheck;

    public void checkPermissions(MyApp app, Context context) {
        // True when any one permission is missing. The checks stop at the first missing one, so
        // later ones are not queried.
        needsPermissionCheck = !PermissionHelper.hasPermission(context, android.Manifest.permission.READ_CONTACTS)
                || !PermissionHelper.hasReadCallLogPermission(context)
                || !PermissionHelper.hasCallPhonePermission(context)
                || !PermissionHelper.hasReadPhoneStatePermission(context)
                || !PermissionHelper.hasProcessOutgoingCallsPermission(context)
                || !PermissionHelper.canDrawOverlays(app.getContext());
        Logger.info("IntegrityChecker.checkPermissions needsPermissionCheck=" + needsPermissionCheck);
    }
}
