package org.zalvilix.muzutozvednout.activities.main.settings;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.zalvilix.muzutozvednout.activities.permissions.PermissionsActivity;
import org.zalvilix.muzutozvednout.binding.NotificationBaseBinding;
import org.zalvilix.muzutozvednout.utils.PermissionHelper;
import org.zalvilix.muzutozvednout.utils.TelephonyHelper;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Blocking tab: says whether calls can be blocked; the notice shows while the call permissions
 * are missing or the phone cannot end calls, and its button opens the permissions screen.
 */
public class BlockingFragment extends Fragment {
    NotificationBaseBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_blocking, container, false);
        binding.buttonNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen where the missing permissions can be granted.
                startActivity(new Intent(getContext(), PermissionsActivity.class));
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Blocking needs both the call and phone state permissions and available telephony. Any
        // one missing shows the notice. This is rechecked on each resume, so returning from the
        // permissions screen updates it.
        boolean canBlock = PermissionHelper.hasCallPhonePermission(getContext())
                && PermissionHelper.hasReadPhoneStatePermission(getContext())
                && TelephonyHelper.isTelephonyAvailable(getContext());
        binding.notificationPanel.setVisibility(canBlock ? View.GONE : View.VISIBLE);
    }
}
