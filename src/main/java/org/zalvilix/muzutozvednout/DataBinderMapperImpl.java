package org.zalvilix.muzutozvednout;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.zalvilix.muzutozvednout.binding.CallHistoryBindingImpl;
import org.zalvilix.muzutozvednout.binding.RulesListBindingImpl;
import org.zalvilix.muzutozvednout.binding.SettingsBindingImpl;
import org.zalvilix.muzutozvednout.binding.PhoneDetailsBindingHdpiImpl;
import org.zalvilix.muzutozvednout.binding.PhoneDetailsBindingXhdpiImpl;
import org.zalvilix.muzutozvednout.binding.ExportImportBinding;
import org.zalvilix.muzutozvednout.binding.MainDrawerBinding;
import org.zalvilix.muzutozvednout.binding.ProductDetailBinding;
import org.zalvilix.muzutozvednout.binding.PermissionsBindingImpl;
import org.zalvilix.muzutozvednout.binding.DonationBinding;
import org.zalvilix.muzutozvednout.binding.RatingEditBinding;
import org.zalvilix.muzutozvednout.binding.FeedbackBinding;
import org.zalvilix.muzutozvednout.binding.SplashBinding;
import org.zalvilix.muzutozvednout.binding.OnboardingBinding;
import org.zalvilix.muzutozvednout.binding.TermsBinding;
import org.zalvilix.muzutozvednout.binding.AboutBinding;
import org.zalvilix.muzutozvednout.binding.NotificationFilterBinding;
import org.zalvilix.muzutozvednout.binding.NotificationBinding;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Turns a layout resource id plus the tagged root view into the matching generated binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Internal indices 1..17; 0 is kept free because the lookup below returns 0 for unknown layout
     * ids.
     */
    private static final int LAYOUT_ACTIVITYEXPORT = 1;
    private static final int LAYOUT_ACTIVITYMAIN = 2;
    private static final int LAYOUT_ACTIVITYNUMBERDETAIL = 3;
    private static final int LAYOUT_ACTIVITYPERMISSIONS = 4;
    private static final int LAYOUT_ACTIVITYPROMO = 5;
    private static final int LAYOUT_ACTIVITYRATING = 6;
    private static final int LAYOUT_ACTIVITYREPORTISSUE = 7;
    private static final int LAYOUT_ACTIVITYSPLASHSCREEN = 8;
    private static final int LAYOUT_ACTIVITYUPDATE11 = 9;
    private static final int LAYOUT_ACTIVITYWELCOME = 10;
    private static final int LAYOUT_FRAGMENTABOUT = 11;
    private static final int LAYOUT_FRAGMENTALERTS = 12;
    private static final int LAYOUT_FRAGMENTBLOCKING = 13;
    private static final int LAYOUT_FRAGMENTLOGS = 14;
    private static final int LAYOUT_FRAGMENTRATINGS = 15;
    private static final int LAYOUT_FRAGMENTSETTINGS = 16;
    private static final int LAYOUT_PHONEALERT = 17;
    /**
     * Capacity 17 matches the number of layouts put in the static block.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

    static {
        // Each value must equal the LAYOUT_ constant of the same layout, or the switch below picks
        // the wrong case.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_export, LAYOUT_ACTIVITYEXPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_number_detail, LAYOUT_ACTIVITYNUMBERDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permissions, LAYOUT_ACTIVITYPERMISSIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_promo, LAYOUT_ACTIVITYPROMO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rating, LAYOUT_ACTIVITYRATING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reportissue, LAYOUT_ACTIVITYREPORTISSUE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splashscreen, LAYOUT_ACTIVITYSPLASHSCREEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update11, LAYOUT_ACTIVITYUPDATE11);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_alerts, LAYOUT_FRAGMENTALERTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_blocking, LAYOUT_FRAGMENTBLOCKING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_logs, LAYOUT_FRAGMENTLOGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ratings, LAYOUT_FRAGMENTRATINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.phonealert, LAYOUT_PHONEALERT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
                             int layoutId) {
        // A layout id not in the table yields 0, so the method returns null and the call falls
        // through to the dependency mappers.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A mapped layout with no tag on its root cannot be matched to a variant, so this
            // fails hard instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // A tag has the form "<resource folder>/<layout name>_<index>". A known layout with
            // any other tag throws IllegalArgumentException rather than returning null.
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYEXPORT:
                    // Each case accepts only the single tag it expects and builds the binding
                    // class paired with it. Renaming a layout or moving it to another folder
                    // changes the tag, so the string here must change as well.
                    if ("layout/activity_export_0".equals(tag)) {
                        return new ExportImportBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_export is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYMAIN:
                    if ("layout/activity_main_0".equals(tag)) {
                        return new MainDrawerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYNUMBERDETAIL:
                    if ("layout/activity_number_detail_0".equals(tag)) {
                        return new ProductDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_number_detail is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYPERMISSIONS:
                    if ("layout/activity_permissions_0".equals(tag)) {
                        return new PermissionsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_permissions is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYPROMO:
                    if ("layout/activity_promo_0".equals(tag)) {
                        return new DonationBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_promo is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYRATING:
                    if ("layout/activity_rating_0".equals(tag)) {
                        return new RatingEditBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_rating is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYREPORTISSUE:
                    if ("layout/activity_reportissue_0".equals(tag)) {
                        return new FeedbackBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_reportissue is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYSPLASHSCREEN:
                    if ("layout/activity_splashscreen_0".equals(tag)) {
                        return new SplashBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_splashscreen is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYUPDATE11:
                    if ("layout/activity_update11_0".equals(tag)) {
                        return new OnboardingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_update11 is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYWELCOME:
                    if ("layout/activity_welcome_0".equals(tag)) {
                        return new TermsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTABOUT:
                    if ("layout/fragment_about_0".equals(tag)) {
                        return new AboutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTALERTS:
                    if ("layout/fragment_alerts_0".equals(tag)) {
                        return new NotificationFilterBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_alerts is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTBLOCKING:
                    if ("layout/fragment_blocking_0".equals(tag)) {
                        return new NotificationBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_blocking is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTLOGS:
                    if ("layout/fragment_logs_0".equals(tag)) {
                        return new CallHistoryBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_logs is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTRATINGS:
                    if ("layout/fragment_ratings_0".equals(tag)) {
                        return new RulesListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_ratings is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTSETTINGS:
                    if ("layout/fragment_settings_0".equals(tag)) {
                        return new SettingsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
                case LAYOUT_PHONEALERT:
                    // This layout has two variants, one per density folder. The folder in the tag
                    // picks the binding: layout-hdpi gives one class and layout-xhdpi the other.
                    if ("layout-hdpi/phonealert_0".equals(tag)) {
                        return new PhoneDetailsBindingHdpiImpl(bindingComponent, view);
                    }
                    if ("layout-xhdpi/phonealert_0".equals(tag)) {
                        return new PhoneDetailsBindingXhdpiImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for phonealert is invalid. Received: " + tag);
                default:
                    break;
            }
        }
        // Also reached for a mapped id whose case falls to default, so no binding is made.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
                             int layoutId) {
        // For multi-root layouts only the first root's tag is checked. No binding is ever built
        // here, so the result is always null.
        if (view != null && view.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
            if (view[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 for the single mapper from the base adapters library.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);

        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
