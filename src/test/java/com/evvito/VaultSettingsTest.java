/*
 * Robolectric tests for the vault settings list and the screens it opens. open() starts the
 * settings screen, waits out its one-second tap guard, taps a row found by title and returns the
 * next screen built from the started intent. The calculator, MainActivity, is then used to check
 * what was stored: typing the password followed by "=" opens the vault. Every test starts from the
 * password "1234" and the recovery pair "Pet?"/"Rex" stored in preferences.
 */
package com.evvito;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cms.helpers.CMSHelperFunctions;
import com.evvito.adapters.AdapterWithNative;
import com.evvito.helpers.BasicDeviceAdminReceiver;
import com.evvito.helpers.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vault's settings screen and the password, recovery question and uninstall protection screens. */
@RunWith(RobolectricTestRunner.class)
public class VaultSettingsTest
{
    private PreferencesManager prefs;

    /**
     * Seeds the stored password and the recovery question and answer that the tests change and
     * compare against.
     */
    @Before
    public void vaultSetUp()
    {
        prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setStringValue("curpass", "1234");
        prefs.setStringValue("recquest", "Pet?");
        prefs.setStringValue("recansw", "Rex");
    }

    @Test
    public void changePasswordThenCalculatorOpensVaultWithTheNewOne()
    {
        ChangePasswordActivity screen = open(ChangePasswordActivity.class, R.string.change_password);
        // Refusal cases in turn: nothing typed, a password starting with 0, no confirmation, and a
        // confirmation that differs. The stored password must stay "1234" after all of them.
        assertSaveRefused(screen, "", "", R.string.please_enter_pass);
        assertSaveRefused(screen, "0123", "0123", R.string.start_zero);
        assertSaveRefused(screen, "5678", "", R.string.please_reEnter_pass);
        assertSaveRefused(screen, "5678", "5679", R.string.pass_dont_match);
        assertEquals("1234", prefs.getStringValue("curpass", ""));

        type(screen, R.id.passUpperE, "5678");
        type(screen, R.id.passLowerE, "5678");
        screen.findViewById(R.id.saveI).performClick();
        assertEquals(screen.getString(R.string.pass_chnaged), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("5678", prefs.getStringValue("curpass", ""));

        MainActivity calculator = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The old password followed by "=" no longer starts anything.
        calculate(calculator, "1234");
        assertNull(shadowOf(calculator).getNextStartedActivity());
        // Clears the display before the new password is typed.
        calculator.findViewById(R.id.b_C).performClick();
        calculate(calculator, "5678");
        Intent vault = shadowOf(calculator).getNextStartedActivity();
        assertNotNull(vault);
        assertEquals(EvviToActivity.class.getName(), vault.getComponent().getClassName());
    }

    @Test
    public void changeRecoveryQuestionThenResetAsksTheNewOne()
    {
        ChangeRecoveryQuestion screen = open(ChangeRecoveryQuestion.class, R.string.change_recovery);
        EditText questionE = screen.findViewById(R.id.questionE);
        EditText answE = screen.findViewById(R.id.answE);
        assertEquals("Pet?", questionE.getText().toString());
        assertEquals("Rex", answE.getText().toString());

        questionE.setText("");
        screen.findViewById(R.id.saveI).performClick();
        assertEquals(screen.getString(R.string.please_enter_question), ShadowToast.getTextOfLatestToast());
        questionE.setText("City?");
        answE.setText("");
        screen.findViewById(R.id.saveI).performClick();
        assertEquals(screen.getString(R.string.please_enter_answer), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("Pet?", prefs.getStringValue("recquest", ""));

        answE.setText("Paris");
        screen.findViewById(R.id.saveI).performClick();
        assertEquals(screen.getString(R.string.recovery_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // the calculator's reset code leads to the recovery question
        MainActivity calculator = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the seeded password "1234" written twice; it starts the reset screen rather than
        // the vault.
        calculate(calculator, "12341234");
        Intent resetIntent = shadowOf(calculator).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), resetIntent.getComponent().getClassName());
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, resetIntent).setup().get();
        assertEquals("City?", ((TextView) reset.findViewById(R.id.questionT)).getText().toString());
        // The old answer is refused after the question has been changed.
        type(reset, R.id.answE, "Rex");
        reset.findViewById(R.id.resetI).performClick();
        assertEquals(reset.getString(R.string.incorrect_answer), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reset).getNextStartedActivity());
        // The lower-case "paris" is accepted for the saved "Paris".
        type(reset, R.id.answE, "paris");
        reset.findViewById(R.id.resetI).performClick();
        Intent change = shadowOf(reset).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
    }

    @Test
    public void uninstallProtectionAddsAndRemovesTheDeviceAdmin() throws Exception
    {
        UninstallProtectionActivity screen = open(UninstallProtectionActivity.class, R.string.uninstall);
        DevicePolicyManager dpm = screen.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(screen, BasicDeviceAdminReceiver.class);
        // GET_META_DATA is needed for metaData to be filled in; the receiver must declare the
        // device-admin metadata.
        ActivityInfo receiver = screen.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
        assertNotNull(receiver.metaData.get(DeviceAdminReceiver.DEVICE_ADMIN_META_DATA));
        ImageView onOffI = screen.findViewById(R.id.onOffI);
        assertToggle(onOffI, R.drawable.toggle_off);

        // refused: a toast, still off
        onOffI.performClick();
        Intent request = askedToAddAdmin(screen, admin);
        // Feeds the refusal back to the screen as the result of its add-admin request.
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(screen.getString(R.string.uninstal_protection_permission), ShadowToast.getTextOfLatestToast());
        assertToggle(onOffI, R.drawable.toggle_off);
        assertFalse(prefs.getBooleanValue("uninstallProtection", false));

        // granted: the system makes the receiver an active admin, the screen turns on
        onOffI.performClick();
        request = askedToAddAdmin(screen, admin);
        // The admin is made active before the OK result arrives, as the system would do, so that
        // the screen sees it as active.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
        assertToggle(onOffI, R.drawable.toggle_on);
        assertTrue(prefs.getBooleanValue("uninstallProtection", false));

        // the stored state shows on a reopened screen; a tap there removes the admin
        UninstallProtectionActivity again = Robolectric.buildActivity(UninstallProtectionActivity.class).setup().get();
        ImageView againOnOff = again.findViewById(R.id.onOffI);
        assertToggle(againOnOff, R.drawable.toggle_on);
        // Empties the queue of start-for-result requests so the check after the tap sees only what
        // the tap starts.
        while (shadowOf(again).getNextStartedActivityForResult() != null)
        {
            // the screen's own launch
        }
        againOnOff.performClick();
        // Turning protection off starts no request and removes the active admin directly.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertFalse(dpm.isAdminActive(admin));
        assertToggle(againOnOff, R.drawable.toggle_off);
        assertFalse(prefs.getBooleanValue("uninstallProtection", true));
    }

    @Test
    public void appRowsStartTheirIntentsOncePerSecond() throws Exception
    {
        SecretSettingsActivity settings = Robolectric.buildActivity(SecretSettingsActivity.class).setup().get();
        // The list ignores taps within a second, so the clock is moved past that before the first
        // tap.
        letTimePass(2000);

        row(settings, R.string.share).performClick();
        row(settings, R.string.share).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertNull("a second tap within a second starts nothing", shadowOf(settings).getNextStartedActivity());
        // Share is wrapped in a chooser; the ACTION_SEND intent is its EXTRA_INTENT and carries a
        // details?id= link with the app's package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + settings.getPackageName()));

        // 1100 ms is just over the one-second guard, so the next tap counts.
        letTimePass(1100);
        row(settings, R.string.feedback).performClick();
        // Feedback also goes through a chooser; its mail body holds the device name and the SDK
        // level with the release name.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{settings.getString(R.string.feedbackMail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback EvviTo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains(CMSHelperFunctions.getDeviceName()));
        assertTrue(body, body.contains(android.os.Build.VERSION.SDK_INT + " (" + android.os.Build.VERSION.RELEASE + ")"));

        // no store app: rate does nothing; with one, rate and more apps open it
        letTimePass(1100);
        row(settings, R.string.rate).performClick();
        // With no activity that handles market: links, rate starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        ComponentName store = new ComponentName("com.android.vending", "Store");
        // Registers a store activity with a VIEW filter for the market scheme, so market: intents
        // now resolve.
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(store, market);
        letTimePass(1100);
        row(settings, R.string.rate).performClick();
        assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        letTimePass(1100);
        row(settings, R.string.more_apps).performClick();
        assertEquals("market://search?q=pub:" + settings.getString(R.string.moreAppsDeveloperName),
                shadowOf(settings).getNextStartedActivity().getDataString());

        letTimePass(1100);
        row(settings, R.string.privacy_policy).performClick();
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(settings.getString(R.string.privacyPolicyUrl), browser.getDataString());
    }

    @Test
    public void adArrivalFillsOnlyTheSlotAndRowsKeepTheirActions()
    {
        SecretSettingsActivity settings = Robolectric.buildActivity(SecretSettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.my_recycler_view);
        int count = list.getAdapter().getItemCount();
        // The ad arrives twice, yet the list keeps its size and ends up with exactly one ad item
        // and no empty slot.
        settings.nativeAvaiableForActionID(settings.getString(R.string.cms_native));
        settings.nativeAvaiableForActionID(settings.getString(R.string.cms_native));
        letTimePass(2000);
        assertEquals(count, list.getAdapter().getItemCount());
        int ads = 0;
        for (Object item : settings.mSettingsData)
        {
            assertFalse(item instanceof AdapterWithNative.EmptyItem);
            ads += item instanceof AdapterWithNative.NativeAdItem ? 1 : 0;
        }
        assertEquals(1, ads);
        // The rows still start their own screens after the ad has filled its slot.
        row(settings, R.string.uninstall).performClick();
        assertEquals(UninstallProtectionActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backKeyLeavesTheFormsWithoutSaving()
    {
        ChangePasswordActivity password = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(password, R.id.passUpperE, "5678");
        type(password, R.id.passLowerE, "5678");
        // actionI leaves the form; the typed password is not saved.
        password.findViewById(R.id.actionI).performClick();
        assertTrue(password.isFinishing());
        assertEquals("1234", prefs.getStringValue("curpass", ""));
    }

    /** Opens the settings screen and taps the row titled titleRes; returns the screen it starts. */
    private static <T extends Activity> T open(Class<T> screenClass, int titleRes)
    {
        SecretSettingsActivity settings = Robolectric.buildActivity(SecretSettingsActivity.class).setup().get();
        // Waits past the list's one-second guard so the tap is not ignored.
        letTimePass(2000);
        row(settings, titleRes).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screenClass.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screenClass, next).setup().get();
    }

    /** The list row showing the title titleRes, scrolled into view. */
    private static android.view.View row(Activity settings, int titleRes)
    {
        // Scrolls to each position and runs the looper so that row is bound.
        // findViewHolderForAdapterPosition gives null for rows not on screen. Throws
        // AssertionError if no row has the title.
        RecyclerView list = settings.findViewById(R.id.my_recycler_view);
        String title = settings.getString(titleRes);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
        {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView titleT = holder == null ? null : holder.itemView.findViewById(R.id.titleT);
            if (titleT != null && title.contentEquals(titleT.getText()))
            {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void assertSaveRefused(ChangePasswordActivity screen, String upper, String lower, int toastRes)
    {
        // Fills both fields, taps save, and expects the given toast with the screen still open.
        type(screen, R.id.passUpperE, upper);
        type(screen, R.id.passLowerE, lower);
        screen.findViewById(R.id.saveI).performClick();
        assertEquals(screen.getString(toastRes), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    private static Intent askedToAddAdmin(Activity screen, ComponentName admin)
    {
        // Takes the next start-for-result request; it must ask for the app's receiver to become a
        // device admin.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        return request;
    }

    private static void assertToggle(ImageView onOffI, int drawableRes)
    {
        // Checks which drawable resource the toggle was created from.
        assertEquals(drawableRes, shadowOf(onOffI.getDrawable()).getCreatedFromResId());
    }

    private static void type(Activity activity, int editId, String text)
    {
        ((EditText) activity.findViewById(editId)).setText(text);
    }

    /** Types digits on the calculator's keys, then "=". */
    private static void calculate(MainActivity calculator, String digits)
    {
        // The array is indexed by digit value, so only the digits 0 to 9 may be passed.
        int[] keys = {R.id.b_zero, R.id.b_one, R.id.b_two, R.id.b_three, R.id.b_four,
                R.id.b_five, R.id.b_six, R.id.b_seven, R.id.b_eight, R.id.b_nine};
        for (char digit : digits.toCharArray())
        {
            calculator.findViewById(keys[digit - '0']).performClick();
        }
        calculator.findViewById(R.id.b_equal).performClick();
    }

    /** Lets time pass on the main looper (the settings list ignores taps within a second). */
    private static void letTimePass(int millis)
    {
        // Only advances the clock and runs due tasks; there is no second idle() as in
        // LockFlavourTest.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
