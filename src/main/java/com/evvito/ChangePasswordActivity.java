/*
 * Lets the user set a new password by typing it twice; after validation it is saved under the
 * "curpass" preference key and the screen closes. When the CMS reports a native ad for this
 * screen, a small native ad is shown once. That requires both a resource flag and a display taller
 * than 1200 pixels. The ad view is styled from color and boolean resources and placed in a
 * container that starts invisible. onStop may clear the ad and reset nativeShowed, so a later
 * callback can show a new one.
 */
package com.evvito;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evvito.helpers.FontsHelper;
import com.evvito.helpers.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class ChangePasswordActivity extends SecretUniversalActivity {
    /**
     * Display height in pixels from getSize, used only to keep native ads off short screens.
     */
    int height;
    RelativeLayout masterAdContainerR;
    EditText passLowerE;
    EditText passUpperE;
    /**
     * Stops repeated ad callbacks from stacking more than one ad in the container.
     */
    boolean nativeShowed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
        super.initViews();

        masterAdContainerR = findViewById(R.id.masterAdContainerR);
        // INVISIBLE keeps the container's layout space reserved until an ad fills it.
        masterAdContainerR.setVisibility(View.INVISIBLE);


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        height = size.y;

        TextView newPassT = findViewById(R.id.newPassT);
        newPassT.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
        newPassT.setTextColor(ContextCompat.getColor(this, R.color.newPasswordLabelTextColor));
        TextView repeatpassT = findViewById(R.id.repeatPassT);
        repeatpassT.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
        repeatpassT.setTextColor(ContextCompat.getColor(this, R.color.newPasswordLabelTextColor));

        passUpperE = findViewById(R.id.passUpperE);
        passLowerE = findViewById(R.id.passLowerE);

        passUpperE.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
        passLowerE.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());

        passUpperE.setTextColor(ContextCompat.getColor(this, R.color.upperFieldTextColor));
        passLowerE.setTextColor(ContextCompat.getColor(this, R.color.lowerFieldTextColor));

        passUpperE.setHintTextColor(ContextCompat.getColor(this, R.color.upperFieldPlaceHolderColor));
        passLowerE.setHintTextColor(ContextCompat.getColor(this, R.color.lowerFieldPlaceholderColor));

        ImageView save = findViewById(R.id.saveI);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty first field, a first field starting with "0", empty
                // second field, then a match check. Only the first failing check shows a toast.
                if (passUpperE.getText().toString().length() == 0) {
                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.please_enter_pass), Toast.LENGTH_LONG).show();
                } else if (passUpperE.getText().toString().startsWith("0")) {
                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.start_zero), Toast.LENGTH_LONG).show();
                } else if (passLowerE.getText().toString().length() == 0) {
                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.please_reEnter_pass), Toast.LENGTH_LONG).show();
                } else if (!passUpperE.getText().toString().equalsIgnoreCase(passLowerE.getText().toString())) {
                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.pass_dont_match), Toast.LENGTH_LONG).show();
                } else {
                    PreferencesManager.getInstance(ChangePasswordActivity.this).setStringValue("curpass", passUpperE.getText().toString());
                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.pass_chnaged), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        // All three conditions must hold; for example, a 1080-pixel-high display never shows the
        // ad even when the resource flag is on.
        if (!nativeShowed && getResources().getBoolean(R.bool.nativesChangePassword) && height > 1200) {
            CMSAd ad = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
            if (ad != null) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    nativeShowed = true;
                    // Inflating with a null parent drops the layout root's layout params; the view
                    // is then added to the ad container by hand.
                    View adView = inflater.inflate(R.layout.native_ad_item_small, null);
                    // The wrapper type follows the ad network. Facebook ads need NativeAdLayout,
                    // AdMob ads need UnifiedNativeAdView, and any other ad gets a plain
                    // RelativeLayout.
                    ViewGroup adContainer;
                    if (ad instanceof CMSAdFacebook) {
                        adContainer = new NativeAdLayout(this);
                    } else if (ad instanceof CMSAdAdmob) {
                        adContainer = new UnifiedNativeAdView(this);
                    } else {
                        adContainer = new RelativeLayout(this);
                    }
                    adContainer.addView(adView);

                    RelativeLayout mediaContainer = adContainer.findViewById(R.id.mediaContainer);
                    TextView nativeTitle = adContainer.findViewById(R.id.nativeTitle);
                    TextView nativeCTA = adContainer.findViewById(R.id.nativeCTA);

                    RelativeLayout nativeAdLabelContainer = adContainer.findViewById(R.id.nativeAdLabelContainer);
                    RelativeLayout nativeMustIncludeContainer = adContainer.findViewById(R.id.nativeMustIncludeContainer);

                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    if (getResources().getBoolean(R.bool.nativesChangePasswordCtaRadius)) {
                        float px = CMSHelperFunctions.convertDpToPixel(5, this);
                        // Eight values give an x and a y radius for each of the four corners, all
                        // 5dp converted to pixels.
                        gd.setCornerRadii(new float[]{px, px, px, px, px, px, px, px});
                    }

                    gd.setColor(ContextCompat.getColor(this, R.color.nativesChangePasswordCtaBgdColor));
                    if (getResources().getBoolean(R.bool.nativesChangePasswordCtaStroke)) {
                        // The 3dp stroke width is converted to pixels and truncated to an int.
                        gd.setStroke((int) CMSHelperFunctions.convertDpToPixel(3, this), ContextCompat.getColor(this, R.color.nativesChangePasswordCtaStrokeColor));
                    }

                    nativeCTA.setBackground(gd);

                    nativeCTA.setTextColor(ContextCompat.getColor(this, R.color.nativesChangePasswordCtaTextColor));

                    nativeTitle.setTextColor(ContextCompat.getColor(this, R.color.nativesChangePasswordTitleColor));
                    adContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.nativesChangePasswordBgdColor));

                    // Title, call-to-action and media are the views passed to prepareNativeAdView
                    // as the ad's clickable areas.
                    List<View> views = new ArrayList<>();
                    views.add(nativeTitle);
                    views.add(nativeCTA);
                    views.add(mediaContainer);
                    ad.prepareNativeAdView(ChangePasswordActivity.this, adContainer, null, mediaContainer, nativeTitle, nativeCTA, nativeAdLabelContainer, nativeMustIncludeContainer, views);

                    masterAdContainerR.addView(adContainer);
                    masterAdContainerR.setVisibility(View.VISIBLE);

                    // Reports this ad as used to the CMS.
                    CMSMain.nativeAdUsed(this, ad.getAdID());

                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when the screen is being stopped rather than finished and the CMS asks for
        // removal. GONE then frees the space, and resetting the flag lets the next callback show a
        // fresh ad.
        if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            if (masterAdContainerR != null) {
                masterAdContainerR.removeAllViews();
                masterAdContainerR.setVisibility(View.GONE);
            }
            nativeShowed = false;
        }
    }

}
