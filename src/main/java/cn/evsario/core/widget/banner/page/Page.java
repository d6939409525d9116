/*
 * Holds one banner page: an image source that can be a drawable id or whatever the image loader
 * accepts, a data string, an optional title and an optional click listener, all kept as public
 * mutable fields.
 */
package cn.evsario.core.widget.banner.page;

/**
 * 页面实体类
 */
public class Page {
    /**
     * 页面数据
     */
    public String data;
    /**
     * 图片源，可以是drawable id 也可以是imageloader对应的图片类型
     */
    public Object res;
    /**
     * 标题
     */
    public String title;
    /**
     * 页面点击事件监听
     */
    public OnPageClickListener onPageClickListener;

    public Page(String title, Object res) {
        this.data = title;
        this.res = res;
    }

    public Page(String title, Object res, OnPageClickListener viewClickListener) {
        this.data = title;
        this.res = res;
        this.onPageClickListener = viewClickListener;
    }

    /**
     * Only this constructor sets data and title separately; the two shorter ones put their first
     * argument into data and leave title null.
     */
    public Page(String data, String title, Object res, OnPageClickListener viewClickListener) {
        this.data = data;
        this.title = title;
        this.res = res;
        this.onPageClickListener = viewClickListener;
    }

    @Override
    public String toString() {
        return "Page{" +
                "data='" + data + '\'' +
                ", title='" + title + '\'' +
                ", res=" + res +
                '}';
    }
}
