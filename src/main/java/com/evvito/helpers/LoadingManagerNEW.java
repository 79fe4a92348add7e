package com.evvito.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cms.CMSMain;
import com.evvito.R;

/**
 * Start-up ad glue shared by the screens: after a fresh start (onCreate) it asks the CMS for the
 * start interstitial once the CMS has started, covering the screen with a loading view meanwhile
 * only when asked to and only until the ad comes or is refused; and it asks for the ad consent.
 */
public class LoadingManagerNEW
{
    /**
     * One instance for all screens, so the pending start set in onCreate is still there when
     * cmsStarted comes.
     */
    private static LoadingManagerNEW instance;

    /** A fresh start whose start interstitial has not been asked for yet. */
    private boolean mStartPending;
    private View mLoadingView;

    public static LoadingManagerNEW getInstance()
    {
        if (instance == null)
        {
            instance = new LoadingManagerNEW();
        }
        return instance;
    }

    /** A screen that opens the app calls this: the next cmsStarted asks for the start interstitial. */
    public void onCreate(Activity activity)
    {
        mStartPending = true;
    }

    /**
     * Acts only on the first call after onCreate. The flag is cleared before the CMS is asked, so
     * a repeated cmsStarted never asks twice. The cover goes up only when the CMS call returns
     * true and showLoading is set.
     */
    public void cmsStarted(Activity activity, boolean showLoading, String actionID)
    {
        if (!mStartPending)
        {
            return;
        }
        mStartPending = false;
        if (CMSMain.showStartInterstitialForActionID(activity, actionID) && showLoading)
        {
            ViewGroup content = activity.findViewById(android.R.id.content);
            FrameLayout cover = new FrameLayout(activity);
            cover.setBackgroundResource(R.color.appBackground);
            // A clickable cover takes the taps, so nothing on the screen beneath reacts while it
            // is up.
            cover.setClickable(true);
            ProgressBar progress = new ProgressBar(activity);
            cover.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // It is added last to the content frame at full size, so it draws above every view of
            // the screen.
            content.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLoadingView = cover;
        }
    }

    /**
     * Available and unavailable both end the wait, so the cover comes down either way.
     */
    public void startInterstitialAvaiableForActionID(Activity activity)
    {
        hideLoading();
    }

    public void startInterstitialUnavaiableForActionID(Activity activity)
    {
        hideLoading();
    }

    /**
     * Leaving the screen drops the cover too. It is not put back on return, because the pending
     * start was already used.
     */
    public void onPause(Activity activity)
    {
        hideLoading();
    }

    /** Asks whether ads may use personal data, linking the privacy policy; the answer is kept as "consent". */
    public void showConsent(final Activity activity, String privacyPolicyUrl)
    {
        // No dialog is shown for a finishing activity, and no answer is stored then.
        if (activity.isFinishing())
        {
            return;
        }
        // Not cancelable: the dialog closes only through yes or no, so one of them always stores
        // "consent".
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_policy)
                .setMessage(Html.fromHtml(activity.getString(R.string.consent_message) + "<br><br><a href=\"" + privacyPolicyUrl + "\">" + activity.getString(R.string.privacy_policy) + "</a>"))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        PreferencesManager.getInstance(activity).setBooleanValue("consent", true);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        PreferencesManager.getInstance(activity).setBooleanValue("consent", false);
                    }
                })
                .show();
        // The message view exists only after show(). Without a LinkMovementMethod, the policy link
        // in it does not react to taps.
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null)
        {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** Drops the given consent and asks again through the screen's own consent request. */
    public void withdrawConcent(Activity activity, CMSMain.CMSMainInterface listener)
    {
        PreferencesManager.getInstance(activity).setBooleanValue("consent", false);
        listener.onNeedConsent();
    }

    /**
     * Can be called with no cover, or with a cover already detached; either way the field ends up
     * null.
     */
    private void hideLoading()
    {
        if (mLoadingView != null && mLoadingView.getParent() != null)
        {
            ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
        }
        mLoadingView = null;
    }
}
