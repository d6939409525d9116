/*
 * Horizontal rounded progress bar. setProgress clamps the value and animates a separately drawn
 * value toward it over 300 ms with an ease-in-out curve, and onDraw fills the track in proportion
 * to that animated value.
 */
package cn.evsario.core.widget.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.evsario.core.widget.circleprogress.EaseInOutCubicInterpolator;

/**
 * 水平进度条：进度变化时以缓入缓出的动画移到新位置
 */
public class SpringProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;
    /**
     * The value currently drawn; it lags behind progress while an animation runs.
     */
    private float shown;
    private ValueAnimator animator;

    public SpringProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps into [0, max]: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        if (animator != null) {
            // Cancelling first keeps two animators from writing shown at once. The new one starts
            // from wherever the bar is now drawn.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(shown, this.progress);
        animator.setInterpolator(new EaseInOutCubicInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            shown = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as corner radius gives fully rounded ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The fill width follows the animated value: width 200, shown 25, max 100 gives 50. A max
        // of 0 draws no fill instead of dividing by zero.
        rect.right = max > 0 ? getWidth() * shown / max : 0;
        paint.setColor(0xFF1E88E5);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
