/*
 * Shows a settings list of icon-and-label rows and turns each row tap into an action: opening
 * password, recovery or uninstall screens, sharing, store pages, a feedback email, a privacy page
 * or consent withdrawal. setData builds the row list once in onCreate. The adapter then receives
 * that same list and reports taps by the row's drawable id, which the click handler switches on.
 * One EmptyItem row reserves a slot for a native ad. When a native becomes available it is swapped
 * for a NativeAdItem after a short delay, and onStop swaps it back when the ad library asks for
 * removal, so mSettingsData is shared state edited in place and redrawn with notifyDataSetChanged.
 */
package com.evvito;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.evvito.adapters.AdapterWithNative;
import com.evvito.adapters.SecretSettingsAdapter;
import com.evvito.helpers.LoadingManagerNEW;
import com.evvito.models.SecretSettingsItem;

import java.util.ArrayList;

public class SecretSettingsActivity  extends SecretUniversalActivity
{
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    SecretSettingsAdapter mSecretSettingsAdapter;
    /**
     * Backs the adapter directly; later swaps between placeholder and ad rows edit this list in
     * place, so it must stay the same instance handed to the adapter.
     */
    ArrayList<Object> mSettingsData = new ArrayList<>();
    /**
     * Elapsed-realtime timestamp of the last accepted row tap, used to drop taps that follow
     * within one second.
     */
    private long mLastClickTime = 0;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_settings);
        // Called after setContentView so the base class can find the header, back button and
        // banner container in this layout.
        super.initViews();
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Rows are filled before the adapter is built, so the first layout already has every item,
        // including the ad placeholder.
        setData();

        // Colors and corner and stroke flags for a native ad row come from resources, so the ad
        // can be themed per build without code changes.
        AdapterWithNative.NativeAdSettings nativeAdSettings = new AdapterWithNative.NativeAdSettings();
        nativeAdSettings.setBgdColor(ContextCompat.getColor(this, R.color.nativesSecretSettingsBgdColor));
        nativeAdSettings.setTitleColor(ContextCompat.getColor(this, R.color.nativesSecretSettingsTitleColor));
        nativeAdSettings.setCtaTextColor(ContextCompat.getColor(this, R.color.nativesSecretSettingsCtaTextColor));
        nativeAdSettings.setCtaBgdColor(ContextCompat.getColor(this, R.color.nativesSecretSettingsCtaBgdColor));
        nativeAdSettings.setRadius(getResources().getBoolean(R.bool.nativesSecretSettingsCtaRadius));
        nativeAdSettings.setStroke(getResources().getBoolean(R.bool.nativesSecretSettingsCtaStroke));
        nativeAdSettings.setCtaStrokeColor(ContextCompat.getColor(this, R.color.nativesSecretSettingsCtaStrokeColor));

        // Taps arrive with the tapped row's drawable id, and each case below matches one id added
        // in setData, so a row whose icon has no case does nothing.
        mSecretSettingsAdapter =new SecretSettingsAdapter(mSettingsData, this, new SecretSettingsAdapter.SecretSettingsInterface()
        {
            @Override
            public void onClick(int drawableId)
            {
                // Debounce: with a tap accepted at 5000 ms, a tap at 5600 gives 600 < 1000 and is
                // dropped without moving mLastClickTime, while a tap at 6100 gives 1100 and goes
                // through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                switch (drawableId)
                {
                    case R.drawable.change_pass:
                        Intent change_pass_intent;
                        // In lock mode the same row opens a screen for organizing passwords
                        // instead of changing one, matching the label chosen in setData.
                        if (getResources().getBoolean(R.bool.evviToLockMode))
                        {
                            change_pass_intent = new Intent(SecretSettingsActivity.this, OrganizePasswordsLockSettings.class);
                        }
                        else
                        {
                            change_pass_intent = new Intent(SecretSettingsActivity.this, ChangePasswordActivity.class);
                        }
                        startActivity(change_pass_intent);
                        break;
                    case R.drawable.change_recovery_question:
                        Intent change_recovery_question_intent = new Intent(SecretSettingsActivity.this, ChangeRecoveryQuestion.class);
                        startActivity(change_recovery_question_intent);
                        break;
                    case R.drawable.uninstal_protection:
                        Intent uninstall_protection_intent = new Intent(SecretSettingsActivity.this, UninstallProtectionActivity.class);
                        startActivity(uninstall_protection_intent);
                        break;
                    case R.drawable.share:
                        // Any exception while building or launching the share chooser is caught
                        // and ignored, so the tap then simply has no effect.
                        try
                        {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            // The link is built from this app's own package name, so it points at
                            // the running build's store listing.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "\nCheck Out This App\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
                            startActivity(Intent.createChooser(shareIntent, "choose one"));
                        }
                        catch (Exception e)
                        {
                        }
                        break;
                    case R.drawable.rate:
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarketIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // Launches only when some installed app can handle the market: scheme;
                        // otherwise the tap is ignored rather than crashing.
                        if (goToMarketIntent.resolveActivity(getPackageManager()) != null)
                        {
                            startActivity(goToMarketIntent);
                        }
                        break;
                    case R.drawable.feedback:
                        Intent mailIntent = new Intent(Intent.ACTION_SEND);
                        mailIntent.setType("message/rfc822");
                        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedbackMail)});
                        mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback) + getString(R.string.app_name));
                        // The body is HTML: a colored notice line, a separator, then the device
                        // name and the version string from getAndroidVersion, so the mail carries
                        // device details.
                        mailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<font color='red'>" + getString(R.string.feedback_message_erase) + "</font>" + "<br>" + "_______________________________________________________________" + "<br><br>" + "Device:" + "<br>" + CMSHelperFunctions.getDeviceName() + "<br>" + "Android API:" + "<br>" + getAndroidVersion()));
                        // If no activity can take the chooser, the user gets a short toast instead
                        // of a crash.
                        try
                        {
                            startActivity(Intent.createChooser(mailIntent, getString(R.string.send_email_title)));
                        }
                        catch (ActivityNotFoundException ex)
                        {
                            Toast.makeText(SecretSettingsActivity.this, getString(R.string.no_email_client), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.drawable.more_apps:
                        // Reuses uri and goToMarketIntent declared in the rate case, since all
                        // cases share one switch scope; opens a store search for the publisher
                        // name from resources, with the same resolve check.
                        uri = Uri.parse("market://search?q=pub:" + getString(R.string.moreAppsDeveloperName));
                        goToMarketIntent = new Intent(Intent.ACTION_VIEW, uri);
                        if (goToMarketIntent.resolveActivity(getPackageManager()) != null)
                        {
                            startActivity(goToMarketIntent);
                        }
                        break;
                    case R.drawable.privacy_policy:
                        String privacyPolicyUrl = getString(R.string.privacyPolicyUrl);
                        // If the URL resource is empty the tap does nothing; a parse or launch
                        // failure is caught and ignored.
                        if (privacyPolicyUrl.length() > 0)
                        {
                            try
                            {
                                Uri url = Uri.parse(privacyPolicyUrl);
                                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
                                startActivity(launchBrowser);
                            }
                            catch (Exception e)
                            {
                                //we did what we could
                            }
                        }
                        break;
                    case R.drawable.withdraw_consent:
                        // Consent withdrawal is handed to the loading manager, with this activity
                        // passed as both arguments.
                        LoadingManagerNEW.getInstance().withdrawConcent(SecretSettingsActivity.this,SecretSettingsActivity.this);
                        break;
                }
            }
        }, nativeAdSettings);
        mRecyclerView.setAdapter(mSecretSettingsAdapter);
    }

    private void setData()
    {
        // Row order here is the on-screen order; the EmptyItem added after the three security rows
        // is the only slot a native ad can fill.
        if (getResources().getBoolean(R.bool.evviToLockMode))
        {
            mSettingsData.add(new SecretSettingsItem(R.drawable.change_pass, getString(R.string.set_passwords)));
        }
        else
        {
            mSettingsData.add(new SecretSettingsItem(R.drawable.change_pass, getString(R.string.change_password)));
        }
        mSettingsData.add(new SecretSettingsItem(R.drawable.change_recovery_question, getString(R.string.change_recovery)));
        mSettingsData.add(new SecretSettingsItem(R.drawable.uninstal_protection, getString(R.string.uninstall)));
        mSettingsData.add(new AdapterWithNative.EmptyItem());
        mSettingsData.add(new SecretSettingsItem(R.drawable.share, getString(R.string.share)));
        mSettingsData.add(new SecretSettingsItem(R.drawable.rate, getString(R.string.rate)));
        mSettingsData.add(new SecretSettingsItem(R.drawable.feedback, getString(R.string.feedback)));
        mSettingsData.add(new SecretSettingsItem(R.drawable.more_apps, getString(R.string.more_apps)));
        mSettingsData.add(new SecretSettingsItem(R.drawable.privacy_policy, getString(R.string.privacy_policy)));
        // The withdraw row is appended last and only when the ad library says withdrawal should be
        // offered, so the list holds 9 or 10 entries.
        if (CMSMain.shouldShowWithdraw())
        {
            mSettingsData.add(new SecretSettingsItem(R.drawable.withdraw_consent, getString(R.string.ppWithdrawConcent)));
        }
    }

    /**
     * Formats the API level and then the release name, e.g. SDK_INT 33 and RELEASE "13" give "33
     * (13)"; used in the feedback email body.
     */
    String getAndroidVersion()
    {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;

        return sdkVersion + " (" + release + ")" ;
    }

    /**
     * Set while a delayed swap is pending, so repeated availability callbacks within the 250 ms
     * window schedule only one swap.
     */
    boolean nativeInListProgress = false;
    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        // Inserts the ad only when native ads are enabled for this screen, no ad row is already
        // present and no swap is pending.
        if (getResources().getBoolean(R.bool.nativesSecretSettings) && !nativeAddedInList() && !nativeInListProgress)
        {
            nativeInListProgress = true;
            // After 250 ms every EmptyItem is replaced by a NativeAdItem and the list is redrawn;
            // the flag is cleared afterwards so a later callback can insert again once onStop has
            // restored the placeholder.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mSettingsData.size(); i++)
                    {
                        if (mSettingsData.get(i) instanceof AdapterWithNative.EmptyItem)
                        {
                            mSettingsData.set(i, new AdapterWithNative.NativeAdItem());
                        }
                    }

                    if (mSecretSettingsAdapter != null)
                    {
                        mSecretSettingsAdapter.notifyDataSetChanged();
                    }
                    nativeInListProgress = false;
                }
            },250);
        }

    }

    /**
     * Linear scan that returns true as soon as any row is a NativeAdItem, keeping the ad from
     * being inserted twice.
     */
    private boolean nativeAddedInList() {
        for (int i = 0; i < mSettingsData.size(); i++)
        {
            if (mSettingsData.get(i) instanceof AdapterWithNative.NativeAdItem)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skipped when the activity is finishing. Otherwise, when the ad library asks, ad rows
        // revert to EmptyItem so nativeAddedInList turns false and a later native callback can
        // insert a fresh ad.
        if (!isFinishing())
        {
            if (CMSMain.shouldRemoveNativeAd())
            {
                for (int i = 0; i < mSettingsData.size(); i++)
                {
                    if (mSettingsData.get(i) instanceof AdapterWithNative.NativeAdItem)
                    {
                        mSettingsData.set(i,new AdapterWithNative.EmptyItem());
                    }
                }
                if (mSecretSettingsAdapter != null)
                {
                    mSecretSettingsAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
