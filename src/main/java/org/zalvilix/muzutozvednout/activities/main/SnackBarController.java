package org.zalvilix.muzutozvednout.activities.main;

import android.view.View;
import android.widget.Button;

import org.zalvilix.muzutozvednout.binding.PagerBindingBase;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Shows a SnackItem in the main screen's snack bar: the first two actions on the small buttons,
 * the third on the wide one. Any action closes the bar, then tells the item's listener.
 */
public class SnackBarController {
    private final PagerBindingBase binding;

    public SnackBarController(PagerBindingBase binding) {
        this.binding = binding;
        // Hidden until the first show.
        binding.snackBarLayout.setVisibility(View.GONE);
    }

    public void show(SnackItem item) {
        Logger.info("SnackBarController.show tag=" + item.tag);
        binding.snackTextView.setText(item.text);
        // A null label hides its button. Every show rebinds all three buttons, replacing the
        // previous item's listener.
        bind(binding.buttonAction1, item, item.primaryAction, 1);
        bind(binding.buttonAction2, item, item.secondaryAction, 2);
        bind(binding.buttonActionBig, item, item.tertiaryAction, 3);
        binding.snackBarLayout.setVisibility(View.VISIBLE);
    }

    private void bind(Button button, final SnackItem item, String label, final int actionNum) {
        button.setVisibility(label != null ? View.VISIBLE : View.GONE);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is hidden before the listener runs, so a listener that shows another
                // item leaves that item visible.
                binding.snackBarLayout.setVisibility(View.GONE);
                if (item.listener != null)
                    item.listener.onActionClicked(actionNum);
            }
        });
    }
}
