/*
 * Stand-in for the AVLoadingIndicatorView library (com.wang.avi), which no registry serves:
 * a plain view that spins an arc while shown.
 */
package com.wang.avi;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Spins a fixed blue 270-degree arc once a second while shown; unlike the library, it reads no
 * indicator name or colour from its attributes.
 */
public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ObjectAnimator spin = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(52, 157, 255));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        spin.setDuration(1000L);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
    }

    public void show() {
        setVisibility(VISIBLE);
        if (!spin.isStarted()) {
            spin.start();
        }
    }

    public void hide() {
        spin.cancel();
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, 0f, 270f, false, paint);
    }
}
