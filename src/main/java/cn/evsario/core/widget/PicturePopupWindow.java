/*
 * Shows a full-width popup with three buttons. Take photo and select run the listeners passed to
 * the constructor, while cancel dismisses the popup, as does any touch on the root view that no
 * button consumes. init builds the view once from the constructor, so the button listeners are
 * fixed. silentDismissOnce lets one dismiss skip the OnDismissListener: dismiss detaches the
 * listener around super.dismiss and then restores it.
 */
package cn.evsario.core.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.evsario.core.R;

/**
 * 选择图片
 */
public class PicturePopupWindow extends PopupWindow {

    private static final String TAG = PicturePopupWindow.class.getSimpleName();
    private Button bt_cancel;
    private Button bt_select;
    private Button bt_take_photo;
    private View mMenuView;
    private Context context;
    private View.OnClickListener takePhotoClickListener;
    private View.OnClickListener selectClickListener;

    public PicturePopupWindow(Context context, View.OnClickListener takePhotoClickListener, View.OnClickListener selectClickListener) {
        super(context);
        this.context = context;
        this.takePhotoClickListener = takePhotoClickListener;
        this.selectClickListener = selectClickListener;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's own layout params are dropped in favour of
        // the width and height set below.
        mMenuView = inflater.inflate(R.layout.popupwindow_select_pic, null);
        bt_cancel = (Button) mMenuView.findViewById(R.id.bt_cancel);
        bt_select = (Button) mMenuView.findViewById(R.id.bt_select);
        bt_take_photo = (Button) mMenuView.findViewById(R.id.bt_take_photo);
        //取消按钮
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        //拍照
        bt_take_photo.setOnClickListener(takePhotoClickListener);
        //打开相册
        bt_select.setOnClickListener(selectClickListener);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x33323E56);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // Buttons consume their own touches, so this runs only for touches that land elsewhere on
        // the root view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                // Returning true consumes the event, so the first touch that reaches the root
                // closes the popup.
                return true;
            }
        });
    }


    /**
     * Copy of the registered listener, so dismiss can restore it after clearing it.
     */
    private OnDismissListener dismissListenerRef;

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.dismissListenerRef = onDismissListener;
        super.setOnDismissListener(onDismissListener);
    }

    @Override
    public void dismiss() {
        // setOnDismissListener(null) also overwrites dismissListenerRef, so the listener is copied
        // into listenerRef first.
        OnDismissListener listenerRef = null;
        if (isDismissSilent) {
            listenerRef = dismissListenerRef;
            setOnDismissListener(null);

        }
        super.dismiss();
        if (isDismissSilent) {
            // Restores the listener and clears the flag so only this one dismissal is silent; a
            // normal dismiss skips both branches.
            setOnDismissListener(listenerRef);
            isDismissSilent = false;
        }
    }

    private boolean isDismissSilent;

    public boolean isDismissSilent() {
        return isDismissSilent;
    }

    /**
     * Affects only the next dismiss call, whether it comes from cancel, a touch on the root or the
     * caller.
     */
    public void silentDismissOnce() {
        isDismissSilent = true;
    }

}
