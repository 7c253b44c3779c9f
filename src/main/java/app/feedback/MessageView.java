/*
 * Serves as a full-size overlay in a parent container that holds one inflated content view and
 * leaves its sizing and positioning to a Placer. show() fills in the icon and text, adds the
 * overlay or re-lays it out, fades it in, and schedules dismiss() after the message duration on
 * the main thread. dismiss() cancels any pending timer and fades out. The animator listener
 * registered in setContentView() removes the overlay from its parent once a fade ends at alpha 0.
 * setContentView() must be called once before show().
 */
package app.feedback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Objects;

import res.Ids;

final class MessageView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View content;
    private final Rect bounds = new Rect();
    private ImageView icon;
    private TextView textView;
    private final Placer placer;
    private final ViewGroup parent;
    /**
     * These hold the content's own ConstraintLayout maximum sizes. They stay at MAX_VALUE for
     * other content, so then only the overlay bounds cap the content.
     */
    private int savedMaxWidth = Integer.MAX_VALUE, savedMaxHeight = Integer.MAX_VALUE;

    public MessageView(Context context, ViewGroup parent, Placer placer) {
        super(context);
        this.parent = parent;
        this.placer = placer;
    }

    /**
     * Copies the ConstraintLayout maximum sizes into the fields above and lifts them on the view
     * itself. onLayout() then passes them to the placer as caps instead.
     */
    private void unlockMaxSize() {
        if (content instanceof ConstraintLayout cl) {
            if ((savedMaxWidth = cl.getMaxWidth()) < Integer.MAX_VALUE) {
                cl.setMaxWidth(Integer.MAX_VALUE);
            }
            if ((savedMaxHeight = cl.getMaxHeight()) < Integer.MAX_VALUE) {
                cl.setMaxHeight(Integer.MAX_VALUE);
            }
        } 
    }

    private void bindViews() {
        icon = content.findViewById(Ids.icon);
        textView = content.findViewById(Ids.text);
    }

    private void onClick(View v) {
        dismiss();
    }

    private void applyActivated(boolean activated) {
        content.setActivated(activated);
        if (icon != null) {
            icon.setActivated(activated);
        }
        if (textView != null) {
            textView.setActivated(activated);
        }
    }

    /**
     * A false value only clears clickability. A listener set by an earlier show() stays attached
     * but no longer receives clicks.
     */
    private void applyClickable(boolean clickable) {
        content.setClickable(clickable);
        if (clickable) {
            content.setOnClickListener(this::onClick);
        }
    }

    private void applyIcon(Drawable iconDrawable) {
        if (icon == null) {
            return;
        }
        if (iconDrawable == null) {
            icon.setImageDrawable(null);
            icon.setVisibility(GONE);
        } else {
            icon.setImageDrawable(iconDrawable);
            icon.setVisibility(VISIBLE);
        }
    }

    private void applyText(CharSequence text) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            textView.setText("");
            textView.setVisibility(GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        }
    }

    /**
     * Clearing the handler stops a pending auto-dismiss from firing again after a manual
     * dismissal.
     */
    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        animate().alpha(0);
    }

    /**
     * This may be called only once, and a second call throws AssertionError. The fade listener is
     * attached here so that it is registered exactly once on this view's animator.
     */
    public void setContentView(View contentView) {
        if (this.content != null) {
            throw new AssertionError();
        }
        content = Objects.requireNonNull(contentView);
        addView(contentView);
        bindViews();
        unlockMaxSize();
        animate().setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getAlpha() == 0) {
                    parent.removeView(MessageView.this);
                }
            }

        });
    }

    public void show(MessageOptions opts) {
        applyIcon(opts.getIcon(getContext()));
        applyText(opts.getText(getContext()));
        applyActivated(opts.isActionable());
        applyClickable(opts.isDismissible());
        // A view that is already attached only needs a new layout pass to re-place content whose
        // size may have changed.
        if (parent.indexOfChild(this) == -1) {
            parent.addView(this);
        } else {
            requestLayout();
        }
        // Starting just above zero, rather than at zero, means that an end callback fired while a
        // running fade-out is replaced finds alpha not equal to 0, so the overlay is not removed.
        setAlpha(1e-7f);
        animate().alpha(1);
        // Only the latest show() keeps a dismiss timer.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::dismiss, opts.getDuration());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The placer positions the content relative to this rectangle's own width and height.
        bounds.set(l, t, r, b);
        int maxWidth = Math.min(bounds.width(), savedMaxWidth);
        int maxHeight = Math.min(bounds.height(), savedMaxHeight);
        placer.place(parent, bounds, content, maxWidth, maxHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full spec size in both EXACTLY and AT_MOST modes and measures no children
        // here. The content is measured in onLayout() through the placer.
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
