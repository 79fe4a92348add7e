/*
 * Exercises the calculator disguise under Robolectric: first-start password and recovery setup,
 * key handling and live results, persistent memory, the secret password entry into the vault and
 * the recovery reset, theme choice and the info dialog's choosers in settings, screen-off
 * handling, and consent. Tests build real activities and press views by id through the helpers.
 * They then read the shown text, the latest toast, the next started intent and PreferencesManager
 * values such as "curpass", "memory" and "curskinid".
 */
package com.evvito;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvito.customComponents.InfoDialog;
import com.evvito.customComponents.TutotrialDialog;
import com.evvito.helpers.CalculatorHelper;
import com.evvito.helpers.LoadingManagerNEW;
import com.evvito.helpers.PreferencesManager;
import com.lanbetec.myActivity.MyBtnChooserActivity;

import org.javia.arity.Util;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start, the calculator disguise, its memory, themes and the secret entry. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorDisguiseTest
{
    /**
     * The helper's negation mark, distinct from the subtraction "-". The 'p' key toggles it before
     * the last number, and the evaluator reads it as a unary minus.
     */
    private static final char SIGN = CalculatorHelper.SIGN;

    /**
     * The instance for the Robolectric application, so values the activities write are read
     * through the same store the tests use to seed them.
     */
    private PreferencesManager prefs()
    {
        return PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Clicks in argument order, like key presses. An id missing from the current layout makes
     * findViewById return null and the click throw.
     */
    private static void click(Activity activity, int... ids)
    {
        for (int id : ids)
        {
            activity.findViewById(id).performClick();
        }
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText still passes the text through the field's input filters, which is how the ten-digit
     * cap shows up in the password-length test.
     */
    private static void type(Activity activity, int id, String value)
    {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * ShadowToast reports only the most recent toast, so this checks the last validation step's
     * message; with no toast it compares against null.
     */
    private static void assertToast(Activity activity, int stringId)
    {
        assertEquals(activity.getString(stringId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes the next started intent off Robolectric's queue, so successive calls see successive
     * starts. A null expected skips the class check for implicit intents such as choosers, and an
     * empty queue makes getComponent throw.
     */
    private static Intent next(Activity activity, Class<?> expected)
    {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (expected != null)
        {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    private static MainActivity calculator()
    {
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void firstStartStoresPasswordAndRecoveryThenShowsCalculatorWithTutorial()
    {
        SetPasswordActivity setPass = Robolectric.setupActivity(SetPasswordActivity.class);
        // The checks run in this order: an empty field, a first digit of zero, two fields that
        // differ. Only once all pass does the screen start the recovery step and finish.
        click(setPass, R.id.continueI);
        assertToast(setPass, R.string.please_enter_pass);
        type(setPass, R.id.passUpperE, "0123");
        click(setPass, R.id.continueI);
        assertToast(setPass, R.string.start_zero);
        type(setPass, R.id.passUpperE, "1234");
        type(setPass, R.id.passLowerE, "1243");
        click(setPass, R.id.continueI);
        assertToast(setPass, R.string.pass_dont_match);
        type(setPass, R.id.passLowerE, "1234");
        click(setPass, R.id.continueI);
        Intent toRecovery = next(setPass, SetRecoveryQuestion.class);
        assertTrue(setPass.isFinishing());

        SetRecoveryQuestion recovery = Robolectric.buildActivity(SetRecoveryQuestion.class, toRecovery).setup().get();
        click(recovery, R.id.saveI);
        assertToast(recovery, R.string.please_enter_question);
        type(recovery, R.id.questionE, "Colour?");
        click(recovery, R.id.saveI);
        assertToast(recovery, R.string.please_enter_answer);
        // The password is written only when the recovery step saves, together with the question
        // and answer, so stopping before that stores no password.
        assertNull(prefs().getStringValue("curpass", null));
        type(recovery, R.id.answE, "blue");
        click(recovery, R.id.saveI);
        assertEquals("1234", prefs().getStringValue("curpass", null));
        assertEquals("Colour?", prefs().getStringValue("recquest", null));
        assertEquals("blue", prefs().getStringValue("recansw", null));

        // The first calculator launch shows the tutorial dialog over an input of "0", and its OK
        // key dismisses it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(recovery, MainActivity.class)).setup().get();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial instanceof TutotrialDialog && tutorial.isShowing());
        tutorial.findViewById(R.id.okI).performClick();
        assertFalse(tutorial.isShowing());
        assertEquals("0", text(main, R.id.currentT));

        // With a password stored, opening SetPasswordActivity again forwards straight to the
        // calculator and finishes itself.
        SetPasswordActivity again = Robolectric.setupActivity(SetPasswordActivity.class);
        next(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void calculatorKeysShowLiveResultAndEqualsPutsItInTheInput()
    {
        MainActivity main = calculator();
        // Operators show as "x" and "÷" in the input while resultT is recomputed after every key.
        // So 7x(2+3) already shows 35 before "=", which then replaces the input with the result.
        click(main, R.id.b_seven, R.id.b_multiply, R.id.b_openBracket, R.id.b_two, R.id.b_plus, R.id.b_three, R.id.b_closeBracket);
        assertEquals("7x(2+3)", text(main, R.id.currentT));
        assertEquals("35", text(main, R.id.resultT));
        click(main, R.id.b_equal);
        assertEquals("35", text(main, R.id.currentT));

        click(main, R.id.b_C, R.id.b_five, R.id.b_devide, R.id.b_zero);
        // Division by zero shows the infinity string rather than the error string. Back deletes
        // only the last character, leaving "5÷", and C resets both lines to "0".
        assertEquals(main.getString(R.string.infinity), text(main, R.id.resultT));
        click(main, R.id.b_back);
        assertEquals("5÷", text(main, R.id.currentT));
        click(main, R.id.b_C);
        assertEquals("0", text(main, R.id.currentT));
        assertEquals("0", text(main, R.id.resultT));

        // The comma key enters ".", and the shown result is rounded for display, so 0.1+0.2 reads
        // 0.3 rather than the raw binary sum.
        click(main, R.id.b_zero, R.id.b_comma, R.id.b_one, R.id.b_plus, R.id.b_zero, R.id.b_comma, R.id.b_two);
        assertEquals("0.3", text(main, R.id.resultT));
    }

    @Test
    public void memoryAddsSubtractsSurvivesRestartRecallsAndClears()
    {
        MainActivity main = calculator();
        // 12 added with M+, then 2 subtracted with M- after C, leaves 10, shown as "M 10".
        click(main, R.id.b_one, R.id.b_two, R.id.b_mPlus, R.id.b_C, R.id.b_two, R.id.b_mMinus);
        assertEquals("M 10", text(main, R.id.memoryT));

        // A new calculator shows the same label, so memory lives in preferences, not in the
        // activity.
        MainActivity restarted = calculator();
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.memoryT).getVisibility());
        assertEquals("M 10", text(restarted, R.id.memoryT));
        click(restarted, R.id.b_mR);
        assertEquals("10", text(restarted, R.id.currentT));
        // MC hides the label and stores an empty string under "memory"; a calculator created
        // afterwards keeps the label hidden.
        click(restarted, R.id.b_mc);
        assertEquals(View.GONE, restarted.findViewById(R.id.memoryT).getVisibility());
        assertEquals("", prefs().getStringValue("memory", null));
        assertEquals(View.GONE, calculator().findViewById(R.id.memoryT).getVisibility());
    }

    @Test
    public void passwordAndEqualsOpensVaultAndResetCodeOpensRecovery()
    {
        prefs().setStringValue("curpass", "1234");
        prefs().setStringValue("recquest", "Colour?");
        prefs().setStringValue("recansw", "blue");
        MainActivity main = calculator();
        // The stored password followed by "=" starts the vault and resets both lines to "0".
        click(main, R.id.b_one, R.id.b_two, R.id.b_three, R.id.b_four, R.id.b_equal);
        next(main, EvviToActivity.class);
        assertEquals("0", text(main, R.id.currentT));
        assertEquals("0", text(main, R.id.resultT));

        // The password typed twice in a row, "12341234", then "=" opens the reset screen instead,
        // which shows the stored recovery question.
        click(main, R.id.b_one, R.id.b_two, R.id.b_three, R.id.b_four, R.id.b_one, R.id.b_two, R.id.b_three, R.id.b_four, R.id.b_equal);
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next(main, ResetPasswordActivity.class)).setup().get();
        assertEquals("Colour?", text(reset, R.id.questionT));
        // A wrong answer only toasts and starts nothing. The stored answer leads to
        // ChangePasswordActivity and closes the reset screen.
        type(reset, R.id.answE, "red");
        click(reset, R.id.resetI);
        assertToast(reset, R.string.incorrect_answer);
        assertNull(shadowOf(reset).getNextStartedActivity());
        type(reset, R.id.answE, "blue");
        click(reset, R.id.resetI);
        next(reset, ChangePasswordActivity.class);
        assertTrue(reset.isFinishing());
    }

    @Test
    public void settingsKeyChoosesThemeAndInfoKeyStartsShareAndFeedbackChoosers()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView input = main.findViewById(R.id.currentT);
        int darkThemeText = input.getCurrentTextColor();
        assertEquals(R.drawable.skin_1_bgd, shadowOf(main.findViewById(R.id.mainContainerC).getBackground()).getCreatedFromResId());
        click(main, R.id.b_settings);
        Intent toSettings = next(main, SettingsActivity.class);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();
        RecyclerView list = settings.findViewById(R.id.my_recycler_view);
        // A RecyclerView creates no rows until it is measured and laid out. The 480 by 1600 layout
        // gives it room for the first rows, so their view holders exist.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Adapter position 2 carries the name of themes[1], and position 0 carries the
        // current-theme mark while skin 1 is active. Clicking position 2 later stores skin id 2.
        TextView secondName = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.nameT);
        assertEquals(settings.getResources().getStringArray(R.array.themes)[1], secondName.getText().toString());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.currentI).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.currentI).getVisibility());

        settings.findViewById(R.id.infoI).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof InfoDialog);
        info.findViewById(R.id.sharePopupI).performClick();
        // The share key starts a chooser wrapping ACTION_SEND. The feedback key starts another
        // chooser whose wrapped intent has the feedbackMail string as its first EXTRA_EMAIL.
        Intent share = next(settings, null);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        info.findViewById(R.id.feedbackI).performClick();
        Intent mail = ((Intent) next(settings, null).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(settings.getString(R.string.feedbackMail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        info.dismiss();

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, prefs().getIntValue("curskinid", 1));
        assertTrue(settings.isFinishing());

        // The calculator is stopped, handed RESULT_CANCELED for the settings request, and
        // restarted. It still switches to skin 2's background and a darker input text (red channel
        // under 0x80), so the new theme does not depend on RESULT_OK.
        controller.pause().stop();
        shadowOf(main).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        assertEquals(R.drawable.skin_2_bgd, shadowOf(main.findViewById(R.id.mainContainerC).getBackground()).getCreatedFromResId());
        assertNotEquals(darkThemeText, input.getCurrentTextColor());
        assertTrue(Color.red(input.getCurrentTextColor()) < 0x80);
    }

    @Test
    public void screenOffThenReturningToTheVaultShowsTheCalculator()
    {
        ActivityController<EvviToActivity> controller = Robolectric.buildActivity(EvviToActivity.class).setup();
        controller.pause().stop();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The receiver runs on the main looper, so the looper must idle before the static flag is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(UIApplication.shouldClose);
        // Resuming with the flag set makes the vault start the calculator with "screenOn" true,
        // finish itself, and clear the flag.
        controller.restart().resume();
        Intent intent = next(controller.get(), MainActivity.class);
        assertTrue(intent.getBooleanExtra("screenOn", false));
        assertTrue(controller.get().isFinishing());
        assertFalse(UIApplication.shouldClose);
    }

    @Test
    public void screenOffOnTheCalculatorLeavesTheNextVaultOpen()
    {
        // Here the screen goes off while the calculator is the stopped activity. After the
        // restart, the password still opens a vault that stays open and starts nothing, so that
        // screen-off does not close a vault opened later.
        prefs().setStringValue("curpass", "5790");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        controller.restart().resume();
        MainActivity main = controller.get();
        click(main, R.id.b_five, R.id.b_seven, R.id.b_nine, R.id.b_zero, R.id.b_equal);
        EvviToActivity vault = Robolectric.buildActivity(EvviToActivity.class, next(main, EvviToActivity.class)).setup().get();
        assertFalse(vault.isFinishing());
        assertNull(shadowOf(vault).getNextStartedActivity());
    }

    @Test
    public void everyPasswordTheFieldsAcceptOpensTheVault()
    {
        SetPasswordActivity setPass = Robolectric.setupActivity(SetPasswordActivity.class);
        // The tested field on each password screen drops the eleventh digit, so ten digits is the
        // longest password accepted. The loop then checks that a ten-digit password typed on the
        // calculator still opens the vault.
        type(setPass, R.id.passUpperE, "13579246801");
        assertEquals("1357924680", text(setPass, R.id.passUpperE));
        ChangePasswordActivity change = Robolectric.setupActivity(ChangePasswordActivity.class);
        type(change, R.id.passLowerE, "13579246801");
        assertEquals("1357924680", text(change, R.id.passLowerE));
        prefs().setStringValue("curpass", "9999999999");
        MainActivity main = calculator();
        for (int i = 0; i < 10; i++)
        {
            click(main, R.id.b_nine);
        }
        click(main, R.id.b_equal);
        next(main, EvviToActivity.class);
    }

    @Test
    public void btnChooserThirdButtonStoresThree()
    {
        // The chooser stores the number of the pressed button under "btn" in the default shared
        // preferences, and each press overwrites the last.
        MyBtnChooserActivity chooser = Robolectric.setupActivity(MyBtnChooserActivity.class);
        click(chooser, R.id.btn_third_I);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(chooser).getInt("btn", 0));
        click(chooser, R.id.btn_second_I);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(chooser).getInt("btn", 0));
    }

    @Test
    public void keyRules()
    {
        // checkString(input, key) returns the input after pressing key. A digit replaces a lone
        // "0", including one after an operator as in "3+0", and a second operator replaces the
        // first. Several keys leave the input unchanged: ")" with no open bracket, an operator
        // after "(", a second "." in a number, and "%" after an operator. A "." after an operator
        // becomes "0.", and 'p' toggles SIGN before the last number.
        assertEquals("5", CalculatorHelper.checkString("0", '5'));
        assertEquals("3+5", CalculatorHelper.checkString("3+0", '5'));
        assertEquals("10", CalculatorHelper.checkString("1", '0'));
        assertEquals("5x", CalculatorHelper.checkString("5+", 'x'));
        assertEquals("0", CalculatorHelper.checkString("0", ')'));
        assertEquals("(", CalculatorHelper.checkString("0", '('));
        assertEquals("(", CalculatorHelper.checkString("(", '+'));
        assertEquals("1.5", CalculatorHelper.checkString("1.5", '.'));
        assertEquals("1.5+0.", CalculatorHelper.checkString("1.5+", '.'));
        assertEquals("5+", CalculatorHelper.checkString("5+", '%'));
        assertEquals("2x" + SIGN + "12", CalculatorHelper.checkString("2x12", 'p'));
        assertEquals("2x12", CalculatorHelper.checkString("2x" + SIGN + "12", 'p'));
        // "(" after a number and a digit after ")" or "%" can't be evaluated
        assertEquals("5", CalculatorHelper.checkString("5", '('));
        assertEquals("(2)", CalculatorHelper.checkString("(2)", '3'));
        assertEquals("50%", CalculatorHelper.checkString("50%", '5'));
        // after an error that "=" put in the input, a key starts anew from "0"
        assertEquals("0+", CalculatorHelper.checkString("Infinity", '+'));
        // a key typed in the middle of the line only changes the text before the cursor
        MainActivity main = calculator();
        click(main, R.id.b_one, R.id.b_two, R.id.b_plus, R.id.b_three);
        ((EditText) main.findViewById(R.id.currentT)).setSelection(2);
        // With the caret after "12", the negative key puts SIGN before that number and leaves "+3"
        // after the caret untouched, so the live result is -12+3 = -9.
        click(main, R.id.b_negative);
        assertEquals(SIGN + "12+3", text(main, R.id.currentT));
        assertEquals("-9", text(main, R.id.resultT));
    }

    @Test
    public void evaluationAndErrors()
    {
        // "%" divides the value before it by 100 rather than taking a share of the left operand:
        // 50% is 0.5 and 200+10% is 200.1. In 10÷(2+3)% it applies to the bracket, giving 10÷0.05
        // = 200.
        assertEquals(0.5, CalculatorHelper.calculate("50%"), 1e-12);
        assertEquals(200.1, CalculatorHelper.calculate("200+10%"), 1e-12);
        assertEquals(200, CalculatorHelper.calculate("10÷(2+3)%"), 1e-12);
        assertEquals(10, CalculatorHelper.calculate(SIGN + "5x" + SIGN + "2"), 1e-12);
        // An expression ending in an operator, an unclosed bracket and 0÷0 all give NaN, while a
        // negative number over zero gives negative infinity.
        assertTrue(Double.isNaN(CalculatorHelper.calculate("7x")));
        assertTrue(Double.isNaN(CalculatorHelper.calculate("(2+3")));
        assertTrue(Double.isNaN(CalculatorHelper.calculate("0÷0")));
        assertEquals(Double.NEGATIVE_INFINITY, CalculatorHelper.calculate(SIGN + "1÷0"), 0);
        MainActivity main = calculator();
        // In the activity, NaN shows as the error string. "=" copies that string into the input,
        // and the next digit replaces it instead of appending.
        click(main, R.id.b_seven, R.id.b_multiply);
        assertEquals(main.getString(R.string.error), text(main, R.id.resultT));
        click(main, R.id.b_equal);
        assertEquals(main.getString(R.string.error), text(main, R.id.currentT));
        click(main, R.id.b_four);
        assertEquals("4", text(main, R.id.currentT));
    }

    @Test
    public void numbersPrintedWithExponentComeBackAsInput()
    {
        // Whole results print without a trailing ".0", negative zero prints as "0", and a value
        // too long for the plain form prints with an exponent.
        assertEquals("1234", Util.doubleToString(1234.0, 12, 5));
        assertEquals("-2.5", Util.doubleToString(-2.5, 12, 5));
        assertEquals("0.3333333333", Util.doubleToString(1.0 / 3, 12, 5));
        assertEquals("0", Util.doubleToString(-0.0, 12, 5));
        String big = Util.doubleToString(123456789012345.0, 12, 5);
        assertEquals("1.2345679E14", big);
        // procesMemoryE expands the exponent into plain digits: it pads with zeros ("1.2345679E14"
        // becomes fifteen digits) or moves the point left, writing SIGN for a negative. Empty
        // input and "Error" pass through unchanged.
        assertEquals("123456790000000", CalculatorHelper.procesMemoryE(big));
        assertEquals(SIGN + "0.00000015", CalculatorHelper.procesMemoryE("-1.5E-7"));
        assertEquals("", CalculatorHelper.procesMemoryE(""));
        assertEquals("Error", CalculatorHelper.procesMemoryE("Error"));

        // a memory too long for the plain form is stored with an exponent and still adds up
        MainActivity main = calculator();
        // 99999999 squared is 9999999800000001, and its memory label takes the exponent form.
        // Recall after a restart gives "9999999800000000", the expanded label rather than the
        // exact product, and M+ with that value makes the memory 2 x 9.9999998E15.
        for (int i = 0; i < 8; i++)
        {
            click(main, R.id.b_nine);
        }
        click(main, R.id.b_multiply);
        for (int i = 0; i < 8; i++)
        {
            click(main, R.id.b_nine);
        }
        click(main, R.id.b_equal, R.id.b_mPlus);
        double product = 99999999.0 * 99999999.0;
        assertEquals("M " + Util.doubleToString(product, 12, 5), text(main, R.id.memoryT));
        assertTrue(text(main, R.id.memoryT).contains("E"));
        MainActivity restarted = calculator();
        click(restarted, R.id.b_mR);
        assertEquals("9999999800000000", text(restarted, R.id.currentT));
        click(restarted, R.id.b_mPlus);
        assertEquals("M " + Util.doubleToString(2 * 9.9999998E15, 12, 5), text(restarted, R.id.memoryT));
    }

    @Test
    public void consentIsAskedWithThePolicyLinkAndAskedAgainWhenWithdrawn()
    {
        MainActivity main = calculator();
        // withdrawConcent shows the consent AlertDialog, whose message is a Spanned with the
        // privacyPolicyUrl string as its first link.
        LoadingManagerNEW.getInstance().withdrawConcent(main, main);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Spanned message = (Spanned) shadowOf(dialog).getMessage();
        URLSpan[] links = message.getSpans(0, message.length(), URLSpan.class);
        assertEquals(main.getString(R.string.privacyPolicyUrl), links[0].getURL());
        // Accepting stores "consent" as true once the main looper has run. Withdrawing again
        // stores false and shows the dialog anew.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs().getBooleanValue("consent", false));
        LoadingManagerNEW.getInstance().withdrawConcent(main, main);
        assertFalse(prefs().getBooleanValue("consent", true));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
