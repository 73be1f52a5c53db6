package org.zalvilix.muzutozvednout.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.zalvilix.shouldianswerpersonal.R;

/**
 * Binds the drawer layout of the main pager screen to PagerBindingBase.
 */
public class MainDrawerBinding extends org.zalvilix.muzutozvednout.binding.PagerBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Slots 0 and 1 are not in this table because they are the root DrawerLayout and the
        // AppBarLayout, which are kept as private fields below.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.app_bar, 2);
        viewsWithIds.put(R.id.tabs, 3);
        viewsWithIds.put(R.id.pager, 4);
        viewsWithIds.put(R.id.mySnackBar, 5);
        viewsWithIds.put(R.id.snackTextView, 6);
        viewsWithIds.put(R.id.butActionBig, 7);
        viewsWithIds.put(R.id.butAction2, 8);
        viewsWithIds.put(R.id.butAction1, 9);
    }
    // views
    @NonNull
    private final DrawerLayout drawerLayout;
    @NonNull
    private final AppBarLayout appBarLayout;
    // runtime
    private long dirtyFlags = -1;

    public MainDrawerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 10 is the highest slot plus one (9 + 1).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }
    private MainDrawerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] boundViews) {
        // Slots 9, 8 and 7 go in reversed because the base order is action1, action2, actionBig.
        super(bindingComponent, root, 0
            , (View) boundViews[2]
            , (Button) boundViews[9]
            , (Button) boundViews[8]
            , (Button) boundViews[7]
            , (LinearLayout) boundViews[5]
            , (ViewPager) boundViews[4]
            , (TextView) boundViews[6]
            , (TabLayout) boundViews[3]
            );
        this.drawerLayout = (DrawerLayout) boundViews[0];
        this.drawerLayout.setTag(null);
        // The AppBarLayout at slot 1 is separate from appBar at slot 2, which is the view with id
        // app_bar.
        this.appBarLayout = (AppBarLayout) boundViews[1];
        this.appBarLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }
    /**
     * Marks the single dirty bit and schedules a rebind.
     */
    public void markAllDirty() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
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
     * Nothing is bound here, so this only clears the pending flags under the lock.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
