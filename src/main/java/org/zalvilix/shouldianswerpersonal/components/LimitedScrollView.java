package org.zalvilix.shouldianswerpersonal.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LimitedScrollView extends ScrollView {
    /**
     * Zero or less means no cap; onMeasure then leaves the spec unchanged.
     */
    public int maxHeight;
    /**
     * When true, touches are not consumed, so the user cannot scroll by dragging.
     */
    public boolean scrollingLocked;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollingLocked) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public LimitedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public LimitedScrollView(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the measured height at maxHeight when one is set
        if (this.maxHeight > 0) {
            // Example with maxHeight 300: AT_MOST 500 becomes AT_MOST 300, EXACTLY 200 stays
            // EXACTLY 200, and UNSPECIFIED becomes AT_MOST 300.
            int hSize = MeasureSpec.getSize(heightMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);

            switch (hMode){
                case MeasureSpec.AT_MOST:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(hSize, maxHeight), MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    // With no limit from the parent, the cap becomes an upper bound, so content
                    // shorter than maxHeight still wraps.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(hSize, maxHeight),
                            MeasureSpec.EXACTLY);
                    break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
