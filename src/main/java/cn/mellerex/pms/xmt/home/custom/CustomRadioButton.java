/*
 * A RadioButton with no added behaviour, offering only the constructor that layout inflation
 * calls.
 */
package cn.mellerex.pms.xmt.home.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 注册页性别选择的单选按钮
 */
public class CustomRadioButton extends RadioButton {

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
