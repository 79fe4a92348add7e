/*
 * Relaunches the app's entry screen when a shared close flag is set, and passes the CMS
 * interstitial, consent, start and pause callbacks on to the loading manager singleton. Each
 * override except onNeedConsent runs the superclass behavior first.
 */
package com.evvito;

import android.content.Intent;

import com.cms.CMSActivity;
import com.evvito.helpers.LoadingManagerNEW;

public class CMSEvviToActivity extends CMSActivity {

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before relaunching so later resumes do not repeat it.
        // finishAffinity closes this task's activities, and a resource flag then picks the lock
        // screen or the main screen as the new entry.
        if (UIApplication.shouldClose) {
            UIApplication.shouldClose = false;
            finishAffinity();
            Intent intent;
            if (getResources().getBoolean(R.bool.evviToLockMode)) {
                intent = new Intent(this, LockMainActivity.class);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            intent.putExtra("screenOn", true);
            startActivity(intent);
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    @Override
    public void onNeedConsent() {
        // The superclass is not called here. The loading manager shows consent using the privacy
        // policy URL.
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyUrl));
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingAfterRestart), getString(R.string.cms_app_start));
    }

    @Override
    public void onPause() {
        super.onPause();
        LoadingManagerNEW.getInstance().onPause(this);
    }

}
