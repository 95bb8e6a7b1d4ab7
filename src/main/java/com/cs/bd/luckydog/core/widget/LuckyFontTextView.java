package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

/**
 * {@link FontTextView} in the SDK's own font, which can show icons after its text.
 */
public class LuckyFontTextView extends FontTextView {

    public static final String TAG = "LuckyFontTextView";

    public static final String FONT = "lilitaone-regular.ttf";

    public LuckyFontTextView(Context context) {
        this(context, null);
    }

    public LuckyFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFont(FONT);
    }

    /**
     * Shows the text followed by the icon, e.g. "Win 100" and a coin.
     */
    public void set(String text, @Nullable Drawable icon) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        appendIcon(builder, icon);
        setText(builder);
    }

    /**
     * Shows the text followed by the cash icon, or the currency symbol when there is no icon, and
     * then the token icon.
     */
    public void set(String text, @Nullable Integer iconRes, @Nullable String currencySymbol,
                    @DrawableRes int tokenIconRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (iconRes != null) {
            appendIcon(builder, getResources().getDrawable(iconRes));
        } else if (!TextUtils.isEmpty(currencySymbol)) {
            builder.append(' ').append(currencySymbol);
        }
        appendIcon(builder, getResources().getDrawable(tokenIconRes));
        setText(builder);
    }

    private void appendIcon(SpannableStringBuilder builder, @Nullable Drawable icon) {
        if (icon == null) {
            return;
        }
        // Scaled to the line height, keeping the icon's aspect ratio when it has one.
        int height = getLineHeight();
        int iw = icon.getIntrinsicWidth(), ih = icon.getIntrinsicHeight();
        int width = iw > 0 && ih > 0 ? height * iw / ih : height;
        icon.setBounds(0, 0, width, height);
        builder.append(' ');
        int start = builder.length();
        builder.append('\uFFFC');
        builder.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
