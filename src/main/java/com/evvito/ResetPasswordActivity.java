/*
 * Handles password recovery by showing the stored question "recquest" and checking the typed
 * answer against "recansw" without regard to case. On a match it opens
 * OrganizePasswordsLockSettings when the evviToLockMode resource is true and
 * ChangePasswordActivity otherwise, then finishes. Banner availability callbacks show or hide an
 * ad banner in bannerR.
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

import com.cms.CMSMain;
import com.cms.customComponents.CMSAutoResizeTextView;
import com.evvito.helpers.FontsHelper;
import com.evvito.helpers.PreferencesManager;

public class ResetPasswordActivity extends CMSEvviToActivity {
    RelativeLayout bannerR;
    EditText answE;
    CMSAutoResizeTextView createRecoveryLabelT, questionT;
    ImageView resetI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        bannerR = findViewById(R.id.bannerR);

        createRecoveryLabelT = findViewById(R.id.createRecoveryLabelT);
        createRecoveryLabelT.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
        createRecoveryLabelT.setTextColor(ContextCompat.getColor(this, R.color.titleLblColor));

        answE = findViewById(R.id.answE);
        answE.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
        answE.setTextColor(ContextCompat.getColor(this, R.color.lowerFieldTextColor));
        answE.setHintTextColor(ContextCompat.getColor(this, R.color.lowerFieldPlaceholderColor));

        questionT = findViewById(R.id.questionT);
        questionT.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
        questionT.setTextColor(ContextCompat.getColor(this, R.color.titleLblColor));
        // With no stored question the label shows the empty default.
        questionT.setText(PreferencesManager.getInstance(this).getStringValue("recquest", ""));

        resetI = findViewById(R.id.resetI);
        resetI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected with its own message before any comparison is made.
                if(answE.getText().toString().length()==0){
                    Toast.makeText(ResetPasswordActivity.this, getString(R.string.please_enter_answer), Toast.LENGTH_LONG).show();
                } else if(answE.getText().toString().equalsIgnoreCase(PreferencesManager.getInstance(ResetPasswordActivity.this).getStringValue("recansw", ""))) {
                    Intent intent;
                    if (getResources().getBoolean(R.bool.evviToLockMode)) {
                        intent = new Intent(ResetPasswordActivity.this, OrganizePasswordsLockSettings.class);
                    } else {
                        intent = new Intent(ResetPasswordActivity.this, ChangePasswordActivity.class);
                    }
                    startActivity(intent);
                    // Finishing removes this screen, so going back from the password screen does
                    // not return to the recovery question.
                    finish();
                } else {
                    Toast.makeText(ResetPasswordActivity.this, getString(R.string.incorrect_answer), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);
        // bannerR is checked as well as the returned view, so an absent container or a missing
        // banner leaves the screen unchanged.
        ViewGroup bannerView = CMSMain.bannerViewForActionID(ResetPasswordActivity.this, actionID);
        if(bannerView!=null && bannerR!=null) {
            // Existing children are cleared first, so repeated availability callbacks leave
            // exactly one banner in the container.
            bannerR.removeAllViews();
            bannerR.setVisibility(View.VISIBLE);
            bannerR.addView(bannerView);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        // GONE releases the banner's layout space, unlike INVISIBLE.
        if(bannerR!=null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);
        }
    }
}
