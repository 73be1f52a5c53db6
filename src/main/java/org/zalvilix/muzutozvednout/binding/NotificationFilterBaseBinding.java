package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Holds eight switches, one for each of the Neg, Neu, Pos and Unk groups in each of the Incoming
 * and Outgoing directions, plus the notification panel and button.
 */
public abstract class NotificationFilterBaseBinding extends ViewDataBinding {

    public final SwitchCompat checkNegIncoming;

    public final SwitchCompat checkNegOutgoing;

    public final SwitchCompat checkNeuIncoming;

    public final SwitchCompat checkNeuOutgoing;

    public final SwitchCompat checkPosIncoming;

    public final SwitchCompat checkPosOutgoing;

    public final SwitchCompat checkUnkIncoming;

    public final SwitchCompat checkUnkOutgoing;

    public final Button notificationButton;

    public final LinearLayout notificationPanel;

    /**
     * The parameters alternate Incoming and Outgoing within each group. This is not the slot
     * order, so the casts in the subclass must follow it.
     */
    protected NotificationFilterBaseBinding(Object bindingComponent, View root, int localFieldCount, SwitchCompat checkNegIncoming, SwitchCompat checkNegOutgoing, SwitchCompat checkNeuIncoming, SwitchCompat checkNeuOutgoing, SwitchCompat checkPosIncoming, SwitchCompat checkPosOutgoing, SwitchCompat checkUnkIncoming, SwitchCompat checkUnkOutgoing, Button notificationButton, LinearLayout notificationPanel) {
        super(bindingComponent, root, localFieldCount);
        this.checkNegIncoming = checkNegIncoming;
        this.checkNegOutgoing = checkNegOutgoing;
        this.checkNeuIncoming = checkNeuIncoming;
        this.checkNeuOutgoing = checkNeuOutgoing;
        this.checkPosIncoming = checkPosIncoming;
        this.checkPosOutgoing = checkPosOutgoing;
        this.checkUnkIncoming = checkUnkIncoming;
        this.checkUnkOutgoing = checkUnkOutgoing;
        this.notificationButton = notificationButton;
        this.notificationPanel = notificationPanel;
    }
}
