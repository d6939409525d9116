/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), not served by any
 * registry: the pull-to-refresh layout with only the members that the app calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A vertical layout over one content view. Pulling down further than the header's trigger
 * distance while the content is at its top starts a refresh: the header shows and the
 * OnRefreshListener runs; finishRefresh hides the header again.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreater headerCreater =
            (context, layout) -> new ClassicsHeader(context);

    private final RefreshHeader header;
    private int[] primaryColors;
    private final int triggerDistance;
    private OnRefreshListener listener;
    private boolean enableRefresh = true;
    private boolean refreshing;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = headerCreater.createRefreshHeader(context, this);
        if (primaryColors != null) {
            header.setPrimaryColors(primaryColors);
        }
        // In this stub the header stays hidden while pulling and only appears once a refresh
        // starts, whereas SmartRefreshLayout moves it down with the finger.
        header.getView().setVisibility(GONE);
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A refresh starts once the pull reaches eight touch slops, a fixed distance in this stub,
        // unlike SmartRefreshLayout, which measures it from the header's height.
        triggerDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        // The header creator may call this before the header exists.
        if (header != null) {
            header.setPrimaryColors(primaryColors);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        // After the delay the header is hidden at once in this stub, whereas SmartRefreshLayout
        // scrolls it back with an animation.
        postDelayed(() -> {
            refreshing = false;
            header.onRefreshStateChanged(false);
            header.getView().setVisibility(GONE);
        }, delayed);
        return this;
    }

    private boolean contentAtTop() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && enableRefresh && !refreshing
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && contentAtTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && enableRefresh && !refreshing
                && event.getY() - downY >= triggerDistance) {
            refreshing = true;
            header.getView().setVisibility(VISIBLE);
            header.onRefreshStateChanged(true);
            if (listener != null) {
                listener.onRefresh(this);
            }
        }
        return true;
    }
}
