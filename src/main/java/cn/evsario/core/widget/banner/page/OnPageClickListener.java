package cn.evsario.core.widget.banner.page;

/**
 * Receives the clicked Page along with its position.
 */
public interface OnPageClickListener {
    /**
     * Event that is triggered when a Banner page is clicked
     */
    void onPageClick(int position, Page page);
}
