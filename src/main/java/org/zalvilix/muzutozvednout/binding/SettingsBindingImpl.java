package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

public class SettingsBindingImpl extends SettingsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 40 follow the layout order of the views; slot 0 is left for the root
     * LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.textView13, 1);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkShowAfterCall, 2);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkShowAlerts, 3);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.alertInSystemNotification, 4);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkBlockNotify, 5);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkShowProtectionIsActiveNotification, 6);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkPromoNotify, 7);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.textView15, 8);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.llSensitivity, 9);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.seekBarSensitivity, 10);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.textViewSensitivity, 11);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.textView14, 12);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.chbBlockIncomingNegativeLocal, 13);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.chbBlockIncomingNegativeCommunity, 14);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.chbBlockIncomingNotInContacts, 15);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.chbBlockIncomingHidden, 16);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.chbBlockIncomingForeign, 17);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.chbBlockOutgoingNegativeLocal, 18);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.chbBlockOutgoingNegativeCommunity, 19);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.chbBlockOutgoingNotStoredInContacts, 20);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.chbBlockOutgoingPremium, 21);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.chbBlockOutgoingForeign, 22);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.tvBlockSMS, 23);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.chbBlockIncomingSMSNegativeLocal, 24);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.chbBlockIncomingSMSNegativeCommunity, 25);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.chbBlockSMSNotStoredInContacts, 26);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.llSmsManager, 27);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.textVewSMSBlockingInfo, 28);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.butFixSMSManager, 29);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.textView12, 30);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkAutoload, 31);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkSendStats, 32);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkPickAndHang, 33);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkShowForegroundServiceIcon, 34);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkMonitorCalls, 35);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkUsePhoneListener, 36);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkUsePhoneRuntimeReceiver, 37);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkShowPhoneStateReceiver, 38);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.checkShowOutgoingCallReceiver, 39);
        sViewsWithIds.put(org.zalvilix.shouldianswerpersonal.R.id.butPermissionsConfiguration, 40);
    }
    private final LinearLayout mRootLayout;

    public SettingsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 41 is one more than the highest slot, 40; a new id needs this raised, or the array
        // has no room for it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    private SettingsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parameters of SettingsBinding, not the slot numbers, so
        // each cast index must be looked up in sViewsWithIds; the first, slot 4, is the
        // alertInSystemNotification id.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.SwitchCompat) bindings[4]
            , (android.widget.Button) bindings[29]
            , (android.widget.Button) bindings[40]
            , (android.support.v7.widget.SwitchCompat) bindings[17]
            , (android.support.v7.widget.SwitchCompat) bindings[16]
            , (android.support.v7.widget.SwitchCompat) bindings[14]
            , (android.support.v7.widget.SwitchCompat) bindings[13]
            , (android.support.v7.widget.SwitchCompat) bindings[15]
            , (android.support.v7.widget.SwitchCompat) bindings[25]
            , (android.support.v7.widget.SwitchCompat) bindings[24]
            , (android.support.v7.widget.SwitchCompat) bindings[22]
            , (android.support.v7.widget.SwitchCompat) bindings[19]
            , (android.support.v7.widget.SwitchCompat) bindings[18]
            , (android.support.v7.widget.SwitchCompat) bindings[20]
            , (android.support.v7.widget.SwitchCompat) bindings[21]
            , (android.support.v7.widget.SwitchCompat) bindings[26]
            , (android.support.v7.widget.SwitchCompat) bindings[31]
            , (android.support.v7.widget.SwitchCompat) bindings[5]
            , (android.support.v7.widget.SwitchCompat) bindings[35]
            , (android.support.v7.widget.SwitchCompat) bindings[33]
            , (android.support.v7.widget.SwitchCompat) bindings[7]
            , (android.support.v7.widget.SwitchCompat) bindings[32]
            , (android.support.v7.widget.SwitchCompat) bindings[2]
            , (android.support.v7.widget.SwitchCompat) bindings[3]
            , (android.support.v7.widget.SwitchCompat) bindings[34]
            , (android.support.v7.widget.SwitchCompat) bindings[39]
            , (android.support.v7.widget.SwitchCompat) bindings[38]
            , (android.support.v7.widget.SwitchCompat) bindings[6]
            , (android.support.v7.widget.SwitchCompat) bindings[36]
            , (android.support.v7.widget.SwitchCompat) bindings[37]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.SeekBar) bindings[10]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[23]
            );
        this.mRootLayout = (LinearLayout) bindings[0];
        // Clears the tag on the root before this binding is stored there.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Starts with the flags set so the first rebind is requested.
        markDirty();
    }

    // non-zero while bindings are pending
    private long mDirtyFlags = 0xffffffffffffffffL;

    public void markDirty() {
        synchronized(this) {
            // The value 1 is all that marks this binding as pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and zeroes the flags under the lock; no expressions are bound, so the method does
        // nothing more.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
