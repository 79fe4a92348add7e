/*
 * Stand-in for com.lanbetec.model.NativeSettings of the maker's photo-picker library (not served
 * by any registry): the look of the native ads the picker's grid would show. The stand-in grid
 * shows no ads, so the values are not kept.
 */
package com.lanbetec.model;

import android.content.Context;

public class NativeSettings
{
    public NativeSettings(Context context)
    {
    }

    public void setNativeBgdColor(int color)
    {
    }

    public void setNativeTitleColor(int color)
    {
    }

    public void setNativeCtaTextColor(int color)
    {
    }

    public void setNativeCtaBgdColor(int color)
    {
    }

    public void setNativeCtaStroke(boolean stroke)
    {
    }

    public void setNativeCtaStrokeColor(int color)
    {
    }

    public void setNativeCtaRadius(boolean radius)
    {
    }
}
