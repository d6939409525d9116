/*
 * Builds a title bar from three XML attributes: two optional layout resources inflated as the left
 * and right views, and the title text. The side views are pinned to the parent edges and
 * vertically centred, while the title fills the space between them. The getters return null for a
 * side that was not given.
 */
package cn.mellerex.pms.xmt.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.pms.xmt.R;

/**
 * 标题栏：左侧、右侧为自定义布局（leftCustomView / rightCustomView），中间为标题文字（centerText）
 */
public class CommonTitleBar extends RelativeLayout {

    private View leftCustomView;
    private View rightCustomView;
    private final TextView centerTextView;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        int left = array.getResourceId(R.styleable.CommonTitleBar_leftCustomView, 0);
        int right = array.getResourceId(R.styleable.CommonTitleBar_rightCustomView, 0);
        String title = array.getString(R.styleable.CommonTitleBar_centerText);
        array.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        if (left != 0) {
            // The view is inflated without attaching, so that addView can give it the edge
            // parameters from params.
            leftCustomView = inflater.inflate(left, this, false);
            addView(leftCustomView, params(RelativeLayout.ALIGN_PARENT_LEFT));
        }
        centerTextView = new TextView(context);
        // The size is in scaled pixels, the default unit of setTextSize.
        centerTextView.setTextSize(18);
        centerTextView.setTextColor(getResources().getColor(R.color.title_bar_text));
        centerTextView.setGravity(Gravity.CENTER);
        centerTextView.setText(title);
        // the title is centred in the room between the custom views, so that it never runs under them
        LayoutParams center = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(centerTextView, center);
        if (right != 0) {
            rightCustomView = inflater.inflate(right, this, false);
            addView(rightCustomView, params(RelativeLayout.ALIGN_PARENT_RIGHT));
            // These rules are added after addView; they are kept in the same LayoutParams object
            // and take effect at the next layout.
            center.addRule(RelativeLayout.LEFT_OF, idOf(rightCustomView));
        }
        if (leftCustomView != null) {
            center.addRule(RelativeLayout.RIGHT_OF, idOf(leftCustomView));
        }
    }

    private static int idOf(View view) {
        // RelativeLayout rules refer to siblings by id, so a view inflated without one gets a
        // generated id.
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        return view.getId();
    }

    private static LayoutParams params(int rule) {
        // Side views take their own width and the full bar height.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    public View getLeftCustomView() {
        return leftCustomView;
    }

    public View getRightCustomView() {
        return rightCustomView;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public void setTitle(String title) {
        centerTextView.setText(title);
    }
}
