/*
 * Builds and shows a centered prompt popup over an Activity. The caller constructs it with a
 * context and a message, can set a ConfirmOnClickListener, and then calls startPopupWindow. That
 * call inflates the layout and shows a separate PopupWindow held in mPopupWindow; this instance
 * itself is not the window that appears. The close icon dismisses through stopPopupWindow, and the
 * confirm button passes its click to the listener. The context must be an Activity, because
 * showing the popup and changing the alpha both cast it to reach the window.
 */
package cn.mellerex.pms.xmt.utils.constromview;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.mellerex.pms.xmt.R;

//提示内容弹出框，带关闭和确定按钮
public class PopupWindowAllow extends PopupWindow {
    private String promptContent;  //弹出框提示内容
    private Context mContext;
    /**
     * Inner window that is actually shown; it is null before startPopupWindow and again after
     * stopPopupWindow dismisses it.
     */
    private PopupWindow mPopupWindow;
    private ConfirmOnClickListener mConfirmOnClickListener;  //根据需求定制btnConfirm的点击事件

    public PopupWindowAllow(Context context, String promptContent) {
        this.mContext = context;
        this.promptContent = promptContent;
    }

    private void initPopupWindow() {

        View pwView = View.inflate(mContext, R.layout.normal_popup_layout, null);
        TextView tvPromptContent = (TextView) pwView.findViewById(R.id.tvPromptContent);
        Button button = (Button) pwView.findViewById(R.id.btnPopupCancel);
        Button btnPopupConfirm = (Button) pwView.findViewById(R.id.btnPopupConfirm);
        Button iconClose = (Button) pwView.findViewById(R.id.icon_close);

        tvPromptContent.setText(promptContent);

        DisplayMetrics screen = getScreen();
        int width = screen.widthPixels;
        // Two thirds of the screen width, using integer division: 1080 px gives 1080 - 360 = 720,
        // and 1000 px gives 1000 - 333 = 667.
        int wPopupWindow = width - width / 3;

        mPopupWindow = new PopupWindow(pwView, wPopupWindow, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(null);
        //设置popupWindow取得焦点
        mPopupWindow.setFocusable(true);
        //设置popupWindow拦截外界点击事件
        mPopupWindow.setOutsideTouchable(false);

        // Anchored to the Activity's decor view with zero offsets, so the popup sits in the middle
        // of the whole window.
        mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        //设置背景不透明
        setAlpha(1.0f);
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPopupWindow();
            }
        });
        //确定按钮
        btnPopupConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmOnClickListener.confirmListener(v);
            }
        });
    }

    public DisplayMetrics getScreen() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    public void startPopupWindow() {
        initPopupWindow();
    }

    public void stopPopupWindow() {
        // The reference is cleared after dismissing, so repeated calls do nothing. A window that
        // exists but is not showing keeps its reference.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public void setConfirmOnClickListener(ConfirmOnClickListener confirmOnClickListener) {
        this.mConfirmOnClickListener = confirmOnClickListener;
    }

    public interface ConfirmOnClickListener {
        void confirmListener(View view);
    }
}
