/*
 * Builds a Drawable for a currency symbol from a Config. getCurrencyIcon converts the config's dp
 * sizes to pixels with the screen density and hands them to a private drawable. That drawable
 * reports the converted width and height as its intrinsic size and rebuilds its gradient shader
 * whenever its bounds change. On each draw it centres the symbol, shrinking it evenly when it
 * would overflow the bounds. Config is a builder whose setters return itself, so calls can be
 * chained.
 */
package com.cs.bd.luckydog.core.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Makes currency icons for currencies without a bundled image: the currency symbol drawn in a
 * vertical colour gradient.
 */
public class CurrentCreator {

    public static final String TAG = "CurrentCreator";

    /**
     * Sizes are in dp.
     */
    public static Drawable getCurrencyIcon(Context context, Config config) {
        return new CurrencyDrawable(config, context.getResources().getDisplayMetrics().density);
    }

    public static class Config {

        private final String mSymbol;
        private float mWidth;
        private float mHeight;
        private float mTextSize;
        /**
         * Defaults to flat white when setGradientColors is never called; width, height and text
         * size default to 0.
         */
        private int[] mColors = {Color.WHITE, Color.WHITE};

        public Config(String symbol) {
            mSymbol = symbol;
        }

        public Config setWidth(float width) {
            mWidth = width;
            return this;
        }

        public Config setHeight(float height) {
            mHeight = height;
            return this;
        }

        public Config setTextSize(float textSize) {
            mTextSize = textSize;
            return this;
        }

        /**
         * Colours such as "#efac1c", from top to bottom; at least two.
         */
        public Config setGradientColors(String... colors) {
            // Color.parseColor throws on an unknown string, and LinearGradient in onBoundsChange
            // rejects fewer than two colours.
            mColors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                mColors[i] = Color.parseColor(colors[i]);
            }
            return this;
        }
    }

    private static class CurrencyDrawable extends Drawable {

        private final Config mConfig;
        private final int mWidth;
        private final int mHeight;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CurrencyDrawable(Config config, float density) {
            mConfig = config;
            // Rounded rather than truncated: 24 dp at density 2.625 gives 63 px.
            mWidth = Math.round(config.mWidth * density);
            mHeight = Math.round(config.mHeight * density);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(config.mTextSize * density);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The gradient runs vertically over the actual bounds, first colour at the top; it is
            // built here rather than in draw, so drawing allocates no shader.
            mPaint.setShader(new LinearGradient(0, bounds.top, 0, bounds.bottom, mConfig.mColors,
                    null, Shader.TileMode.CLAMP));
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            String symbol = mConfig.mSymbol != null ? mConfig.mSymbol : "";
            // The symbol is shrunk to fit the bounds when the text size is larger than them.
            float size = mPaint.getTextSize();
            float textWidth = mPaint.measureText(symbol);
            // The width and height ratios are each capped at 1: with 60x60 bounds, a text size of
            // 90 and a symbol measuring 45 px, they are 1.33 and 0.67, so the scale is 0.67. The
            // zero checks stop an empty symbol or zero size from dividing by zero.
            float scale = Math.min(1, Math.min(textWidth > 0 ? bounds.width() / textWidth : 1,
                    size > 0 ? bounds.height() / size : 1));
            canvas.save();
            // Scaling about the centre keeps the shrunk symbol centred.
            canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Puts the midpoint of ascent and descent on the centre line; with ascent -80 and
            // descent 20, the baseline sits 30 px below the centre.
            float baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(symbol, bounds.exactCenterX(), baseline, mPaint);
            canvas.restore();
        }

        @Override
        public int getIntrinsicWidth() {
            return mWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return mHeight;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Anti-aliased text on an empty background leaves partly transparent pixels, so the
            // drawable is never opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
