/*
 * Draws a white plus sign on top of the round button that FloatingActionButton paints; the shorter
 * constructors chain into the three-argument one, which sets up the stroke.
 */
package com.tellanex.fractals.baseapp.floatingactionbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class AddFloatingActionButton extends FloatingActionButton {

    private final Paint plusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AddFloatingActionButton(Context context) {
        this(context, null);
    }

    public AddFloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        plusPaint.setColor(Color.WHITE);
        // 2 dp in pixels, for example 4 px at density 2.
        plusPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is drawn first so the plus lands on top of it.
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Each arm reaches a sixth of the smaller side from the centre, so the plus spans a third
        // of it; a 112 px button gives arms of about 18.7 px.
        float half = Math.min(getWidth(), getHeight()) / 6f;
        canvas.drawLine(cx - half, cy, cx + half, cy, plusPaint);
        canvas.drawLine(cx, cy - half, cx, cy + half, plusPaint);
    }
}
