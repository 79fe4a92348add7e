/*
 * Records a new unlock pattern in two passes: a first drawing of at least four nodes is copied,
 * and a second drawing must equal it. On a match the pattern is joined into a digit string. When
 * the host is LockSetNewPasswordActivity the string goes to SetRecoveryQuestion; otherwise it is
 * saved under the "pattern" preference with RESULT_OK. Either way the host then finishes. On a
 * mismatch the flow returns to the first pass.
 */
package com.evvito.fragments;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.evvito.LockSetNewPasswordActivity;
import com.evvito.R;
import com.evvito.SetRecoveryQuestion;
import com.evvito.helpers.PreferencesManager;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////
//
// Class - PatternSetNewFragment
//
//////////////////////////////////////////////////////////////
public class PatternSetNewFragment extends PatternFragment {

    /**
     * False while waiting for the first drawing, true while waiting for the confirming one.
     */
    boolean                comfirmationMode = false;
    /**
     * Holds an element-by-element copy of the first drawing, kept apart from the listener's list,
     * for comparison in the second pass.
     */
    ArrayList<Integer>     combination = new ArrayList<>();

//////////////////////////////////////////////////////////////
    @Override
    void onPatternEnteredFinishAnimationChild() {
        // Runs after the entry animation; because a mismatch clears the mode, the prompt then goes
        // back to the new-pattern text.
        if (comfirmationMode) {
            setMessage(getString(R.string.confirm_pattern));
        } else {
            setMessage(getString(R.string.lock_new_password));
        }
    }

//////////////////////////////////////////////////////////////
    @Override
    void onPatternEnteredStartAnimationChild(ArrayList<Integer> pattern) {
        if (comfirmationMode) {
            if (checkCombination(combination, pattern)) {
                String  patternString = "";
                for (int i = 0; i < combination.size(); i++) {
                    patternString = patternString + String.valueOf(combination.get(i));
                }
                if (getActivity() instanceof LockSetNewPasswordActivity) {
                    Intent intent = new Intent(getActivity(), SetRecoveryQuestion.class);
                    intent.putExtra("pattern", patternString);
                    startActivity(intent);
                } else {
                    PreferencesManager.getInstance(getActivity()).setStringValue("pattern", patternString);
                    Toast.makeText(getActivity(), getString(R.string.pattern) + " " + getString(R.string.enabled), Toast.LENGTH_SHORT).show();
                    getActivity().setResult(Activity.RESULT_OK);
                }
                getActivity().finish();
            } else {
                setMessage(getString(R.string.on_pattern_not_match));
                mConnectPatternView.setError(true);
                comfirmationMode = false;
            }
        } else {
            // Example: a first drawing of [2, 5] has size 2 and gets the minimum-length message
            // with the mode unchanged, while [1, 2, 3, 6] is accepted and, once confirmed, saved
            // as "1236".
            if (pattern.size() < 4) {
                setMessage(getString(R.string.on_min_pattern));
                mConnectPatternView.setError(true);
            } else {
                comfirmationMode = true;
                combination.clear();
                for (int i = 0; i < pattern.size(); i++) {
                    combination.add(pattern.get(i));
                }
                setMessage(getString(R.string.confirm_pattern));
            }

        }
    }

//////////////////////////////////////////////////////////////
    boolean checkCombination(ArrayList<Integer> a1, ArrayList<Integer> a2) {
        // Returns false if the lengths differ or at the first index whose elements compare unequal
        // with !=, and true otherwise.
        if (a1.size() != a2.size()) {
            return false;
        }
        for (int i = 0; i < a2.size(); i++) {
            if (a1.get(i) != a2.get(i)) {
                return false;
            }
        }
        return true;
    }

}
