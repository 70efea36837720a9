// Stand-in for the ImageBadgeView library (ru.nikartm:image-support), which no registry here
// serves: an ImageView that keeps a counter and draws it as a badge, capped at the max value.
package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Keeps a badge count, set through chained setters, and paints it in onDraw: nothing when the
 * count is zero or less, else a red rounded box in the corner the position picks (odd is right, 2
 * or more is bottom) with white centred text, "max+" above the cap.
 */
public class ImageBadgeView extends ImageView {
    private int badgeValue;
    private int maxBadgeValue = 99;
    private boolean ovalAfterFirst;
    private boolean showCounter = true;
    private int badgePosition;
    private int badgePadding;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageBadgeView(Context context) {
        this(context, null);
    }

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getBadgeValue() {
        return badgeValue;
    }

    public ImageBadgeView setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        invalidate();
        return this;
    }

    public ImageBadgeView setMaxBadgeValue(int maxBadgeValue) {
        this.maxBadgeValue = maxBadgeValue;
        invalidate();
        return this;
    }

    public ImageBadgeView setBadgeOvalAfterFirst(boolean ovalAfterFirst) {
        this.ovalAfterFirst = ovalAfterFirst;
        return this;
    }

    public ImageBadgeView setBadgeTextSize(float textSize) {
        textPaint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
        return this;
    }

    /** 0 top left, 1 top right, 2 bottom left, 3 bottom right. */
    public ImageBadgeView setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
        return this;
    }

    public ImageBadgeView setBadgeTextStyle(int style) {
        textPaint.setTypeface(Typeface.defaultFromStyle(style));
        return this;
    }

    public ImageBadgeView setShowCounter(boolean showCounter) {
        this.showCounter = showCounter;
        invalidate();
        return this;
    }

    public ImageBadgeView setBadgePadding(int badgePadding) {
        this.badgePadding = badgePadding;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeValue <= 0) {
            return;
        }
        String text = showCounter ? (badgeValue > maxBadgeValue ? maxBadgeValue + "+" : String.valueOf(badgeValue)) : "";
        float height = textPaint.getTextSize() + 2 * badgePadding;
        float width = Math.max(height, (ovalAfterFirst ? textPaint.measureText(text) : 0) + 2 * badgePadding);
        float left = badgePosition % 2 == 1 ? getWidth() - width : 0;
        float top = badgePosition >= 2 ? getHeight() - height : 0;
        canvas.drawRoundRect(left, top, left + width, top + height, height / 2, height / 2, badgePaint);
        canvas.drawText(text, left + width / 2, top + height / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
