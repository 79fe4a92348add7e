/*
 * Robolectric tests that drive the lock screens with synthetic touches. draw() turns 3x3 cell
 * indices into touch points on a ConnectPatternView, and type() presses PIN keys by id. idle()
 * moves the main looper's clock forward so that delayed resets of messages and dots run. The tests
 * share state through the PreferencesManager keys "pattern", "pin", "curpass", "cfinger",
 * "recquest" and "recansw". These are seeded before a screen is set up or before a pause/resume,
 * because the lock screen reads them at those points to build its pages, and they are read back
 * afterwards to check what a screen stored.
 */
package com.evvito;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvito.customComponents.ConnectPatternView;
import com.evvito.fragments.PatternLockMainFragment;
import com.evvito.fragments.PinLockMainFragment;
import com.evvito.fragments.TabFingerprintFragment;
import com.evvito.helpers.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock flavour's screens: setting a pattern or PIN, unlocking with pattern, PIN or finger,
 * the reset after three failures and the lock settings. Run on the default flavour, so the
 * screens are started directly; where a screen goes on by R.bool.evviToLockMode, both are checked.
 */
@RunWith(RobolectricTestRunner.class)
public class LockFlavourTest
{
    /**
     * Application of the current test; fingerprint() and drawable() go through it.
     */
    private Context app;
    private PreferencesManager prefs;

    /**
     * Runs before each test, so both fields belong to the application Robolectric created for that
     * test.
     */
    @Before
    public void lockSetUp()
    {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferencesManager.getInstance(app);
    }

    @Test
    public void firstPatternIsSetTwiceThenStoredByTheRecoveryQuestion()
    {
        LockSetNewPasswordActivity screen = Robolectric.setupActivity(LockSetNewPasswordActivity.class);
        // Runs the work the screen posted during setup, so the prompt text is in place before it
        // is checked.
        idle(0);
        assertMessage(screen, R.string.lock_new_password);
        ConnectPatternView pattern = screen.findViewById(R.id.connect);

        // from cell 0 straight to cell 2 passes cell 1: three cells, too few
        draw(pattern, 0, 2);
        assertMessage(screen, R.string.on_min_pattern);
        // Waits past the time the error message stays up, so the screen is ready for the next
        // pattern.
        idle(3000);
        draw(pattern, 0, 1, 2, 5);
        assertMessage(screen, R.string.confirm_pattern);
        idle(3000);
        draw(pattern, 0, 1, 2, 4);
        assertMessage(screen, R.string.on_pattern_not_match);
        idle(3000);
        assertMessage(screen, R.string.lock_new_password);
        draw(pattern, 0, 1, 2, 5);
        idle(3000);
        // Only the first of the two fresh draws has happened, so nothing may be started yet.
        assertNull(shadowOf(screen).getNextStartedActivity());
        draw(pattern, 0, 1, 2, 5);

        Intent recovery = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetRecoveryQuestion.class.getName(), recovery.getComponent().getClassName());
        // The pattern is passed on as its cell indices written as digits: 0, 1, 2, 5 become
        // "0125".
        assertEquals("0125", recovery.getStringExtra("pattern"));
        assertTrue(screen.isFinishing());
        // The setter screen stores nothing itself; the pattern is written only once the recovery
        // question is saved.
        assertNull(prefs.getStringValue("pattern", null));

        Activity next = saveRecovery(recovery);
        assertEquals("0125", prefs.getStringValue("pattern", null));
        assertEquals("0125", prefs.getStringValue("curpass", null));
        assertNull(prefs.getStringValue("pin", null));
        // Which screen follows the recovery question depends on the R.bool.evviToLockMode flag,
        // read by lockMode().
        assertEquals(lockMode() ? LockMainActivity.class.getName() : MainActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstPinOnTheSecondPageIsTypedTwice()
    {
        LockSetNewPasswordActivity screen = Robolectric.setupActivity(LockSetNewPasswordActivity.class);
        // Page 1 of the setter's pager is the PIN keypad; page 0 is the pattern.
        screen.viewPager.setCurrentItem(1);
        idle(0);
        assertMessage(screen, R.string.lock_new_password);

        type(screen, "1357");
        assertMessage(screen, R.string.please_reEnter_pass);
        // 600 ms covers the pause before the dots are cleared for the confirming entry.
        idle(600);
        assertDots(screen, "pin_untyped_default");
        type(screen, "2468");
        assertMessage(screen, R.string.pass_dont_match);
        // A mismatch turns all four dots to the mistake drawable until the pause runs out.
        assertDots(screen, "pin_mistake_default");
        idle(600);
        assertMessage(screen, R.string.lock_new_password);
        assertDots(screen, "pin_untyped_default");
        type(screen, "1357");
        idle(600);
        type(screen, "1357");

        Intent recovery = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetRecoveryQuestion.class.getName(), recovery.getComponent().getClassName());
        assertEquals("1357", recovery.getStringExtra("pin"));
        assertTrue(screen.isFinishing());

        saveRecovery(recovery);
        assertEquals("1357", prefs.getStringValue("pin", null));
        assertEquals("1357", prefs.getStringValue("curpass", null));
        assertNull(prefs.getStringValue("pattern", null));
    }

    @Test
    public void lockScreenShowsEachStoredMethodAndEachUnlocks()
    {
        prefs.setStringValue("pattern", "0125");
        prefs.setStringValue("pin", "1357");
        // Hardware present and one enrolled finger, so the lock screen adds a fingerprint page.
        ShadowFingerprintManager finger = fingerprint(true, 1);

        LockMainActivity screen = Robolectric.setupActivity(LockMainActivity.class);
        idle(0);
        // One page for each stored method: fingerprint, pattern and PIN, in the order that
        // assertPages checks in lockScreenRebuildsItsPagesOnResume.
        assertEquals(3, screen.viewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.tabLayout.getVisibility());
        // The reset action stays hidden until three failures have happened.
        assertEquals(View.INVISIBLE, screen.actionI.getVisibility());
        assertMessage(screen, R.string.fingerprint_message);

        // A rejected finger only changes the message and starts nothing; a later success still
        // unlocks.
        finger.authenticationFails();
        assertMessage(screen, R.string.fingerprint_not_recognised);
        assertNull(shadowOf(screen).getNextStartedActivity());
        finger.authenticationSucceeds();
        assertStarted(screen, EvviToActivity.class);

        screen.viewPager.setCurrentItem(1);
        idle(0);
        assertMessage(screen, R.string.draw_pattern);
        ConnectPatternView pattern = screen.findViewById(R.id.connect);
        // Three cells that differ from the stored "0125" are refused as a wrong pattern, not as a
        // pattern that is too short.
        draw(pattern, 0, 1, 2);
        assertMessage(screen, R.string.on_wrong_pattern);
        assertNull(shadowOf(screen).getNextStartedActivity());
        idle(3000);
        assertMessage(screen, R.string.draw_pattern);
        draw(pattern, 0, 1, 2, 5);
        assertStarted(screen, EvviToActivity.class);

        screen.viewPager.setCurrentItem(2);
        idle(0);
        assertMessage(screen, R.string.enter_pin);
        type(screen, "1111");
        assertMessage(screen, R.string.on_wrong_pin);
        assertDots(screen, "pin_mistake_default");
        // This key is pressed while the error is still shown.
        type(screen, "2");
        idle(600);
        assertMessage(screen, R.string.enter_pin);
        assertDots(screen, "pin_untyped_default");
        // the key pressed while the error showed was ignored; a wrong digit is deleted
        type(screen, "12D357");
        assertStarted(screen, EvviToActivity.class);
    }

    @Test
    public void threeFailuresOfferTheResetThroughTheRecoveryAnswer()
    {
        prefs.setStringValue("pin", "1357");
        prefs.setStringValue("recquest", "Pet?");
        prefs.setStringValue("recansw", "Rex");
        ActivityController<LockMainActivity> controller = Robolectric.buildActivity(LockMainActivity.class).setup();
        LockMainActivity screen = controller.get();
        idle(0);
        // Only a PIN is stored, so there is a single page and the tab strip stays hidden.
        assertEquals(1, screen.viewPager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, screen.tabLayout.getVisibility());

        // Three wrong PINs, each followed by the 600 ms pause so the next entry starts with empty
        // dots; the action must stay hidden before each of them.
        for (int i = 0; i < 3; i++)
        {
            assertEquals(View.INVISIBLE, screen.actionI.getVisibility());
            type(screen, "2468");
            idle(600);
        }
        assertEquals(View.VISIBLE, screen.actionI.getVisibility());
        // After the third failure the action shows the reset_password drawable.
        assertEquals(drawable("reset_password"), shadowOf(screen.actionI.getDrawable()).getCreatedFromResId());
        screen.actionI.performClick();
        Intent reset = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());

        ResetPasswordActivity resetScreen = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        assertEquals("Pet?", ((TextView) resetScreen.findViewById(R.id.questionT)).getText().toString());
        ((EditText) resetScreen.findViewById(R.id.answE)).setText("Max");
        resetScreen.findViewById(R.id.resetI).performClick();
        assertEquals(resetScreen.getString(R.string.incorrect_answer), ShadowToast.getTextOfLatestToast());
        ((EditText) resetScreen.findViewById(R.id.answE)).setText("rex");
        resetScreen.findViewById(R.id.resetI).performClick();
        // The screen that follows a successful reset depends on the lock-mode flag.
        assertStarted(resetScreen, lockMode() ? OrganizePasswordsLockSettings.class : ChangePasswordActivity.class);

        // coming back hides the action again; three new failures are needed
        controller.pause().resume();
        idle(0);
        assertEquals(View.INVISIBLE, screen.actionI.getVisibility());
    }

    @Test
    public void lockSettingsSetDisableAndChangeMethods()
    {
        // Only a pattern is stored, so at first the PIN is the method that is off.
        prefs.setStringValue("pattern", "0125");
        ActivityController<OrganizePasswordsLockSettings> controller =
                Robolectric.buildActivity(OrganizePasswordsLockSettings.class).setup();
        OrganizePasswordsLockSettings settings = controller.get();
        // This test never marks fingerprint hardware as present, so the fingerprint row is removed
        // from the layout.
        assertEquals(View.GONE, settings.findViewById(R.id.fingerprintR).getVisibility());
        assertStatus(settings, R.id.pinStatusI, false);
        assertStatus(settings, R.id.paternStatusI, true);

        // no PIN yet: straight to the PIN setter
        settings.findViewById(R.id.pinR).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // setPin takes the intent the PIN row just started and completes the PIN screen.
        setPin(settings, "2468");
        assertEquals(settings.getString(R.string.pin) + " " + settings.getString(R.string.enabled), ShadowToast.getTextOfLatestToast());
        // The status icons are refreshed on resume, so a pause/resume is needed before the new PIN
        // shows as on.
        controller.pause().resume();
        assertStatus(settings, R.id.pinStatusI, true);

        // Turning off the pattern is allowed because the PIN is still on.
        chooseAction(settings, R.id.paternR, R.id.disableR);
        assertNull(prefs.getStringValue("pattern", null));
        assertEquals(settings.getString(R.string.pattern) + " " + settings.getString(R.string.disabled), ShadowToast.getTextOfLatestToast());
        assertStatus(settings, R.id.paternStatusI, false);

        // Turning off the PIN, the last method left, is refused: a toast, and the PIN stays stored
        // and shown as on.
        chooseAction(settings, R.id.pinR, R.id.disableR);
        assertEquals(settings.getString(R.string.all_disable), ShadowToast.getTextOfLatestToast());
        assertEquals("2468", prefs.getStringValue("pin", null));
        assertStatus(settings, R.id.pinStatusI, true);

        // Choosing enable on a PIN that is already set opens the PIN setter again, and the new PIN
        // replaces the old one.
        chooseAction(settings, R.id.pinR, R.id.enableR);
        setPin(settings, "1111");
        assertEquals("1111", prefs.getStringValue("pin", null));

        LockMainActivity lock = Robolectric.setupActivity(LockMainActivity.class);
        idle(0);
        assertEquals(1, lock.viewPager.getAdapter().getCount());
        // The replaced PIN no longer unlocks.
        type(lock, "2468");
        idle(600);
        assertNull(shadowOf(lock).getNextStartedActivity());
        type(lock, "1111");
        assertStarted(lock, EvviToActivity.class);
    }

    /** The change screen, on Robolectric's default 320x470 dp screen: every key in view, and a back control. */
    @Test
    public void changeScreenShowsEveryKeyAndGoesBack()
    {
        // Checks that the delete key, the lowest one, ends inside the window: its top y on screen
        // plus its height must not pass the decor view's height.
        LockChangePasswordActivity screen = Robolectric.setupActivity(LockChangePasswordActivity.class);
        idle(0);
        View delete = screen.findViewById(R.id.deleteT);
        int[] at = new int[2];
        delete.getLocationOnScreen(at);
        assertTrue(at[1] + delete.getHeight() <= screen.getWindow().getDecorView().getHeight());
        assertEquals(View.INVISIBLE, screen.tabLayout.getVisibility());
        // Here the action is visible as a back control, and tapping it finishes with
        // RESULT_CANCELED.
        assertEquals(View.VISIBLE, screen.actionI.getVisibility());
        screen.actionI.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /** The lock screen's pages follow the stored methods each time it comes back. */
    @Test
    public void lockScreenRebuildsItsPagesOnResume()
    {
        prefs.setStringValue("pattern", "0125");
        ActivityController<LockMainActivity> controller = Robolectric.buildActivity(LockMainActivity.class).setup();
        LockMainActivity screen = controller.get();
        idle(0);
        assertPages(screen, PatternLockMainFragment.class);
        assertMessage(screen, R.string.draw_pattern);

        // A PIN and an enrolled finger are added while the screen is paused, so the resume has to
        // rebuild three pages.
        prefs.setStringValue("pin", "1357");
        fingerprint(true, 1);
        controller.pause().resume();
        idle(0);
        assertPages(screen, TabFingerprintFragment.class, PatternLockMainFragment.class, PinLockMainFragment.class);
        assertEquals(View.VISIBLE, screen.tabLayout.getVisibility());

        // a finger turned off in the settings, and no pattern: the PIN page alone
        prefs.setBooleanValue("cfinger", false);
        // Storing null for "pattern" removes the pattern method.
        prefs.setStringValue("pattern", null);
        controller.pause().resume();
        idle(0);
        assertPages(screen, PinLockMainFragment.class);
        assertMessage(screen, R.string.enter_pin);
        assertEquals(View.INVISIBLE, screen.tabLayout.getVisibility());
        type(screen, "1357");
        assertStarted(screen, EvviToActivity.class);
    }

    /** Fingerprint: no enrolled finger means no page and an "off" switch; it counts for the last-method rule. */
    @Test
    public void fingerprintNeedsAnEnrolledFingerAndCountsAsAMethod()
    {
        prefs.setStringValue("pin", "1357");
        // Hardware is present but no finger is enrolled, so the lock screen shows no fingerprint
        // page.
        fingerprint(true, 0);
        LockMainActivity lock = Robolectric.setupActivity(LockMainActivity.class);
        idle(0);
        assertPages(lock, PinLockMainFragment.class);

        ActivityController<OrganizePasswordsLockSettings> controller =
                Robolectric.buildActivity(OrganizePasswordsLockSettings.class).setup();
        OrganizePasswordsLockSettings settings = controller.get();
        // Because hardware is detected, the settings show the fingerprint row, and the stored
        // "cfinger" is false.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fingerprintR).getVisibility());
        assertStatus(settings, R.id.fingerprintStatusI, false);
        assertFalse(prefs.getBooleanValue("cfinger", true));

        // Once a finger is enrolled, tapping the row turns fingerprint on and stores "cfinger" as
        // true.
        fingerprint(true, 1);
        settings.findViewById(R.id.fingerprintR).performClick();
        assertTrue(prefs.getBooleanValue("cfinger", false));
        assertStatus(settings, R.id.fingerprintStatusI, true);
        // the finger is the other method left, so the PIN may go
        chooseAction(settings, R.id.pinR, R.id.disableR);
        assertNull(prefs.getStringValue("pin", null));
        // With the PIN gone, the fingerprint is the last method, so disabling it is refused and
        // "cfinger" stays true.
        chooseAction(settings, R.id.fingerprintR, R.id.disableR);
        assertEquals(settings.getString(R.string.all_disable), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBooleanValue("cfinger", false));
    }

    // ---------------------------------------------------------------------------------------

    private static boolean lockMode()
    {
        // The flag that decides, in the checks above, the screen after the recovery question and
        // after a successful reset.
        return RuntimeEnvironment.getApplication().getResources().getBoolean(R.bool.evviToLockMode);
    }

    /**
     * Advances the main looper's clock by millis and runs the tasks that fall due; the second call
     * runs anything those tasks posted for the current time. idle(0) runs only what is due now.
     */
    private static void idle(long millis)
    {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(getMainLooper()).idle();
    }

    private ShadowFingerprintManager fingerprint(boolean hardware, int fingers)
    {
        // Gets the Robolectric shadow behind the app's FingerprintManager. It is returned so tests
        // can make authentication fail or succeed.
        ShadowFingerprintManager shadow = Shadow.extract(app.getSystemService(FingerprintManager.class));
        shadow.setIsHardwareDetected(hardware);
        shadow.setDefaultFingerprints(fingers);
        return shadow;
    }

    private int drawable(String name)
    {
        // Looks up a drawable id by name at run time; getIdentifier gives 0 when no such drawable
        // exists.
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    private static void assertMessage(LockTabActivity screen, int message)
    {
        // Works on any LockTabActivity, whose messageT holds the prompt or error text.
        assertEquals(screen.getString(message), screen.messageT.getText().toString());
    }

    private static void assertStarted(Activity from, Class<?> expected)
    {
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so each start can be checked only once.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    private void assertDots(Activity screen, String name)
    {
        // All four PIN dots must have been created from the same drawable.
        for (int id : new int[]{R.id.enterValueOneI, R.id.enterValueTwoI, R.id.enterValueThreeI, R.id.enterValueFourI})
        {
            ImageView dot = screen.findViewById(id);
            assertEquals(drawable(name), shadowOf(dot.getDrawable()).getCreatedFromResId());
        }
    }

    private void assertStatus(Activity screen, int id, boolean on)
    {
        ImageView status = screen.findViewById(id);
        // Compares the resource id the status icon's drawable was created from.
        assertEquals(drawable(on ? "password_check" : "password_uncheck"), shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    private static void assertPages(LockMainActivity screen, Class<?>... pages)
    {
        List<Class<?>> shown = new ArrayList<>();
        // Collects the classes of the fragments the fragment manager holds, in its order. The
        // check passes only if these are exactly the expected pages, in page order.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments())
        {
            shown.add(fragment.getClass());
        }
        assertEquals(pages.length, screen.viewPager.getAdapter().getCount());
        assertEquals(java.util.Arrays.asList(pages), shown);
    }

    /** Draws a pattern: down on the first cell, moves to the centre of each next one, lift. */
    private static void draw(ConnectPatternView view, int... cells)
    {
        // The grid is taken as a square of three cells per side, fitted to the smaller dimension
        // and centred. For a 300x450 view, cell is 100 and the vertical offset is 75, so cell 5
        // (column 2, row 1) is touched at x 250, y 225.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        // A view that has not been laid out has zero size, so every touch would land on the same
        // point.
        assertTrue(cell > 0);
        for (int i = 0; i < cells.length; i++)
        {
            float x = (view.getWidth() - 3 * cell) / 2 + cell * (cells[i] % 3 + 0.5f);
            float y = (view.getHeight() - 3 * cell) / 2 + cell * (cells[i] / 3 + 0.5f);
            // The first cell gets ACTION_DOWN and each later cell ACTION_MOVE; the lift comes at
            // the last cell.
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == cells.length - 1)
            {
                touch(view, MotionEvent.ACTION_UP, x, y);
            }
        }
    }

    /** Presses and releases the PIN keys; "D" is the delete key. */
    private static void type(Activity screen, String keys)
    {
        // The array is indexed by digit value, so keys may hold only the digits 0 to 9 and 'D'.
        int[] digits = {R.id.zeroT, R.id.oneT, R.id.twoT, R.id.threeT, R.id.fourT, R.id.fiveT, R.id.sixT, R.id.sevenT, R.id.eightT, R.id.nineT};
        for (char key : keys.toCharArray())
        {
            View view = screen.findViewById(key == 'D' ? R.id.deleteT : digits[key - '0']);
            // Each key gets a real down and up touch at (1, 1) in its own coordinates, rather than
            // performClick.
            touch(view, MotionEvent.ACTION_DOWN, 1, 1);
            touch(view, MotionEvent.ACTION_UP, 1, 1);
        }
    }

    private static void touch(View view, int action, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, with meta state 0; recycle returns
        // the event to the pool once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Opens a method's dialog from its settings row and clicks one of its two actions. */
    private static void chooseAction(Activity settings, int row, int action)
    {
        // Tapping the row must open a dialog; tapping the action must close it. idle then runs the
        // work the action posted, such as toasts and status updates.
        settings.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(action).performClick();
        assertFalse(dialog.isShowing());
        idle(0);
    }

    /** Follows the settings to LockChangePasswordActivity (PIN mode) and types the PIN twice. */
    private static void setPin(Activity settings, String pin)
    {
        // Takes the intent the settings just started; it must open LockChangePasswordActivity with
        // isPinMode set, which gives a single PIN page.
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(LockChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        assertTrue(change.getBooleanExtra("isPinMode", false));
        LockChangePasswordActivity screen = Robolectric.buildActivity(LockChangePasswordActivity.class, change).setup().get();
        idle(0);
        assertEquals(1, screen.viewPager.getAdapter().getCount());
        type(screen, pin);
        // The pause lets the screen move to the confirming entry before the PIN is typed a second
        // time.
        idle(600);
        type(screen, pin);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /** Answers the recovery question on the screen the new password went on to, and saves. */
    private static Activity saveRecovery(Intent recovery)
    {
        // The intent carries the new pattern or PIN as an extra; the screen is returned so the
        // caller can read the activity it starts next.
        SetRecoveryQuestion screen = Robolectric.buildActivity(SetRecoveryQuestion.class, recovery).setup().get();
        ((EditText) screen.findViewById(R.id.questionE)).setText("Pet?");
        ((EditText) screen.findViewById(R.id.answE)).setText("Rex");
        screen.findViewById(R.id.saveI).performClick();
        assertEquals("Pet?", PreferencesManager.getInstance(screen).getStringValue("recquest", null));
        assertTrue(screen.isFinishing());
        return screen;
    }
}
