/*
 * SeekBar that jumps straight to the touched position instead of dragging the thumb. Every down,
 * move and up event maps the touch x to progress, while the start and stop tracking callbacks go
 * to the listener kept from setOnSeekBarChangeListener. On move events it asks the parent not to
 * intercept, so a scrolling container leaves the gesture to the bar.
 */
package com.mimevel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SnapSeekBar extends AppCompatSeekBar {

    private OnSeekBarChangeListener listener;
    
    public SnapSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
    
    private void updateProgress(MotionEvent e) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = getWidth();
        int x = ((int) e.getX());
        
        float ratio;
        if (x < paddingLeft) {
            ratio = 0.0f;
            
        } else if (x > width - paddingRight) {
            ratio = 1.0f;
            
        } else {
            // Example: width 300 with 20 px padding on each side leaves a 260 px track; x = 150
            // gives 130 / 260 = 0.5, and with max 100 the progress becomes 50. Touches inside the
            // padding clamp to 0 or 1.
            ratio = (x-paddingLeft) / (float)(width-paddingLeft-paddingRight);
        }
        
        setProgress(Math.round(ratio * getMax()));
    }

    void notifyStartTracking() {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    void notifyStopTracking() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) {
            // A disabled bar does not consume the event, so it can reach other views.
            return false;
        }
        
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setPressed(true);
            notifyStartTracking();
            updateProgress(e);
            break;
            
        case MotionEvent.ACTION_MOVE:
            updateProgress(e);
            disallowParentIntercept();
            break;
            
        case MotionEvent.ACTION_UP:
            updateProgress(e);
            notifyStopTracking();
            setPressed(false);
            invalidate();
            break;
            
        case MotionEvent.ACTION_CANCEL:
            // Cancel ends tracking without updating progress, so the last value from down or move
            // is kept.
            notifyStopTracking();
            setPressed(false);
            invalidate();
            break;
        }
        
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
        listener = l;
    }
}
