/* Stand-in for the CMS SDK's native ad: the stand-in CMSMain never hands one out. */
package com.cms.models.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CMSAd
{
    public String getAdID()
    {
        return null;
    }

    public void prepareNativeAdView(Activity activity, ViewGroup adContainer, View iconView, ViewGroup mediaContainer,
                                    View titleView, View ctaView, ViewGroup adLabelContainer,
                                    ViewGroup mustIncludeContainer, List<View> clickableViews)
    {
    }
}
