package cn.evsario.core.widget.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * The path is an Object, so each implementation decides which source types it accepts.
 */
public interface ImageLoader {
    /**
     * 初始化图片加载器
     *
     * @param context
     */
    void initLoader(Context context);

    /**
     * 图片加载
     *
     * @param context
     * @param imageView
     * @param path
     */
    void load(Context context, ImageView imageView, Object path);
}
