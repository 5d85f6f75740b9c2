/*
 * Builds a text input from two views that share one set of layout params: a plain FrameLayout
 * added first as a backdrop, then an EditText added on top of it. The constructor wires the
 * EditText so that a touch turns on focus and the cursor, while the Done action or a loss of focus
 * hides the soft keyboard and the cursor. Text changes and the Done action go to an optional
 * OnChangeListener, which may be set at any time because each callback checks it for null. The
 * other methods configure the EditText, or the backdrop in the case of bg, and return this for
 * chaining.
 */
package com.pelvito.bbao.zebra;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZEditView {
    private Context context;
    private Resources res;
    private InputMethodManager inputMethodManager;


    private EditText editText;
    /**
     * Backdrop placed under the EditText; bg sets its background, and AlphaEdit makes the EditText
     * background above it fully transparent.
     */
    private FrameLayout realTextView;
    private OnChangeListener onChangeListener;

    // 监听事件的接口
    public interface OnChangeListener {
        void afterTextChanged(Editable s);

        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onDone();

        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public ZEditView(Context mContext, FrameLayout layout, WPLayout wplayout) {

        context = mContext;

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        res = context.getResources();

        realTextView = new FrameLayout(context);
        // Both views receive the same LayoutParams object, so they cover the same area, and a
        // later change to those params affects both.
        realTextView.setLayoutParams(wplayout.getWPLayout());
        realTextView.setId(View.generateViewId());
        layout.addView(realTextView);

        editText = new EditText(context);
        editText.setLayoutParams(wplayout.getWPLayout());
        editText.setId(View.generateViewId());
        layout.addView(editText);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.setCursorVisible(true);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch to the EditText's own handling.
                return false;
            }
        });


        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                /**判断是否是“完成”键*/
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == KeyEvent.KEYCODE_ENTER) {
                /**隐藏软键盘*/
                    closeKeyBoard(editText);
                    // Once the keyboard is closed, the cursor is hidden and onDone runs; the
                    // branch is taken when actionId equals IME_ACTION_DONE or the value of
                    // KEYCODE_ENTER, and returning true marks the action as handled.
                    editText.setCursorVisible(false);
                    if (onChangeListener != null) {
                        onChangeListener.onDone();
                    }
                    return true;
                }

                return false;
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus triggers anything here; gaining focus changes nothing, since
                // the touch listener already shows the cursor.
                if (!hasFocus) {
                    closeKeyBoard(editText);
                    editText.setCursorVisible(false);
                }
            }
        });

        editText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (onChangeListener != null) {
                            onChangeListener.afterTextChanged(s);
                        }
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                        if (onChangeListener != null) {
                            onChangeListener.beforeTextChanged(s, start, count, after);
                        }
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        if (onChangeListener != null) {
                            onChangeListener.onTextChanged(s, start, before, count);
                        }
                    }
                });

    }

    /**
     * 设定为一个透明的输入框
     */
    public ZEditView AlphaEdit() {
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(Color.argb(0, 1, 1, 1));
        // Alpha 0 makes the EditText background fully transparent, so the view beneath it, such as
        // the backdrop set by bg, shows through.
        editText.setBackground(myGrad);
        return this;
    }

    public ZEditView bg(int resid) {
        realTextView.setBackgroundResource(resid);
        return this;
    }

    /**
     * 强制关闭软键盘
     */
    private void closeKeyBoard(EditText editText) {
        // HIDE_NOT_ALWAYS asks the input method to hide unless the user opened it explicitly, in
        // which case it may stay open.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public ZEditView closeKeyBoard() {
        closeKeyBoard(editText);
        return this;
    }

    public ZEditView editColor(int color) {
        editText.setTextColor(ContextCompat.getColor(context, color));
        return this;
    }

    public ZEditView editGravity(int g) {
        editText.setGravity(g);
        return this;
    }

    public ZEditView editPadd(int l, int t, int r, int b) {
        editText.setPadding(l, t, r, b);
        return this;
    }

    public ZEditView editSize(int size) {
        // size is a dimension resource id, and getDimension already returns it in pixels, so the
        // unit is set to pixels to avoid scaling it twice.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(size));
        return this;
    }

    public String getEditResult() {
        return editText.getText().toString();
    }

    public ZEditView hintColor(int color) {
        editText.setHintTextColor(ContextCompat.getColor(context, color));
        return this;
    }

    public ZEditView hintText(String hintText) {
        editText.setHint(hintText);
        return this;
    }

    public ZEditView hintTextRes(int text) {
        editText.setHint(res.getString(text));
        return this;
    }

    public ZEditView hintTextValue(int strRes) {
        // Shows the number as its decimal text, so 42 becomes the hint 42; the value is not
        // treated as a resource id.
        editText.setHint("" + strRes);
        return this;
    }

    public ZEditView imeOpt(int opt) {
        editText.setImeOptions(opt);
        return this;
    }

    public ZEditView imeType(int opt) {
        editText.setInputType(opt);
        return this;
    }

    /**
     * 检测Email地址输入是否正确
     */
    public boolean isEmailValid() {
        String str = editText.getText().toString();
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 小数
     */
    public ZEditView setDouble() {
        // Only digits and the dot are accepted, and this replaces any key listener set earlier.
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        return this;
    }

    /**
     * 数字
     */
    public ZEditView setNumber() {
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        return this;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public ZEditView single() {
        editText.setSingleLine(true);
        return this;
    }

    public ZEditView text(String text) {
        editText.setText(text);
        return this;
    }

    /**
     * 设置输入框显示的文字
     *
     * @param strRes
     */
    public ZEditView textRes(int strRes) {
        editText.setText(res.getString(strRes));
        return this;
    }

    /**
     * 设置输入框显示的数字
     *
     * @param strRes
     */
    public ZEditView textValue(int strRes) {
        // Shows the integer as decimal text, so 7 becomes 7; it is not looked up as a resource.
        editText.setText("" + strRes);
        return this;
    }

    /**
     * 限制输入框内字符个数
     *
     * @param num
     */
    public ZEditView txtLimit(int num) {
        InputFilter[] filters = {new InputFilter.LengthFilter(num)};
        // Replaces the whole filter array, so any filter set earlier is dropped and only the
        // length limit remains.
        editText.setFilters(filters);
        return this;
    }

}
