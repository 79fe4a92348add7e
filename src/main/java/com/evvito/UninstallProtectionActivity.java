/*
 * Lets the user turn uninstall protection on and off by registering or removing
 * BasicDeviceAdminReceiver as a device administrator, and shows a native ad on tall screens. The
 * "uninstallProtection" preference drives the toggle image. Switching off removes the admin and
 * clears the preference at once. Switching on opens the system add-admin screen, and only
 * onActivityResult sets the preference once the user accepts. nativeAvaiableForActionID builds the
 * ad view into masterAdContainerR once, guarded by nativeShowed, and onStop can clear that
 * container and reset the guard so a later callback shows a new ad.
 */
package com.evvito;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evvito.helpers.BasicDeviceAdminReceiver;
import com.evvito.helpers.FontsHelper;
import com.evvito.helpers.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class UninstallProtectionActivity extends SecretUniversalActivity {

    /**
     * Identifies this app's admin receiver to DevicePolicyManager, both when adding and when
     * removing admin rights.
     */
    private ComponentName cmpName;
    private DevicePolicyManager devicePolicyManager;

    private ImageView onOffI;
    private RelativeLayout masterAdContainerR;

    /**
     * Screen size in pixels, read once in onCreate; the height decides whether the native ad may
     * be shown.
     */
    private int width;
    int height;
    boolean nativeShowed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_protection);

        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        cmpName = new ComponentName(this, BasicDeviceAdminReceiver.class);

        super.initViews();

        onOffI = findViewById(R.id.onOffI);
        masterAdContainerR = findViewById(R.id.masterAdContainerR);
        // INVISIBLE keeps the ad area's space in the layout until an ad is added.
        masterAdContainerR.setVisibility(View.INVISIBLE);

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        width = point.x;
        height = point.y;

        TextView startProtectionT = findViewById(R.id.startProtectionT);
        startProtectionT.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
        startProtectionT.setTextColor(ContextCompat.getColor(this, R.color.startProtectionTextColor));

        TextView uninstalInfoT = findViewById(R.id.uninstalInfoT);
        uninstalInfoT.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
        uninstalInfoT.setTextColor(ContextCompat.getColor(this, R.color.uninstalInfoTextColor));

        // The toggle image follows the stored preference, which defaults to off, not a live query
        // of the admin state.
        if (PreferencesManager.getInstance(UninstallProtectionActivity.this).getBooleanValue("uninstallProtection", false)) {
            onOffI.setImageResource(R.drawable.toggle_on);
        } else {
            onOffI.setImageResource(R.drawable.toggle_off);
        }
        onOffI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning off takes effect at once; turning on is completed in onActivityResult
                // only after the system screen returns.
                if (PreferencesManager.getInstance(UninstallProtectionActivity.this).getBooleanValue("uninstallProtection", false)) {
                    onOffI.setImageResource(R.drawable.toggle_off);
                    devicePolicyManager.removeActiveAdmin(cmpName);
                    PreferencesManager.getInstance(UninstallProtectionActivity.this).setBooleanValue("uninstallProtection", false);
                } else {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cmpName);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Admin Permissions need to Prevent application from Uninstallation");
                    // Request code 1 is the code onActivityResult checks for.
                    startActivityForResult(intent, 1);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted request with code 1 sets the preference and the on image. Any other
        // result, such as the user cancelling, shows the permission toast and leaves the
        // preference as it was.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            PreferencesManager.getInstance(UninstallProtectionActivity.this).setBooleanValue("uninstallProtection", true);
            onOffI.setImageResource(R.drawable.toggle_on);
        } else {
            Toast.makeText(UninstallProtectionActivity.this, getString(R.string.uninstal_protection_permission), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        // nativeShowed stops a second ad from being added while one is displayed. It is set before
        // inflation and reset only in onStop.
        if (!nativeShowed) {
            // The ad is shown only when the nativesChangePassword flag is on and the height is
            // above 1200 pixels: a height of 1280 qualifies, while a height of 800 does not.
            if (getResources().getBoolean(R.bool.nativesChangePassword) && height > 1200) {
                CMSAd cmsNativeAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
                if (cmsNativeAd != null) {
                    LayoutInflater mLayoutInf = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (mLayoutInf != null) {

                        nativeShowed = true;
                        View cmsNativeLayout = mLayoutInf.inflate(R.layout.native_ad_item_small, null);

                        ViewGroup nativeAdParent = null;
                        // The wrapper type matches the ad class: NativeAdLayout for CMSAdFacebook,
                        // UnifiedNativeAdView for CMSAdAdmob, and a plain RelativeLayout for any
                        // other ad.
                        if (cmsNativeAd instanceof CMSAdFacebook) {
                            nativeAdParent = new NativeAdLayout(this);
                        } else if (cmsNativeAd instanceof CMSAdAdmob) {
                            nativeAdParent = new UnifiedNativeAdView(this);
                        } else {
                            nativeAdParent = new RelativeLayout(this);
                        }

                        nativeAdParent.addView(cmsNativeLayout);

                        // These ids come from native_ad_item_small, which is now a child of the
                        // wrapper, so lookups through the wrapper find them.
                        RelativeLayout mediaContainer = nativeAdParent.findViewById(R.id.mediaContainer);
                        TextView nativeTitle = nativeAdParent.findViewById(R.id.nativeTitle);
                        TextView nativeCTA = nativeAdParent.findViewById(R.id.nativeCTA);
                        RelativeLayout cmsAdLabelContainerR = nativeAdParent.findViewById(R.id.nativeAdLabelContainer);
                        RelativeLayout nativeMustIncludeContainer = nativeAdParent.findViewById(R.id.nativeMustIncludeContainer);

                        GradientDrawable gd = new GradientDrawable();
                        gd.setShape(GradientDrawable.RECTANGLE);

                        if (getResources().getBoolean(R.bool.nativesChangePasswordCtaRadius)) {
                            float smallCornerr = CMSHelperFunctions.convertDpToPixel(5, this);
                            // setCornerRadii takes eight values, an x and a y radius for each of
                            // the four corners; here all of them are 5 dp converted to pixels.
                            gd.setCornerRadii(new float[]{smallCornerr, smallCornerr, smallCornerr, smallCornerr, smallCornerr, smallCornerr, smallCornerr, smallCornerr});
                        }

                        gd.setColor(ContextCompat.getColor(this, R.color.nativesChangePasswordCtaBgdColor));
                        if (getResources().getBoolean(R.bool.nativesChangePasswordCtaStroke)) {
                            // The optional stroke is 3 dp wide, converted to whole pixels.
                            gd.setStroke((int) CMSHelperFunctions.convertDpToPixel(3, this), ContextCompat.getColor(this, R.color.nativesChangePasswordCtaStrokeColor));
                        }

                        nativeCTA.setBackground(gd);
                        nativeCTA.setTextColor(ContextCompat.getColor(this, R.color.nativesChangePasswordCtaTextColor));
                        nativeTitle.setTextColor(ContextCompat.getColor(this, R.color.nativesChangePasswordTitleColor));

                        nativeAdParent.setBackgroundColor(ContextCompat.getColor(this, R.color.nativesChangePasswordBgdColor));

                        // The title, the CTA and the media area are the views registered as
                        // clickable for the ad.
                        List<View> clickableViews = new ArrayList<View>();
                        clickableViews.add(nativeTitle);
                        clickableViews.add(nativeCTA);
                        clickableViews.add(mediaContainer);

                        // The ad content is bound into the styled views before the wrapper is
                        // attached to the screen.
                        cmsNativeAd.prepareNativeAdView(this, nativeAdParent, null, mediaContainer, nativeTitle, nativeCTA, cmsAdLabelContainerR, nativeMustIncludeContainer, clickableViews);

                        masterAdContainerR.addView(nativeAdParent);
                        masterAdContainerR.setVisibility(View.VISIBLE);

                        // Reports the ad as used, by its id, after it has been placed on screen.
                        CMSMain.nativeAdUsed(this, cmsNativeAd.getAdID());

                    }

                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleanup happens only when the activity stops without finishing and
        // CMSMain.shouldRemoveNativeAd returns true. Resetting nativeShowed lets the next native
        // callback build a new ad.
        if (!isFinishing()) {
            if (CMSMain.shouldRemoveNativeAd()) {
                if (masterAdContainerR != null) {
                    masterAdContainerR.removeAllViews();
                    masterAdContainerR.setVisibility(View.GONE);
                }
                nativeShowed = false;
            }
        }
    }
}
