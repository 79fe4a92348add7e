/*
 * Shows the available skins in a vertical RecyclerView, with one placeholder slot in the middle
 * that can later hold a native ad. onCreate builds mData from the themes string array, requests a
 * scroll to the saved skin, and hands the list plus color settings from resources to SkinsAdapter.
 * mData is shared state: nativeAvaiableForActionID swaps each EmptyItem for a NativeAdItem after a
 * short delay. onStop may swap them back through removeNative, so a later callback can fill the
 * slot again. Banner, interstitial, consent, start and pause callbacks go to the bannerR container
 * or to LoadingManagerNEW.
 */
package com.evvito;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cms.CMSActivity;
import com.cms.CMSMain;
import com.evvito.adapters.AdapterWithNative;
import com.evvito.adapters.SkinsAdapter;
import com.evvito.customComponents.InfoDialog;
import com.evvito.helpers.LoadingManagerNEW;
import com.evvito.helpers.PreferencesManager;
import com.evvito.models.Skin;

import java.util.ArrayList;

public class SettingsActivity extends CMSActivity {

    RelativeLayout bannerR;

    ImageView backI;
    ImageView infoI;

    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    SkinsAdapter mSkinsAdapter;
    /**
     * Holds Skin entries and AdapterWithNative placeholder or ad items. The adapter is built on
     * this same list, so changes made here appear after notifyDataSetChanged.
     */
    ArrayList<Object> mData = new ArrayList();

    /**
     * Set while a delayed native insertion is pending, so repeated callbacks in that window do not
     * schedule a second one.
     */
    boolean nativeInListProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        bannerR = findViewById(R.id.bannerR);

        backI = findViewById(R.id.actionI);
        infoI = findViewById(R.id.infoI);

        // getIdentifier returns 0 when no drawable with that name exists; in that case the icon
        // from the layout is kept.
        int backIcon = getResources().getIdentifier("back", "drawable", getPackageName());
        if (backIcon > 0) {
            backI.setImageResource(backIcon);
        }
        int infoIcon = getResources().getIdentifier("info", "drawable", getPackageName());
        if (infoIcon > 0) {
            infoI.setImageResource(infoIcon);
        }

        backI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        infoI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialog mDialog = new InfoDialog(SettingsActivity.this);
                mDialog.show();
                // Size and fullscreen flag are applied after show() so that the dialog covers the
                // whole screen.
                mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });

        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The list is built before the adapter is created, so the adapter starts with all skins
        // and the placeholder.
        createSkinsList();

        scrollToSelected();

        AdapterWithNative.NativeAdSettings adsettings = new AdapterWithNative.NativeAdSettings();

        adsettings.setBgdColor(ContextCompat.getColor(SettingsActivity.this, R.color.nativesThemesBgdColor));

        adsettings.setTitleColor(ContextCompat.getColor(SettingsActivity.this, R.color.nativesThemesTitleColor));
        adsettings.setCtaTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.nativesThemesCtaTextColor));
        adsettings.setCtaBgdColor(ContextCompat.getColor(SettingsActivity.this, R.color.nativesThemesCtaBgdColor));
        adsettings.setRadius(getResources().getBoolean(R.bool.nativesThemesCtaRadius));
        adsettings.setStroke(getResources().getBoolean(R.bool.nativesThemesCtaStroke));
        adsettings.setCtaStrokeColor(ContextCompat.getColor(SettingsActivity.this, R.color.nativesThemesCtaStrokeColor));

        mSkinsAdapter = new SkinsAdapter(mData, SettingsActivity.this, adsettings);
        mRecyclerView.setAdapter(mSkinsAdapter);
    }

    private void scrollToSelected() {
        // A fresh LinearLayoutManager replaces the one set in onCreate. scrollToPosition only
        // records the target, which is applied the next time the list is laid out with its
        // adapter.
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof Skin) {
                // Skins are matched by id against the saved "curskinid", which defaults to 1, the
                // first skin; the placeholder is skipped by the instanceof check.
                if (((Skin) mData.get(i)).getId() == PreferencesManager.getInstance(SettingsActivity.this).getIntValue("curskinid",1)) {
                    mLayoutManager.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    private void createSkinsList() {

        mData.clear();
        // Skin ids start at 1, and each preview is looked up as drawable "skin_<id>_preview": the
        // third theme gets id 3 and "skin_3_preview", with resource id 0 when that drawable is
        // missing.
        for (int i = 0; i < getResources().getStringArray(R.array.themes).length; i++) {
            mData.add(new Skin(i + 1, getResources().getStringArray(R.array.themes)[i], getResources().getIdentifier("skin_" + String.valueOf(i + 1) + "_preview", "drawable", getPackageName())));
        }

        if (mData.size() > 0) {
            // The placeholder goes at index size/2: with 5 skins it lands at index 2, between the
            // second and third skin. With no themes nothing is inserted.
            mData.add(mData.size() / 2, new AdapterWithNative.EmptyItem());
        }
    }

    private boolean nativeAddedInList() {
        boolean nativeExists = false;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof AdapterWithNative.NativeAdItem) {
                nativeExists = true;
                break;
            }
        }
        return nativeExists;
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);

        ViewGroup mBannerContainer = CMSMain.bannerViewForActionID(this, actionID);

        if (mBannerContainer != null && bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.VISIBLE);
            bannerR.addView(mBannerContainer);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);
        if (bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);
        }
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);

        // Insertion happens only when the nativesThemes flag is on, no NativeAdItem is in the list
        // yet, and no insertion is pending.
        if (getResources().getBoolean(R.bool.nativesThemes) && !nativeAddedInList() && !nativeInListProgress) {

            nativeInListProgress = true;

            // The Handler runs on the looper of the calling thread and does the swap 250 ms later.
            // Every EmptyItem found is replaced, not only the first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int j = 0; j < mData.size(); j++) {
                        if (mData.get(j) instanceof AdapterWithNative.EmptyItem) {
                            mData.set(j, new AdapterWithNative.NativeAdItem());
                        }
                    }
                    if (mSkinsAdapter != null) {
                        mSkinsAdapter.notifyDataSetChanged();
                    }
                    // The flag is cleared after the adapter is notified, which reopens the path
                    // for the next callback.
                    nativeInListProgress = false;
                }
            }, 250);

        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    @Override
    public void onNeedConsent() {
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyUrl));
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingAfterRestart), getString(R.string.cms_app_start));
    }

    @Override
    public void onPause() {
        super.onPause();
        LoadingManagerNEW.getInstance().onPause(this);
    }

    private void removeNative() {
        // Turns each ad item back into an EmptyItem, so nativeAddedInList is false again and the
        // next native callback can refill the slot.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof AdapterWithNative.NativeAdItem) {
                mData.set(i, new AdapterWithNative.EmptyItem());
            }
        }
        if (mSkinsAdapter != null) {
            mSkinsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when the activity stops without finishing and CMSMain.shouldRemoveNativeAd
        // returns true.
        if (!isFinishing()) {
            if (CMSMain.shouldRemoveNativeAd()) {
                removeNative();
            }
        }
    }
}
