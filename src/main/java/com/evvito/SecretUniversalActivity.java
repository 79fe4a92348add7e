/*
 * Shared base for the secret-area screens: wires a styled header, a back button and a banner
 * container, and routes back navigation through an interstitial. Subclasses call initViews after
 * setContentView; banner callbacks then fill or hide bannerR. A back press either shows the
 * back-action interstitial and finishes once it is hidden, or falls through to normal back
 * behavior.
 */
package com.evvito;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.cms.CMSMain;
import com.cms.customComponents.CMSAutoResizeTextView;
import com.evvito.helpers.FontsHelper;

public class SecretUniversalActivity  extends CMSEvviToActivity
{
    ImageView backI;
    RelativeLayout bannerR;
    /**
     * Each view is looked up by id and null-checked, so layouts lacking a header, banner or back
     * button still work.
     */
    public void initViews()
    {
        CMSAutoResizeTextView headerTitleT = findViewById(R.id.headerTitleT);
        if (headerTitleT != null)
        {
            headerTitleT.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
            headerTitleT.setTextColor(ContextCompat.getColor(this,R.color.modeLblColor));
        }
        bannerR = findViewById(R.id.bannerR);

        backI = findViewById(R.id.actionI);
        if (backI != null)
        {
            backI.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void bannerAvaiableForActionID(String actionID)
    {
        super.bannerAvaiableForActionID(actionID);
        ViewGroup bannerView = CMSMain.bannerViewForActionID(this, actionID);
        if (bannerView != null)
        {
            if (bannerR != null)
            {
                // Old content is cleared first so the container never holds more than one banner.
                bannerR.removeAllViews();
                bannerR.setVisibility(View.VISIBLE);
                bannerR.addView(bannerView);
            }
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID)
    {
        super.bannerUnavaibleForActionID(actionID);
        if (bannerR != null)
        {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        // If the back-action interstitial is shown, navigation waits for
        // takeoverADhiddenForActionID to finish the activity; if not, back proceeds at once.
        if (!CMSMain.showInterstitialForActionID(SecretUniversalActivity.this, getString(R.string.cms_back)))
        {
            super.onBackPressed();
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID)
    {
        super.takeoverADhiddenForActionID(actionID);
        // Only the back action's ad closes the screen; ads for other actions leave it open.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_back)))
        {
            finish();
        }
    }
}
