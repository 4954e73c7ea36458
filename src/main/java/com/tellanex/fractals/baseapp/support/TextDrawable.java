/*
 * A Drawable that paints a filled circle in the given colour with bold white text centred in it,
 * sized to its bounds at each draw. Instances come only from builder().round().build(text, color);
 * round() returns the same builder, so the shape is always a circle.
 */
package com.tellanex.fractals.baseapp.support;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(String text, int color) {
        // Null becomes an empty string so measureText and drawText always get a value.
        this.text = text == null ? "" : text;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    public interface IShapeBuilder {
        IBuilder round();
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    private static class Builder implements IShapeBuilder, IBuilder {

        @Override
        public IBuilder round() {
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float radius = Math.min(r.width(), r.height()) / 2f;
        float cx = r.exactCenterX(), cy = r.exactCenterY();
        canvas.drawCircle(cx, cy, radius, paint);
        // Text starts at 0.6 of the radius and, if wider than 1.6 radii, is scaled down in
        // proportion: radius 50, size 30 and width 100 (over 80) give 30 x 80 / 100 = 24, bringing
        // the width to about 80.
        textPaint.setTextSize(radius * 0.6f);
        float width = textPaint.measureText(text);
        if (width > radius * 1.6f) {
            textPaint.setTextSize(radius * 0.6f * radius * 1.6f / width);
        }
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs' middle sits on the centre.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the circle gets the filter; the text keeps its white colour.
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
