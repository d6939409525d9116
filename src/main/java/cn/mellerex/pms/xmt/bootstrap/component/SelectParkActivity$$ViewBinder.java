/*
 * Binds SelectParkActivity's lv_select_park field to the ListView with that ID in source, through
 * a required lookup that reports a missing view, and clears the field again in unbind.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.mellerex.pms.xmt.R;

public class SelectParkActivity$$ViewBinder<T extends SelectParkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_select_park, "field 'lv_select_park'");
    target.lv_select_park = (ListView) finder.castView(view, R.id.lv_select_park, "field 'lv_select_park'");
  }

  @Override public void unbind(T target) {
    target.lv_select_park = null;
  }
}
