/*
 * Shows the PIN, pattern and fingerprint lock options, each with a status icon marking whether it
 * is currently on. onCreate styles the rows, using drawables looked up by name, and wires their
 * click handlers. An unset PIN or pattern opens LockChangePasswordActivity to create one. A set
 * option opens ChooseAnActionPasswordDialog, and closing that dialog refreshes the icons through
 * setStateForPasswords, which onResume also calls. One native ad can be placed into
 * masterAdContainerR when an ad becomes available on a tall screen. onStop can clear it and reset
 * nativeShowed, so a later availability callback may insert a fresh one.
 */
package com.evvito;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cms.CMSMain;
import com.cms.customComponents.CMSAutoResizeTextView;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.evvito.customComponents.ChooseAnActionPasswordDialog;
import com.evvito.helpers.FingerPrintHelper;
import com.evvito.helpers.FontsHelper;
import com.evvito.helpers.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class OrganizePasswordsLockSettings extends SecretUniversalActivity {
    RelativeLayout masterAdContainerR;
    /**
     * Guards against inserting more than one native ad; set when an ad is placed and cleared again
     * in onStop.
     */
    boolean nativeShowed = false;
    ImageView pinIconI, paternIconI, fingerprintIconI, pinStatusI, paternStatusI, fingerprintStatusI;
    CMSAutoResizeTextView pinT, patternT, fingerprintT;
    RelativeLayout pinR, paternR, fingerprintR;
    /**
     * Screen height in pixels taken in onCreate; the native ad is only placed when this exceeds
     * 1200.
     */
    int height;
    /**
     * Drawable ids resolved by name at runtime, where 0 means the drawable was not found. The
     * first two are the on and off status icons, and drawableResId is reused for each later
     * lookup.
     */
    int actvieResId, inActiveResId, drawableResId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organize_passwords_lock);
        super.initViews();

        masterAdContainerR = findViewById(R.id.masterAdContainerR);
        // INVISIBLE keeps the container's layout space while it stays empty until an ad is added.
        masterAdContainerR.setVisibility(View.INVISIBLE);

        // Only the y size of the default display is kept, for the ad height check.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        height = size.y;

        pinT = findViewById(R.id.pinT);
        patternT = findViewById(R.id.patternT);
        fingerprintT = findViewById(R.id.fingerprintT);

        pinT.setTextColor(ContextCompat.getColor(this, R.color.lockSetPasswordsTextColor));
        pinT.setTypeface(FontsHelper.getInstance(this).getFontMain());
        patternT.setTextColor(ContextCompat.getColor(this, R.color.lockSetPasswordsTextColor));
        patternT.setTypeface(FontsHelper.getInstance(this).getFontMain());
        fingerprintT.setTextColor(ContextCompat.getColor(this, R.color.lockSetPasswordsTextColor));
        fingerprintT.setTypeface(FontsHelper.getInstance(this).getFontMain());

        fingerprintR = findViewById(R.id.fingerprintR);
        pinR = findViewById(R.id.pinR);
        paternR = findViewById(R.id.paternR);

        // Looking these up by name keeps each themed drawable optional, which is why the lookups
        // below are used only when the id is greater than 0.
        actvieResId = getResources().getIdentifier("password_check", "drawable", getPackageName());
        inActiveResId = getResources().getIdentifier("password_uncheck", "drawable", getPackageName());
        drawableResId = getResources().getIdentifier("password_tab", "drawable", getPackageName());
        pinStatusI = findViewById(R.id.pinStatusI);
        paternStatusI = findViewById(R.id.paternStatusI);
        fingerprintStatusI = findViewById(R.id.fingerprintStatusI);
        // Without a password_tab drawable the rows keep the background from the layout.
        if (drawableResId > 0) {
            pinR.setBackgroundResource(drawableResId);
            paternR.setBackgroundResource(drawableResId);
            fingerprintR.setBackgroundResource(drawableResId);
        }

        drawableResId = getResources().getIdentifier("pin_icon", "drawable", getPackageName());
        pinIconI = findViewById(R.id.pinIconI);
        if (drawableResId > 0) pinIconI.setImageResource(drawableResId);

        drawableResId = getResources().getIdentifier("pattern_icon", "drawable", getPackageName());
        paternIconI = findViewById(R.id.paternIconI);
        if (drawableResId > 0) paternIconI.setImageResource(drawableResId);

        drawableResId = getResources().getIdentifier("fingerprint_icon", "drawable", getPackageName());
        fingerprintIconI = findViewById(R.id.fingerprintIconI);
        if (drawableResId > 0) fingerprintIconI.setImageResource(drawableResId);

        pinR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null "pin" string means no PIN is stored yet, so the user goes straight to
                // creating one; isPinMode true selects PIN rather than pattern entry.
                if(PreferencesManager.getInstance(OrganizePasswordsLockSettings.this).getStringValue("pin", null)==null) {
                    Intent intent = new Intent(OrganizePasswordsLockSettings.this, LockChangePasswordActivity.class);
                    intent.putExtra("isPinMode", true);
                    startActivity(intent);
                } else {
                    // The dialog's second argument is 0 for the PIN row, 1 for the pattern row and
                    // 2 for the fingerprint row. The dismiss listener re-reads the preferences so
                    // the icons show whatever the dialog left stored.
                    final ChooseAnActionPasswordDialog chooseAnActionPasswordDialog = new ChooseAnActionPasswordDialog(OrganizePasswordsLockSettings.this, 0);
                    chooseAnActionPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setStateForPasswords();
                        }
                    });
                    chooseAnActionPasswordDialog.show();
                    // Layout and flags are applied after show(), so the shown dialog window fills
                    // the screen with the fullscreen flag set.
                    chooseAnActionPasswordDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    chooseAnActionPasswordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });

        paternR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the PIN row, but keyed on the "pattern" string and opening the
                // editor with isPinMode false.
                if(PreferencesManager.getInstance(OrganizePasswordsLockSettings.this).getStringValue("pattern", null)==null) {
                    Intent intent = new Intent(OrganizePasswordsLockSettings.this, LockChangePasswordActivity.class);
                    intent.putExtra("isPinMode", false);
                    startActivity(intent);
                } else {
                    final ChooseAnActionPasswordDialog chooseAnActionPasswordDialog = new ChooseAnActionPasswordDialog(OrganizePasswordsLockSettings.this, 1);
                    chooseAnActionPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setStateForPasswords();
                        }
                    });
                    chooseAnActionPasswordDialog.show();
                    chooseAnActionPasswordDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    chooseAnActionPasswordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });

        fingerprintR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "cfinger" counts as on when it has never been stored. When it is off, it is
                // switched on at once only if fingerprint auth is available; otherwise the system
                // security settings are opened, and a device without that screen is silently
                // ignored.
                if(!PreferencesManager.getInstance(OrganizePasswordsLockSettings.this).getBooleanValue("cfinger", true)) {
                    if(FingerPrintHelper.getInstance(OrganizePasswordsLockSettings.this).isFingerprintAuthAvailable()) {
                        PreferencesManager.getInstance(OrganizePasswordsLockSettings.this).setBooleanValue("cfinger", true);
                        // The icon is set directly here because no dialog is shown to trigger a
                        // refresh.
                        fingerprintStatusI.setImageResource(actvieResId);
                        Toast.makeText(OrganizePasswordsLockSettings.this, getString(R.string.fingerprint) + " " + getString(R.string.enabled), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                        }
                    }
                } else {
                    // An option that is already on opens the action dialog in mode 2, the same way
                    // the PIN and pattern rows do.
                    final ChooseAnActionPasswordDialog chooseAnActionPasswordDialog = new ChooseAnActionPasswordDialog(OrganizePasswordsLockSettings.this, 2);
                    chooseAnActionPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setStateForPasswords();
                        }
                    });
                    chooseAnActionPasswordDialog.show();
                    chooseAnActionPasswordDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    chooseAnActionPasswordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here picks up changes made in LockChangePasswordActivity or in the system
        // security settings after the user returns.
        setStateForPasswords();
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        // Placement requires three things: no ad has been placed yet, the nativesChangePassword
        // flag is set, and the screen is taller than 1200 px.
        if (!nativeShowed && getResources().getBoolean(R.bool.nativesChangePassword) && height>1200) {
            CMSAd nativeAd = CMSMain.getNativeAdForActionID(OrganizePasswordsLockSettings.this, getString(R.string.cms_native));
            if(nativeAd != null) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    // The flag is set before the view is built, so later availability callbacks
                    // skip placement even while this one is still running.
                    nativeShowed = true;
                    View adView = inflater.inflate(R.layout.native_ad_item_small, null);
                    ViewGroup mainContainer;
                    // The root container type follows the ad's class: NativeAdLayout for
                    // CMSAdFacebook, UnifiedNativeAdView for CMSAdAdmob, and a plain
                    // RelativeLayout for any other ad.
                    if (nativeAd instanceof CMSAdFacebook) {
                        mainContainer = new com.facebook.ads.NativeAdLayout(OrganizePasswordsLockSettings.this);
                    } else if (nativeAd instanceof CMSAdAdmob) {
                        mainContainer = new com.google.android.gms.ads.formats.UnifiedNativeAdView(OrganizePasswordsLockSettings.this);
                    } else {
                        mainContainer = new RelativeLayout(OrganizePasswordsLockSettings.this);
                    }
                    mainContainer.addView(adView);
                    RelativeLayout mediaContainer = mainContainer.findViewById(R.id.mediaContainer);
                    TextView nativeTitle = mainContainer.findViewById(R.id.nativeTitle);
                    TextView nativeCTA = mainContainer.findViewById(R.id.nativeCTA);
                    RelativeLayout adChoiceContainer = mainContainer.findViewById(R.id.nativeAdLabelContainer);
                    RelativeLayout nativeMustIncludeContainer = mainContainer.findViewById(R.id.nativeMustIncludeContainer);

                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    // A 5 dp radius is converted to pixels and repeated eight times, because
                    // setCornerRadii takes an x and y radius for each of the four corners.
                    if(getResources().getBoolean(R.bool.nativesChangePasswordCtaRadius)) {
                        float radius = CMSHelperFunctions.convertDpToPixel(5, OrganizePasswordsLockSettings.this);
                        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                    }
                    gradientDrawable.setColor(ContextCompat.getColor(OrganizePasswordsLockSettings.this, R.color.nativesChangePasswordCtaBgdColor));
                    if(getResources().getBoolean(R.bool.nativesChangePasswordCtaStroke)) {
                        // The 3 dp stroke width is cast to whole pixels; for example, a conversion
                        // giving 7.5 px yields 7.
                        int width = (int) CMSHelperFunctions.convertDpToPixel(3, OrganizePasswordsLockSettings.this);
                        gradientDrawable.setStroke(width, ContextCompat.getColor(OrganizePasswordsLockSettings.this, R.color.nativesChangePasswordCtaStrokeColor));
                    }
                    nativeCTA.setBackground(gradientDrawable);
                    nativeCTA.setTextColor(ContextCompat.getColor(OrganizePasswordsLockSettings.this, R.color.nativesChangePasswordCtaTextColor));
                    nativeTitle.setTextColor(ContextCompat.getColor(OrganizePasswordsLockSettings.this, R.color.nativesChangePasswordTitleColor));
                    mainContainer.setBackgroundColor(ContextCompat.getColor(OrganizePasswordsLockSettings.this, R.color.nativesChangePasswordBgdColor));

                    List<View> viewsArray = new ArrayList<>();
                    viewsArray.add(nativeTitle);
                    viewsArray.add(nativeCTA);
                    viewsArray.add(mediaContainer);
                    // The title, CTA and media container are passed both individually and in
                    // viewsArray, together with the label containers found in the inflated layout.
                    nativeAd.prepareNativeAdView(OrganizePasswordsLockSettings.this, mainContainer, null, mediaContainer, nativeTitle, nativeCTA, adChoiceContainer, nativeMustIncludeContainer, viewsArray);
                    masterAdContainerR.addView(mainContainer);
                    masterAdContainerR.setVisibility(View.VISIBLE);
                    // The ad is reported as used only after it is attached and the container is
                    // made visible.
                    CMSMain.nativeAdUsed(OrganizePasswordsLockSettings.this, nativeAd.getAdID());
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs only when the activity is stopping but not finishing, which leaves it on the
        // back stack. Only then, and only if CMSMain asks for it, is the ad removed and
        // nativeShowed reset so a new ad can fill the container later.
        if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            if (masterAdContainerR != null) {
                masterAdContainerR.removeAllViews();
                masterAdContainerR.setVisibility(View.GONE);
            }
            nativeShowed=false;
        }
    }

    /**
     * Recomputes all three status icons from stored state. For fingerprint it also rewrites
     * "cfinger": the flag stays true only while fingerprints are enrolled and the flag was already
     * true. Once it becomes false it stays false, even after re-enrolling, until the row is tapped
     * again.
     */
    private void setStateForPasswords() {
        //PIN
        if(PreferencesManager.getInstance(this).getStringValue("pin", null)!=null) {
            pinStatusI.setImageResource(actvieResId);
        } else {
            pinStatusI.setImageResource(inActiveResId);
        }

        //PATTERN
        if(PreferencesManager.getInstance(this).getStringValue("pattern", null)!=null) {
            paternStatusI.setImageResource(actvieResId);
        } else {
            paternStatusI.setImageResource(inActiveResId);
        }

        //FINGERPRINT
        if(!FingerPrintHelper.getInstance(this).isHardwareDetected()) {
            // Hiding the row on devices without fingerprint hardware also removes its click
            // handler from reach.
            fingerprintR.setVisibility(View.GONE);
        } else {
            if(FingerPrintHelper.getInstance(this).hasEnrolledFingerprints() && PreferencesManager.getInstance(this).getBooleanValue("cfinger", true)) {
                fingerprintStatusI.setImageResource(actvieResId);
                PreferencesManager.getInstance(this).setBooleanValue("cfinger", true);
            } else {
                fingerprintStatusI.setImageResource(inActiveResId);
                PreferencesManager.getInstance(this).setBooleanValue("cfinger", false);
            }
        }
    }
}
