/*
 * Shows a mandatory-upgrade notice that cannot be closed with back or an outside touch. onCreate
 * fills in the title, the version description list, the APK size and a message built from verName,
 * then sizes the window. Its single button only dismisses the dialog, and setProgressBar lets a
 * caller drive the progress bar.
 */
package cn.mellerex.pms.xmt.version.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.mellerex.pms.xmt.R;
import cn.evsario.core.Config;
import cn.evsario.core.widget.dialog.SpringProgressBar;
import cn.evsario.model.checkver.CheckVerResult;

public class UpgradeMustDialog extends Dialog implements View.OnClickListener {

    ViewFlipper mViewFlipper;
    TextView mTextView;

    ListView mListView;
    TextView mTitleText;//标题
    TextView mTipsText;//信息
    TextView mSizeText;//大小
    Button mButton;
    SpringProgressBar mProgressBar;
    CheckVerResult mModel;


    public UpgradeMustDialog(Context context, CheckVerResult model) {
        super(context, R.style.CustomDialog);
        mModel = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are off, so the update button is the only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        //LayoutInflater实例化布局对象
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upgrade_must, null);
        mListView = (ListView) view.findViewById(R.id.lv_update_text);
        mButton = (Button) view.findViewById(R.id.btn_new_update);
        mButton.setOnClickListener(this);
        mProgressBar = (SpringProgressBar) view.findViewById(R.id.pb_upgrade);
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.vf_updrade);
        mTextView = (TextView) view.findViewById(R.id.tv_upgrade_process);
        mTitleText = (TextView) view.findViewById(R.id.tvTitle);
        mTipsText = (TextView) view.findViewById(R.id.tv_tips);
        mSizeText = (TextView) view.findViewById(R.id.tv_size);
        //获取一个填有文本效果的ListView，存储一段文字的数组的适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.item_update_version, R.id.update_text_tv, new String[]{mModel.data.mainApp.verDesc});
        mListView.setAdapter(adapter);

        mTitleText.setText("升级通知");
        // apkSize is shown as its raw number, with no unit conversion.
        mSizeText.setText(String.valueOf(mModel.data.mainApp.apkSize));
        mTipsText.setText(String.format("%s新版发布了，您需要升级到此版本才能继续使用。", mModel.data.mainApp.verName));
        setContentView(view);
        // The width is changed after the content is set and becomes 90% of Config.DEV_WIDTH; for
        // example, 1080 gives 972 px.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //修改窗口属性
        lp.width = (int) (Config.DEV_WIDTH * 0.9);
        //设置显示的属性
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new_update:
                dismiss();
                break;
            default:
                break;

        }
    }

    /**
     * Valid only after onCreate has run, since mProgressBar is assigned there; an earlier call
     * reaches a null field.
     */
    public void setProgressBar(int progress) {
        mProgressBar.setProgress(progress);
    }
}
