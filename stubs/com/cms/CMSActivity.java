/*
 * Stand-in for the CMS ad SDK's base screen: an Activity that resumes and pauses the
 * CMS with the screen and takes every CMS callback (empty unless overridden).
 */
package com.cms;

import android.app.Activity;

public class CMSActivity extends Activity implements CMSMain.CMSMainInterface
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
}
