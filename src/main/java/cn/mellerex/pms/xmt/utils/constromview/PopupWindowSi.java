/*
 * Shows a centred, focusable popup that lists the SI client names in single-choice mode, drawing
 * each row's logo on its left when one exists. Cancel just closes the popup. Confirm reads the
 * checked row, closes the popup and, if a row was checked and a listener was set, passes the row's
 * index as a decimal string. The listener must be set before confirm is pressed; startPopupWindow
 * builds a new window on each call.
 */
package cn.mellerex.pms.xmt.utils.constromview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evsario.model.auth.GetSIListResult;
import cn.mellerex.pms.xmt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换 SI 的弹出框：列出账号的 SI（有 logo 时显示 logo），确定后回调所选的序号
 */
public class PopupWindowSi {

    /**
     * Used both to inflate the layout and as the anchor window for showing the popup.
     */
    private final Activity mActivity;
    private final List<GetSIListResult.Sidata> mSiList;
    /**
     * Matched to mSiList by index; it may be null, shorter than the list, or hold null entries,
     * and those rows simply show no logo.
     */
    private final List<Bitmap> mLogos;
    /**
     * Set by startPopupWindow and cleared by stopPopupWindow once the window is dismissed.
     */
    private PopupWindow mPopupWindow;
    private ConfirmOnClickListener mConfirmOnClickListener;

    public PopupWindowSi(Activity activity, List<GetSIListResult.Sidata> siList, List<Bitmap> logos) {
        this.mActivity = activity;
        this.mSiList = siList;
        this.mLogos = logos;
    }

    public void startPopupWindow() {
        View pwView = View.inflate(mActivity, R.layout.popup_window_si, null);
        ListView listView = (ListView) pwView.findViewById(R.id.lv_si);
        Button confirm = (Button) pwView.findViewById(R.id.btn_si_confirm);
        Button cancel = (Button) pwView.findViewById(R.id.btn_si_cancel);

        // Names are added in list order, so a row position is also the index into mSiList and
        // mLogos.
        List<String> names = new ArrayList<>();
        for (GetSIListResult.Sidata si : mSiList) {
            names.add(si.clientName);
        }
        listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Checks the size first, so an index past the end of the logo list never reaches
                // get.
                if (mLogos != null && position < mLogos.size() && mLogos.get(position) != null) {
                    // The drawable goes in the left slot; passing null for the others clears any
                    // drawables a recycled row view may have kept there.
                    view.setCompoundDrawablesWithIntrinsicBounds(
                            new BitmapDrawable(mActivity.getResources(), mLogos.get(position)), null, null, null);
                }
                return view;
            }
        });
        // Needed for getCheckedItemPosition to report the tapped row on confirm.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Full screen width, and only as tall as its content.
        mPopupWindow = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the list and buttons take touches and the back key closes the window.
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        cancel.setOnClickListener(v -> stopPopupWindow());
        confirm.setOnClickListener(v -> {
            // Read before stopPopupWindow, while the list is still in a live window.
            int position = listView.getCheckedItemPosition();
            stopPopupWindow();
            // With no row chosen the position is INVALID_POSITION (-1), and no callback runs;
            // choosing the third row sends "2".
            if (position != ListView.INVALID_POSITION && mConfirmOnClickListener != null) {
                mConfirmOnClickListener.confirmListener(String.valueOf(position));
            }
        });
    }

    public void stopPopupWindow() {
        // Does nothing if the window was never shown or is already closed, so calling it twice is
        // harmless.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    public void setConfirmOnClickListener(ConfirmOnClickListener confirmOnClickListener) {
        this.mConfirmOnClickListener = confirmOnClickListener;
    }

    public interface ConfirmOnClickListener {
        void confirmListener(String selectedIndex);
    }
}
