package com.evvito;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The application: when the screen turns off it sets shouldClose, so the next vault screen that
 * resumes closes the open screens and shows the entry screen again.
 */
public class UIApplication extends Application
{
    public static boolean shouldClose = false;

    @Override
    public void onCreate()
    {
        super.onCreate();
        registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                shouldClose = true;
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
}
