/*
 * Second step of farmer registration. It collects name, sex, birth year and month, education,
 * political status and optional farming figures, plus a province, city and county chosen from
 * three spinners. `setupViews` sets the defaults and the sex listener. `setupActions` builds the
 * option lists and popups, wires the title bar and throttled submit button, attaches the spinner
 * adapters, and only then starts the area cascade with `adcode("", 1)`. Each `adcode` reply
 * refills the list for its level. Province and city replies chain a request for the first entry's
 * children. Submitting validates the form, gathers the values into locals and logs them, then
 * shows a loading dialog.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.home.custom.CustomRadioButton;
import cn.mellerex.pms.xmt.titlebar.AppUtils;
import cn.mellerex.pms.xmt.titlebar.CommonTitleBar;
import cn.mellerex.pms.xmt.titlebar.KeyBoardConflictCompat;
import cn.mellerex.pms.xmt.utils.utils.Sign;
import cn.evsario.api.remote.UserAuthService;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.core.appbase.WePiEEActivity;
import cn.evsario.core.utils.AndroidDeviceUtils;
import cn.evsario.core.widget.dialog.ConfirmDialog;
import cn.evsario.core.widget.dialog.LoadingDialog;
import cn.evsario.integration.LogUtils;
import cn.evsario.model.auth.AdCodeResult;
import cn.evsario.model.auth.Adcode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 注册（填写个人信息）
 *
 */
public class RegisterNextActivity extends WePiEEActivity {
    private static final String TAG = "RegisterNextActivity";
    @Bind(R.id.titlebar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.farmer_name)
    EditText mFarmerName;   //农户名字
    @Bind(R.id.register_action)
    AppCompatButton mRegisterAction;    //提交按钮
    @Bind(R.id.show_hind)
    TextView mShowHind;     //显示提示语
    @Bind(R.id.birth_year_edit)
    EditText mBirthYearEdit;    //年
    @Bind(R.id.birth_month_edit)
    EditText mBirthMonthEdit;   //月

    @Bind(R.id.education_edit)
    EditText mEducationEdit;   //学历
    @Bind(R.id.party_edit)
    EditText mPartyEdit;   //政治面貌

    @Bind(R.id.radioGroup1)
    RadioGroup mRadioGroup; //定义RadioGroup 单选组
    @Bind(R.id.radiobutton_man)
    CustomRadioButton mRadioButton_man; //定义男女选择
    @Bind(R.id.radiobutton_woman)
    CustomRadioButton mRadioButton_woman; //定义男女选择

    @Bind(R.id.plant)
    EditText mPlant;
    @Bind(R.id.breed)
    EditText mBreed;
    @Bind(R.id.number)
    EditText mNumber;
    @Bind(R.id.area)
    EditText mArea;

    /**
     * Looked up in `setupViews` and again in `setSpinnerAdapter`. Both lookups yield the same
     * views from the bound layout.
     */
    private Spinner provinceSpinner = null; //省级
    private Spinner citySpinner = null; //市级
    private Spinner countySpinner = null; //区县

    private PopupWindow mWindow; //弹出窗口
    private PopupWindow mMonthWindow; //弹出窗口
    private PopupWindow mEducationWindow; //弹出窗口

    /**
     * The three names are concatenated into the address at submit time. The defaults are replaced
     * by spinner selections and by the first city and county of each reply.
     */
    private String mLocalAddress;   //默认地址省
    private String mLocalTown;      //默认地址市
    private String mLocalCounty;    //默认地址县

    private String userSexuality;   //性别

    /**
     * After a full cascade this holds the first county's id. Choosing a county in its spinner
     * replaces it with that county's id.
     */
    private String mGZadcode;   //当前选中的区域编码
    private final CompositeSubscription mAllSubscriptions = new CompositeSubscription(); // 地区请求，离开时取消


    private int screeny;

    /**
     * Each adapter wraps one of the name lists below as its backing list. `adcode` therefore
     * updates a spinner by clearing and refilling that same list object and then calling
     * `notifyDataSetChanged`.
     */
    ArrayAdapter<String> provinceAdapter = null;
    ArrayAdapter<String> cityAdapter = null;
    ArrayAdapter<String> countyAdapter = null;

    /**
     * Names and ids are parallel lists: index i of one matches index i of the other. A spinner
     * position picks both the shown name and the id sent for the next level.
     */
    private List<String> mProvinceDatas = new ArrayList<String>(); //所有省
    private List<String> mProvinceDatasID = new ArrayList<>(); //id

    private List<String> mCitisDatasMap = new ArrayList<>(); //选中的省的市
    private List<String> mCitisDatasMapID = new ArrayList<>(); //id

    private List<String> mAreaDatasMap = new ArrayList<>(); //选中的市的区县
    private List<String> mAreaDatasMapID = new ArrayList<>(); //id


    private boolean isEditLocalAdd = false;   //判断地址联动
    private String address = "520100";

    private ListView mListView = null;
    private ListView mEducationListView = null;
    private ListView mPartyListView = null;
    private ListView mMonthListView = null;

    /**
     * Option lists for the year and month popups, filled in `setupActions` before their list views
     * are built.
     */
    private List<String> list = null;
    private List<String> monthList = null;

    private List<String> mEducationList = null;

    private List<String> mPartyList = null;


    private Intent mIntent;


    public String myid = "520100";


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling pending area requests before the lists below are nulled means no late reply
        // can refill a nulled list.
        mAllSubscriptions.unsubscribe();
        mWindow = null;
        mMonthWindow = null;
        mEducationWindow = null;
        provinceSpinner = null;
        citySpinner = null;
        countySpinner = null;
        provinceAdapter = null;
        cityAdapter = null;
        countyAdapter = null;
        monthList = null;
        list = null;
        mMonthListView = null;
        mListView = null;
        mLocalAddress = null;
        mLocalTown = null;
        mLocalCounty = null;
        userSexuality = null;
        mIntent = getIntent();

        mProvinceDatas = null;
        mProvinceDatasID = null;
        mCitisDatasMap = null;
        mCitisDatasMapID = null;
        mAreaDatasMap = null;
        mAreaDatasMapID = null;

        mPartyList = null;
        mPartyListView = null;
        mPartyWindow = null;
    }

    @Override
    protected void setupViews() {
        // Defaults that stand until a spinner selection or area reply overwrites them.
        this.mLocalAddress = "贵州";
        this.mLocalTown = "贵阳";
        this.mLocalCounty = "南明区";
        this.userSexuality = "男";
        mIntent = getIntent();
        provinceSpinner = (Spinner) findViewById(R.id.spin_province);
        citySpinner = (Spinner) findViewById(R.id.spin_city);
        countySpinner = (Spinner) findViewById(R.id.spin_county);
        // Checking before the listener is attached means the listener does not fire for the
        // default. That is why `userSexuality` is set to match by hand just above.
        mRadioButton_man.setChecked(true);  //默认选中男
        mRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // `checkedId` is the id of the newly checked button. Its label text, not a
                        // code, becomes the submitted sex.
                        RadioButton radioButton = (RadioButton) findViewById(checkedId);
                        userSexuality = radioButton.getText().toString();   //获取男女
                        // The logged number is 1 when the label equals 男 and 0 otherwise.
                        Log.i(TAG, (userSexuality.equals("男") ? 1 : 0) + "onCheckedChanged: " + radioButton.getText().toString());
                    }
                }
        );
    }

    /**
     * 绑定操作方法，如注册事件监听
     */
    @Override
    protected void setupActions() {
        // Screen size is read and logged. `screeny` is kept as a field.
        AndroidDeviceUtils.ScreenMetrics ss = AndroidDeviceUtils.getMetrics(this);
        int x = ss.getMetricsX();
        screeny = ss.getMetricsY();
        LogUtils.i(TAG, "======" + x + screeny + "======");
        list = new ArrayList<>();
        monthList = new ArrayList<>();
        mEducationList = new ArrayList<>();
        mPartyList = new ArrayList<>();
        // One pass fills both lists. Iterations 0–11 add months "1" to "12". All 100 iterations
        // add years from "2020" down to "1921" (2020 − 99).
        for (int i = 0; i < 100; i++) {
            if (i<=11){
                monthList.add(""+(i+1));
            }
            list.add("" + (2020 - i));
        }
        mEducationList.add("小学");
        mEducationList.add("初中");
        mEducationList.add("高中");
        mEducationList.add("中专");
        mEducationList.add("大专");
        mEducationList.add("本科");
        mEducationList.add("研究生");

        mPartyList.add("党员");
        mPartyList.add("共青团员");
        mPartyList.add("群众");
        mPartyList.add("民主党派成员");
        mPartyList.add("无党派人士");

        // 顶部标题栏
        this.checkTitlebar();
        //限制提交按钮
        limitRegisterAction();


        // Builds the four popup list views. They must exist before any picker click, because each
        // popup is created around its list view.
        initData();

        // Must run before `adcode`. A reply calls `notifyDataSetChanged` on these adapters, which
        // would be null otherwise.
        setSpinnerAdapter();
        // An empty parent id starts the cascade, and the reply is stored as the province level.
        adcode("", 1);
    }

    /**
     * 网络请求 按父级id查询下级区域
     *
     * @param power 判断省，市，县 1，2，3
     */
    public void adcode(String id, final int power) {
        // `power` selects which pair of lists a reply replaces: 1 provinces, 2 cities, 3 counties.
        // Each call is independent and asynchronous, so several may be in flight at once.
        LogUtils.i(TAG, "=timeadcode=====" + id + "======");
        String url = "http://203.0.113.1/services/sysAreaFacade/findByParendtId.json";
        Map<String, Object> map = new HashMap();


        //请求参数放入结构体中
        map.put("parentId", id);
        // The signature is computed from the method, the URL and the params map. The map holds
        // only `parentId`, which is also passed to the request object.
        Adcode adcode = new Adcode("10001", "app", Sign.generateSign("POST", url, map), id);
        // 获取json字符串,不转义 & < > 等
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String route = gson.toJson(adcode);
        //获取接口
        UserAuthService authSvc = AppExpApplication.loadRemoteAPI(UserAuthService.class);
        //根据json生成请求体
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);//json类型
        //开启接口方法，执行请求
        mAllSubscriptions.add(authSvc.adcode(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AdCodeResult>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.i(TAG, "adcode=====onCompleted=====");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.i(TAG, "adcode= ===" + e);
                    }

                    @Override
                    public void onNext(AdCodeResult adCodeResult) {
                        LogUtils.i(TAG, "adcode=====ss=" + adCodeResult);
                        // Only a numeric `retCode` equal to `RESPONSE_Ok` updates anything. Other
                        // codes and request errors change no lists and leave the spinners as they
                        // were.
                        if (Integer.valueOf(adCodeResult.retCode) == WEBConfig.RESPONSE_Ok) {
                            // The first entry is read before any list is touched, so a successful
                            // reply must carry at least one area.
                            String moren = adCodeResult.data.get(0).id;
                            RegisterNextActivity.this.mGZadcode = moren;
                            LogUtils.i(TAG, "=moren=====" + moren + "======");

                            // Only the requested level is cleared. The other levels keep their
                            // entries until their own reply arrives.
                            if (power == 1) {
                                mProvinceDatas.clear();
                                mProvinceDatasID.clear();
                            }
                            if (power == 2) {
                                mCitisDatasMap.clear();
                                mCitisDatasMapID.clear();
                            }
                            if (power == 3) {
                                mAreaDatasMap.clear();
                                mAreaDatasMapID.clear();
                            }

                            // Names and ids are appended at the same index, keeping each pair of
                            // lists aligned.
                            for (int i = 0; i < adCodeResult.data.size(); i++) {
                                //第一次获取省
                                if (power == 1) {
                                    mProvinceDatas.add(adCodeResult.data.get(i).name);
                                    mProvinceDatasID.add(adCodeResult.data.get(i).id);
                                }
                                //获取市
                                if (power == 2) {
                                    mCitisDatasMap.add(adCodeResult.data.get(i).name);
                                    mCitisDatasMapID.add(adCodeResult.data.get(i).id);
                                }
                                //获取区县
                                if (power == 3) {
                                    mAreaDatasMap.add(adCodeResult.data.get(i).name);
                                    mAreaDatasMapID.add(adCodeResult.data.get(i).id);
                                }
                            }
                            // The province list is shown, then the cities of the first province
                            // are requested. That city reply in turn requests the first city's
                            // counties.
                            if (power == 1) {
                                provinceAdapter.notifyDataSetChanged();
                                adcode(moren, 2);
                            }
                            if (power == 2) {
                                cityAdapter.notifyDataSetChanged();
                                // The counties that follow are the first city's, so it is the one
                                // selected; a spinner left on the same position tells no change.
                                mLocalTown = mCitisDatasMap.get(0);
                                citySpinner.setSelection(0);
                                adcode(moren, 3);
                            }
                            if (power == 3) {
                                countyAdapter.notifyDataSetChanged();
                                // As with the cities: the first county, whose id is mGZadcode.
                                mLocalCounty = mAreaDatasMap.get(0);
                                countySpinner.setSelection(0);
                            }

                        }
                    }
                }));

        // Logs as soon as the request is subscribed, before any reply has arrived.
        LogUtils.i(TAG, "adcode======end" + myid + "======");

    }

    /**
     * 设置省市县下拉框
     */
    private void setSpinnerAdapter() {

        provinceSpinner = (Spinner) findViewById(R.id.spin_province);
        citySpinner = (Spinner) findViewById(R.id.spin_city);
        countySpinner = (Spinner) findViewById(R.id.spin_county);

        //设置省
        provinceAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, mProvinceDatas);
        provinceAdapter.setDropDownViewResource(R.layout.item_dialogspinselect);
        provinceSpinner.setAdapter(provinceAdapter);
        // On the first call from `setupActions` the lists are still empty, so these selections are
        // skipped. The reply-driven code selects position 0 later.
        if (mProvinceDatas.size() >= 1) provinceSpinner.setSelection(0, true);

        //设置市
        cityAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, mCitisDatasMap);
        cityAdapter.setDropDownViewResource(R.layout.item_dialogspinselect);
        citySpinner.setAdapter(cityAdapter);
        if (mCitisDatasMap.size() >= 1) citySpinner.setSelection(0, true);

        //设置区县
        countyAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, mAreaDatasMap);
        countyAdapter.setDropDownViewResource(R.layout.item_dialogspinselect);
        countySpinner.setAdapter(countyAdapter);
        if (mAreaDatasMap.size() >= 1) countySpinner.setSelection(0, true);


        //省份下拉菜单的点击响应事件
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isEditLocalAdd = true;  //判断是联动
                hideSoftkeyboard();
                // Selecting a province records its name and requests its cities by the id at the
                // same position.
                mLocalAddress = mProvinceDatas.get(position);
                LogUtils.i(TAG, "showToastShort======" + mProvinceDatas.get(position) + "======");
                // This listener and the chained call in `adcode` can both request the same level.
                // Each reply clears the lists before filling them, so the spinner shows whichever
                // reply arrives last.
                if (mProvinceDatasID.size() >= 1)
                    adcode(mProvinceDatasID.get(position), 2);   //点击查询市

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //城市下拉菜单的点击响应事件
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isEditLocalAdd = true;  //判断是联动
                hideSoftkeyboard();

                // Same as for provinces, one level down: record the city name and request its
                // counties.
                mLocalTown = mCitisDatasMap.get(position);
                LogUtils.i(TAG, "showToastShort======" + mCitisDatasMap.get(position) + "======");
                LogUtils.i(TAG, "mCitisDatasMapID======" + mCitisDatasMap.get(position) + "======");
                if (mCitisDatasMapID.size() >= 1)
                    adcode(mCitisDatasMapID.get(position), 3);   //点击查询区县
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //区县下拉菜单的点击响应事件
        countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isEditLocalAdd = true;  //判断是联动
                hideSoftkeyboard();

                // The county id becomes the area code. The size check skips the id when the id
                // list is empty.
                if (mAreaDatasMapID.size() > 0) mGZadcode = mAreaDatasMapID.get(position);
                mLocalCounty = mAreaDatasMap.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public int getLayoutResId() {
        // The layout whose ids the generated binder looks up.
        return R.layout.text_register_next;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Both the month label id and the month edit field open the same popup. The binder attaches
     * one handler to each.
     */
    @OnClick({R.id.birth_month, R.id.birth_month_edit})
    public void onClickBirthMonth() {
        hideSoftkeyboard();
        showMonthPopUpWindow();
    }

    @OnClick({R.id.birth_year, R.id.birth_year_edit})
    public void onClickBirthYear() {
        hideSoftkeyboard();
        showPopUpWindow();
    }

    @OnClick({R.id.education_btn, R.id.education_edit})
    public void onClickEducation() {
        hideSoftkeyboard();
        showEducationPopUpWindow();
    }

    @OnClick({R.id.party_btn, R.id.party_edit})
    public void onClickParty() {
        hideSoftkeyboard();
        showPartyPopUpWindow();
    }

    /**
     * 月弹窗
     */
    private void showMonthPopUpWindow() {
        // Created once, lazily, using the edit field's width at the first show. Later shows reuse
        // that width. Height is 600 pixels.
        if (mMonthWindow == null) {
            mMonthWindow = new PopupWindow(mMonthListView, mBirthMonthEdit.getWidth(), 600);
        }

        // 使其聚集
        mMonthWindow.setFocusable(true);
        // 设置允许在外点击消失
        mMonthWindow.setBackgroundDrawable(new BitmapDrawable());// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        mMonthWindow.setOutsideTouchable(true);
        // Drops down directly under the month field with no offset. Being focusable, it takes
        // input until dismissed.
        mMonthWindow.showAsDropDown(mBirthMonthEdit, 0, 0);

    }


    /**
     * 年份弹窗
     */
    private void showPopUpWindow() {
        // Same pattern as the month popup, with a 600-pixel height anchored to the year field.
        if (mWindow == null) {
            mWindow = new PopupWindow(mListView, mBirthYearEdit.getWidth(), 600);
        }
        // 使其聚集
        mWindow.setFocusable(true);
        // 设置允许在外点击消失
        mWindow.setBackgroundDrawable(new BitmapDrawable());// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        mWindow.setOutsideTouchable(true);
        mWindow.showAsDropDown(mBirthYearEdit, 0, 0);

    }

    /**
     * 学历弹窗
     */
    private void showEducationPopUpWindow() {
        // Seven entries, so a shorter 380-pixel window is used.
        if (mEducationWindow == null) {
            mEducationWindow = new PopupWindow(mEducationListView, mEducationEdit.getWidth(), 380);
        }
        // 使其聚集
        mEducationWindow.setFocusable(true);
        // 设置允许在外点击消失
        mEducationWindow.setBackgroundDrawable(new BitmapDrawable());
        mEducationWindow.setOutsideTouchable(true);
        mEducationWindow.showAsDropDown(mEducationEdit, 0, 0);

    }

    /**
     * 政治面貌弹窗
     */
    private void showPartyPopUpWindow() {
        // Five entries in a 450-pixel window. `mPartyWindow` is declared at the bottom of the
        // class.
        if (mPartyWindow == null) {
            mPartyWindow = new PopupWindow(mPartyListView, mPartyEdit.getWidth(), 450);
        }
        // 使其聚集
        mPartyWindow.setFocusable(true);
        // 设置允许在外点击消失
        mPartyWindow.setBackgroundDrawable(new BitmapDrawable());
        mPartyWindow.setOutsideTouchable(true);
        mPartyWindow.showAsDropDown(mPartyEdit, 0, 0);

    }

    /**
     * Replaces any earlier text, so only the latest message is visible.
     */
    public void showErrorTips(String hind) {
        LogUtils.i(TAG, "======显示吧====hind==" + hind);
        mShowHind.setText(hind);

    }

    private void initData() {
        initListView();
        initListViewForMonth();
        initListViewForEducation();
        initListViewForParty();
        // The back arrow and the title both close the screen directly, without the confirm dialog
        // used by the cancel button and the back key.
        this.mTitleBar.findViewById(R.id.change_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterNextActivity.this.finish();
            }
        });

        this.mTitleBar.findViewById(R.id.change_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterNextActivity.this.finish();
            }
        });

    }

    /**
     * 学历列表
     */
    private void initListViewForEducation() {
        mEducationListView = new ListView(this);
        mEducationListView.setBackgroundResource(R.drawable.version_contents);
        mEducationListView.setVerticalScrollBarEnabled(false);
        ArrayAdapter<String> array = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                mEducationList);
        mEducationListView.setAdapter(array);
        mEducationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at `position` is copied into the field and the popup closed. Items can
                // only be clicked while the popup is showing, so `mEducationWindow` is set here.
                mEducationEdit.setText(mEducationList.get(position));
                mEducationWindow.dismiss();
            }
        });
    }
    /**
     * 党派列表
     */
    private void initListViewForParty() {
        mPartyListView = new ListView(this);
        mPartyListView.setBackgroundResource(R.drawable.version_contents);
        mPartyListView.setVerticalScrollBarEnabled(false);
        ArrayAdapter<String> array = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                mPartyList);
        mPartyListView.setAdapter(array);
        mPartyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills the political-status field, which validation requires, then closes the
                // popup.
                mPartyEdit.setText(mPartyList.get(position));
                mPartyWindow.dismiss();
            }
        });
    }

    /**
     * 月
     */
    private void initListViewForMonth() {
        mMonthListView = new ListView(this);
        mMonthListView.setBackgroundResource(R.drawable.version_contents);
        mMonthListView.setVerticalScrollBarEnabled(false);
        ArrayAdapter<String> array = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                monthList);
        mMonthListView.setAdapter(array);
        mMonthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the month without zero padding, so March is "3".
                mBirthMonthEdit.setText(monthList.get(position));
                mMonthWindow.dismiss();
            }
        });
    }

    /**
     * List view for the year popup, backed by the 100 year strings built in `setupActions`.
     */
    private void initListView() {
        mListView = new ListView(this);
        mListView.setBackgroundResource(R.drawable.version_contents);
        mListView.setVerticalScrollBarEnabled(false);
        ArrayAdapter<String> array = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                list);
        mListView.setAdapter(array);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBirthYearEdit.setText(list.get(position));
                mWindow.dismiss();
            }
        });
    }

    private void limitRegisterAction() {
        // `throttleFirst` passes the first click and drops others within the next second. Clicks
        // at 0, 400 and 1200 ms pass only those at 0 and 1200 ms.
        RxView.clicks(mRegisterAction)
                .throttleFirst(1_000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(arg -> {
                    // Clearing the old message first means a successful submit leaves no stale
                    // error on screen.
                    this.cleanErrorTips();
                    this.hideSoftkeyboard();
                    // 校验通过后显示提交中的加载框
                    cn.evsario.core.utils.logger.Log.d(TAG, "点击提交按钮");
                    // The loading dialog appears only when validation passes. On failure the
                    // message set by validation is left showing.
                    if (this.isRightUserRegister()) {
                        LoadingDialog.getInstance(this).showDialog("正在提交数据...", true, -1);
                    }
                });
    }

    private void cleanErrorTips() {
        this.mShowHind.setText("");
        LogUtils.i(TAG, "======显示吧======");
    }


    /**
     * 校验注册信息：姓名、出生年月、政治面貌不能为空
     */
    public boolean isRightUserRegister() {

        // Checks run in a fixed order, and the first failure sets the message and returns.
        // Education, sex and the farming fields are never required.
        if (this.mFarmerName.getText().toString().trim().isEmpty()) {
            showErrorTips("请填写您的姓名");
            return false;
        } else if ((this.mBirthYearEdit.getText().toString().trim().isEmpty())
                || (this.mBirthMonthEdit.getText().toString().trim().isEmpty())) {
            showErrorTips("请填写您的出生年月");
            return false;
        } else if (this.mPartyEdit.getText().toString().trim().isEmpty()) {
            showErrorTips("请填写您的政治面貌");
            return false;
        }

        String userName = this.mFarmerName.getText().toString().trim();
        String sex = this.userSexuality;
        // The two fields are joined as typed: year "1985" and month "3" give "19853".
        String birthday = this.mBirthYearEdit.getText().toString().trim()
                + this.mBirthMonthEdit.getText().toString().trim();
        // With the defaults this gives 贵州贵阳南明区. Each part may have been replaced by a selection or
        // a reply.
        String address = this.mLocalAddress + this.mLocalTown + this.mLocalCounty;
        String education = mEducationEdit.getText().toString().trim();
        String party = mPartyEdit.getText().toString().trim();

        String plant = this.mPlant.getText().toString().trim();
        String breed = this.mBreed.getText().toString().trim();
        String number = this.mNumber.getText().toString().trim();
        String area = this.mArea.getText().toString().trim();
        // The phone comes from the "phone" extra of the intent read in `setupViews`.
        String phone = this.mIntent.getStringExtra("phone");

        Log.i(TAG, "isRightUserRegister: " + phone +userName + sex +birthday+ address+education+party+plant+ breed+ number +area);

        // The gathered values are only logged here. `true` just tells the caller validation
        // passed.
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These window-level helpers run once the window exists, since they act on `getWindow()`.
        KeyBoardConflictCompat.assistActivity(this);
        AppUtils.StatusBarLightMode(getWindow());
        AppUtils.transparencyBar(getWindow());
    }

    /**
     * 设置顶部标题
     */
    private void checkTitlebar() {

        this.mTitleBar.findViewById(R.id.abrogate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty name the screen is left through `onBackPressed`, which skips the
                // confirm dialog shown by `onKeyDown`.
                if (RegisterNextActivity.this.mFarmerName.getText().toString().trim().length() < 1) {
                    onBackPressed();
                } else {
                    ConfirmDialog telDialog = new ConfirmDialog(RegisterNextActivity.this,
                            RegisterNextActivity.this.getResources().getString(R.string.a_warm_tips),
                            "您确定退出本次操作？", true);
                    telDialog.setOKListener(new ConfirmDialog.ButtonOKListener() {
                        @Override
                        public void onResult() {
                           doFinish();
                        }
                    });
                    telDialog.show();
                }

            }
        });
    }

    private void doFinish() {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, is consumed and replaced by a confirm
        // dialog. Confirming closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            //创建退出对话框
            ConfirmDialog telDialog = new ConfirmDialog(this,
                    getResources().getString(R.string.a_warm_tips),
                    "您确定退出本次操作？", true);
            telDialog.setOKListener(new ConfirmDialog.ButtonOKListener() {
                @Override
                public void onResult() {
                    finish();
                }
            });
            telDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Party popup, created lazily in `showPartyPopUpWindow` and dismissed by a party item click.
     */
    private PopupWindow mPartyWindow; //弹出窗口

}
