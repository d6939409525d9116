/*
 * A dialog in the CustomDialog style, built from a fixed layout. Callers set the title, content
 * and button visibility, and one optional listener gets the number of the pressed button.
 */
package com.lordeno.mellerex;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.mellerex.pms.xmt.R;

/**
 * 提示框：标题、内容和三个按钮（序号 1、2、3），点击按钮关闭并回调其序号
 */
public class CommonAlertDialog extends Dialog {

    /**
     * Optional; when it is null, pressing a button only closes the dialog.
     */
    private onMenuClickListener listener;

    public CommonAlertDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.common_alert_dialog);
        int[] buttons = {R.id.btn_menu1, R.id.btn_menu2, R.id.btn_menu3};
        for (int i = 0; i < buttons.length; i++) {
            // Each lambda captures its own final copy, so btn_menu1 reports 1, btn_menu2 reports 2
            // and btn_menu3 reports 3, not the loop counter's final value.
            final int menuIndex = i + 1;
            findViewById(buttons[i]).setOnClickListener(v -> {
                // The dialog closes before the callback runs, and it closes even when no listener
                // is set.
                dismiss();
                if (listener != null) {
                    listener.onMenuClick(menuIndex);
                }
            });
        }
    }

    public void setOnMenuClickListener(onMenuClickListener listener) {
        this.listener = listener;
    }

    public void setMenuTitle(String title) {
        ((TextView) findViewById(R.id.tv_alert_title)).setText(title);
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public void setContent(int stringRes) {
        ((TextView) findViewById(R.id.tv_alert_content)).setText(stringRes);
    }

    /**
     * Takes View visibility constants (VISIBLE, INVISIBLE, GONE), one per button in order; for
     * example, GONE, VISIBLE, GONE leaves only the middle button.
     */
    public void setBtnVisible(int first, int second, int third) {
        findViewById(R.id.btn_menu1).setVisibility(first);
        findViewById(R.id.btn_menu2).setVisibility(second);
        findViewById(R.id.btn_menu3).setVisibility(third);
    }

    public interface onMenuClickListener {
        void onMenuClick(int menuIndex);
    }
}
