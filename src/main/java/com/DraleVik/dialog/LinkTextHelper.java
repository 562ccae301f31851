/*
 * Turns up to two substrings of a TextView's current text into clickable links with no underline.
 * setLinks wraps the text in a SpannableString, and addLink finds the first occurrence of each
 * substring and attaches a ClickableSpan that forwards to the given listener. The text, the link
 * movement method and a transparent highlight are then set together; without the movement method
 * the spans would not receive clicks.
 */
package com.DraleVik.dialog;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 把 TextView 文字里的两段（如“服务协议”“隐私声明”）变成可点的链接。
 */
public class LinkTextHelper {

    public interface LinkClickListener {
        void onClick(View view);
    }

    private static LinkTextHelper instance;

    public static synchronized LinkTextHelper getInstance() {
        if (instance == null) {
            instance = new LinkTextHelper();
        }
        return instance;
    }

    /** text1、text2 在 TextView 现有文字中第一次出现的位置成为链接；找不到的一段不处理 */
    public void setLinks(TextView textView, String text1, LinkClickListener listener1, String text2, LinkClickListener listener2) {
        CharSequence text = textView.getText();
        SpannableString spannable = new SpannableString(text);
        // Both lookups search the same plain text, so if text1 and text2 overlap, both spans cover
        // the shared characters.
        addLink(spannable, text.toString(), text1, listener1);
        addLink(spannable, text.toString(), text2, listener2);
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The transparent highlight stops a tapped link from being shaded while it is pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    private void addLink(SpannableString spannable, String text, String link, final LinkClickListener listener) {
        int start = text.indexOf(link);
        // A substring that is not found, or a null listener, leaves that part as plain text; link
        // itself must not be null.
        if (start < 0 || listener == null) {
            return;
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link colour from super but removes the underline.
                ds.setUnderlineText(false);
            }
        }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
