package com.evvito.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.evvito.LockSetNewPasswordActivity;
import com.evvito.R;
import com.evvito.SetRecoveryQuestion;
import com.evvito.helpers.PreferencesManager;

//////////////////////////////////////////////////////////////
//
// Class - PinSetNewFragment
//
//////////////////////////////////////////////////////////////
/**
 * Sets a new 4-digit PIN: typed once, then again to confirm; a mismatch starts over.
 */
public class PinSetNewFragment extends PinFragment {

    /**
     * False while the first PIN is typed, true while waiting for the repeat that must match
     * combination.
     */
    boolean comfirmationMode = false;
    String  combination = "";

//////////////////////////////////////////////////////////////
    @Override
    void forPinEnter() {
        if (comfirmationMode) {
            if (curentNumberCombination.equals(combination)) {
                // From LockSetNewPasswordActivity the PIN goes on to SetRecoveryQuestion through
                // the "pin" extra, unsaved; otherwise it is saved here and RESULT_OK returned.
                if (getActivity() instanceof LockSetNewPasswordActivity) {
                    Intent intent = new Intent(getActivity(), SetRecoveryQuestion.class);
                    intent.putExtra("pin", combination);
                    startActivity(intent);
                } else {
                    PreferencesManager.getInstance(getActivity()).setStringValue("pin", combination);
                    Toast.makeText(getActivity(), getString(R.string.pin) + " " + getString(R.string.enabled), Toast.LENGTH_SHORT).show();
                    getActivity().setResult(Activity.RESULT_OK);
                }
                getActivity().finish();
            } else {
                setErrorPinImage();
                setMessage(getString(R.string.pass_dont_match));
                comfirmationMode = false;
                restartEntry(getString(R.string.lock_new_password));
            }
        } else {
            combination = curentNumberCombination;
            comfirmationMode = true;
            setMessage(getString(R.string.please_reEnter_pass));
            restartEntry(getString(R.string.please_reEnter_pass));
        }
    }

//////////////////////////////////////////////////////////////
    /**
     * Leaves the typed (or error) dots for 500 ms, then empties the entry, shows the message and
     * takes input again.
     */
    private void restartEntry(final String message) {
        new CountDownTimer(500, 500) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                numberOfEnterPin = 0;
                curentNumberCombination = "";
                setPinImage();
                enable = true;
                setMessage(message);
            }
        }.start();
    }
}
