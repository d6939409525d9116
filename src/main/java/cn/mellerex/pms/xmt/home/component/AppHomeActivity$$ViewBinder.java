/*
 * Looks up the three views that AppHomeActivity marks with @Bind by their resource IDs, assigns
 * them to its fields, and clears the fields again on unbind.
 */
package cn.mellerex.pms.xmt.home.component;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.titlebar.CommonTitleBar;

public class AppHomeActivity$$ViewBinder<T extends AppHomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an ID is absent from the source, so the home layout must contain
   * all three views; castView converts each view to its field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_home_tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.app_home_tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.app_home_container, "field 'mAppHomeContainer'");
    target.mAppHomeContainer = finder.castView(view, R.id.app_home_container, "field 'mAppHomeContainer'");
  }

  /**
   * Nulling the fields drops the activity's references to the views.
   */
  @Override public void unbind(T target) {
    target.mTabs = null;
    target.mTitleBar = null;
    target.mAppHomeContainer = null;
  }
}
