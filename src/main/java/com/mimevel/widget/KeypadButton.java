/*
 * A key button that paints its own rounded fill and, when a matching string resource exists, a
 * centred text label in place of the image. setImageResource decides between label and image. The
 * boolean setters only store their flag and invalidate. onDraw chooses the fill from the checked,
 * highlighted and pressed states, in that priority, and scales the text to the key's size and to
 * pencil mode.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.graphics.ColorUtils;

/**
 * One keypad key. It shows the text of the string named like its image resource (key_one is "1",
 * key_pencil a word), or the image where there is no such string. Checked keys (the selected
 * digit, pencil mode on) get a strong fill, highlighted ones (a completed digit) a light one; in
 * pencil mode digits are drawn small.
 */
public class KeypadButton extends AppCompatImageButton {

    /**
     * Shared by the fill and the label; onDraw sets its colour, and for the label its size, before
     * each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor;
    private final int accentColor;
    private CharSequence label;
    private boolean checked;
    private boolean pencilMode;
    private boolean highlighted;

    public KeypadButton(Context context) {
        super(context);
        // Index 0 of the TypedArray is the primary text colour and index 1 the accent, following
        // the order of the attribute array. Black and mid grey are the fallbacks when a theme
        // lacks them.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary, androidx.appcompat.R.attr.colorAccent});
        textColor = a.getColor(0, Color.BLACK);
        accentColor = a.getColor(1, 0xff808080);
        a.recycle();
        // With the background removed, the rounded rectangle drawn in onDraw is the key's only
        // fill.
        setBackground(null);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void setImageResource(int resId) {
        Resources res = getResources();
        // Looks for a string whose entry name equals the image's, in the image's package.
        // getIdentifier returns 0 when there is none, which leaves label null so that onDraw draws
        // the image instead.
        int labelId = res.getIdentifier(res.getResourceEntryName(resId), "string", res.getResourcePackageName(resId));
        label = labelId == 0 ? null : res.getText(labelId);
        // The content description follows the label, so a key shown only as an image gets none
        // from here.
        setContentDescription(label);
        super.setImageResource(resId);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setPencilMode(boolean pencilMode) {
        this.pencilMode = pencilMode;
        invalidate();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The pressed fill is computed in onDraw rather than by a state-aware background, so each
        // state change must trigger a redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Checked wins over highlighted: the accent is drawn at alpha 0xc0, 0x50 or not at all.
        // With alpha 0 the code falls through to a faint text-colour fill, whose alpha rises from
        // 0x14 to 0x38 while pressed.
        int alpha = checked ? 0xc0 : highlighted ? 0x50 : 0;
        int fill = alpha > 0 ? ColorUtils.setAlphaComponent(accentColor, alpha)
                : ColorUtils.setAlphaComponent(textColor, isPressed() ? 0x38 : 0x14);
        float radius = Math.min(getWidth(), getHeight()) * 0.15f;
        paint.setColor(fill);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        if (label == null) {
            super.onDraw(canvas);
            return;
        }
        String text = label.toString();
        // Example: a 100x100 key showing "1" gets min(50, 80 / max(1, 0.6)) = 50 px, or 30 px in
        // pencil mode. A six-letter word gets min(50, 80 / 3.6), about 22 px. Math.max keeps the
        // divisor at least 1 for one-character or empty text.
        float size = Math.min(getHeight() * (pencilMode ? 0.3f : 0.5f), getWidth() * 0.8f / Math.max(1, text.length() * 0.6f));
        paint.setTextSize(size);
        // A disabled key keeps its fill but draws the label at alpha 0x60.
        paint.setColor(ColorUtils.setAlphaComponent(textColor, isEnabled() ? 0xff : 0x60));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean shifts the baseline
        // until the text's vertical middle sits on the key's centre.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (metrics.ascent + metrics.descent) / 2, paint);
    }
}
