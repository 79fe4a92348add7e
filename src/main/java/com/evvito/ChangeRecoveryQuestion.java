/*
 * Lets the user set a password-recovery question and answer, stored in preferences under
 * "recquest" and "recansw", and may also show one native ad in a bottom container. onCreate fills
 * both fields with the saved values, styles the labels and inputs, and wires the save button.
 * Saving requires both fields to be non-empty, then writes them and closes the screen.
 * nativeAvaiableForActionID builds and shows the ad view only once, guarded by nativeShowed and a
 * screen-height check. onStop can remove that ad and clear the flag, so a later callback may show
 * a new one.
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

public class ChangeRecoveryQuestion extends SecretUniversalActivity {
    EditText questionE;
    EditText answE;
    RelativeLayout masterAdContainerR;
    /**
     * Becomes true once an ad view has been built, so later ad callbacks add no second ad; onStop
     * sets it back to false when it removes the ad.
     */
    boolean nativeShowed = false;
    /**
     * Display height in pixels, read once in onCreate; a native ad is built only when this is
     * above 1200.
     */
    int height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_recovery_question);
        super.initViews();

        masterAdContainerR = findViewById(R.id.masterAdContainerR);
        // The ad container stays invisible until nativeAvaiableForActionID adds an ad view to it.
        masterAdContainerR.setVisibility(View.INVISIBLE);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point with the display's width and height in pixels; only the y value
        // (height) is kept.
        display.getSize(size);
        height = size.y;

        TextView answerT = findViewById(R.id.answerT);
        answerT.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
        answerT.setTextColor(ContextCompat.getColor(this, R.color.newPasswordLabelTextColor));

        TextView questionT = findViewById(R.id.questionT);
        questionT.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
        questionT.setTextColor(ContextCompat.getColor(this, R.color.newPasswordLabelTextColor));

        questionE = findViewById(R.id.questionE);
        answE = findViewById(R.id.answE);

        // Both fields start with the stored values; when nothing has been saved yet the default is
        // an empty string, so the field's hint shows instead.
        questionE.setText(PreferencesManager.getInstance(this).getStringValue("recquest",""));
        answE.setText(PreferencesManager.getInstance(this).getStringValue("recansw",""));

        questionE.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
        answE.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());

        questionE.setTextColor(ContextCompat.getColor(this, R.color.upperFieldTextColor));
        answE.setTextColor(ContextCompat.getColor(this, R.color.lowerFieldTextColor));

        questionE.setHintTextColor(ContextCompat.getColor(this, R.color.upperFieldPlaceHolderColor));
        answE.setHintTextColor(ContextCompat.getColor(this, R.color.lowerFieldPlaceholderColor));

        ImageView saveI = findViewById(R.id.saveI);
        saveI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question is checked before the answer, so if both are empty only the
                // question message appears. Text made only of spaces has a length above zero and
                // passes these checks.
                if(questionE.getText().toString().length() == 0)
                {
                    Toast.makeText(ChangeRecoveryQuestion.this, ChangeRecoveryQuestion.this.getString(R.string.please_enter_question), Toast.LENGTH_LONG).show();
                }
                else if(answE.getText().toString().length() == 0)
                {
                    Toast.makeText(ChangeRecoveryQuestion.this, ChangeRecoveryQuestion.this.getString(R.string.please_enter_answer), Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Both keys are written only after both checks pass, so the stored question
                    // and answer are always replaced together.
                    PreferencesManager.getInstance(ChangeRecoveryQuestion.this).setStringValue("recquest", questionE.getText().toString());
                    PreferencesManager.getInstance(ChangeRecoveryQuestion.this).setStringValue("recansw", answE.getText().toString());

                    Toast.makeText(ChangeRecoveryQuestion.this, ChangeRecoveryQuestion.this.getString(R.string.recovery_changed), Toast.LENGTH_SHORT).show();

                    // Closing the screen right after the toast returns the user to the previous
                    // activity.
                    finish();
                }
            }
        });
    }

    //native ad
    @Override
    public void nativeAvaiableForActionID(String actionID)
    {
        super.nativeAvaiableForActionID(actionID);

        // All three conditions must hold: no ad shown yet, the nativesChangePassword resource flag
        // is on, and the screen is taller than 1200 pixels.
        if(nativeShowed == false && getResources().getBoolean(R.bool.nativesChangePassword) && height>1200)
        {
            // The ad is looked up with the cms_native string resource, not with the actionID
            // passed to this method; a null result means no ad is built.
            CMSAd nativeAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));

            if(nativeAd != null) {
                LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    // The flag is set as soon as an inflater is available, before the view is
                    // built, so any later callback skips this block.
                    nativeShowed = true;
                    // The layout is inflated without a parent and then placed inside a wrapper
                    // whose type depends on the ad's class.
                    View adView = inflater.inflate(R.layout.native_ad_item_small, null);

                    ViewGroup nativeAdView = null;

                    // A Facebook ad gets a NativeAdLayout, an AdMob ad a UnifiedNativeAdView, and
                    // any other ad a plain RelativeLayout.
                    if (nativeAd instanceof CMSAdFacebook) {
                        nativeAdView = new NativeAdLayout(this);
                        nativeAdView.addView(adView);
                    } else if (nativeAd instanceof CMSAdAdmob) {
                        nativeAdView = new UnifiedNativeAdView(this);
                        nativeAdView.addView(adView);
                    } else {
                        nativeAdView = new RelativeLayout(this);
                        nativeAdView.addView(adView);
                    }

                    // These lookups search through the wrapper, so they find the views of the
                    // inflated native_ad_item_small layout.
                    RelativeLayout mediaContainer = nativeAdView.findViewById(R.id.mediaContainer);
                    TextView titleT = nativeAdView.findViewById(R.id.nativeTitle);
                    TextView ctaT = nativeAdView.findViewById(R.id.nativeCTA);
                    RelativeLayout adLabelContainer = nativeAdView.findViewById(R.id.nativeAdLabelContainer);
                    RelativeLayout mustIncludeAdContainerR = nativeAdView.findViewById(R.id.nativeMustIncludeContainer);

                    //CTA background
                    {
                        GradientDrawable ctaBackground = new GradientDrawable();
                        ctaBackground.setShape(GradientDrawable.RECTANGLE);
                        if (getResources().getBoolean(R.bool.nativesChangePasswordCtaRadius)) {
                            float r = CMSHelperFunctions.convertDpToPixel(5, this);
                            // setCornerRadii needs an x and a y radius for each of the four
                            // corners, so the 5dp value, converted to pixels, is repeated eight
                            // times.
                            ctaBackground.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
                        }
                        ctaBackground.setColor(ContextCompat.getColor(this, R.color.nativesChangePasswordCtaBgdColor));

                        if (getResources().getBoolean(R.bool.nativesChangePasswordCtaStroke)) {
                            // The 3dp stroke width is converted to pixels and cut to an int,
                            // because setStroke takes an integer width.
                            ctaBackground.setStroke((int) CMSHelperFunctions.convertDpToPixel(3, this), ContextCompat.getColor(this, R.color.nativesChangePasswordCtaStrokeColor));
                        }
                        ctaT.setBackground(ctaBackground);

                        ctaT.setTextColor(ContextCompat.getColor(this, R.color.nativesChangePasswordCtaTextColor));
                        titleT.setTextColor(ContextCompat.getColor(this, R.color.nativesChangePasswordTitleColor));
                        nativeAdView.setBackgroundColor(ContextCompat.getColor(this, R.color.nativesChangePasswordBgdColor));
                    }

                    // Only the title, the call-to-action text and the media container go into the
                    // clickable list.
                    List<View> clickaleViews = new ArrayList<View>();
                    clickaleViews.add(titleT);
                    clickaleViews.add(ctaT);
                    clickaleViews.add(mediaContainer);

                    // The wrapper and its parts are handed to the ad object, with null for the
                    // fourth argument.
                    nativeAd.prepareNativeAdView(this, nativeAdView, null, mediaContainer, titleT, ctaT, adLabelContainer, mustIncludeAdContainerR, clickaleViews);

                    // The view is added before the container is made visible, so the container
                    // does not show empty.
                    masterAdContainerR.addView(nativeAdView);
                    masterAdContainerR.setVisibility(View.VISIBLE);

                    // The ad's ID is reported to CMSMain only after its view is in the container.
                    CMSMain.nativeAdUsed(this, nativeAd.getAdID());
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // When leaving without finishing and the ad is due for removal, the ad view is removed,
        // the container hidden and the flag cleared so a new one can be shown on return.
        if(isFinishing() == false && CMSMain.shouldRemoveNativeAd()) {
            if (masterAdContainerR != null) {
                masterAdContainerR.removeAllViews();
                masterAdContainerR.setVisibility(View.GONE);
            }

            nativeShowed = false;
        }
    }
}
