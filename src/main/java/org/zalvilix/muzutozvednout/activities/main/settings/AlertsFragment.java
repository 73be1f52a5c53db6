package org.zalvilix.muzutozvednout.activities.main.settings;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.permissions.PermissionsActivity;
import org.zalvilix.muzutozvednout.binding.NotificationFilterBaseBinding;
import org.zalvilix.muzutozvednout.data.SettingsStore;
import org.zalvilix.muzutozvednout.utils.PermissionHelper;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Alerts tab: which ratings alert on incoming and outgoing calls. The notice on top shows while
 * the app may not draw its alert over other apps.
 */
public class AlertsFragment extends Fragment {
    NotificationFilterBaseBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_alerts, container, false);
        final SettingsStore s = MyApp.initialize(getContext()).sharedPrefs;

        // Rating 0 is the Unk checkbox, 1 Pos, 2 Neg and 3 Neu, for incoming and outgoing calls
        // alike.
        binding.checkUnkIncoming.setChecked(s.alertIncomingRating0());
        binding.checkPosIncoming.setChecked(s.alertIncomingRating1());
        binding.checkNegIncoming.setChecked(s.alertIncomingRating2());
        binding.checkNeuIncoming.setChecked(s.alertIncomingRating3());
        binding.checkUnkOutgoing.setChecked(s.alertOutgoingRating0());
        binding.checkPosOutgoing.setChecked(s.alertOutgoingRating1());
        binding.checkNegOutgoing.setChecked(s.alertOutgoingRating2());
        binding.checkNeuOutgoing.setChecked(s.alertOutgoingRating3());

        // The listener is attached only after the boxes are set, so loading the stored values
        // writes nothing back.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                // Matched by view ID: a new checkbox needs a case here and an entry in the array
                // below, or its changes are not stored.
                switch (view.getId()) {
                    case R.id.checkUnkIncoming: s.setAlertIncomingRating0(checked); break;
                    case R.id.checkPosIncoming: s.setAlertIncomingRating1(checked); break;
                    case R.id.checkNegIncoming: s.setAlertIncomingRating2(checked); break;
                    case R.id.checkNeuIncoming: s.setAlertIncomingRating3(checked); break;
                    case R.id.checkUnkOutgoing: s.setAlertOutgoingRating0(checked); break;
                    case R.id.checkPosOutgoing: s.setAlertOutgoingRating1(checked); break;
                    case R.id.checkNegOutgoing: s.setAlertOutgoingRating2(checked); break;
                    case R.id.checkNeuOutgoing: s.setAlertOutgoingRating3(checked); break;
                }
            }
        };
        for (CompoundButton view : new CompoundButton[]{binding.checkUnkIncoming, binding.checkPosIncoming,
                binding.checkNegIncoming, binding.checkNeuIncoming, binding.checkUnkOutgoing, binding.checkPosOutgoing,
                binding.checkNegOutgoing, binding.checkNeuOutgoing})
            view.setOnCheckedChangeListener(listener);

        binding.notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permissions screen is where drawing over other apps can be allowed.
                startActivity(new Intent(getContext(), PermissionsActivity.class));
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the notice goes away once the user returns with the
        // permission granted.
        binding.notificationPanel.setVisibility(PermissionHelper.canDrawOverlays(getContext()) ? View.GONE : View.VISIBLE);
    }
}
