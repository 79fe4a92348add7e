/* Stand-in for the CMS SDK's auto-resizing label: a plain TextView. */
package com.cms.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CMSAutoResizeTextView extends TextView
{
    public CMSAutoResizeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
