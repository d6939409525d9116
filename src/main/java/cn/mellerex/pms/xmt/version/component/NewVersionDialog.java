/*
 * Offers an optional upgrade in a dialog that shows the new version's name and description, with
 * the skip state kept in shared preferences. getInstance keeps one dialog per Context in static
 * fields. The model is also static, so the most recently constructed dialog, or setCheckVerResult,
 * decides what every instance shows. Accepting dismisses this dialog, opens an
 * UpgradeProgressDialog and starts the download. Declining zeroes UPDATE_AVAILABLE, and the
 * checkbox records whether this version should be skipped.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.R;
import cn.evsario.core.Config;
import cn.evsario.core.utils.preference.BaseSharedPreferences;
import cn.evsario.model.checkver.CheckVerResult;

public class NewVersionDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static Context mContext;
    private static NewVersionDialog newVersionDialog;
    private static CheckVerResult mModel;
    boolean mRun;
    ListView mListView;
    Button mPositiveButton;
    Button mNegativeButton;
    CheckBox mCheckBox;
    TextView mNeverText;
    TextView mTitleText;
    BaseSharedPreferences sp;
    String needPushVersion = "";

    public NewVersionDialog(Context context, CheckVerResult model) {
        super(context, R.style.CustomDialog);
        mContext = context;
        mModel = model;
        sp = BaseSharedPreferences.getInstance(context);
    }

    /**
     * Contexts are compared by reference, and a different one drops the cached dialog. For the
     * same context the cached dialog is returned and the model argument is ignored.
     */
    public static NewVersionDialog getInstance(Context context, CheckVerResult model) {
        if (mContext != context) {
            newVersionDialog = null;
        }
        if (newVersionDialog == null) {
            newVersionDialog = new NewVersionDialog(context, model);
        }
        return newVersionDialog;
    }

    public static void setCheckVerResult(CheckVerResult model) {
        mModel = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // This local boolean shadows the String field of the same name. It defaults to true when
        // unset, which leaves the skip box unchecked.
        boolean needPushVersion = BaseSharedPreferences.getInstance(this.getContext())
                .getBoolean("NEED_PUSH_VERSION", true);

        //LayoutInflater实例化布局对象
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_newversion, null);
        mListView = (ListView) view.findViewById(R.id.lv_update_text);

        mPositiveButton = (Button) view.findViewById(R.id.positiveButton);
        mNegativeButton = (Button) view.findViewById(R.id.negativeButton);
        mPositiveButton.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);

        mCheckBox = (CheckBox) view.findViewById(R.id.chk_istip);
        mCheckBox.setChecked(!needPushVersion);
        // The listener is attached after setChecked, so restoring the saved state does not write
        // the preferences again.
        mCheckBox.setOnCheckedChangeListener(this);

        mNeverText = (TextView) view.findViewById(R.id.newverson_never_text);
        mTitleText = (TextView) view.findViewById(R.id.tvTitle);

        //获取一个填有文本效果的ListView，存储一段文字的数组的适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.item_update_version,
                R.id.update_text_tv, new String[]{mModel.data.mainApp.verDesc});
        // The list holds a single row containing the whole verDesc text.
        mListView.setAdapter(adapter);

        // Width is set to 90% of Config.DEV_HEIGHT; for example, 1920 gives 1728 px.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //修改窗口属性
        lp.width = (int) (Config.DEV_HEIGHT * 0.9);
        //设置显示的属性
        getWindow().setAttributes(lp);
        mTitleText.setText(mModel.data.mainApp.verName);
        //（不再提醒）
        mNeverText.setText("下次不再提醒");
        // The don't-remind text is hidden, which leaves the checkbox as the only way to toggle
        // skipping.
        mNeverText.setVisibility(View.GONE);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positiveButton:

                // Guarded so that a click after the dialog has already closed does not dismiss it
                // again; the upgrade still starts.
                if (isShowing()) {
                    dismiss();
                }
                showUpgradeDialog();
                break;
            case R.id.negativeButton:
                // Declining only resets UPDATE_AVAILABLE to 0 and leaves the skip preferences as
                // the checkbox set them.
                sp.setLong("UPDATE_AVAILABLE", 0);
                dismiss();
                break;
            case R.id.newverson_never_text:
                mCheckBox.setChecked(!mCheckBox.isChecked());
                break;
            default:
                break;
        }
    }

    //跟踪程序的升级状态
    private void showUpgradeDialog() {
        // The progress dialog is shown before downloadLastAPK is called, and that call's boolean
        // result is ignored here.
        UpgradeProgressDialog dialog = new UpgradeProgressDialog(this.getContext(), mModel);
        dialog.setTitle("升级");
        //显示信息
        dialog.show();
        //升级操作
        AppExpApplication.getAppVersionManager().downloadLastAPK(mModel);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BaseSharedPreferences sp = BaseSharedPreferences.getInstance(this.getContext());
        // When checked, the offered ver is stored as skipped and pushing is turned off: ver 42
        // stores 42 and false. When unchecked, -1 and true are stored.
        sp.setInt("SKIP_UPGRADE_VERSION", isChecked ? mModel.data.mainApp.ver : -1);
        sp.setBoolean("NEED_PUSH_VERSION", !isChecked);
    }
}
