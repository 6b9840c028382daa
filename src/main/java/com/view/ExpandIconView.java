/*
 * Draws a two-segment arrow whose tip height follows fraction, so calling setFraction on each step
 * of the slide reshapes the arrow smoothly.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The arrow on the sliding panel's header. Fraction 0 draws it pointing down (panel open, it
 * closes downwards), 1 pointing up (panel closed), values between bend it part of the way.
 */
public class ExpandIconView extends View {

    /**
     * Starts at 1, the upward arrow, until setFraction is called.
     */
    public float fraction = 1f;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path arrow = new Path();

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The arrow takes the new shape at once; the only caller follows the panel's slide and passes
     * false for animate.
     */
    public void setFraction(float fraction, boolean animate) {
        this.fraction = fraction;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // the tip sits below the arm ends at fraction 0 and above them at 1
        float bend = height / 6f * (1f - 2f * fraction);
        // The stroke is a tenth of the width, and the arms span from 20% to 80% of it.
        paint.setStrokeWidth(width / 10f);
        arrow.reset();
        arrow.moveTo(width * 0.2f, height / 2f - bend);
        arrow.lineTo(width / 2f, height / 2f + bend);
        arrow.lineTo(width * 0.8f, height / 2f - bend);
        canvas.drawPath(arrow, paint);
    }
}
