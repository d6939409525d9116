/*
 * Connects the registration-details screen's layout to its activity. `bind` looks up each required
 * view by id, casts it, and stores it in the matching field of the target. For the year, month,
 * education and party pickers it also attaches click handlers. Each picker's handler goes on two
 * views: its edit field and a separate id with no field. `unbind` clears the fields again. The
 * activity's setup code reads these fields, so `bind` must have run before it.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.home.custom.CustomRadioButton;
import cn.mellerex.pms.xmt.titlebar.CommonTitleBar;

/**
 * Generic over the target type, so any subclass of the registration activity can be bound with the
 * same code.
 */
public class RegisterNextActivity$$ViewBinder<T extends cn.mellerex.pms.xmt.bootstrap.component.RegisterNextActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * `findRequiredView` fails with an error when an id is missing from `source`. The quoted text
   * names the field or method in that error. A layout without any of these ids therefore stops
   * binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = (CommonTitleBar) finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.farmer_name, "field 'mFarmerName'");
    target.mFarmerName = (EditText) finder.castView(view, R.id.farmer_name, "field 'mFarmerName'");
    view = finder.findRequiredView(source, R.id.register_action, "field 'mRegisterAction'");
    target.mRegisterAction = (AppCompatButton) finder.castView(view, R.id.register_action, "field 'mRegisterAction'");
    view = finder.findRequiredView(source, R.id.show_hind, "field 'mShowHind'");
    target.mShowHind = (TextView) finder.castView(view, R.id.show_hind, "field 'mShowHind'");
    // This view is both stored in a field and clicked, which is why its description names the
    // field and the method.
    view = finder.findRequiredView(source, R.id.birth_year_edit, "field 'mBirthYearEdit' and method 'onClickBirthYear'");
    target.mBirthYearEdit = (EditText) finder.castView(view, R.id.birth_year_edit, "field 'mBirthYearEdit'");
    // `DebouncingOnClickListener` is ButterKnife's click wrapper that ignores repeat taps arriving
    // before the first is processed. This keeps the year popup from being opened twice by a double
    // tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickBirthYear();
        }
      });
    view = finder.findRequiredView(source, R.id.birth_month_edit, "field 'mBirthMonthEdit' and method 'onClickBirthMonth'");
    target.mBirthMonthEdit = (EditText) finder.castView(view, R.id.birth_month_edit, "field 'mBirthMonthEdit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickBirthMonth();
        }
      });
    view = finder.findRequiredView(source, R.id.education_edit, "field 'mEducationEdit' and method 'onClickEducation'");
    target.mEducationEdit = (EditText) finder.castView(view, R.id.education_edit, "field 'mEducationEdit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickEducation();
        }
      });
    view = finder.findRequiredView(source, R.id.party_edit, "field 'mPartyEdit' and method 'onClickParty'");
    target.mPartyEdit = (EditText) finder.castView(view, R.id.party_edit, "field 'mPartyEdit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickParty();
        }
      });
    // The group and its two buttons are bound separately. The activity reads the checked button
    // through the group's listener and sets the default on the man button.
    view = finder.findRequiredView(source, R.id.radioGroup1, "field 'mRadioGroup'");
    target.mRadioGroup = (RadioGroup) finder.castView(view, R.id.radioGroup1, "field 'mRadioGroup'");
    view = finder.findRequiredView(source, R.id.radiobutton_man, "field 'mRadioButton_man'");
    target.mRadioButton_man = (CustomRadioButton) finder.castView(view, R.id.radiobutton_man, "field 'mRadioButton_man'");
    view = finder.findRequiredView(source, R.id.radiobutton_woman, "field 'mRadioButton_woman'");
    target.mRadioButton_woman = (CustomRadioButton) finder.castView(view, R.id.radiobutton_woman, "field 'mRadioButton_woman'");
    view = finder.findRequiredView(source, R.id.plant, "field 'mPlant'");
    target.mPlant = (EditText) finder.castView(view, R.id.plant, "field 'mPlant'");
    view = finder.findRequiredView(source, R.id.breed, "field 'mBreed'");
    target.mBreed = (EditText) finder.castView(view, R.id.breed, "field 'mBreed'");
    view = finder.findRequiredView(source, R.id.number, "field 'mNumber'");
    target.mNumber = (EditText) finder.castView(view, R.id.number, "field 'mNumber'");
    view = finder.findRequiredView(source, R.id.area, "field 'mArea'");
    target.mArea = (EditText) finder.castView(view, R.id.area, "field 'mArea'");
    // The next four ids are clicked but never stored. Each calls the same handler as its edit
    // field above, so the label and the field open the same popup.
    view = finder.findRequiredView(source, R.id.birth_month, "method 'onClickBirthMonth'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickBirthMonth();
        }
      });
    view = finder.findRequiredView(source, R.id.birth_year, "method 'onClickBirthYear'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickBirthYear();
        }
      });
    view = finder.findRequiredView(source, R.id.education_btn, "method 'onClickEducation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickEducation();
        }
      });
    view = finder.findRequiredView(source, R.id.party_btn, "method 'onClickParty'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClickParty();
        }
      });
  }

  /**
   * Only the fields are cleared. The click listeners set in `bind` stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mFarmerName = null;
    target.mRegisterAction = null;
    target.mShowHind = null;
    target.mBirthYearEdit = null;
    target.mBirthMonthEdit = null;
    target.mEducationEdit = null;
    target.mPartyEdit = null;
    target.mRadioGroup = null;
    target.mRadioButton_man = null;
    target.mRadioButton_woman = null;
    target.mPlant = null;
    target.mBreed = null;
    target.mNumber = null;
    target.mArea = null;
  }
}
