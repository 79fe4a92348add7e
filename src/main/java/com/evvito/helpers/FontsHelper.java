package com.evvito.helpers;

import android.content.Context;
import android.graphics.Typeface;

/** The app's typefaces: the system ones, as the app ships no font files. */
public class FontsHelper
{
    private static FontsHelper instance;

    public static FontsHelper getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new FontsHelper();
        }
        return instance;
    }

    public Typeface getFontMain()
    {
        return Typeface.DEFAULT;
    }

    public Typeface getFontBold()
    {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getFontEvviTo()
    {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
