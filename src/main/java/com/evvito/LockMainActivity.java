/*
 * Unlock screen that builds its pager from the available methods: fingerprint when the helper
 * reports it usable and the cfinger preference is on, pattern when one is saved, and PIN when one
 * is saved. mPages records the type of each page in pager order so the prompt text follows the
 * selected page. The pager is rebuilt on every resume, and every third reported error brings up a
 * reset-password action. Back goes through CMSMain's exit interstitial, and the screen finishes
 * once that takeover is hidden.
 */
package com.evvito;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.cms.CMSMain;
import com.evvito.adapters.LockModePagerAdapter;
import com.evvito.fragments.PatternLockMainFragment;
import com.evvito.fragments.PinLockMainFragment;
import com.evvito.fragments.TabFingerprintFragment;
import com.evvito.helpers.FingerPrintHelper;
import com.evvito.helpers.PreferencesManager;

import java.util.ArrayList;

public class LockMainActivity extends LockTabActivity {

    /**
     * Counts failures reported through setError; it wraps to 0 at 3, and onResume does not reset
     * it.
     */
    int numberOfErrorAtemp = 0;

    LockModePagerAdapter adapter;
    // page types in pager order: 0 = pattern, 1 = pin, 2 = fingerprint
    ArrayList<Integer> mPages = new ArrayList<Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new LockModePagerAdapter(getSupportFragmentManager());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Positions beyond the recorded page types are ignored.
                if (mPages.size() > position) {
                    switch (mPages.get(position)) {
                        case 0:
                            setMessage(getString(R.string.draw_pattern));
                            break;
                        case 1:
                            setMessage(getString(R.string.enter_pin));
                            break;
                        case 2:
                            setMessage(getString(R.string.fingerprint_message));
                            break;
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

    }

    @Override
    void setupViewPager() {
        viewPager.setAdapter(null);
        adapter.clearAll();
        adapter.notifyDataSetChanged();
        mPages.clear();

        //add fragment for fingerprint
        try {
            // Any exception from the fingerprint check is caught and ignored, so the screen goes
            // on with just the pattern and PIN pages.
            if (FingerPrintHelper.getInstance(this).isFingerprintAuthAvailable() && PreferencesManager.getInstance(this).getBooleanValue("cfinger",true)) {
                adapter.addFragment(new TabFingerprintFragment(),"");
                mPages.add(2);
            }
        } catch (Exception e) {

        }

        //add pattern fragment, if we have saved pattern
        if (PreferencesManager.getInstance(this).getStringValue("pattern",null) != null) {
            adapter.addFragment(new PatternLockMainFragment(),"");
            mPages.add(0);
        }

        //add pin fragment, if we have saved pin
        if (PreferencesManager.getInstance(this).getStringValue("pin",null) != null) {
            adapter.addFragment(new PinLockMainFragment(),"");
            mPages.add(1);

        }

        // The first page is the one shown initially, so its prompt is set here, and onPageSelected
        // handles later swipes. With no method available the pager is empty and no message is set.
        if (mPages.size() > 0) {
            switch (mPages.get(0)) {
                case 0:
                    setMessage(getString(R.string.draw_pattern));
                    break;
                case 1:
                    setMessage(getString(R.string.enter_pin));
                    break;
                case 2:
                    setMessage(getString(R.string.fingerprint_message));
                    break;
            }
        }

        tabLayout.setVisibility(View.VISIBLE);
        // A single method needs no tab strip.
        if (mPages.size() == 1) {
            tabLayout.setVisibility(View.INVISIBLE);
            if (mPages.get(0) == 2) {
                if (!FingerPrintHelper.getInstance(this).isFingerprintAuthAvailable()) {
                    Toast.makeText(this, getString(R.string.please_setup_fingerprint_error), Toast.LENGTH_SHORT).show();
                }
            }
        }

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);


    }

    @Override
    public void setError() {
        numberOfErrorAtemp +=1;
        if (numberOfErrorAtemp == 3) {
            numberOfErrorAtemp = 0;
            int resetIcon = getResources().getIdentifier("reset_password", "drawable", getPackageName());
            if (resetIcon > 0) {
                actionI.setImageResource(resetIcon);
                actionI.setVisibility(View.VISIBLE);
                actionI.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LockMainActivity.this, ResetPasswordActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        CMSMain.resume(this,this);

        // Rebuilding here picks up methods saved or removed while the screen was away, and the
        // reset action is hidden again until the counter next reaches 3.
        setupViewPager();
        if (actionI != null) {
            actionI.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        CMSMain.pause(this);

        // Fingerprint listening stops whenever the screen leaves the foreground; setupViewPager
        // runs again on resume.
        FingerPrintHelper.getInstance(LockMainActivity.this).stopListening();
    }
    @Override
    public void onBackPressed() {

        // If CMSMain shows an exit interstitial, the press is consumed and
        // takeoverADhiddenForActionID finishes the screen later.
        if (!CMSMain.showExitInterstitialForActionID(this,getString(R.string.cms_appExit))) {
            super.onBackPressed();
        }
    }
    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        if (actionID.equalsIgnoreCase(getString(R.string.cms_appExit))) {
            finish();
        }
    }
}
