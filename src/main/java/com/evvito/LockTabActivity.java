package com.evvito;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cms.CMSAppCompatActivity;
import com.cms.customComponents.CMSAutoResizeTextView;
import com.evvito.helpers.FontsHelper;
import com.google.android.material.tabs.TabLayout;

/**
 * Base of the lock screens: a message line, the tabs and the pager holding one page per unlock
 * method, and the header's action image, hidden until a subclass shows it.
 */
public class LockTabActivity extends CMSAppCompatActivity {

    LockViewPager viewPager;
    TabLayout tabLayout;
    ImageView actionI;
    CMSAutoResizeTextView messageT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_tab);

        actionI = findViewById(R.id.actionI);
        // Invisible, not gone, so the image keeps its place in the header and a subclass only has
        // to make it visible.
        actionI.setVisibility(View.INVISIBLE);

        messageT = findViewById(R.id.messageT);
        messageT.setTypeface(FontsHelper.getInstance(this).getFontMain());
        messageT.setTextColor(ContextCompat.getColor(this, R.color.modeLblColor));

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        // The pager has no adapter yet; the tabs follow the adapter that setupViewPager sets
        // later, and are rebuilt when it changes.
        tabLayout.setupWithViewPager(viewPager);
    }

    /** Turns swiping between the pages on or off (off while a pattern is drawn or a key held). */
    public void setPagingEnabled(boolean enabled) {
        viewPager.setPagingEnabled(enabled);
    }

    public void setMessage(String message) {
        messageT.setText(message);
    }

    /** Called by the pages on every failed unlock; LockMainActivity counts them. */
    public void setError() {
    }

    /** Fills the pager; LockMainActivity rebuilds it on every resume. */
    void setupViewPager() {
    }

    /** A ViewPager whose swiping can be switched off. */
    public static class LockViewPager extends ViewPager {
        private boolean pagingEnabled = true;

        public LockViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setPagingEnabled(boolean enabled) {
            pagingEnabled = enabled;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // With paging off the pager neither takes nor uses a touch, so no swipe starts and the
            // touches stay with the page's own views.
            return pagingEnabled && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return pagingEnabled && super.onTouchEvent(event);
        }
    }
}
