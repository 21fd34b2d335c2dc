/*
 * Builds a SpannableString in which chosen substrings become clickable, recoloured, non-underlined
 * links; each span finds its position by searching for its own text in the whole string.
 */
package com.android.sns.sdk;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 可点击字符串工具类
 */
public class ClickableSpanHelper {

  /**
   * 链接文本Span
   */
  public abstract static class LinkSpan extends ClickableSpan {

    private final String text;
    private final String colorHex;

    public LinkSpan(String text, String colorHex) {
      this.text = text;
      this.colorHex = colorHex;
    }

    public static String getText(LinkSpan span) {
      return span.text;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
      super.updateDrawState(ds);
      // colorHex goes through Color.parseColor, so it must be a form that method accepts, such as
      // "#FF0000"; underlining is switched off after the superclass sets the draw state.
      ds.setColor(Color.parseColor(colorHex));
      ds.setUnderlineText(false);
    }

    @Override
    public abstract void onClick(@NonNull View widget);
  }

  /**
   * 构造可点击字符串
   *
   * @param text  整体文本
   * @param spans 点击span, span所在位置用其文本表示
   * @return {@link SpannableString}
   */
  public static SpannableString createClickableText(String text, LinkSpan... spans) {
    SpannableString spannableString = new SpannableString(text);
    if (spans != null && spans.length > 0) {
      for (LinkSpan span : spans) {
        // Only the first occurrence is used: for the text "a b a" and a span with text "a", the
        // span covers index 0 up to 1, exclusive at both edges.
        int startIndex = text.indexOf(LinkSpan.getText(span));
        spannableString.setSpan(span, startIndex, startIndex + LinkSpan.getText(span).length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    return spannableString;
  }
}
