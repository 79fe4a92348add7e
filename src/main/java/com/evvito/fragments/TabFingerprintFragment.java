package com.evvito.fragments;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evvito.EvviToActivity;
import com.evvito.LockTabActivity;
import com.evvito.R;
import com.evvito.helpers.FingerPrintHelper;

//////////////////////////////////////////////////////////////
//
// Class - TabFingerprintFragment
//
//////////////////////////////////////////////////////////////
/**
 * Fingerprint page of the lock screen: listens for a finger while the page shows. A recognised
 * finger opens the vault; a wrong one is shown and counted as a failed unlock.
 */
@SuppressWarnings("deprecation")
public class TabFingerprintFragment extends Fragment {

//////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_fingerprint_fragment, container, false);
    }

//////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();
        // Only the page shown is resumed by the pager, so the sensor is listened to just then.
        FingerPrintHelper.getInstance(getActivity()).startListening(new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (getActivity() != null) {
                    FingerPrintHelper.getInstance(getActivity()).stopListening();
                    startActivity(new Intent(getActivity(), EvviToActivity.class));
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (getActivity() != null && getActivity() instanceof LockTabActivity) {
                    ((LockTabActivity) getActivity()).setMessage(getString(R.string.fingerprint_not_recognised));
                    ((LockTabActivity) getActivity()).setError();
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (getActivity() != null && getActivity() instanceof LockTabActivity) {
                    ((LockTabActivity) getActivity()).setMessage(helpString.toString());
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling is this screen's own stopListening, not a fault to show.
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED
                        && getActivity() != null && getActivity() instanceof LockTabActivity) {
                    ((LockTabActivity) getActivity()).setMessage(errString.toString());
                }
            }
        });
    }

//////////////////////////////////////////////////////////////
    @Override
    public void onPause() {
        super.onPause();
        FingerPrintHelper.getInstance(getActivity()).stopListening();
    }
}
