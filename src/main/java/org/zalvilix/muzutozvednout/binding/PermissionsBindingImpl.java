package org.zalvilix.muzutozvednout.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.zalvilix.shouldianswerpersonal.R;

/**
 * Binds the permissions screen layout to the PermissionsBinding parent, mapping 47 views by id.
 */
public class PermissionsBindingImpl extends org.zalvilix.muzutozvednout.binding.PermissionsBinding {
    /**
     * Null because the layout includes no other layouts. mapBindings receives it with the id
     * table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // The slots run from 1 to 47 in the layout's order. Slot 0 is the root LinearLayout.
        viewsWithIds = new SparseIntArray();
        // Slot 1 becomes the appBar argument, which the parent accepts but does not keep.
        viewsWithIds.put(R.id.app_bar, 1);
        viewsWithIds.put(R.id.textView4, 2);
        // Slot 3 is the last constructor argument and ends up as permissionsSection.
        viewsWithIds.put(R.id.tvSystemPermissions, 3);
        viewsWithIds.put(R.id.llAccessToContacts, 4);
        viewsWithIds.put(R.id.textView5, 5);
        // As a further check on the argument order, slot 6 arrives as the third Button and becomes
        // contactsAllowButton.
        viewsWithIds.put(R.id.butAccessToContactsAllow, 6);
        viewsWithIds.put(R.id.butAccessToContactsWhy, 7);
        viewsWithIds.put(R.id.llWhyAccessToContacts, 8);
        viewsWithIds.put(R.id.textView16, 9);
        viewsWithIds.put(R.id.llAccessToCallInfo, 10);
        viewsWithIds.put(R.id.textView6, 11);
        viewsWithIds.put(R.id.butAccessToCallInfosAllow, 12);
        viewsWithIds.put(R.id.butAccessToCallInfoWhy, 13);
        viewsWithIds.put(R.id.llWhyAccessToCallInfo, 14);
        viewsWithIds.put(R.id.llDefaultPhoneApp, 15);
        viewsWithIds.put(R.id.butDefaultPhoneAppHow, 16);
        viewsWithIds.put(R.id.butDefaultPhoneAppWhy, 17);
        viewsWithIds.put(R.id.llHowDefaultPhoneApp, 18);
        viewsWithIds.put(R.id.butHowDefaultPhoneAppDontShow, 19);
        viewsWithIds.put(R.id.butHowDefaultPhoneAppOpenSettings, 20);
        viewsWithIds.put(R.id.llWhyDefaultPhoneApp, 21);
        viewsWithIds.put(R.id.llDrawOverOtherApps, 22);
        viewsWithIds.put(R.id.textView7, 23);
        viewsWithIds.put(R.id.butDrawOverOtherAppsHow, 24);
        viewsWithIds.put(R.id.butDrawOverOtherAppsWhy, 25);
        viewsWithIds.put(R.id.llHowDrawOverOtherApps, 26);
        viewsWithIds.put(R.id.textView8, 27);
        viewsWithIds.put(R.id.butDrawOverOtherAppsOpenSettings, 28);
        viewsWithIds.put(R.id.llWhyDrawOverOtherApps, 29);
        // Slot 30 becomes keepProtectionActiveCard, and slot 31 is one of the TextViews the parent
        // drops.
        viewsWithIds.put(R.id.llKeepAppRunning, 30);
        viewsWithIds.put(R.id.tvKeepAppRunning, 31);
        viewsWithIds.put(R.id.llIgnoreBatteryOptimization, 32);
        viewsWithIds.put(R.id.textView11, 33);
        viewsWithIds.put(R.id.butIgnoreBatteryOptimizationHow, 34);
        viewsWithIds.put(R.id.butIgnoreBatteryOptimizationWhy, 35);
        viewsWithIds.put(R.id.llHowIgnoreBatteryOptimization, 36);
        viewsWithIds.put(R.id.butIgnoreBatteryOptimizationOpenSettings, 37);
        viewsWithIds.put(R.id.llWhyIgnoreBatteryOptimization, 38);
        viewsWithIds.put(R.id.llDisableLockScreenCleanup, 39);
        viewsWithIds.put(R.id.butDisableLockScreenCleanupHow, 40);
        viewsWithIds.put(R.id.butDisableLockScreenCleanupWhy, 41);
        viewsWithIds.put(R.id.llHowDisableLockScreenCleanup, 42);
        viewsWithIds.put(R.id.butDisableLockScreenCleanupSkip, 43);
        viewsWithIds.put(R.id.butDisableLockScreenCleanupOpenSettings, 44);
        viewsWithIds.put(R.id.llWhyDisableLockScreenCleanup, 45);
        viewsWithIds.put(R.id.butKeepProtectionActiveMoreInfo, 46);
        viewsWithIds.put(R.id.butClose, 47);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public PermissionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 48 is the highest slot plus one (47 + 1). Adding an id without raising it
        // overflows the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, includes, viewsWithIds));
    }
    private PermissionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] boundViews) {
        // The arguments are in the parent constructor's order, grouped as 20 Buttons, then 17
        // LinearLayouts, then 8 TextViews, not in slot order. Every cast within a group compiles,
        // so a misplaced index binds the wrong view without any error. For example, slot 47, the
        // close button, is the fifth Button.
        super(bindingComponent, root, 0
            , (View) boundViews[1]
            , (Button) boundViews[13]
            , (Button) boundViews[12]
            , (Button) boundViews[6]
            , (Button) boundViews[7]
            , (Button) boundViews[47]
            , (Button) boundViews[16]
            , (Button) boundViews[17]
            , (Button) boundViews[40]
            , (Button) boundViews[44]
            , (Button) boundViews[43]
            , (Button) boundViews[41]
            , (Button) boundViews[24]
            , (Button) boundViews[28]
            , (Button) boundViews[25]
            , (Button) boundViews[19]
            , (Button) boundViews[20]
            , (Button) boundViews[34]
            , (Button) boundViews[37]
            , (Button) boundViews[35]
            , (Button) boundViews[46]
            , (LinearLayout) boundViews[10]
            , (LinearLayout) boundViews[4]
            , (LinearLayout) boundViews[15]
            , (LinearLayout) boundViews[39]
            , (LinearLayout) boundViews[22]
            , (LinearLayout) boundViews[18]
            , (LinearLayout) boundViews[42]
            , (LinearLayout) boundViews[26]
            , (LinearLayout) boundViews[36]
            , (LinearLayout) boundViews[32]
            , (LinearLayout) boundViews[30]
            , (LinearLayout) boundViews[14]
            , (LinearLayout) boundViews[8]
            , (LinearLayout) boundViews[21]
            , (LinearLayout) boundViews[45]
            , (LinearLayout) boundViews[29]
            , (LinearLayout) boundViews[38]
            , (TextView) boundViews[33]
            , (TextView) boundViews[9]
            , (TextView) boundViews[2]
            , (TextView) boundViews[5]
            , (TextView) boundViews[11]
            , (TextView) boundViews[23]
            , (TextView) boundViews[27]
            , (TextView) boundViews[31]
            , (TextView) boundViews[3]
            );
        // Slot 0 holds the root, so the layout root must be a LinearLayout or this cast throws
        // ClassCastException.
        this.rootLayout = (LinearLayout) boundViews[0];
        // The root's tag is cleared before setRootTag marks it with this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The field initializer of -1 has already run after super returned. This call replaces it
        // with 1, so hasPendingBindings stays true until the first executeBindings.
        markAllDirty();
    }
    /**
     * Sets the one dirty bit and schedules a rebind.
     */
    public void markAllDirty() {
        // Every read and write of dirtyFlags takes this same lock.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Runs after the lock is released, so the lock covers only the flag write.
        requestRebind();
    }
    /**
     * Reads the flag under the same lock as the writers so that the value is consistent.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Nothing is bound, so this only takes and resets the flags under the lock.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // A markAllDirty that runs after this block sets the flag again, so that rebind is not
            // lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
