/*
 * Checks a drawn unlock pattern against the one saved under the "pattern" preference. On a match
 * it stops fingerprint listening and opens EvviToActivity; on a mismatch it shows an error and
 * restores the draw prompt when the animation ends.
 */
package com.evvito.fragments;

import android.content.Intent;

import com.evvito.R;
import com.evvito.EvviToActivity;
import com.evvito.helpers.FingerPrintHelper;
import com.evvito.helpers.PreferencesManager;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////
//
// Class - PatternLockMainFragment
//
//////////////////////////////////////////////////////////////
public class PatternLockMainFragment extends PatternFragment {

    String pattern;

    @Override
    void onPatternEnteredStartAnimationChild(ArrayList<Integer> pattern) {
        // Node numbers are joined with no separator, so [1, 5, 9, 6] becomes "1596", the form in
        // which the stored pattern is compared.
        this.pattern = "";
        for (int i = 0; i < pattern.size(); i++) {
            this.pattern = this.pattern + String.valueOf(pattern.get(i));
        }
        if (this.pattern.equalsIgnoreCase(PreferencesManager.getInstance(getActivity()).getStringValue("pattern", ""))) {
            FingerPrintHelper.getInstance(getActivity()).stopListening();
            Intent intent = new Intent(getActivity(), EvviToActivity.class);
            startActivity(intent);
        } else {
            setMessage(getString(R.string.on_wrong_pattern));
            setError();
            mConnectPatternView.setError(true);
        }
    }

    @Override
    void onPatternEnteredFinishAnimationChild() {
        // Reads the string built by the start hook, so that hook must already have run for this
        // attempt.
        if (!pattern.equalsIgnoreCase(PreferencesManager.getInstance(getActivity()).getStringValue("pattern", ""))) {
            setMessage(getString(R.string.draw_pattern));
        }
    }
}
