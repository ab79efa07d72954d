package com.selvavan.escort.avs.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A download bar: a grey track with a blue part whose width (px) performeAnim moves to. */
public class MyProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float filled;

    public MyProgressView(Context context) {
        super(context);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Animates the filled width from where it is to px. */
    public void performeAnim(int px) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(filled, px);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            filled = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        paint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        canvas.drawRoundRect(0, 0, Math.min(filled, getWidth()), getHeight(), radius, radius, paint);
    }
}
