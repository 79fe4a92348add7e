/*
 * Acts as the launch screen that decides where to go: it starts the ad framework, checks whether a
 * password is stored and, from that and the lock-mode flag, either forwards to a main or
 * password-setup screen and finishes, or shows a two-field form for creating the first password. A
 * valid form passes the entered password on to the recovery-question screen. As the CMS listener
 * it forwards start-interstitial, start and consent events to the loading manager and shows
 * banners in bannerR, while other ad callbacks are empty. isPassSet and lockMode, fixed in
 * onCreate, also decide whether onResume and onPause drive the framework.
 */
package com.evvito;

import android.app.Activity;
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
import com.evvito.helpers.LoadingManagerNEW;
import com.evvito.helpers.PreferencesManager;

public class SetPasswordActivity extends Activity implements CMSMain.CMSMainInterface
{
    RelativeLayout bannerR;
    boolean lockMode = false;
    CMSAutoResizeTextView createPassLabelT;
    CMSAutoResizeTextView createPassDescLabelT;
    EditText passUpperE,passLowerE;
    ImageView continueI;
    /**
     * True when a stored password exists; set by passSet before any routing decision is made.
     */
    boolean isPassSet =  false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // Started before routing, so it runs even on the paths that finish immediately.
        CMSMain.startCMS(getResources().getBoolean(R.bool.fromServer), getResources().getBoolean(R.bool.hasCrossPromotion));

        passSet();
        if (getResources().getBoolean(R.bool.evviToLockMode))
        {
            lockMode = true;
        }
        // Four routes: stored password with lock mode opens LockMainActivity, stored without lock
        // mode opens MainActivity, no password with lock mode opens LockSetNewPasswordActivity,
        // and only no password without lock mode stays here to show the form.
        if (isPassSet)
        {
            Intent i;
            if (lockMode)
            {
                i = new Intent(SetPasswordActivity.this,LockMainActivity.class);//Already Set Password
            } else
            {
                i = new Intent(SetPasswordActivity.this,MainActivity.class);
            }
            startActivity(i);
            finish();
        } else
        {
            if (lockMode)
            {
                startActivity(new Intent(SetPasswordActivity.this,LockSetNewPasswordActivity.class));
                finish();
            } else
            {
                // bannerR and the loading manager are set up only on the form path; on the
                // redirect paths bannerR stays null, which the banner callbacks check for.
                bannerR = findViewById(R.id.bannerR);
                LoadingManagerNEW.getInstance().onCreate(this);
                createPassLabelT = findViewById(R.id.createPassLabelT);
                createPassDescLabelT = findViewById(R.id.createPassDescLabelT);
                passUpperE = findViewById(R.id.passUpperE);
                passLowerE = findViewById(R.id.passLowerE);
                createPassLabelT.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
                createPassDescLabelT.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
                passUpperE.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
                passLowerE.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());

                createPassLabelT.setTextColor(ContextCompat.getColor(this,R.color.titleLblColor));
                createPassDescLabelT.setTextColor(ContextCompat.getColor(this,R.color.descriptionLblColor));
                passUpperE.setTextColor(ContextCompat.getColor(this,R.color.upperFieldTextColor));
                passLowerE.setTextColor(ContextCompat.getColor(this,R.color.lowerFieldTextColor));

                passUpperE.setHintTextColor(ContextCompat.getColor(this,R.color.upperFieldPlaceHolderColor));
                passLowerE.setHintTextColor(ContextCompat.getColor(this,R.color.lowerFieldPlaceholderColor));

                continueI = findViewById(R.id.continueI);
                continueI.setOnClickListener(new View.OnClickListener()
                {
    
                    @Override
                    public void onClick(View v)
                    {
    
                        // Checks run in order and stop at the first failure: empty first entry,
                        // first entry starting with "0", empty second entry, then equality
                        // ignoring letter case. For example "0123" fails at the second check even
                        // when both fields match.
                        if (passUpperE.getText().toString().length() == 0)
                        {
                            Toast.makeText(SetPasswordActivity.this, getString(R.string.please_enter_pass), Toast.LENGTH_LONG).show();
                        } else if (passUpperE.getText().toString().startsWith("0"))
                        {
                            Toast.makeText(SetPasswordActivity.this, getString(R.string.start_zero), Toast.LENGTH_LONG).show();
                        } else if (passLowerE.getText().toString().length() == 0)
                        {
                            Toast.makeText(SetPasswordActivity.this, getString(R.string.please_reEnter_pass), Toast.LENGTH_LONG).show();
                        } else if (passUpperE.getText().toString().equalsIgnoreCase(passLowerE.getText().toString()))
                        {
                            Intent setRecoveryQuestionIntent = new Intent(SetPasswordActivity.this, SetRecoveryQuestion.class);
                            // The password travels to SetRecoveryQuestion under the same key that
                            // passSet reads from preferences; this screen stores nothing itself.
                            setRecoveryQuestionIntent.putExtra("curpass", passUpperE.getText().toString());
                            startActivity(setRecoveryQuestionIntent);
                            finish();
                        } else
                        {
                            Toast.makeText(SetPasswordActivity.this, getString(R.string.pass_dont_match), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Native, options, takeover and video callbacks need no handling on this screen.
     */
    @Override
    public void nativeAvaiableForActionID(String actionID) {

    }

    @Override
    public void nativeDidClick(String actionID) {

    }

    @Override
    public void nativeUnavaiableForActionID(String actionID)
    {

    }

    @Override
    public void optionsReady()
    {

    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID)
    {
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID)
    {
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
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

    @Override
    public void cmsStarted()
    {
        // Tells the loading manager the framework started, passing the resource flag on showing
        // loading after a restart and the app-start action name.
        LoadingManagerNEW.getInstance().cmsStarted(SetPasswordActivity.this, getResources().getBoolean(R.bool.showLoadingAfterRestart), getString(R.string.cms_app_start));
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Framework resume and pause happen only when the form is shown, since the redirect paths
        // finish in onCreate.
        if (!isPassSet  && !lockMode)
        {
            CMSMain.resume(this, this);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (!isPassSet && !lockMode)
        {
            CMSMain.pause(this);
        }
        // The loading manager's pause runs on every path, unlike the framework pause above.
        LoadingManagerNEW.getInstance().onPause(this);
    }

    @Override
    public void bannerAvaiableForActionID(String actionID)
    {
        ViewGroup bannerView = CMSMain.bannerViewForActionID(this, actionID);
        if (bannerView != null)
        {
            if (bannerR != null)
            {
                bannerR.removeAllViews();
                bannerR.setVisibility(View.VISIBLE);
                bannerR.addView(bannerView);
            }
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID)
    {
        if (bannerR != null)
        {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);
        }
    }
    private void passSet()
    {
        // Only presence matters: any non-null stored value counts as a set password.
        String pass =  PreferencesManager.getInstance(this).getStringValue("curpass",null);
        if (pass != null)
        {
            isPassSet = true;
        }
    }

    @Override
    public void onNeedConsent()
    {
        // Consent is shown through the loading manager with the privacy policy URL from resources.
        LoadingManagerNEW.getInstance().showConsent(SetPasswordActivity.this, getString(R.string.privacyPolicyUrl));
    }
}
