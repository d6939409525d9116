/*
 * Base fragment whose hooks for back handling, page loading and refresh do nothing until a
 * subclass overrides them. onBack returns false, so by default the activity handles the key.
 */
package cn.evsario.core.appbase;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cn.evsario.core.utils.preference.BaseSharedPreferences;

/**
 * App 基础 Fragment
 */
public class WePiEEFragment extends Fragment {

    /**
     * 返回键交给 Fragment 处理
     *
     * @return 已处理时为 true
     */
    public boolean onBack(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 加载页面
     */
    public void loadUrl(String url) {
    }

    /**
     * 刷新内容
     */
    public void update() {
    }

    public BaseSharedPreferences getSp() {
        return BaseSharedPreferences.getInstance(getActivity());
    }
}
