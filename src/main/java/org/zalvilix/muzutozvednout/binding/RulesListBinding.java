package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnykov.fab.FloatingActionButton;

import org.zalvilix.muzutozvednout.utils.BetterEditText;

/**
 * Exposes the views of the rule list screen, including the project's own BetterEditText as the
 * filter field.
 */
public abstract class RulesListBinding extends ViewDataBinding {

    public final FloatingActionButton fabAdd;

    public final BetterEditText editFilter;

    public final ListView listRules;

    public final Button notificationButton;

    public final LinearLayout notificationPanel;

    /**
     * Views are stored in parameter order; a subclass must pass them in the same order as the
     * fields.
     */
    protected RulesListBinding(Object bindingComponent, android.view.View root, int localFieldCount,
                               FloatingActionButton fabAdd, BetterEditText editFilter, ListView listRules,
                               Button notificationButton, LinearLayout notificationPanel) {
        super(bindingComponent, root, localFieldCount);
        this.fabAdd = fabAdd;
        this.editFilter = editFilter;
        this.listRules = listRules;
        this.notificationButton = notificationButton;
        this.notificationPanel = notificationPanel;
    }


}
