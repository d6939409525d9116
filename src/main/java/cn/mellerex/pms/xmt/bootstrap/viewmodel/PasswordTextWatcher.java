/*
 * Re-checks the whole password text after every edit and tells the callback to hide the hint when
 * PasswordUtils.lowerQuest accepts it, or to show it otherwise.
 */
package cn.mellerex.pms.xmt.bootstrap.viewmodel;

import android.text.Editable;
import android.text.TextWatcher;

import cn.evsario.core.utils.PasswordUtils;

/**
 * 输入的密码不符合要求时显示提示，符合时隐藏
 */
public class PasswordTextWatcher implements TextWatcher {

    private final CheackCallBack callBack;

    public PasswordTextWatcher(CheackCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The before and on hooks are empty; only the final text is checked.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (PasswordUtils.lowerQuest(s.toString())) {
            callBack.hideTip();
        } else {
            callBack.showTip();
        }
    }
}
