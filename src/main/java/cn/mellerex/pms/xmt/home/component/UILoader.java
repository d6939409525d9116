/*
 * Loads banner images: an Integer is set as a drawable resource at once, any other non-null value
 * is loaded as a URL through Ion, and null is ignored.
 */
package cn.mellerex.pms.xmt.home.component;

import android.content.Context;
import android.widget.ImageView;

import cn.evsario.core.widget.banner.loader.ImageLoader;

import com.koushikdutta.ion.Ion;

/**
 * 横幅图片加载：资源 id 或网络地址
 */
public class UILoader implements ImageLoader {

    @Override
    public void initLoader(Context context) {
    }

    @Override
    public void load(Context context, ImageView imageView, Object path) {
        if (path instanceof Integer) {
            imageView.setImageResource((Integer) path);
        } else if (path != null) {
            Ion.with(imageView).load(path.toString());
        }
    }
}
