/*
 * Checks that the app's launcher entry is SetPasswordActivity and that, on a clean start, that
 * screen shows both of its password fields.
 */
package com.evvito;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void cleanStartShowsTheTwoPasswordFields()
    {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager. Asserting its target class ties the test to
        // the launcher entry the manifest declares, not to a hand-built intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SetPasswordActivity.class.getName(), launch.getComponent().getClassName());
        SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class, launch).setup().get();
        EditText upper = activity.findViewById(R.id.passUpperE);
        EditText lower = activity.findViewById(R.id.passLowerE);
        assertNotNull(upper);
        assertNotNull(lower);
        assertEquals(android.view.View.VISIBLE, upper.getVisibility());
        assertEquals(android.view.View.VISIBLE, lower.getVisibility());
    }
}
