/*
 * Shows one picture in a zoomable photo view, scaled to fit the screen. The picture's address is
 * read from the launching intent's "url" extra. The action-bar back arrow finishes the activity.
 * setupViews looks up the view before it calls initData, because initData writes the address into
 * that view.
 */
package cn.evsario.core.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import cn.evsario.core.R;
import cn.evsario.core.appbase.WePiEEActivity;
import cn.evsario.core.widget.photoview.FrescoPhotoView;

/**
 * Preview image without web view
 */
public class ShowPictureActivity extends WePiEEActivity {

    private static final String TAG = ShowPictureActivity.class.getSimpleName();


    FrescoPhotoView pv_img;
    private Bitmap cache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarBack(true);
        setActionBarBackListener((item) -> finish());
    }

    @Override
    protected void setupViews() {
        pv_img = (FrescoPhotoView) findViewById(R.id.pv_img);
        pv_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pv_img.enable();
        // initData must stay after the view lookup above, or pv_img would still be null when it is
        // used.
        initData();
    }

    private void initData(){
        // getStringExtra gives null if the launcher passed no "url" extra, and that null is handed
        // straight to the view.
        String url = getIntent().getStringExtra("url");
        pv_img.setFrescoImageURI(url);
    }

    @Override
    protected void setupActions() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_show_picture;
    }

}
