/*
 * Stand-in for the CMS ad SDK's base screen: an AppCompatActivity that resumes and pauses the
 * CMS with the screen and takes every CMS callback (empty unless overridden).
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

    /** The SDK's "data loaded" callback (GalleryActivity overrides it); it never comes here. */
    public void dataReady()
    {
    }
}
