/*
 * Stand-in for the CMS ad SDK's base screen: an AppCompatActivity that resumes and pauses the
 * CMS with the screen and takes every CMS callback with an empty body.
 */
package com.cms;

import androidx.appcompat.app.AppCompatActivity;

public class CMSAppCompatActivity extends AppCompatActivity implements CMSMain.CMSMainInterface
{
    @Override
    protected void onResume()
    {
        super.onResume();
        CMSMain.resume(this, this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        CMSMain.pause(this);
    }

    @Override
    public void cmsStarted()
    {
    }

    @Override
    public void optionsReady()
    {
    }

    /** The SDK's "data loaded" callback (GalleryActivity overrides it); it never comes here. */
    public void dataReady()
    {
    }

    @Override
    public void onNeedConsent()
    {
    }

    @Override
    public void bannerAvaiableForActionID(String actionID)
    {
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID)
    {
    }

    @Override
    public void nativeAvaiableForActionID(String actionID)
    {
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID)
    {
    }

    @Override
    public void nativeDidClick(String actionID)
    {
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID)
    {
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID)
    {
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID)
    {
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID)
    {
    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionID)
    {
    }

    @Override
    public void videoRewardedForActionID(String actionID)
    {
    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionID)
    {
    }
}
