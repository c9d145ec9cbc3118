// Stand-in for the proprogressviews library's DottedArcProgress view; the real library is not served here.
package com.singh.daman.proprogressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A plain ring of 12 small filled dots, centred in the view. */
public class DottedArcProgress extends View {
    private static final int DOTS = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DottedArcProgress(Context context) {
        this(context, null);
    }

    public DottedArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DottedArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FF6F00"));
    }

    /**
     * Unlike the library's view, which animates its dots as a loading indicator, this stub redraws
     * the same still ring every frame and never schedules an animation.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float dotRadius = size / 16f;
        float ringRadius = size / 2f - dotRadius;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            canvas.drawCircle(cx + (float) (ringRadius * Math.cos(angle)),
                    cy + (float) (ringRadius * Math.sin(angle)), dotRadius, paint);
        }
    }
}
