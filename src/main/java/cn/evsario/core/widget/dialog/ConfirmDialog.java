/*
 * Shows a modal confirm dialog in one of two modes: a message body, or a single text input whose
 * emptiness enables or disables the OK button. Constructors only store settings, and onCreate
 * builds and wires the views, so listener setters can be called any time before a click. OK,
 * cancel and the back key (when codeBackBool is true) all close through the overridden dismiss,
 * which runs the dismiss listener before the window closes.
 */
package cn.evsario.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evsario.core.Config;
import cn.evsario.core.R;
import cn.evsario.core.utils.StringUtils;
import cn.evsario.core.widget.WePiEditText;

/**
 * 弹出窗口
 *
 */
public class ConfirmDialog extends Dialog implements WePiEditText.WepiTextWatcher {

    private String title;
    private String msg;
    /**
     * Shown only when msg is empty; see onCreate.
     */
    private Spanned msgSpan;
    /**
     * Picks the two-button layout with a cancel button instead of the one-button layout.
     */
    private boolean showCancelButton = false;
    private Context context;
    private int layoutRes;
    /**
     * Null keeps the layout's own label; both custom labels apply only in the two-button layout.
     */
    private String comfirmName = null;
    private String cancleName = null;
    private Button okBtn;
    /**
     * Assigned in onCreate, so setHint and setText need the dialog to have been created first.
     */
    private WePiEditText et;
    private ButtonCancelListener btnCancelListener = null;
    private ButtonOKListener btnOKListener = null;
    private ButtonOKInputFormatListener btnOkIfListener = null;
    private DialogDismissListener dialogDismissListener = null;
    /**
     * Switches the body from the message to the input field and routes OK to the input-format
     * listener.
     */
    private boolean showInputFormat = false;
    /**
     * When true the back key closes the dialog through dismiss; when false the key goes to the
     * default Dialog handling.
     */
    private boolean codeBackBool = true;

    public void setCodeBackBool(boolean codeBackBool) {
        this.codeBackBool = codeBackBool;
    }

    /**
     * Takes a caller's theme and layout; that layout must still contain every id onCreate looks up
     * and casts.
     */
    public ConfirmDialog(Context context, int theme, int layout) {
        super(context, theme);
        this.context = context;
        layoutRes = layout;
    }

    public ConfirmDialog(Context context, String title, Spanned msg,
                         boolean showCancelButton) {
        super(context, R.style.CustomDialog);
        this.context = context;
        layoutRes = R.layout.dialog_confirm;
        this.title = title;
        this.msgSpan = msg;
        this.showCancelButton = showCancelButton;
    }

    public ConfirmDialog(Context context, String title, String msg,
                         boolean showCancelButton) {
        super(context, R.style.CustomDialog);
        this.context = context;
        layoutRes = R.layout.dialog_confirm;
        this.title = title;
        this.msg = msg;
        this.showCancelButton = showCancelButton;
    }

    public ConfirmDialog(Context context, String title, String msg,
                         boolean showCancelButton, String comfirm, String cancle) {
        super(context, R.style.CustomDialog);
        this.context = context;
        layoutRes = R.layout.dialog_confirm;
        this.title = title;
        this.msg = msg;
        this.showCancelButton = showCancelButton;
        this.comfirmName = comfirm;
        this.cancleName = cancle;
    }

    public ConfirmDialog(Context context, String title, String msg,
                         boolean showCancelButton, boolean showInputFormat) {
        super(context, R.style.CustomDialog);
        this.context = context;
        layoutRes = R.layout.dialog_confirm;
        this.title = title;
        this.msg = msg;
        this.showCancelButton = showCancelButton;
        this.showInputFormat = showInputFormat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        setCanceledOnTouchOutside(false);
        Window win = this.getWindow();
        WindowManager.LayoutParams layout = win.getAttributes();
        // Width is 91% of Config.DEV_WIDTH, truncated to an int: 1080 gives 982.
        layout.width = (int) (Config.DEV_WIDTH * 0.91);
        win.setAttributes(layout);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        LinearLayout tvLLyt = (LinearLayout) findViewById(R.id.content);
        LinearLayout etLLyt = (LinearLayout) findViewById(R.id.content_input_llyt);
        et = (WePiEditText) findViewById(R.id.user_text_etcv);
        et.setWepiTextWatcher(this);
        // Input mode hides the message, shows the field without its right icon, raises the
        // keyboard and puts the caret after any existing text.
        if (showInputFormat) {
            tvLLyt.setVisibility(View.GONE);
            etLLyt.setVisibility(View.VISIBLE);
            et.showRightIcon(false);
            showSoftkeyboard(et.getEditText());
            et.getEditText().setSelection(et.getEditText().getText().length());
        } else {
            etLLyt.setVisibility(View.GONE);
            tvLLyt.setVisibility(View.VISIBLE);
            TextView tvMsg = (TextView) findViewById(R.id.tvMsg);
            // With no msg, the Spanned message from the Spanned constructor is shown and centered.
            if (StringUtils.isEmpty(msg)) {
                tvMsg.setText(msgSpan);
                tvMsg.setGravity(Gravity.CENTER);
            } else {
                tvMsg.setText(msg);
            }
        }
        LinearLayout layoutTwo = (LinearLayout) findViewById(R.id.layoutTwoBtn);
        LinearLayout layoutOne = (LinearLayout) findViewById(R.id.layoutOneBtn);
        // Cancel is the view with id positiveButton; OK is negativeButton in the two-button layout
        // and negativeButton2 in the one-button layout.
        Button btnCancel = (Button) findViewById(R.id.positiveButton);
        if (showCancelButton) {
            layoutTwo.setVisibility(View.VISIBLE);
            layoutOne.setVisibility(View.GONE);
            okBtn = (Button) findViewById(R.id.negativeButton);
            if (comfirmName != null) {
                okBtn.setText(comfirmName);
            }
            if (cancleName != null) {
                btnCancel.setText(cancleName);
            }
            // Cancel runs its listener, hides the keyboard, then closes.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnCancelListener != null) {
                        btnCancelListener.onResult();
                    }
                    hideSoftkeyboard();
                    dismiss();
                }
            });
        } else {
            layoutTwo.setVisibility(View.GONE);
            layoutOne.setVisibility(View.VISIBLE);
            okBtn = (Button) findViewById(R.id.negativeButton2);
        }
        // Runs once with the current text so OK starts disabled when the field is empty; it must
        // follow the okBtn assignment above.
        if (showInputFormat) {
            onTextChanged(et.getText(), 0, 0, 0);
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the listener that matches the current mode runs; with no matching listener
                // OK just closes the dialog.
                if (btnOKListener != null && !showInputFormat) {
                    btnOKListener.onResult();
                } else if (btnOkIfListener != null && showInputFormat) {
                    btnOkIfListener.onResult(et.getText(), et.getEditText());
                    hideSoftkeyboard();
                }
                dismiss();
            }
        });
    }

    public void setHint(String hint) {
        et.setHint(hint);
    }

    public void setText(String text) {
        et.setText(text);
    }

    public void setCancelListener(ButtonCancelListener buttonCancelListener) {
        btnCancelListener = buttonCancelListener;
    }

    public void setOKListener(ButtonOKListener buttonOKListener) {
        btnOKListener = buttonOKListener;
    }

    public void setOKListener(ButtonOKInputFormatListener buttonOKListener) {
        btnOkIfListener = buttonOKListener;
    }

    public void setDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    public interface ButtonCancelListener {
        void onResult();
    }

    public interface ButtonOKListener {
        void onResult();
    }

    public interface ButtonOKInputFormatListener {
        void onResult(String value, EditText etID);
    }

    public interface DialogDismissListener {
        void onResult();
    }

    /**
     * Posts to the field to run 100 ms later, then focuses it and forces the soft keyboard open
     * through the stored context.
     */
    public void showSoftkeyboard(final EditText etID) {
        etID.postDelayed(new Runnable() {

            @Override
            public void run() {
                etID.requestFocus(etID.getText().length());
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }

        }, 100);
    }

    /**
     * Does nothing when no view in the dialog has focus.
     */
    public void hideSoftkeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A handled back key returns true so the event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool;
        if (keyCode == KeyEvent.KEYCODE_BACK && codeBackBool) {
            ConfirmDialog.this.dismiss();
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    /**
     * The dismiss listener runs on each call, before the window is closed.
     */
    @Override
    public void dismiss() {
        if (dialogDismissListener != null) {
            dialogDismissListener.onResult();
        }
        super.dismiss();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Empty text gives a grey, disabled OK button; any other text gives a blue, enabled one. Also
     * called directly from onCreate.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (StringUtils.isEmpty(s.toString())) {
            okBtn.setTextColor(context.getResources().getColor(R.color.second_gray));
            okBtn.setEnabled(false);
        } else {
            okBtn.setTextColor(context.getResources().getColor(R.color.third_blue));
            okBtn.setEnabled(true);
        }
    }
}
