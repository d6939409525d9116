/*
 * Auto-rotating image banner: a ViewPager whose adapter reports a huge item count and maps each
 * position back onto the page list with a modulo, so swiping never reaches an end. A
 * CircleIndicator listens to the pager and shows the real page index. A main-thread Runnable
 * advances the pager every interval while running. Touches pause it, and release resumes it. Pages
 * must be added through addPages so the indicator count and the starting position stay in step.
 */
package cn.evsario.core.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import cn.evsario.core.widget.banner.indicator.CircleIndicator;
import cn.evsario.core.widget.banner.indicator.PageIndicator;
import cn.evsario.core.widget.banner.loader.ImageLoader;
import cn.evsario.core.widget.banner.page.Page;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 无限循环、自动轮播的横幅：ViewPager 加圆点指示器，点击页面交给页面的 OnPageClickListener
 */
public class InfiniteIndicator extends FrameLayout {

    public enum IndicatorPosition {
        Center_Bottom, Right_Bottom, Left_Bottom
    }

    private final ViewPager pager;
    private final CircleIndicator indicator;
    /**
     * Pages are only appended, never removed; the adapter and indicator read their size.
     */
    private final ArrayList<Page> pages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private long interval = 3000;
    private boolean stopScrollWhenTouch = true;
    /**
     * Set by start() and cleared by stop(); the runnable and touch handling check it before
     * scheduling.
     */
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself only while running with more than one page. Otherwise the chain
            // ends without posting again.
            if (running && pages.size() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                handler.postDelayed(this, interval);
            }
        }
    };

    public InfiniteIndicator(Context context) {
        super(context);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // With two or more pages, the count is Integer.MAX_VALUE to fake an endless loop.
                // With one or zero, it is the real size, so no wrapping occurs and position 0 is
                // the only page.
                return pages.size() > 1 ? Integer.MAX_VALUE : pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Maps the virtual position to a real page: with 3 pages, position 7 gives index
                // 1.
                final int index = position % pages.size();
                final Page page = pages.get(index);
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // An Integer res is treated as a drawable resource id; anything else goes to the
                // image loader, and shows nothing if no loader is set.
                if (page.res instanceof Integer) {
                    view.setImageResource((Integer) page.res);
                } else if (imageLoader != null) {
                    imageLoader.load(getContext(), view, page.res);
                }
                // The listener receives the real index, not the virtual pager position.
                view.setOnClickListener(v -> {
                    if (page.onPageClickListener != null) {
                        page.onPageClickListener.onPageClick(index, page);
                    }
                });
                // The view itself is the key object, which is what isViewFromObject compares.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new CircleIndicator(context);
        // The indicator registers itself as a page change listener on the pager.
        indicator.setViewPager(pager);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        // initLoader runs as soon as the loader is set, before any page asks it to load.
        imageLoader.initLoader(getContext());
    }

    public void addPages(ArrayList<Page> list) {
        pages.addAll(list);
        indicator.setCount(pages.size());
        pager.getAdapter().notifyDataSetChanged();
        if (pages.size() > 1) {
            // start in the middle so that it can scroll both ways
            int middle = Integer.MAX_VALUE / 2;
            // Rounds the midpoint down to a multiple of the page count so the first page shows.
            // With 4 pages: Integer.MAX_VALUE / 2 is 1073741823, whose remainder mod 4 is 3, so
            // the position is 1073741820, and 1073741820 % 4 is 0.
            pager.setCurrentItem(middle - middle % pages.size(), false);
        }
    }

    public void setPosition(IndicatorPosition position) {
        int gravity = position == IndicatorPosition.Right_Bottom ? Gravity.RIGHT
                : position == IndicatorPosition.Left_Bottom ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = gravity | Gravity.BOTTOM;
        indicator.requestLayout();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The listener is held by the indicator, which reduces selected positions to real page
        // indices.
        indicator.setOnPageChangeListener(listener);
    }

    public void setStopScrollWhenTouch(boolean stop) {
        this.stopScrollWhenTouch = stop;
    }

    /** 翻页动画的时间倍数：换上按倍数拉长滑动时间的 Scroller（ViewPager 的 mScroller） */
    public void setScrollDurationFactor(final double factor) {
        try {
            // Swaps the pager's private scroller by reflection; if the field is missing, the error
            // is printed and the default timing stays. The interpolator (t - 1)^5 + 1 starts fast
            // and slows. Every scroll's duration is multiplied, so factor 2 turns 250 ms into 500
            // ms.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(pager, new Scroller(getContext(), t -> (t - 1) * (t - 1) * (t - 1) * (t - 1) * (t - 1) + 1) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
                }
            });
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public PageIndicator getPagerIndicator() {
        return indicator;
    }

    public void start() {
        // Guarded so repeated calls don't post several runnables that each advance the pager.
        if (!running) {
            running = true;
            handler.postDelayed(next, interval);
        }
    }

    public void stop() {
        running = false;
        // Removing pending callbacks stops the chain even if it is mid-delay.
        handler.removeCallbacks(next);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Down cancels the pending advance; up restarts the full interval, but only while running,
        // so a stopped banner stays stopped.
        if (stopScrollWhenTouch) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(next);
            } else if (running && event.getActionMasked() == MotionEvent.ACTION_UP) {
                handler.postDelayed(next, interval);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
