/*
 * A TextView that can render text in a font file loaded from the app's assets, named either by the
 * txtFont XML attribute or through setFont. Typefaces come from Typeface.createFromAsset through
 * an InstanceCache held by each view, whose constructor callback receives the asset path as its
 * argument.
 */
package com.cs.bd.luckydog.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.util.InstanceCache;
import com.cs.bd.luckydog.core.util.ParamsResultCallback;

/***
 * {@link TextView} 文本组件，允许给定一个固定字符样式的字体文件，需要在构建时配置
 */
@SuppressLint("AppCompatCustomView")
public class FontTextView extends TextView {

    public static final String TAG = "FontTextView";

    private final InstanceCache<Typeface, String> mCache = new InstanceCache<Typeface, String>()
            .setConstructor(new ParamsResultCallback<Class<? extends Typeface>, String, Typeface>() {
                @Override
                public Typeface onCall(Class<? extends Typeface> aClass, String font) {
                    return Typeface.createFromAsset(FontTextView.this.getContext().getAssets(), font);
                }
            });

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        String font = typedArray.getString(R.styleable.FontTextView_txtFont);
        // The typed array is recycled right after reading the one attribute it is needed for.
        typedArray.recycle();
        // A missing or empty attribute keeps the default typeface.
        if (!TextUtils.isEmpty(font)) {
            setFont(font);
        }
    }

    public void setFont(String fontAsset) {
        setFont(fontAsset, false);
    }

    public void setFont(String fontAsset, boolean bold) {
        Typeface typeface = mCache.get(Typeface.class, fontAsset);
        // bold requests the BOLD style; TextView applies a synthetic bold when the face has no
        // bold variant.
        setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
