package cn.evsario.core.widget.banner.indicator;

import android.support.v4.view.ViewPager;

/**
 * {@link ViewPager} 指示器接口。
 * <p/>
 * viewpager indicator interface.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * 设置ViewPager 默认起始位置。
     * <p/>
     * set default start position.
     *
     * @param position position
     */
    void setCurrentItem(int position);

    /**
     * 设置页面切换监听器。
     * <p/>
     * set the onpagechange listener.
     *
     * @param listener onpagechange listener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 设置ViewPager。
     * <p/>
     * set ViewPager.
     *
     * @param view viewpager
     */
    void setViewPager(ViewPager view);

    /**
     * 设置ViewPager，并制定当前位置。
     * <p/>
     * set ViewPager and default item.
     *
     * @param view viewpager.
     * @param initialPosition 初始位置
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Lets the owner tell the indicator that the pager's pages have changed.
     */
    void notifyDataSetChanged();

    /**
     * Indicator styles a caller can choose from. This interface does not read the value itself.
     */
    enum IndicatorType {
        DEFAULT,
        ANIM_LINE,
        ANIM_CIRCLE
    }

}
