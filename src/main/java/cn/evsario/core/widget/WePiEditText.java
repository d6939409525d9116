/*
 * Wraps an EditText in an inflated layout that adds an optional left icon, a right clear icon, a
 * title, a length counter, a password-visibility toggle, a bottom line and a read-only TextView
 * that replaces the field in single-line mode. Constructors call initView first, which inflates
 * the layout, finds the children and installs listeners. setEditTextAttrs then configures those
 * children from the WePiEditText styled attributes, so the views must already exist. The view is
 * the inner EditText's TextWatcher and focus listener: it updates icons, backgrounds, the counter
 * and the single-line swap, then forwards each event to an optional WepiTextWatcher or
 * WepiOnFocusChangeListener. It also takes SMS callbacks and fills the field with a code pulled
 * out by a regex.
 */
package cn.evsario.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evsario.core.R;
import cn.evsario.core.utils.SmsReceiverObserver;
import cn.evsario.core.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WePiEditText extends LinearLayout implements 
		TextWatcher, View.OnFocusChangeListener, SmsReceiverObserver.OnSmsReceiverListener {
	
	private EditText mEdiText;
	private Context mContext;
	private ImageView mdelImage, mleftImage;
	private RelativeLayout commonRlyt;
	private TextView titleTv,overByteTv, totleByteTv, contextTv;
	/**
	 * The counter (showByte) and the clear icon are exclusive: when showByte is true, text changes
	 * update only the counter and never touch the clear icon's visibility.
	 */
	private boolean showByte = false, disableenter = false, isBackgroundNull = false;
	private Drawable drawableDefault,drawableFocus;//字体左边图标
	private Drawable rIconDrawableDefault,rIconDrawableFocus;//字体右边图标
	private Drawable bgBackgrounddefault,bgBackgroundfocus;
	private LinearLayout showByteLLyt;
	private View bottomLine;
	private WepiTextWatcher tw;
	private String hint;
	private WepiOnFocusChangeListener fc;
	
	/**
	 * Compared case-insensitively against the three constants below; "none" or any other value
	 * leaves the TextView's ellipsize untouched.
	 */
	private String ellipsize = "";// 编辑框只读时省略号的类型
	private boolean singleLine = false; // 单行显示
	private boolean isFocus = true;//是否能获取焦点
	private final String ELLIPSIZE_VALUE_END = "end";
	private final String ELLIPSIZE_VALUE_START = "start";
	private final String ELLIPSIZE_VALUE_MIDDLE = "middle";
	/**
	 * Set only by setText(value, flag) and kept for later setText(value) calls; false makes
	 * setText keep the EditText visible even in single-line mode.
	 */
	private boolean ellipsizeValid = true;
	
	private ImageView iv_show_password;// 密码显示控制的图片
	private boolean showPassword = false;// 默认不显示该控制图片[是否显示明文密码]
	private boolean showBottomLine = false; // 默认关闭(false:不显示)下边的线条
	private boolean showRightIcon = true; // 默认显示右侧删除图标
	
	/**
	 * initView must run before setEditTextAttrs, because the attribute step dereferences the child
	 * views it finds.
	 */
	public WePiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
		setEditTextAttrs(context, attrs);
	}

	/**
	 * No attributes are read here, so the field defaults stay in force: showRightIcon true,
	 * showByte false, singleLine false, and visibilities as the layout defines them.
	 */
	public WePiEditText(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	@SuppressLint("NewApi") 
	public WePiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
		setEditTextAttrs(context, attrs);
	}
	/**
	 * 初始化属性
	 * 
	 * @param context
	 * @param attrs
	 */
	private void setEditTextAttrs(Context context, AttributeSet attrs) {
		// Every value is read from this TypedArray before it is recycled at the end; reading after
		// recycle is not allowed.
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.WePiEditText);
		isBackgroundNull = array.getBoolean(R.styleable.WePiEditText_isBackgroundNull, false); //是否显示背景图片
		// With isBackgroundNull set, both background drawables stay null and onFocusChange skips
		// its background swaps.
		if (!isBackgroundNull) {
			bgBackgrounddefault = array.getDrawable(R.styleable.WePiEditText_bgBackgrounddefault);
			bgBackgroundfocus = array.getDrawable(R.styleable.WePiEditText_bgBackgroundfocus);
			commonRlyt.setBackgroundDrawable(bgBackgrounddefault);
		}
		disableenter = array.getBoolean(R.styleable.WePiEditText_disableenter,disableenter); //监听换行和完成提交的事件
		String inputType = array.getString(R.styleable.WePiEditText_inputType); //输入的类型
		drawableDefault = array.getDrawable(R.styleable.WePiEditText_drawableLeftdefault); //左侧默认显示的图标
		drawableFocus = array.getDrawable(R.styleable.WePiEditText_drawableLeftfocus); //左侧获取焦点时显示的图标
		rIconDrawableDefault = array.getDrawable(R.styleable.WePiEditText_drawableRightdefault);//右侧默认显示的图标
		rIconDrawableFocus = array.getDrawable(R.styleable.WePiEditText_drawableRightfocus);//右侧获取焦点时显示的图标
		// Applies the default left and right drawables, or hides each image when its drawable is
		// null; a title found below can hide the left one again.
		this.isShowLeftIcon();
		int maxLength = array.getInt(R.styleable.WePiEditText_maxLength, 100);	 //最大的输入长度
		// Defaults to 100 characters; the digits branch below rebuilds this array.
		mEdiText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		String text = array.getString(R.styleable.WePiEditText_text);//text propetiry
		if (null != text) {
			mEdiText.setText(text + "");
		} else {
			mEdiText.setText("");
		}
		hint = array.getString(R.styleable.WePiEditText_hint);
		if (null != hint) {
			mEdiText.setHint(hint + "");
		} else {
			mEdiText.setHint("");
		}
		// 设置文本
		String title = array.getString(R.styleable.WePiEditText_etTitle);
		// A non-empty title replaces the left icon: both left drawables are cleared and
		// isShowLeftIcon runs again, which hides the left image and reapplies the right one.
		if (null != title && !"".equals(title)) {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
			if (null != drawableDefault) {
				drawableDefault = null;
				drawableFocus = null;
				this.isShowLeftIcon();
			}
		}
		String digits = array.getString(R.styleable.WePiEditText_digits);//可以输入的文字
		if (!StringUtils.isEmpty(digits)) {
			InputFilter[] filters = new InputFilter[2];
			// setFilters replaces the whole array, so the LengthFilter set above goes in again.
			filters[0] = new MyInputFilter(digits);
			filters[1] = new InputFilter.LengthFilter(maxLength);
			mEdiText.setFilters(filters);
		}
		// Any other value, including a missing attribute (null), gives multi-line plain text.
		if ("number".equals(inputType)) {
			mEdiText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if ("phone".equals(inputType)) {
			mEdiText.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if ("textPassword".equals(inputType)) {
			mEdiText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			mEdiText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE
					| InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
		}
		showByte = array.getBoolean(R.styleable.WePiEditText_showBytes,false);//是否显示编辑的字节数
		// Example: maxLength 20 and text "abc" show "3" and "/20".
		if (showByte) {
			showByteLLyt.setVisibility(View.VISIBLE);
			totleByteTv.setText("/" + maxLength);
			overByteTv.setText("" + mEdiText.getText().toString().length());
		} else {
			showByteLLyt.setVisibility(View.GONE);
		}
		// 获取是否是只读显示，默认为false [指的是左侧的编辑区域]
		singleLine = array.getBoolean(R.styleable.WePiEditText_singleLine, false);
		showPassword = array.getBoolean(R.styleable.WePiEditText_showPassword, showPassword);
		showBottomLine = array.getBoolean(R.styleable.WePiEditText_showBottomLine, showBottomLine);
		// From XML the clear icon is off unless the attribute enables it; a view built in code
		// keeps the field's default of true.
		showRightIcon = array.getBoolean(R.styleable.WePiEditText_showRightIcon, false);
		// A missing ellipsize attribute becomes "none", which matches no constant, so the TextView
		// keeps its own ellipsize.
		if (singleLine) { // 设置了只读
			mEdiText.setSingleLine(true);
			ellipsize = array.getString(R.styleable.WePiEditText_ellipsize);
			if(ellipsize == null){
				ellipsize = "none";
			}
		}
		if(showPassword){ // 将右侧图标显示出现
			iv_show_password.setVisibility(View.VISIBLE);
		}else{
			iv_show_password.setVisibility(View.GONE);
		}
		if(showBottomLine){ // 将边框线打开
			bottomLine.setVisibility(View.VISIBLE);
		}else{
			bottomLine.setVisibility(View.INVISIBLE);
		}
		if(!isFocus){
			mEdiText.setFocusable(true); //设置焦点
			mEdiText.setFocusableInTouchMode(true);
		}
		
		// 重新设置文本的显示间隔
		int leftIcoTxtSpacing = array.getInt(R.styleable.WePiEditText_leftIcoTxtSpacing, 30);
		// The cast needs the left image's parent in the layout to be a LinearLayout; the attribute
		// value is used as a raw pixel margin, default 30.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mleftImage.getLayoutParams();
		params.setMargins(0, 0, leftIcoTxtSpacing, 0);
		mleftImage.setLayoutParams(params);
		
		// 重新设置字体的大小和提示的内容
		try {
			// Example: "14sp" becomes "14", then 14.0, and setHint(14, hint) also sets the typed
			// text size to 14sp. Any parse failure is swallowed and leaves the plain hint set
			// earlier.
			String sizesp = array.getString(R.styleable.WePiEditText_hintTxtSize);
			if(!TextUtils.isEmpty(sizesp)){
				double size = Double.parseDouble(sizesp.replace("sp", ""));
				String txt = array.getString(R.styleable.WePiEditText_hint);
				if(!TextUtils.isEmpty(txt)){
					this.setHint((int)size, txt);
				}
			}
		} catch (Exception e) {
		}
		array.recycle();
	}

	/**
	 * 设置视图
	 */
	private void initView() {
		// The layout is inflated with no root, so its root's layout_ attributes are ignored;
		// addView at the end attaches it with default params.
		View view = View.inflate(getContext(), R.layout.wp_edittext_layout, null);
		commonRlyt = (RelativeLayout) view.findViewById(R.id.common_rlyt);
		showByteLLyt = (LinearLayout) view.findViewById(R.id.show_byte_number_llyt);
		mEdiText = (EditText) view.findViewById(R.id.common_edittext);
		
		mdelImage = (ImageView) view.findViewById(R.id.ic_delete);
		mleftImage = (ImageView) view.findViewById(R.id.left_icon);
		iv_show_password = (ImageView) view.findViewById(R.id.iv_show_password);
		overByteTv = (TextView) view.findViewById(R.id.over_byte);
		totleByteTv = (TextView) view.findViewById(R.id.totle_byte);
		
		contextTv = (TextView) view.findViewById(R.id.common_edittext_Tv);
		titleTv = (TextView) view.findViewById(R.id.title);
		bottomLine = view.findViewById(R.id.bottom_line);
		mEdiText.addTextChangedListener(this);
		mEdiText.setOnFocusChangeListener(this);
		// Clearing the text fires afterTextChanged, which hides this icon again when the counter
		// is off.
		mdelImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mEdiText.setText("");
			}
		});
		commonRlyt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In single-line mode a tap swaps the read-only TextView back to the EditText and
				// puts the cursor at the end before focusing it.
				if(singleLine){
					contextTv.setVisibility(View.GONE);
					mEdiText.setVisibility(View.VISIBLE);
					mEdiText.setSelection(mEdiText.getText().toString().length());
				}
				mEdiText.setFocusable(true); //设置焦点
				mEdiText.setFocusableInTouchMode(true);
				mEdiText.requestFocus();
				mEdiText.requestFocusFromTouch();
			}
		});
		mEdiText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (disableenter) { // 开关打开后，点击回车键不会响应
					// Only editor actions that carry an Enter key event are consumed; IME actions
					// with a null event pass through.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						return true;
					}
				}
				return false;
			}
		});
		iv_show_password.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//--[ 变更密码可视状态 ]--
				if(mEdiText.getTransformationMethod().equals(HideReturnsTransformationMethod.getInstance())){
					// 当前为明文，切换为隐藏密码
					mEdiText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					iv_show_password.setBackgroundResource(R.drawable.ico_eye_default);
				} else {
					// 否则显示明文密码
					mEdiText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					iv_show_password.setBackgroundResource(R.drawable.ico_eye_xmt_active);
				}
			}
		});
		addView(view);
	}
	
	/**
	 *  显示左侧的图标
	 */
	private void isShowLeftIcon(){
		if (null != drawableDefault) {
			mleftImage.setBackgroundDrawable(drawableDefault);
			mleftImage.setVisibility(View.VISIBLE);
		} else {
			mleftImage.setVisibility(View.GONE);
		}
		if (null != rIconDrawableDefault) {
			mdelImage.setBackgroundDrawable(rIconDrawableDefault);
			mdelImage.setVisibility(View.VISIBLE);
		} else {
			mdelImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左侧图片
	 * @param drawable
	 */
	public void setLeftIconDrawable(Drawable drawable) {
		// Neither visibility nor the stored default and focus drawables change, so a later focus
		// change that has a focus drawable overwrites this image.
		mleftImage.setBackgroundDrawable(drawable);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Example: with the counter on, typing "ab" shows "2"; with it off, "ab" shows the clear
		// icon only if showRightIcon is true.
		if (showByte) {
			overByteTv.setText("" + mEdiText.getText().toString().length());
		} else {
			if (s.length() > 0 && !showByte && showRightIcon) {
				mdelImage.setVisibility(View.VISIBLE);
			} else {
				mdelImage.setVisibility(View.GONE);
			}
		}
		// The outside watcher runs after the internal counter and icon updates.
		if (null != tw) {
			tw.afterTextChanged(s);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (null != tw) {
			tw.beforeTextChanged(s, start, count, after);
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (null != tw) {
			tw.onTextChanged(s, start, before, count);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (!isBackgroundNull) {
				commonRlyt.setBackgroundDrawable(bgBackgroundfocus);
			}
			// Gaining focus shows the clear icon only for non-empty text with the counter off and
			// showRightIcon on; it is never hidden here.
			if (mEdiText.getText().toString().length() > 0 && !showByte && showRightIcon) {
				mdelImage.setVisibility(View.VISIBLE);
			}
			
			if (null != drawableFocus ) {
				mleftImage.setBackgroundDrawable(drawableFocus);
			}
			if (null != rIconDrawableFocus ) {
				mdelImage.setBackgroundDrawable(rIconDrawableFocus);
			}
			bottomLine.setBackgroundColor(getResources().getColor(R.color.color_line_press));
		} else {
			if (!isBackgroundNull) {
				commonRlyt.setBackgroundDrawable(bgBackgrounddefault);
			}
			// The left image returns to the default only when a focus drawable exists, because
			// only then was it swapped on focus.
			if (null != drawableFocus) {
				mleftImage.setBackgroundDrawable(drawableDefault);
			}
			if (null != rIconDrawableDefault) {
				mdelImage.setBackgroundDrawable(rIconDrawableDefault);
			}
			// On losing focus, single-line mode copies the text into the TextView and shows that
			// instead of the EditText; the container's click handler reverses the swap.
			if(singleLine){
				contextTv.setText(mEdiText.getText().toString());
				if(ELLIPSIZE_VALUE_END.equalsIgnoreCase(ellipsize)){
					contextTv.setEllipsize(TextUtils.TruncateAt.END);
				} else if(ELLIPSIZE_VALUE_START.equalsIgnoreCase(ellipsize)){
					contextTv.setEllipsize(TextUtils.TruncateAt.START);
				} else if(ELLIPSIZE_VALUE_MIDDLE.equalsIgnoreCase(ellipsize)){
					contextTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				}
				contextTv.setVisibility(View.VISIBLE);
				mEdiText.setVisibility(View.GONE);
			}
			bottomLine.setBackgroundColor(getResources().getColor(R.color.color_line_nor));
		}
		if (null != fc) {
			fc.onFocusChange(v, hasFocus);
		}
	}

	public String getText() {
		// Trimmed, so "  ab " returns "ab" and whitespace-only input returns an empty string.
		return mEdiText.getText().toString().trim();
	}

	public void setText(String value, boolean isEllipsizeValid) {
		ellipsizeValid = isEllipsizeValid;
		setText(value);
	}
	
	public void setText(String value) {
		// Both views get the value. In single-line mode an empty value shows the stored attribute
		// hint in gray in the TextView instead.
		contextTv.setText(value);
		mEdiText.setText(value);
		if(singleLine && ellipsizeValid){
			if(StringUtils.isEmpty(value)){
				contextTv.setText(hint);
				contextTv.setTextColor(mContext.getResources().getColor(R.color.second_gray));
			} else {
				contextTv.setTextColor(mContext.getResources().getColor(R.color.primary_black));
			}
			if(ELLIPSIZE_VALUE_END.equalsIgnoreCase(ellipsize)){
				contextTv.setEllipsize(TextUtils.TruncateAt.END);
			} else if(ELLIPSIZE_VALUE_START.equalsIgnoreCase(ellipsize)){
				contextTv.setEllipsize(TextUtils.TruncateAt.START);
			} else if(ELLIPSIZE_VALUE_MIDDLE.equalsIgnoreCase(ellipsize)){
				contextTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			}
			mEdiText.setVisibility(View.GONE);
			contextTv.setVisibility(View.VISIBLE);
		} else {
			mEdiText.setVisibility(View.VISIBLE);
			contextTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets only the EditText hint; the hint field that setText shows in single-line mode keeps its
	 * attribute value.
	 */
	public void setHint(String hint) {
		mEdiText.setHint(hint);
	}

	public String getHint() {
		return mEdiText.getHint().toString().trim();
	}
	
	/**
	 * The parent LoginFilter calls isAllowed for each incoming character and drops the rejected
	 * ones; with digits "0123456789", typing "a1" keeps only "1".
	 */
	public class MyInputFilter extends LoginFilter.UsernameFilterGeneric {

		/**
		 * Allowed characters.
		 */
		private String mAllowedDigits;

		/**
		 * Construct an input filter object.
		 * 
		 * @param digits
		 */
		public MyInputFilter(String digits) {
			mAllowedDigits = digits;
		}

		@Override
		public boolean isAllowed(char c) {
			return (mAllowedDigits.indexOf(c) != -1);
		}
	}
	
	public void setWepiTextWatcher(WepiTextWatcher tw) {
		this.tw = tw;
	}
	
	public void setWepiOnFocusChangeListener(WepiOnFocusChangeListener fc) {
		this.fc = fc;
	}

	public EditText getEditText() {
		return mEdiText;
	}

	public interface WepiTextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,int after);

		public void onTextChanged(CharSequence s, int start, int before,int count);

		public void afterTextChanged(Editable s);
	}
	
	public interface WepiOnFocusChangeListener {
		public void onFocusChange(View v, boolean hasFocus);
	}
	
	/**
	 * Takes effect on the next text change or focus gain; the clear icon's current visibility is
	 * not changed here.
	 */
	public void showRightIcon(boolean showIcon){ // 设置是否展示右侧的图标
		showRightIcon = showIcon;
	}

	@Override
	public void onReceive(String address, String body) {
		// Only an exact sender match is handled. The lazy pattern captures the text between the
		// first full-width colon and the following full-width comma, and it also requires a 【…】
		// group later on: "x：4821，y【z】" gives "4821".
		if(address.equals("1065900000000")){
			Pattern p=Pattern.compile(".*?：(.*?)，.*?【.*?】");//从短信内容中提取验证码
			Matcher m=p.matcher(body);
			if(m.find())
			{
				final String code = m.group(1);
				// Posting queues the setText on the view's message queue, so it runs on the thread
				// that owns the view.
				mEdiText.post(new Runnable() {
					
					@Override
					public void run() {
						mEdiText.setText(code);
					}
				});
			}
		}
	}
	
	/**
	 *重新设置文本的显示大小和显示的文字内容
	 */
	public void setHint(int size,String txt){
		SpannableString ss = new SpannableString(txt);//定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size,true);//设置字体大小 true表示单位是sp
		// The size span covers the whole hint; the second argument true makes the size sp, not
		// pixels.
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEdiText.setHint(new SpannedString(ss));
		// Typed text also takes the same sp size, so the hint and the input match.
		mEdiText.setTextSize(size);
	}
}
