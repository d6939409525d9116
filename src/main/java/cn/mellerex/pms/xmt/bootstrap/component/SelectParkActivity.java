/*
 * Lists the parks held by SelectParkViewModel and lets the user pick one. onResume asks the view
 * model for the list and shows a loading dialog. Boolean result streams subscribed in setupActions
 * dismiss that dialog and, on success, refresh the adapter from the view model's listYqDataList.
 * Tapping a row marks it as the only selected entry, redraws the list and calls selectYq with its
 * id. Both subscriptions live in mAllSubscriptions, which onDestroy unsubscribes.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.bootstrap.viewmodel.SelectParkViewModel;
import cn.evsario.core.appbase.WePiEEActivity;
import cn.evsario.core.widget.dialog.LoadingDialog;
import cn.evsario.model.auth.ListYqData;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SelectParkActivity extends WePiEEActivity {
    private String TAG = "SelectParkActivity";

    /**
     * 园区列表对象
     */
    private List<ListYqData>    listYqResultList;
    /**
     * 园区列表适配器
     */
    private SelectParkAdapter    selectParkAdapter;
    /**
     * viewModel
     */
    private SelectParkViewModel mViewModel;
    /**
     * 存储rx订阅
     */
    private CompositeSubscription mAllSubscriptions;

    @Bind(R.id.lv_select_park)
    ListView      lv_select_park;
    /**
     * 园区列表订阅
     */
    private Subscription mListParkObserver;
    /**
     * 切换园区订阅
     */
    private Subscription mSelectParkObserver;

    @Override
    protected void setupViews() {
        setActionBarBack(true);
        setActionBarTitle(R.string.select_park);
    }

    @Override
    protected void setupActions() {
        // The view model must exist before the observe methods subscribe to it. Those methods must
        // also run before the adds below, since add takes the subscription fields as they stand.
        mAllSubscriptions = new CompositeSubscription();//监听所有请求
        mViewModel = new SelectParkViewModel(this);
        observeListYqResult();
        observeSelectYqResult();
        mAllSubscriptions.add(mListParkObserver);
        mAllSubscriptions.add(mSelectParkObserver);

        // The adapter starts on this empty list. Rows arrive through updateAdapter with the view
        // model's listYqDataList.
        listYqResultList = new ArrayList<>();
        selectParkAdapter = new SelectParkAdapter(this,listYqResultList);
        lv_select_park.setAdapter(selectParkAdapter);

        lv_select_park.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check uses the view model's list, so a tap on a row that list does
                // not hold does nothing. For four entries and a tap at position 2, entry 2 becomes
                // selected and entries 0, 1 and 3 are cleared.
                if(position >= 0 && position < mViewModel.listYqDataList.size()){
                    for(int i = 0 ; i < mViewModel.listYqDataList.size() ; i ++){
                        if(position == i){
                            mViewModel.listYqDataList.get(i).isSelect = true;
                        }else{
                            mViewModel.listYqDataList.get(i).isSelect = false;
                        }



                    }
                    // The adapter is refreshed before the request so the new selection shows at
                    // once.
                    selectParkAdapter.updateAdapter(mViewModel.listYqDataList);

                    LoadingDialog.getInstance(SelectParkActivity.this).showDialog("正在加载数据...", true, -1);
                    // The outcome of selectYq arrives on the Boolean streams, which dismiss the
                    // loading dialog shown just above.
                    mViewModel.selectYq(mViewModel.listYqDataList.get(position).id);
                }
            }
        });

    }

    /**
     * 拉取园区列表
     */
    private void observeListYqResult() {
        // Results move to the main thread before touching the dialog and adapter. false means the
        // fetch failed; true means listYqDataList is ready to show.
        mListParkObserver = mViewModel.isListYqInSuccess()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.getInstance(SelectParkActivity.this).dismiss();
                        showToastLong("获取园区列表失败！");
                        // An error ends the stream, so this subscribes again and stores the new
                        // subscription in mListParkObserver.
                        observeListYqResult();
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        LoadingDialog.getInstance(SelectParkActivity.this).dismiss();
                        if (!isSuccess) {
                            showToastLong("获取园区列表失败！");
                        } else {
                            selectParkAdapter.updateAdapter(mViewModel.listYqDataList);

                        }
                    }
                });
    }


    /**
     * 切换园区后的结果
     */
    private void observeSelectYqResult() {
        mSelectParkObserver = mViewModel.isListYqInSuccess()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToastLong("获取园区列表失败！");
                        LoadingDialog.getInstance(SelectParkActivity.this).dismiss();
                        // As in the list observer, an error leads to a new subscription through
                        // observeListYqResult.
                        observeListYqResult();
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        LoadingDialog.getInstance(SelectParkActivity.this).dismiss();

                        if (!isSuccess) {
                            showToastLong("获取园区列表失败！");
                        } else {
                            selectParkAdapter.updateAdapter(mViewModel.listYqDataList);

                        }
                    }
                });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.select_park_activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen reloads the list. The observers or
        // onPause dismiss the dialog shown next.
        mViewModel.getListYq();
        LoadingDialog.getInstance(this).showDialog("正在加载数据...", true, -1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared loading dialog is closed whenever the screen leaves the foreground, even if a
        // request is still running.
        LoadingDialog.getInstance(this).dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both result streams so no callback updates the adapter or dialog after the
        // activity is destroyed.
        mAllSubscriptions.unsubscribe(); //所有rx取消订阅
    }

}
