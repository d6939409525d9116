/*
 * ImageView that loads a bitmap from a URL through Ion and, once enable() is called, supports
 * pinch zooming by applying an accumulated scale matrix.
 */
package cn.evsario.core.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

/**
 * 可双指缩放的图片，图片从网络地址加载
 */
public class FrescoPhotoView extends ImageView {

    private final Matrix zoom = new Matrix();
    private ScaleGestureDetector scaleDetector;

    public FrescoPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 打开双指缩放
     */
    public void enable() {
        // Until this runs, touches go to the normal ImageView handling.
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // On the first pinch, the matrix the current scale type is using is copied and the
                // view switches to MATRIX, so zooming starts from the image as displayed rather
                // than jumping.
                if (getScaleType() != ScaleType.MATRIX) {
                    zoom.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Scales around the fingers' focus point and compounds with earlier pinches, since
                // the same matrix is kept.
                zoom.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoom);
                return true;
            }
        });
    }

    public void setFrescoImageURI(String url) {
        Ion.with(getContext()).load(url).asBitmap().setCallback((e, bitmap) -> {
            // On failure, bitmap is null and the previous image stays; the exception is not used.
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After enable(), every touch goes only to the scale detector, so the view's own click
        // handling is bypassed.
        return scaleDetector != null ? scaleDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
