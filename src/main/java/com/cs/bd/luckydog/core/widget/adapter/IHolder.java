package com.cs.bd.luckydog.core.widget.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

/**
 * ViewHolder 接口
 */
public interface IHolder {

    /**
     * 获取 ViewHolder 中的 Item View
     */
    <T extends View> T getView();

    /**
     * 在 ViewHolder 中获取子 View
     */
    <V extends View> V getViewById(@IdRes int id);

    /**
     * @see View#setVisibility(int)
     */
    void setVisibility(@IdRes int viewId, int visibility);

    /**
     * @see View#setVisibility(int)
     */
    void setVisible(@IdRes int viewId, boolean visible);

    /**
     * 获取 Item 的位置
     */
    int getAdapterPosition();

    /**
     * @see TextView#setText(int)
     */
    void setText(@IdRes int viewId, @StringRes int textId);

    /**
     * @see TextView#setText(CharSequence)
     */
    void setText(@IdRes int viewId, CharSequence text);

    /**
     * @see ImageView#setImageResource(int)
     */
    void setImageResource(@IdRes int viewId, @DrawableRes int imageResourceId);

    /**
     * @see ImageView#setImageDrawable(Drawable)
     */
    void setImageDrawable(@IdRes int viewId, Drawable drawable);

    /**
     * @see ImageView#setImageBitmap(Bitmap)
     */
    void setImageBitmap(@IdRes int viewId, Bitmap bitmap);

    /**
     * @see View#setBackgroundResource(int)
     */
    void setBackgroundResource(@IdRes int viewId, @DrawableRes int backgroundResourceId);

    /**
     * @see View#setBackgroundColor(int)
     */
    void setBackgroundColor(@IdRes int viewId, @ColorInt int color);

    /**
     * @see View#setBackgroundDrawable(Drawable)
     */
    void setBackgroundDrawable(@IdRes int viewId, Drawable drawable);

    /**
     * 设置子 View 大小
     */
    void setSize(@IdRes int viewId, @Nullable Integer width, @Nullable Integer height);

    /**
     * 设置子 View 的 LayoutParams 宽度
     */
    void setWidth(@IdRes int viewId, int width);

    /**
     * 设置子 View 的 LayoutParams 高度
     */
    void setHeight(@IdRes int viewId, int height);

    /**
     * 设置 ViewHolder 大小
     */
    void setHolderSize(@Nullable Integer width, @Nullable Integer height);

    /**
     * 设置 ViewHolder 的 LayoutParams 宽度
     */
    void setHolderWidth(int width);

    /**
     * 设置 ViewHolder 的 LayoutParams 高度
     */
    void setHolderHeight(int height);

    /**
     * 设置 ViewHolder 背景色
     */
    void setHolderBackgroundColor(@ColorInt int color);

    /**
     * 设置 ViewHolder 背景图
     */
    void setHolderBackgroundDrawable(Drawable drawable);

    /**
     * 设置 ViewHolder 背景图
     */
    void setHolderBackgroundResource(@DrawableRes int resId);

    /**
     * 设置Check
     */
    void setChecked(@IdRes int viewId, boolean checked);

    /**
     * 获取Check
     */
    boolean isChecked(@IdRes int viewId);

    /**
     * @see View#setOnClickListener(View.OnClickListener)
     */
    void setOnClickListener(@IdRes int viewId, View.OnClickListener l);

    /**
     * @see View#setOnClickListener(View.OnClickListener)
     */
    void setOnClickListener(@IdRes int viewId, View.OnClickListener l, boolean isClickSound);
}
