/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and text, and empties itself when that icon is tapped. The icon is a drawableRight from the
 * layout if one is set, otherwise the joy_clean_edittext drawable. Focus and text callbacks toggle
 * the icon, and the touch handler hit-tests it.
 */
package com.DraleVik.wight;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.DraleVik.dialog.ResourceHelper;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示joy_clean_edittext，点击它清空内容。
 */
public class ClearEditText extends EditText {
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable, so a drawableRight set in XML is reused as the clear
        // icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = context.getResources().getDrawable(ResourceHelper.getDrawableResourceId(context, "joy_clean_edittext"));
        }
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with whatever bounds
        // are set, so they are fixed once here to the drawable's own size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        resetState();
    }

    /**
     * 隐藏清除按钮，直到再次获得焦点或输入内容
     */
    public void resetState() {
        setClearIconVisible(false);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right slot is swapped.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus always hides the icon; gaining it shows the icon only if text is already
        // there.
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会回调，此时清除图标还未加载
        if (clearDrawable != null) {
            setClearIconVisible(hasFocus() && text.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts only on ACTION_UP while the icon is shown and x lies between the text
        // area's right edge and the plain right padding, the strip that holds the drawable.
        // Example: width 400, total right padding 60 and padding 10 give 340 < x < 390.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still goes to super, so normal cursor and focus handling run after a clear.
        return super.onTouchEvent(event);
    }
}
