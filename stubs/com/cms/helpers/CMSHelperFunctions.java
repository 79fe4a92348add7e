/* Stand-in for the CMS SDK's helpers: the two the app calls. */
package com.cms.helpers;

import android.content.Context;
import android.os.Build;

public class CMSHelperFunctions
{
    public static float convertDpToPixel(float dp, Context context)
    {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static String getDeviceName()
    {
        if (Build.MODEL.startsWith(Build.MANUFACTURER))
        {
            return Build.MODEL;
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
