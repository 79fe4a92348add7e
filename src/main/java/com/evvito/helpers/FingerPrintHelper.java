package com.evvito.helpers;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * The device's fingerprint sensor: whether it exists and has fingers enrolled, and one
 * authentication at a time, listened to while the fingerprint page shows.
 */
@SuppressWarnings("deprecation")
public class FingerPrintHelper
{
    private static FingerPrintHelper instance;
    private final Context context;
    private final FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;

    private FingerPrintHelper(Context context)
    {
        this.context = context.getApplicationContext();
        fingerprintManager = (FingerprintManager) this.context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static synchronized FingerPrintHelper getInstance(Context context)
    {
        if (instance == null || instance.context != context.getApplicationContext())
        {
            instance = new FingerPrintHelper(context);
        }
        return instance;
    }

    public boolean isHardwareDetected()
    {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints()
    {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isFingerprintAuthAvailable()
    {
        return isHardwareDetected() && hasEnrolledFingerprints();
    }

    /** Waits for a finger; the callback hears whether it was recognised. Ends a previous wait. */
    public void startListening(FingerprintManager.AuthenticationCallback callback)
    {
        if (!isFingerprintAuthAvailable())
        {
            return;
        }
        stopListening();
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(null, cancellationSignal, 0, callback, null);
    }

    public void stopListening()
    {
        if (cancellationSignal != null)
        {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
