package org.zalvilix.muzutozvednout.activities.main;

/**
 * A message for the main screen's snack bar with up to three actions, numbered 1 to 3.
 */
public class SnackItem {
    public interface ActionListener {
        /**
         * actionNum is 1 for the primary, 2 for the secondary and 3 for the tertiary action.
         */
        void onActionClicked(int actionNum);
    }

    String text;
    /**
     * A null action label leaves its button hidden.
     */
    String primaryAction;
    String secondaryAction;
    String tertiaryAction;
    String tag;
    /**
     * May be null. The buttons then only close the bar.
     */
    ActionListener listener;

    public void setText(String text) {
        this.text = text;
    }

    public void setPrimaryAction(String primaryAction) {
        this.primaryAction = primaryAction;
    }

    public void setSecondaryAction(String secondaryAction) {
        this.secondaryAction = secondaryAction;
    }

    public void setTertiaryAction(String tertiaryAction) {
        this.tertiaryAction = tertiaryAction;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
