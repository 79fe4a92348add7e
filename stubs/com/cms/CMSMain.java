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
    /** The callbacks the SDK makes to a screen; a screen overrides those it needs. */
    public interface CMSMainInterface
    {
        default void cmsStarted()
        {
        }

        default void optionsReady()
        {
        }

        default void onNeedConsent()
        {
        }

        default void bannerAvaiableForActionID(String actionID)
        {
        }

        default void bannerUnavaibleForActionID(String actionID)
        {
        }

        default void nativeAvaiableForActionID(String actionID)
        {
        }

        default void nativeUnavaiableForActionID(String actionID)
        {
        }

        default void nativeDidClick(String actionID)
        {
        }

        default void startInterstitialAvaiableForActionID(String actionID)
        {
        }

        default void startInterstitialUnavaiableForActionID(String actionID)
        {
        }

        default void takeoverADdisplayedForActionID(String actionID)
        {
        }

        default void takeoverADhiddenForActionID(String actionID)
        {
        }

        default void videoRewardedAvaiableForActionID(String actionID)
        {
        }

        default void videoRewardedForActionID(String actionID)
        {
        }

        default void videoRewardedUnavaiableForActionID(String actionID)
        {
        }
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
