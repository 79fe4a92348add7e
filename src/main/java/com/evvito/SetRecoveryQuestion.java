/*
 * Collects a recovery question and answer, then stores them together with whichever credential the
 * previous screen passed in as intent extras. onCreate reads the "curpass", "pin" and "pattern"
 * extras into fields, styles the labels and the two input fields, and wires the save button. The
 * click handler validates the input, writes everything through PreferencesManager and moves on to
 * the lock screen or the main screen. The banner callbacks fill or clear the bannerR container,
 * and onNeedConsent shows the consent screen with the privacy policy URL.
 */
package com.evvito;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cms.CMSActivity;
import com.cms.CMSMain;
import com.cms.customComponents.CMSAutoResizeTextView;
import com.evvito.helpers.FontsHelper;
import com.evvito.helpers.LoadingManagerNEW;
import com.evvito.helpers.PreferencesManager;

public class SetRecoveryQuestion extends CMSActivity {

    /**
     * Container that receives the banner view in bannerAvaiableForActionID and is emptied and
     * hidden in bannerUnavaibleForActionID.
     */
    RelativeLayout bannerR;

    CMSAutoResizeTextView createRecoveryLabelT;
    CMSAutoResizeTextView createRecoveryDescLabelT;
    ImageView saveI;

    EditText questionE;
    EditText answE;

    /**
     * Credential values taken from the launching intent; each stays null when its extra is absent,
     * and only non-empty ones are saved.
     */
    String mCurrPass;
    String mCurrPin;
    String mCurrPattern;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_recovery_question);

        // getExtras returns null when the intent carries no extras, so the key checks run only
        // inside the null check.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("curpass")) {
                mCurrPass = extras.getString("curpass");
            }
            if (extras.containsKey("pin")) {
                mCurrPin = extras.getString("pin");
            }
            if (extras.containsKey("pattern")) {
                mCurrPattern = extras.getString("pattern");
            }
        }

        bannerR = findViewById(R.id.bannerR);

        createRecoveryLabelT = findViewById(R.id.createRecoveryLabelT);
        createRecoveryDescLabelT = findViewById(R.id.createRecoveryDescLabelT);


        createRecoveryLabelT.setTypeface(FontsHelper.getInstance(SetRecoveryQuestion.this).getFontEvviTo());
        createRecoveryDescLabelT.setTypeface(FontsHelper.getInstance(SetRecoveryQuestion.this).getFontEvviTo());

        createRecoveryLabelT.setTextColor(ContextCompat.getColor(this, R.color.titleLblColor));
        createRecoveryDescLabelT.setTextColor(ContextCompat.getColor(this, R.color.descriptionLblColor));


        questionE = findViewById(R.id.questionE);
        answE = findViewById(R.id.answE);


        questionE.setTypeface(FontsHelper.getInstance(SetRecoveryQuestion.this).getFontEvviTo());
        answE.setTypeface(FontsHelper.getInstance(SetRecoveryQuestion.this).getFontEvviTo());


        questionE.setTextColor(ContextCompat.getColor(this, R.color.upperFieldTextColor));
        answE.setTextColor(ContextCompat.getColor(this, R.color.lowerFieldTextColor));

        questionE.setHintTextColor(ContextCompat.getColor(this, R.color.upperFieldPlaceHolderColor));
        answE.setHintTextColor(ContextCompat.getColor(this, R.color.lowerFieldPlaceholderColor));


        saveI = findViewById(R.id.saveI);


        saveI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields must be non-empty; each failed check shows a toast and returns
                // before anything is written.
                if (questionE.getText().toString().length() == 0) {
                    Toast.makeText(SetRecoveryQuestion.this, getString(R.string.please_enter_question), Toast.LENGTH_LONG).show();
                    return;
                }

                if (answE.getText().toString().length() == 0) {
                    Toast.makeText(SetRecoveryQuestion.this, getString(R.string.please_enter_answer), Toast.LENGTH_LONG).show();
                    return;
                }

                // Each non-empty credential writes "curpass" in turn, so the last one wins: with
                // both a pin and a pattern present, "curpass" ends up holding the pattern, while
                // "pin" and "pattern" keep their own values.
                if (mCurrPass != null && mCurrPass.length() > 0) {
                    PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("curpass", mCurrPass);
                }

                if (mCurrPin != null && mCurrPin.length() > 0) {
                    PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("curpass", mCurrPin);
                    PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("pin", mCurrPin);
                }

                if (mCurrPattern != null && mCurrPattern.length() > 0) {
                    PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("curpass", mCurrPattern);
                    PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("pattern", mCurrPattern);
                }

                // The question and answer are stored exactly as typed, without trimming.
                PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("recquest", questionE.getText().toString());
                PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("recansw", answE.getText().toString());


                Intent next;
                // The evviToLockMode resource flag picks the next screen. Either way it gets
                // "fromRecovery" set to true, and finish removes this screen from the back stack.
                if (getResources().getBoolean(R.bool.evviToLockMode)) {
                    next = new Intent(SetRecoveryQuestion.this, LockMainActivity.class);
                } else {
                    next = new Intent(SetRecoveryQuestion.this, MainActivity.class);
                }

                next.putExtra("fromRecovery", true);
                startActivity(next);
                finish();
            }
        });
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);

        // The container is replaced only when a banner view exists for this action ID; otherwise
        // its current contents stay.
        ViewGroup mBannerContainer = CMSMain.bannerViewForActionID(this, actionID);

        if (mBannerContainer != null && bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.VISIBLE);
            bannerR.addView(mBannerContainer);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        // Clears and hides the container; GONE also frees the space it took in the layout.
        if (bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNeedConsent() {
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyUrl));
    }
}
