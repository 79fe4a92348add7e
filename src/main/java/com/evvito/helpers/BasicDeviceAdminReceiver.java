package com.evvito.helpers;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin (uninstall protection): while it is active the system will not uninstall
 * the app. It asks for no policies (xml/device_admin) and needs no callbacks.
 */
public class BasicDeviceAdminReceiver extends DeviceAdminReceiver
{
}
