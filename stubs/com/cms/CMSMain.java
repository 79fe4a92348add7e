/*
 * Stand-in for the CMS ad SDK the app is written against (not served by any registry).
 * It serves no ads: it only starts, tells a resumed screen that it has started, and answers
 * every ad request with "nothing shown" / null.
 */
package com.cms;

import android.app.Activity;
import android.view.ViewGroup;

import com.cms.models.ads.CMSAd;

public class CMSMain
{
    /** The callbacks the SDK makes to a screen. */
    public interface CMSMainInterface
    {
        void cmsStarted();
        void optionsReady();
        void onNeedConsent();
        void bannerAvaiableForActionID(String actionID);
        void bannerUnavaibleForActionID(String actionID);
        void nativeAvaiableForActionID(String actionID);
        void nativeUnavaiableForActionID(String actionID);
        void nativeDidClick(String actionID);
        void startInterstitialAvaiableForActionID(String actionID);
        void startInterstitialUnavaiableForActionID(String actionID);
        void takeoverADdisplayedForActionID(String actionID);
        void takeoverADhiddenForActionID(String actionID);
        void videoRewardedAvaiableForActionID(String actionID);
        void videoRewardedForActionID(String actionID);
        void videoRewardedUnavaiableForActionID(String actionID);
    }

    private static boolean started;

    public static void startCMS(boolean fromServer, boolean hasCrossPromotion)
    {
        started = true;
    }

    /** There is no server to wait for: a started CMS tells the listener so at once. */
    public static void resume(Activity activity, CMSMainInterface listener)
    {
        if (started && listener != null)
        {
            listener.cmsStarted();
        }
    }

    public static void pause(Activity activity)
    {
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID)
    {
        return false;
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionID)
    {
        return false;
    }

    public static boolean showStartInterstitialForActionID(Activity activity, String actionID)
    {
        return false;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID)
    {
        return null;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID)
    {
        return null;
    }

    public static void nativeAdUsed(Activity activity, String adID)
    {
    }

    public static boolean shouldRemoveNativeAd()
    {
        return false;
    }

    /** Consent is kept by the app (LoadingManagerNEW), so withdrawing it is always offered. */
    public static boolean shouldShowWithdraw()
    {
        return true;
    }
}
