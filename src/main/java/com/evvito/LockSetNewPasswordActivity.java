/*
 * Password setup screen that offers a pattern page and a PIN page in the inherited pager and shows
 * the same new-password prompt on both. CMSMain resume and pause calls are made only while no
 * curpass preference is stored.
 */
package com.evvito;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.cms.CMSMain;
import com.evvito.adapters.LockModePagerAdapter;
import com.evvito.fragments.PatternSetNewFragment;
import com.evvito.fragments.PinSetNewFragment;
import com.evvito.helpers.PreferencesManager;

public class LockSetNewPasswordActivity extends LockTabActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Pattern is at 0 and PIN at 1, matching the order in setupViewPager; both pages
                // share one prompt, so swiping only sets the same text again.
                switch (position) {
                    case 0:
                        setMessage(getString(R.string.lock_new_password));
                        break;
                    case 1:
                        setMessage(getString(R.string.lock_new_password));
                        break;
                }

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        // The prompt for the starting page is set here directly instead of waiting for the page
        // listener.
        messageT.setText(getString(R.string.lock_new_password));
    }
    void setupViewPager(ViewPager viewPager) {
        LockModePagerAdapter adapter = new LockModePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PatternSetNewFragment(),"");
        adapter.addFragment(new PinSetNewFragment(),"");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    public void onResume() {
        super.onResume();
        // CMSMain is resumed only while the curpass preference is absent, and onPause applies the
        // same check.
        if (PreferencesManager.getInstance(this).getStringValue("curpass",null) == null) {
            CMSMain.resume(this,this);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (PreferencesManager.getInstance(this).getStringValue("curpass",null) == null) {
            CMSMain.pause(this);
        }
    }

}
