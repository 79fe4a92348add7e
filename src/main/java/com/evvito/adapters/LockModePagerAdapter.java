package com.evvito.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Pages of the lock screens, one fragment per unlock method. Only the page shown is resumed, so a
 * page can start listening (fingerprint) in onResume.
 */
public class LockModePagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;
    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private final ArrayList<String> mFragmentTitleList = new ArrayList<>();

    public LockModePagerAdapter(FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentManager = manager;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The pager may hand back a fragment it already holds for this position (after a
        // recreation); keep that one, so clearAll removes what is really shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // set, not add: the position must already exist through addFragment, or this throws.
        mFragmentList.set(position, fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so a refill
        // after clearAll is shown.
        return POSITION_NONE;
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    /**
     * Empties the adapter. The pages are kept by the fragment manager under their position, so
     * they are removed from it too; otherwise a refill would show the old page again.
     */
    public void clearAll() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : mFragmentList) {
            // A fragment never instantiated is not in the manager, and removing it is skipped.
            if (fragment.isAdded() || fragment.isDetached()) {
                transaction.remove(fragment);
            }
        }
        // Committed at once so the old pages are gone before the adapter is refilled; allowing
        // state loss lets this run after the state is saved.
        transaction.commitNowAllowingStateLoss();
        mFragmentList.clear();
        mFragmentTitleList.clear();
    }
}
