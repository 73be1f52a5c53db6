package org.zalvilix.muzutozvednout.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Edit field that takes focus when a touch is released over it while unfocused.
 */
public class BetterEditText extends com.rengwuxian.materialedittext.MaterialEditText {
    public BetterEditText(Context context) {
        super(context);
    }

    public BetterEditText(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }
    public BetterEditText(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focus is requested before the base class handles the release so the base handling sees
        // the field focused.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isFocused()) {
                requestFocusFromTouch();
            }
        }
        return super.onTouchEvent(event);
    }

}
