package com.evvito;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * The application: when the screen turns off it sets shouldClose, so the next vault screen that
 * resumes closes the open screens and shows the entry screen again. An entry screen (the calculator
 * or the lock screen) that resumes first clears it: no vault screen was open then.
 */
public class UIApplication extends Application
{
    /**
     * Set and read on the main thread only: by the receiver, by the callbacks below and by the
     * vault screens.
     */
    public static boolean shouldClose = false;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Screen-off is only delivered to a receiver registered in code; this one lives as long as
        // the process and is never unregistered.
        registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                shouldClose = true;
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityResumed(Activity activity)
            {
                // Only these two screens clear the flag; any other screen resuming leaves it set.
                if (activity instanceof MainActivity || activity instanceof LockMainActivity)
                {
                    shouldClose = false;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
            }
        });
    }
}
