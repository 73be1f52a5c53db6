package org.zalvilix.muzutozvednout.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;

/**
 * Exposes the three views of the call history screen as final fields, set once by the constructor.
 */
public abstract class CallHistoryBinding extends ViewDataBinding {

    public final FloatingActionButton fab;

    public final RecyclerView listCalls;

    public final TextView textEmpty;

    /**
     * The caller decides which view goes to which field; nothing here checks the types beyond the
     * declared parameters.
     */
    protected CallHistoryBinding(Object bindingComponent, android.view.View root, int localFieldCount,
                                 FloatingActionButton fab, RecyclerView listCalls, TextView textEmpty) {
        super(bindingComponent, root, localFieldCount);
        this.fab = fab;
        this.listCalls = listCalls;
        this.textEmpty = textEmpty;
    }

}
