package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Holds the notification panel and its button. buttonNotification is filled from the
 * notificationButton id.
 */
public abstract class NotificationBaseBinding extends ViewDataBinding {

    public final Button buttonNotification;

    public final LinearLayout notificationPanel;

    /**
     * The button comes before the panel, and subclasses must keep that order.
     */
    protected NotificationBaseBinding(Object bindingComponent, View root, int localFieldCount, Button buttonNotification, LinearLayout notificationPanel) {
        super(bindingComponent, root, localFieldCount);
        this.buttonNotification = buttonNotification;
        this.notificationPanel = notificationPanel;
    }
}
