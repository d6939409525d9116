/*
 * Draws one dot per page in a row, filling the dot of the current page. It listens to a ViewPager,
 * reduces its possibly huge positions modulo the page count, and forwards events to an optional
 * outer listener.
 */
package cn.evsario.core.widget.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 圆点指示器：每页一个圆点，当前页实心
 */
public class CircleIndicator extends View implements PageIndicator {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels; each dot sits in a square cell four radii wide.
     */
    private float radius = 6;
    private int count;
    /**
     * Always a real page index in [0, count), or 0 when there are no pages.
     */
    private int current;
    private ViewPager.OnPageChangeListener listener;

    public CircleIndicator(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    /** 页数 */
    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes only from count and radius, ignoring the parent's limits. Radius 6 with 5
        // pages measures 120 by 24.
        setMeasuredDimension((int) (count * radius * 4), (int) (radius * 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            // Each dot is centered in its own cell: radius 6 and i = 2 give 12 + 48 = 60.
            float cx = radius * 2 + i * radius * 4;
            canvas.drawCircle(cx, radius * 2, radius, i == current ? fillPaint : pagePaint);
            // The outline is drawn over each dot only when a positive stroke width was set.
            if (strokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, radius * 2, radius, strokePaint);
            }
        }
    }

    @Override
    public void setCurrentItem(int position) {
        // Reduces virtual pager positions: count 4 and position 1073741821 give 1. A zero count
        // avoids division by zero.
        current = count > 0 ? position % count : 0;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setViewPager(ViewPager view) {
        view.addOnPageChangeListener(this);
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll events are forwarded with the raw pager position, not reduced.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) {
            // The outer listener sees the same reduced index that the indicator shows.
            listener.onPageSelected(count > 0 ? position % count : 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
