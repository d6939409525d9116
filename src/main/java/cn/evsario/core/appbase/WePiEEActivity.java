/*
 * Abstract base activity that fixes a setup order for subclasses. onCreate inflates the layout
 * given by getLayoutResId and binds ButterKnife. onPostCreate then applies the intent-driven
 * title, and after that calls prepareData, setupViews and setupActions in that order. It also
 * offers helpers for the action bar, fragment transactions, the soft keyboard, toasts and shared
 * preferences. The home button either goes to an installed back listener or hides the keyboard and
 * finishes, and onPause drops the activity from the default EventBus.
 */
package cn.evsario.core.appbase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.evsario.core.utils.WepiToastUtil;
import cn.evsario.core.utils.logger.Log;
import cn.evsario.core.utils.preference.BaseSharedPreferences;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class WePiEEActivity extends AppCompatActivity {

    /**
     * Intent extra keys that buildDynamicTitle reads only when isResponseTitleShown returns true.
     */
    public static final String SHOWN_TITLE = "$$SHOWN_TITLE";
    public static final String IS_SHOW_TITLE = "$$IS_SHOW_TITLE";

    private static final String TAG = WePiEEActivity.class.getSimpleName();

    // 菜单栏的设定
    protected boolean isOverflowForce = true; // 是否强制显示超过范围的 overflow 菜单项
    /**
     * Read in onMenuOpened; while true, the overflow menu is told by reflection to show item
     * icons.
     */
    protected boolean isAwaysShownMenuIcon = true; // 是否显示图标和文字

    private TextView rightTv;
    private TextView tv;
    private boolean isRightBtn = true;

    /**
     * When set, a home press goes to this listener and the activity does not finish itself.
     */
    private OnActionBarBackListener actionBarBackListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A value of zero or less skips setContentView, leaving the content to the subclass;
        // ButterKnife.bind still runs.
        int layoutResId = getLayoutResId();
        if (layoutResId > 0) {
            setContentView(layoutResId);
        }

        // Runs after setContentView so the views to bind already exist.
        ButterKnife.bind(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The title is settled first, then data is prepared before views are built, and views are
        // built before actions are attached to them.
        buildDynamicTitle();
        prepareData();
        setupViews();
        setupActions();
    }

    protected void prepareData() {

    }

    protected abstract void setupViews();

    protected abstract void setupActions();

    public abstract int getLayoutResId();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With a listener, onBack runs and the break falls through to the superclass result;
        // without one, the press is consumed by hiding the keyboard and finishing.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (actionBarBackListener != null) {
                    actionBarBackListener.onBack(item);
                } else {
                    hideSoftkeyboard();
                    finish();
                    return true;
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * 根据组件的设定是否要显示或隐藏标题
     */
    private void buildDynamicTitle() {
        // isResponseTitleShown returns false here, so a subclass must override it for the extras
        // to count; a missing IS_SHOW_TITLE extra counts as true.
        if (isResponseTitleShown()) {
            boolean isShowTitle;
            isShowTitle = getIntent().getBooleanExtra(IS_SHOW_TITLE, true);
            if (isShowTitle) {
                setTitle(getIntent().getStringExtra(SHOWN_TITLE));
            } else {
                hideTitleBar();
            }
        }
    }

    /**
     * 通过反射强制显示 overflow 菜单
     */
    @SuppressWarnings("unused")
    private void forceShowOverflowMenu() {
        // Sets the sHasPermanentMenuKey field to false on the ViewConfiguration instance by
        // reflection; any failure, such as the field not being found, is swallowed.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 是否显示组件响应的标题
     */
    public boolean isResponseTitleShown() {
        return false;
    }

    /**
     * Turns the up arrow and the home button on or off together; does nothing when there is no
     * action bar.
     */
    protected void setActionBarBack(boolean isShow) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(isShow);
            ab.setHomeButtonEnabled(isShow);
        }
    }

    public void hideTitleBar() {
        ActionBar acb = getSupportActionBar();
        if (acb != null) {
            // The animation is turned off so the bar disappears at once.
            acb.setShowHideAnimationEnabled(false);
            acb.hide();
        }
    }

    /**
     * 隐藏返回图标
     */
    public void hideBackIcon() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * 添加导航
     *
     * @param start 默认选择的
     */
    protected void setNavigation(SpinnerAdapter adapter, ActionBar.OnNavigationListener lisener, int start) {
        // start is the adapter position selected at the outset, so it must be a valid index into
        // the adapter.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setListNavigationCallbacks(adapter, lisener);
        getSupportActionBar().setSelectedNavigationItem(start);
    }

    public void setActionBarTitle(int id) {
        getSupportActionBar().setTitle(id);
    }

    public void setActionBarTitle(String titleName) {

    }

    /**
     * id names a format string resource whose placeholders formatObject fills; for example, "%1$d
     * items" with 3 gives "3 items".
     */
    public void setActionBarTitle(int id, Object... formatObject) {
        getSupportActionBar().setTitle(String.format(getResources().getString(id), formatObject));
    }

    protected void setActionBarBackListener(OnActionBarBackListener actionBarBackListener) {
        this.actionBarBackListener = actionBarBackListener;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (isAwaysShownMenuIcon) {
            if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
                // The menu class is matched by simple name, and setOptionalIconsVisible(true) is
                // called by reflection; any failure is ignored and the superclass still runs.
                if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                    try {
                        Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);

                        m.setAccessible(true);
                        m.invoke(menu, true);
                    } catch (Exception e) {

                    }
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * layout中没有加入fragment容器时调用系统api，动态添加fragment
     */
    public void addFragment(int container, Fragment f) {
        // Adds f beside whatever the container already holds; the commit is asynchronous and the
        // change is not on the back stack.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(container, f);
        ft.commit();
    }

    // 以 f 替换容器视图中的内容
    public void setDisplayedFragment(int container, Fragment f) {
        // Removes the fragments in the container before adding f; with no back stack entry, Back
        // does not bring the earlier fragment back.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(container, f);
        ft.commit();
    }

    /**
     * @return FragmentTransaction
     */
    public FragmentTransaction getFt() {
        // Returns a new, uncommitted transaction that the caller must commit.
        return getSupportFragmentManager().beginTransaction();
    }

    /**
     * 将fragment添加到一个容器，此容器为back stack管理
     */
    public void addFragmentToBackStack(int container, Fragment f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(container, f);
        // A null name is enough, because Back pops this transaction and restores the replaced
        // fragment.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void showFragment(Fragment f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // f is shown only if it is currently hidden; the transaction is committed even when empty,
        // for example when f is null or already visible.
        if (f != null && f.isHidden()) {
            ft.show(f);
        }
        ft.commit();
    }

    public void hideFragment(Fragment f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (f != null && !f.isHidden()) {
            ft.hide(f);
        }
        ft.commit();
    }

    /**
     * 显示/隐藏 ActionBar
     */
    protected void showActionBar(boolean isShow) {
        if (isShow) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    /**
     * 隐藏虚拟键盘
     */
    public void hideSoftkeyboard() {
        // The window token comes from the focused view, so nothing happens when no view has focus.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 弹一个Toast
     */
    public void showToastLong(String toast) {
        WepiToastUtil.showLong(this, toast);
    }

    public void showToastShort(String toast) {
        WepiToastUtil.showShort(this, toast);
    }


    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus handler taking Object; subclasses override it to react to events.
     */
    public void onEvent(Object rpcMsg) {
        Log.d(TAG, "收到消息: " + rpcMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public interface OnActionBarBackListener {
        public void onBack(MenuItem item);
    }

    /**
     * Each call looks up the preferences through getInstance with this activity as the context.
     */
    public BaseSharedPreferences getSp() {
        return BaseSharedPreferences.getInstance(this);
    }
}
