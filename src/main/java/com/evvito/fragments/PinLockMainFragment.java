/*
 * Checks a completed four-digit code against the value stored under the "pin" preference. On a
 * match it shows the success message, stops fingerprint listening, opens EvviToActivity and resets
 * the entry. On a mismatch it shows the error state, then after half a second clears the entry and
 * asks for the code again.
 */
package com.evvito.fragments;

import android.content.Intent;
import android.os.CountDownTimer;

import com.evvito.R;
import com.evvito.EvviToActivity;
import com.evvito.helpers.FingerPrintHelper;
import com.evvito.helpers.PreferencesManager;

//////////////////////////////////////////////////////////////
//
// Class - PinLockMainFragment
//
//////////////////////////////////////////////////////////////
public class PinLockMainFragment extends PinFragment {

//////////////////////////////////////////////////////////////
    @Override
    void forPinEnter() {
        if (curentNumberCombination.equalsIgnoreCase(PreferencesManager.getInstance(getActivity()).getStringValue("pin", ""))) {
            setMessage(getString(R.string.on_success_pass));
            FingerPrintHelper.getInstance(getActivity()).stopListening();
            Intent intent = new Intent(getActivity(), EvviToActivity.class);
            startActivity(intent);
            // Resetting the count, the digits and enable lets the keypad take a new code when this
            // screen is shown again.
            numberOfEnterPin = 0;
            curentNumberCombination = "";
            enable = true;
        } else {
            setError();
            setErrorPinImage();
            setMessage(getString(R.string.on_wrong_pin));
            // With a 500 ms length and a 500 ms interval, the timer's only work is in onFinish.
            // Until then enable stays false, so taps during the error display are ignored.
            new CountDownTimer(500, 500) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    numberOfEnterPin = 0;
                    curentNumberCombination = "";
                    // Redraws the indicators with a count of 0, replacing the mistake images with
                    // empty ones.
                    setPinImage();
                    enable = true;
                    setMessage(getString(R.string.enter_pin));
                }
            }.start();
        }
    }

}
