/*
 * Shows a single TextView with a loading message as the fragment's whole content, and clears the
 * reference to it when the fragment is destroyed.
 */
package cn.mellerex.pms.xmt.home.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evsario.core.appbase.WePiEEFragment;

public class GYFragment extends WePiEEFragment {
    private  static final String TAG="GYFragment";
    private TextView textView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: 开始弹窗");
        // Each onCreateView builds a new TextView and replaces the previous reference.
        textView=new TextView(getActivity());
        textView.setText("正在加载中...");
        return textView;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: 结束弹窗");
        textView=null;
        super.onDestroy();
    }
}
