/*
 * Stand-in for com.lanbetec.model.NativeSettings of the maker's photo-picker library (not served
 * by any registry): the look of the native ads the picker's grid would show. The stand-in grid
 * shows no ads, so the values are only kept.
 */
package com.lanbetec.model;

import android.content.Context;

public class NativeSettings
{
    private final Context mContext;
    private int mNativeBgdColor;
    private int mNativeTitleColor;
    private int mNativeCtaTextColor;
    private int mNativeCtaBgdColor;
    private boolean mNativeCtaStroke;
    private int mNativeCtaStrokeColor;
    private boolean mNativeCtaRadius;

    public NativeSettings(Context context)
    {
        mContext = context;
    }

    public void setNativeBgdColor(int color)
    {
        mNativeBgdColor = color;
    }

    public void setNativeTitleColor(int color)
    {
        mNativeTitleColor = color;
    }

    public void setNativeCtaTextColor(int color)
    {
        mNativeCtaTextColor = color;
    }

    public void setNativeCtaBgdColor(int color)
    {
        mNativeCtaBgdColor = color;
    }

    public void setNativeCtaStroke(boolean stroke)
    {
        mNativeCtaStroke = stroke;
    }

    public void setNativeCtaStrokeColor(int color)
    {
        mNativeCtaStrokeColor = color;
    }

    public void setNativeCtaRadius(boolean radius)
    {
        mNativeCtaRadius = radius;
    }
}
