/*
 * Lets the user set a new PIN or a new pattern, chosen by the isPinMode extra with PIN as the
 * default, by placing one set-new fragment in the pager inherited from LockTabActivity. When a
 * back_btn drawable exists, the action icon becomes a back button and the tab strip is hidden.
 * Resume and pause are forwarded to CMSMain, and on resume the shared close flag restarts the app
 * at LockMainActivity.
 */
package com.evvito;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cms.CMSMain;
import com.evvito.adapters.LockModePagerAdapter;
import com.evvito.fragments.PatternSetNewFragment;
import com.evvito.fragments.PinSetNewFragment;

public class LockChangePasswordActivity extends LockTabActivity {
    boolean isPinMode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("isPinMode")) {
                isPinMode = extras.getBoolean("isPinMode");
            }
        }

        setMessage(getString(R.string.lock_new_password));

        // getIdentifier returns 0 when no drawable has that name, so builds without one keep the
        // default action icon and a visible tab strip.
        int backIcon = getResources().getIdentifier("back_btn", "drawable", getPackageName());
        if (backIcon > 0) {
            actionI.setVisibility(View.VISIBLE);
            actionI.setImageResource(backIcon);
            tabLayout.setVisibility(View.INVISIBLE);
            actionI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


        setupViewPager(viewPager);

    }

    void setupViewPager(ViewPager viewPager) {
        // The adapter holds exactly one fragment, so there is no other page to swipe to, and the
        // prompt is set again once it is attached.
        LockModePagerAdapter adapter = new LockModePagerAdapter(getSupportFragmentManager());
        if (isPinMode) {
            adapter.addFragment(new PinSetNewFragment(),"");
        } else {
            adapter.addFragment(new PatternSetNewFragment(),"");

        }
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
        setMessage(getString(R.string.lock_new_password));
    }

    @Override
    public void onResume() {
        super.onResume();
        CMSMain.resume(this,this);
        // The shared flag is cleared before the task is finished, and the lock screen then opens
        // with screenOn set.
        if (UIApplication.shouldClose) {
            UIApplication.shouldClose = false;
            finishAffinity();
            Intent intent = new Intent(LockChangePasswordActivity.this, LockMainActivity.class);
            intent.putExtra("screenOn",true);
            startActivity(intent);
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        CMSMain.pause(this);
    }

}
