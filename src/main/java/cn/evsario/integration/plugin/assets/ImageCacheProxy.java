/*
 * A process-wide singleton that turns image URIs into CachedImageStream readers, each load
 * starting its own fetch. It also has a static helper that guesses a MIME type from the extension
 * of the URI's path.
 */
package cn.evsario.integration.plugin.assets;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.InputStream;

/**
 * 读取现有文件特征的图片，返回input
 */
public class ImageCacheProxy {
    private static volatile ImageCacheProxy instance;
    private static final String TAG = "ImageCacheProxy";

    private ImageCacheProxy() {
    }

    /**
     * The lock is taken on every call, so only one instance is created even when first calls race.
     */
    public static ImageCacheProxy getInstance() {
        synchronized (ImageCacheProxy.class) {
            if (instance == null) {
                instance = new ImageCacheProxy();
            }
        }
        return instance;
    }

    public InputStream load(String imgUri) {

        return new CachedImageStream(Uri.parse(imgUri));
    }
    public InputStream load(Uri imgUri) {

        return new CachedImageStream(imgUri);
    }
    /**
     * getMimeTypeFromExtension returns null for an extension it does not know, so callers can get
     * null here as well as a type.
     */
    public static String detectMimeType(Uri remappedUri) {
        String mimeType;
        String extension = MimeTypeMap.getFileExtensionFromUrl(remappedUri
                .getPath());
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
        } else {
            //string extension is null
            mimeType = "application/octstream";
        }
        return mimeType;
    }

}
