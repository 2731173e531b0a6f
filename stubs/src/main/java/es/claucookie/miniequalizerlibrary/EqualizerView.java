// Stand-in for the MiniEqualizer library (not served by Maven Central): only the members this app
// calls.
package es.claucookie.miniequalizerlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three bars drawn side by side in the theme's accent color. While animated, their heights rise
 * and fall out of step; when stopped they stand still at fixed heights.
 */
public class EqualizerView extends View {

    private static final int BARS = 3;
    private static final float[] STILL_HEIGHTS = {0.6f, 1f, 0.4f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] heights = STILL_HEIGHTS.clone();
    private ValueAnimator animator;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        paint.setColor(a.getColor(0, Color.GRAY));
        a.recycle();
    }

    public void animateBars() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            for (int i = 0; i < BARS; i++) {
                // Each bar runs at its own speed, between 20% and 100% of the view's height.
                double phase = 2 * Math.PI * t * (i + 1) + i;
                heights[i] = 0.2f + 0.8f * (float) Math.abs(Math.sin(phase));
            }
            invalidate();
        });
        animator.start();
    }

    public void stopBars() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        System.arraycopy(STILL_HEIGHTS, 0, heights, 0, BARS);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopBars();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float slot = (getWidth() - left - getPaddingRight()) / (float) BARS;
        float gap = slot / 4;
        for (int i = 0; i < BARS; i++) {
            float x = left + i * slot;
            float barTop = bottom - (bottom - top) * heights[i];
            canvas.drawRect(x + gap / 2, barTop, x + slot - gap / 2, bottom, paint);
        }
    }
}
