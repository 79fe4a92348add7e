/*
 * Runs a calculator screen. Keypad buttons insert characters at the caret of an expression field,
 * and most edits re-evaluate that expression through CalculatorHelper into a result field. The
 * memory register is kept as a string, shown as a formatted number and saved under the "memory"
 * preference; the M+, M-, MC and MR buttons extend, clear or recall it. Pressing equals replaces
 * the expression with its result, and if that text matches the stored "curpass" preference or a
 * fixed code, another activity is opened. Skins are applied in onCreate and again in onResume:
 * drawables are looked up by skin id, and seven text colors are sampled from a skin asset image.
 */
package com.evvito;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cms.CMSActivity;
import com.cms.CMSMain;
import com.evvito.customComponents.InfoDialog;
import com.evvito.customComponents.TutotrialDialog;
import com.evvito.helpers.CalculatorHelper;
import com.evvito.helpers.FontsHelper;
import com.evvito.helpers.LoadingManagerNEW;
import com.evvito.helpers.PreferencesManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.javia.arity.Util;

public class MainActivity extends CMSActivity {

    /**
     * Both constants are passed together to Util.doubleToString for the result field and for the
     * stored memory value, so changing them affects both the screen and what is saved to
     * preferences.
     */
    private static final int MAX_DIGITS = 12;
    private static final int ROUNDING_DIGITS = 5;
    RelativeLayout topContainerR;
    RelativeLayout bannerR;
    ConstraintLayout mainContainerC;

    /**
     * Scratch builder shared by the keypad listener and printMemory. Each use replaces it with a
     * new instance, so no content carries over between calls.
     */
    StringBuilder mStringBuilder = new StringBuilder();

    /**
     * Public static, so they can be read without an activity instance. Both hold the value
     * computed by the most recent onCreate.
     */
    public static float widthOfItem;
    public static float widthOfNative;

    EditText currentT;
    AutofitTextView resultT;
    TextView memoryT;
    /**
     * Memory register as text. Right after M+ or M- it briefly holds an unevaluated expression
     * such as "10-(2+3)", until printMemory collapses it back to a single formatted number.
     */
    String memory = "0";


    Button b_mc;
    Button b_mPlus;
    Button b_mMinus;
    Button b_mR;
    Button b_C;
    Button b_equal;
    ImageButton b_settings;
    ImageButton b_back;
    Button b_plus;
    Button b_devide;
    Button b_proc;
    Button b_multiply;
    Button b_openBracket;
    Button b_closeBracket;
    Button b_comma;
    Button b_seven;
    Button b_eight;
    Button b_nine;
    Button b_minus;
    Button b_four;
    Button b_five;
    Button b_six;
    Button b_one;
    Button b_two;
    Button b_three;
    Button b_negative;
    Button b_zero;
    ImageView b_back_image;
    ImageView b_settings_image;

    /**
     * Kept in a field so onStop can dismiss it. It stays null until the settings button takes the
     * single-theme branch.
     */
    InfoDialog mInfoDialog;


    /**
     * Order matters in onCreate. Every view used by setSkin must be looked up before the final
     * setSkin call, and currentT must exist before calculate() runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An intent carrying the "fromRecovery" extra shows the tutorial dialog full-screen. The
        // window is null-checked before it is resized.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            if(mBundle.containsKey("fromRecovery")){
                TutotrialDialog mDialog = new TutotrialDialog(this);
                mDialog.show();
                if(mDialog.getWindow() != null){
                    mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if(wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Both widths are the same fraction of the display width in pixels; for example, a
            // 1080 px wide display gives about 974.9.
            widthOfNative = (float) (size.x *0.9027);
            widthOfItem = (float) (size.x *0.9027);
        }

        // LoadingManagerNEW.onCreate runs only when the launch intent has no extras at all, so any
        // launch with extras, including "fromRecovery", skips it.
        if (getIntent().getExtras() == null) {
            LoadingManagerNEW.getInstance().onCreate(this);
        }

        topContainerR = findViewById(R.id.topContainerR);
        bannerR = findViewById(R.id.bannerR);
        mainContainerC = findViewById(R.id.mainContainerC);


        currentT = findViewById(R.id.currentT);
        currentT.setTypeface(FontsHelper.getInstance(this).getFontBold());
        resultT = findViewById(R.id.resultT);
        resultT.setTypeface(FontsHelper.getInstance(this).getFontMain());
        memoryT = findViewById(R.id.memoryT);
        memoryT.setTypeface(FontsHelper.getInstance(this).getFontBold());


        // Restores the saved memory and normalizes it with procesMemoryE. The memory label is
        // shown only when the normalized value is not "0"; otherwise memoryT keeps its layout
        // visibility.
        memory = PreferencesManager.getInstance(this).getStringValue("memory", "");
        memory = CalculatorHelper.procesMemoryE(memory);
        if (!memory.equalsIgnoreCase("0")) {
            printMemory();
        }


        // Starts the expression at "0" and evaluates it so resultT is filled at once. The caret is
        // moved to the end and hidden until the field is touched.
        currentT.setText("0");
        calculate();
        currentT.setSelection(currentT.getText().length());
        currentT.setCursorVisible(false);


        //попытка убрать ПРИ СТАРТЕ КОНСОЛИ
        View view = getCurrentFocus();
        // Hides the soft keyboard if a view already has focus at this point; getCurrentFocus can
        // return null, hence the check.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // The touch is first passed to the view's own handling so the caret moves to the tapped
        // position. The caret is then made visible and the soft keyboard hidden again, so text
        // enters only through the on-screen keypad. Returning true consumes the event.
        currentT.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.onTouchEvent(motionEvent);

                currentT.setCursorVisible(true);

                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                return true;
            }
        });
        // Long click is disabled, and onCreateActionMode returns false, so the selection toolbar
        // (copy, paste and similar) never opens and the text can change only through the buttons.
        currentT.setLongClickable(false);
        currentT.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }
            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }
            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }
            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }
        });

        b_mc = findViewById(R.id.b_mc);
        b_mPlus = findViewById(R.id.b_mPlus);
        b_mMinus = findViewById(R.id.b_mMinus);
        b_mR = findViewById(R.id.b_mR);
        b_C = findViewById(R.id.b_C);
        b_equal = findViewById(R.id.b_equal);

        b_settings = findViewById(R.id.b_settings);
        b_back = findViewById(R.id.b_back);

        // Only these six text buttons get the bold font here; the keypad buttons keep the font
        // from the layout.
        b_mc.setTypeface(FontsHelper.getInstance(this).getFontBold());
        b_mPlus.setTypeface(FontsHelper.getInstance(this).getFontBold());
        b_mMinus.setTypeface(FontsHelper.getInstance(this).getFontBold());
        b_mR.setTypeface(FontsHelper.getInstance(this).getFontBold());
        b_C.setTypeface(FontsHelper.getInstance(this).getFontBold());
        b_equal.setTypeface(FontsHelper.getInstance(this).getFontBold());

        // All keypad buttons share buttonListener, which tells them apart by view id. A new key
        // needs both a setOnClickListener call here and a case in that switch.
        b_plus = findViewById(R.id.b_plus);
        b_plus.setOnClickListener(buttonListener);
        b_devide = findViewById(R.id.b_devide);
        b_devide.setOnClickListener(buttonListener);
        b_proc = findViewById(R.id.b_proc);
        b_proc.setOnClickListener(buttonListener);
        b_openBracket = findViewById(R.id.b_openBracket);
        b_openBracket.setOnClickListener(buttonListener);
        b_closeBracket = findViewById(R.id.b_closeBracket);
        b_closeBracket.setOnClickListener(buttonListener);
        b_comma = findViewById(R.id.b_comma);
        b_comma.setOnClickListener(buttonListener);
        b_multiply = findViewById(R.id.b_multiply);
        b_multiply.setOnClickListener(buttonListener);
        b_seven = findViewById(R.id.b_seven);
        b_seven.setOnClickListener(buttonListener);
        b_eight = findViewById(R.id.b_eight);
        b_eight.setOnClickListener(buttonListener);
        b_nine = findViewById(R.id.b_nine);
        b_nine.setOnClickListener(buttonListener);
        b_minus = findViewById(R.id.b_minus);
        b_minus.setOnClickListener(buttonListener);
        b_four = findViewById(R.id.b_four);
        b_four.setOnClickListener(buttonListener);
        b_five = findViewById(R.id.b_five);
        b_five.setOnClickListener(buttonListener);
        b_six = findViewById(R.id.b_six);
        b_six.setOnClickListener(buttonListener);
        b_one = findViewById(R.id.b_one);
        b_one.setOnClickListener(buttonListener);
        b_two = findViewById(R.id.b_two);
        b_two.setOnClickListener(buttonListener);
        b_three = findViewById(R.id.b_three);
        b_three.setOnClickListener(buttonListener);
        b_negative = findViewById(R.id.b_negative);
        b_negative.setOnClickListener(buttonListener);
        b_zero = findViewById(R.id.b_zero);
        b_zero.setOnClickListener(buttonListener);

        b_settings_image = findViewById(R.id.b_settings_image);
        b_back_image = findViewById(R.id.b_back_image);

        b_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With more than one entry in the themes array, SettingsActivity is opened for a
                // result with request code 123, which onActivityResult matches. Otherwise
                // InfoDialog is shown full-screen and kept in mInfoDialog.
                int themeCount = getResources().getStringArray(R.array.themes).length;

                if (themeCount > 1) {
                    startActivityForResult(new Intent(MainActivity.this, SettingsActivity.class), 123);
                }else{
                    mInfoDialog = new InfoDialog(MainActivity.this);
                    mInfoDialog.show();
                    mInfoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mInfoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });


        b_mPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty memory, or one equal to the error text, restarts from "0" before the
                // current expression is added.
                if (memory.length() == 0 || memory.equalsIgnoreCase(getString(R.string.error))) {
                    memory = "0";
                }

                memory = CalculatorHelper.procesMemoryE(memory);

                // The current expression is wrapped in brackets so its own operators stay grouped.
                // printMemory then evaluates the sum, replaces memory with the formatted number
                // and saves it.
                memory += "+(" + CalculatorHelper.prepareString(currentT.getText().toString()) + ")";

                printMemory();
            }
        });


        b_mMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (memory.length() == 0 || memory.equalsIgnoreCase(getString(R.string.error))) {
                    memory = "0";
                }

                memory = CalculatorHelper.procesMemoryE(memory);

                // The brackets matter most for subtraction. With memory "10" and display "2+3",
                // the memory becomes "10-(2+3)", which evaluates to 5; without brackets, "10-2+3"
                // would give 11.
                memory +=  "-(" + CalculatorHelper.prepareString(currentT.getText().toString()) + ")";



                printMemory();
            }
        });

        b_mc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing to an empty string and saving it means the next launch restores
                // nothing. It also makes MR do nothing until M+ or M- is pressed again.
                memory = "";

                memoryT.setVisibility(View.GONE);
                PreferencesManager.getInstance(MainActivity.this).setStringValue("memory", memory);
            }
        });

        b_mR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MR acts only when memory is non-empty.
                if (memory.length() > 0) {

                    memory = CalculatorHelper.procesMemoryE(memory);

                    String currentResult = currentT.getText().toString();
                    if (currentResult.length() > 0) {
                        // If the expression ends in an operator or an open bracket, the memory
                        // value is appended; for example, "7+" with memory "5" becomes "7+5". In
                        // every other case, including an empty field, the memory replaces the
                        // whole expression.
                        char currentRresultLetter = currentResult.charAt(currentResult.length() - 1);
                        if (
                                currentRresultLetter == '+'
                                        || currentRresultLetter == '-'
                                        || currentRresultLetter == 'x'
                                        || currentRresultLetter == '÷'
                                        || currentRresultLetter == '('
                                ) {
                            currentT.setText(currentResult + memory);
                        }else {
                            currentT.setText(memory);
                        }
                    }else{
                        currentT.setText(memory);
                    }

                    // Re-evaluates the new expression and puts the caret at its end.
                    calculate();
                    currentT.setSelection(currentT.getText().toString().length());
                }

            }
        });

        b_equal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calculate() runs first so resultT matches the current expression. Its text,
                // which can be the infinity or error string, is normalized and becomes the new
                // expression.
                calculate();
                currentT.setText(CalculatorHelper.procesMemoryE(resultT.getText().toString()));
                currentT.setSelection(currentT.getText().toString().length());

                // The case-insensitive comparison uses the text after it has become the result,
                // not the typed expression.
                String pass = PreferencesManager.getInstance(MainActivity.this).getStringValue("curpass","");

                // On a match the target activity is started, and both fields are reset to "0" so
                // the entered code is not left on screen when the user returns.
                if (currentT.getText().toString().equalsIgnoreCase(pass)) {
                    startActivity(new Intent(MainActivity.this, EvviToActivity.class));

                    currentT.setText("0");
                    resultT.setText("0");
                    currentT.setSelection(currentT.getText().length());
                }else if(currentT.getText().toString().equalsIgnoreCase("12341234")){
                    startActivity(new Intent(MainActivity.this, ResetPasswordActivity.class));

                    currentT.setText("0");
                    resultT.setText("0");
                    currentT.setSelection(currentT.getText().length());
                }
            }
        });

        b_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With more than one character, the character just before the caret is deleted and
                // the caret stays at the cut. For example, "123" with the caret after "2" becomes
                // "13" with the caret at 1. With the caret at position 0, left is empty and
                // nothing is removed. One character or fewer resets the field to "0" with the
                // caret after it.
                if (currentT.getText().toString().length() > 1) {

                    String left = currentT.getText().toString().substring(0, currentT.getSelectionEnd());
                    if (left.length() > 0) {
                        left = left.substring(0, left.length() - 1);
                    }
                    String right = currentT.getText().toString().substring(currentT.getSelectionEnd());

                    currentT.setText(left + right);
                    currentT.setSelection(left.length());

                } else {
                    currentT.setText("0");
                    currentT.setSelection(1);
                }

                // Re-evaluates after every backspace so resultT follows the edited text.
                calculate();
            }
        });

        b_C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear resets both fields directly without calling calculate(), then asks CMSMain
                // for the interstitial tied to the clear button's action id.
                currentT.setText("0");
                resultT.setText("0");
                currentT.setSelection(currentT.getText().length());

                CMSMain.showInterstitialForActionID(MainActivity.this, getString(R.string.cms_c_button));
            }
        });


        //обновление скина
        setSkin(PreferencesManager.getInstance(this).getIntValue("curskinid", 1));
    }


    /**
     * Maps the pressed view id to one character: '÷' and 'x' for divide and multiply, '.' for the
     * comma key and 'p' for the negative key. An id with no matching case leaves the character as
     * 0.
     */
    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            char chToAdd = 0;

            switch (v.getId()) {
                case R.id.b_plus:
                    chToAdd = '+';
                    break;
                case R.id.b_devide:
                    chToAdd = '÷';
                    break;
                case R.id.b_proc:
                    chToAdd = '%';
                    break;
                case R.id.b_openBracket:
                    chToAdd = '(';
                    break;
                case R.id.b_closeBracket:
                    chToAdd = ')';
                    break;
                case R.id.b_comma:
                    chToAdd = '.';
                    break;
                case R.id.b_multiply:
                    chToAdd = 'x';
                    break;
                case R.id.b_seven:
                    chToAdd = '7';
                    break;
                case R.id.b_eight:
                    chToAdd = '8';
                    break;
                case R.id.b_nine:
                    chToAdd = '9';
                    break;
                case R.id.b_minus:
                    chToAdd = '-';
                    break;
                case R.id.b_four:
                    chToAdd = '4';
                    break;
                case R.id.b_five:
                    chToAdd = '5';
                    break;
                case R.id.b_six:
                    chToAdd = '6';
                    break;
                case R.id.b_one:
                    chToAdd = '1';
                    break;
                case R.id.b_two:
                    chToAdd = '2';
                    break;
                case R.id.b_three:
                    chToAdd = '3';
                    break;
                case R.id.b_negative:
                    chToAdd = 'p';
                    break;
                case R.id.b_zero:
                    chToAdd = '0';
                    break;
            }


            // Only the text left of the caret goes to CalculatorHelper.checkString together with
            // the new character. Its result becomes the new left part, and the text right of the
            // caret is appended unchanged.
            String stringWithAddition = CalculatorHelper.checkString(currentT.getText().toString().substring(0,
                    currentT.getSelectionEnd()), chToAdd);

            mStringBuilder = new StringBuilder();
            mStringBuilder.append(stringWithAddition);
            mStringBuilder.append(currentT.getText().toString().substring(currentT.getSelectionEnd()));

            currentT.setText(mStringBuilder.toString());
            // The caret is placed right after the inserted part. When that is the end of the text,
            // the caret is hidden, so it shows only while editing in the middle of the expression.
            currentT.setSelection(stringWithAddition.length());

            if (currentT.getSelectionEnd() == currentT.getText().length()) {
                currentT.setCursorVisible(false);
            }

            calculate();
        }
    };

    /**
     * Evaluates the whole expression. Infinity shows the infinity string and NaN shows the error
     * string; M+ and M- compare memory against that same error string. Any other value is
     * formatted with MAX_DIGITS and ROUNDING_DIGITS.
     */
    private void calculate() {
        double result = CalculatorHelper.calculate(currentT.getText().toString());
        if (Double.isInfinite(result)) {
            resultT.setText(getString(R.string.infinity));
        } else if (Double.isNaN(result)) {
            resultT.setText(getString(R.string.error));
        } else {
            resultT.setText(Util.doubleToString(result, MAX_DIGITS, ROUNDING_DIGITS));
        }
    }

    /**
     * An empty memory is left alone. An infinite result returns early, so memory keeps its
     * unevaluated expression and is neither shown nor saved. NaN is shown and saved as 0.
     */
    private void printMemory() {
        if (memory.length() > 0) {
            double result = CalculatorHelper.calculate(memory);
            if (Double.isInfinite(result)) {
                return;
            } else if (Double.isNaN(result)) {
                result = 0;
            }
            memoryT.setVisibility(View.VISIBLE);
            mStringBuilder = new StringBuilder();
            mStringBuilder.append("M ");
            // Memory is overwritten with the formatted number, so the next M+ or M- builds on a
            // plain value. The label gets the "M " prefix, for example "M 5".
            memory = Util.doubleToString(result, MAX_DIGITS, ROUNDING_DIGITS);
            mStringBuilder.append(memory);
            memoryT.setText(mStringBuilder.toString());
            PreferencesManager.getInstance(this).setStringValue("memory", memory);
        }

    }


    //CMS-------------------------------------
    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // Replaces whatever is in the banner container with the view from CMSMain and shows it. It
        // does nothing if either the view or the container is null.
        super.bannerAvaiableForActionID(actionID);
        ViewGroup adBanner = CMSMain.bannerViewForActionID(this, actionID);
        if (adBanner != null  && bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.VISIBLE);
            bannerR.addView(adBanner);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        // Empties and hides the banner container so it takes no space.
        super.bannerUnavaibleForActionID(actionID);
        if (bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        // Forwarded to LoadingManagerNEW together with this activity.
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);
        // Forwarded to LoadingManagerNEW together with this activity.
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    /**
     * Delegates the consent prompt to LoadingManagerNEW, passing the privacy policy URL from
     * resources.
     */
    @Override
    public void onNeedConsent() {
        /*show consent with the privacy policy url*/
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyUrl));
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Passes the showLoadingAfterRestart flag and the app-start action id from resources.
        LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingAfterRestart), getString(R.string.cms_app_start));
    }
    //------------------------------------------------------------------------
    @Override
    public void onResume() {

        // Reapplies the stored skin, defaulting to id 1, so a choice made in SettingsActivity
        // takes effect on return. On first launch the skin is applied in both onCreate and here.
        super.onResume();


        //обновление скина
        setSkin(PreferencesManager.getInstance(this).getIntValue("curskinid", 1));
    }

    //SKIN
    public ArrayList<Integer> getColorsByRes(int skinID) {

        // Opens the asset "skin_<id>_colors.jpg", splits it into seven equal vertical strips and
        // samples the centre pixel of each. For a 700×100 image the strips are 100 px wide and the
        // samples are at x = 50, 150, …, 650 and y = 50. A missing asset raises an IOException
        // that is swallowed, so an empty list is returned.
        ArrayList<Integer> colors = new ArrayList<>();

        AssetManager assetManager = getAssets();
        Bitmap bitmap = null;
        int startPosX = 0;
        int startPosY = 0;
        int width = 0;
        int height = 0;


        //генерация имени нужной подложки

        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("skin_" + String.valueOf(skinID) + "_colors.jpg");

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();


        } catch (IOException ed) {
        }


        if (bitmap != null) {


            // Integer division drops any remainder, so up to six rightmost pixel columns fall
            // outside every strip.
            width = (bitmap.getWidth() / 7);
            height = bitmap.getHeight();

            for (int i = 0; i < 7; i++) {

                startPosX = width * i;
                startPosY = 0;

                int imgWidth = width / 2;
                int imgHeight = height / 2;

                int color = bitmap.getPixel(startPosX + imgWidth, startPosY + imgHeight);
                colors.add(color);
            }

            if (bitmap != null) {
                // The bitmap is recycled right after sampling, since only the seven colors are
                // kept.
                bitmap.recycle();
            }
        }


        return colors;
    }

    private void setSkin(int currentSkinID) {
        // Each part looks up a drawable named "skin_<id>_<suffix>". getIdentifier returns 0 when
        // no such drawable exists, and that part then keeps its current background.
        int mainBGD_ID = getResources().getIdentifier("skin_" + String.valueOf(currentSkinID) + "_bgd", "drawable", getPackageName());
        if (mainBGD_ID > 0) {
            mainContainerC.setBackgroundResource(mainBGD_ID);
        }

        int topBGD_ID = getResources().getIdentifier("skin_" + String.valueOf(currentSkinID) + "_top_bgd", "drawable", getPackageName());
        if (topBGD_ID > 0) {
            topContainerR.setBackgroundResource(topBGD_ID);
        }

        int memeoryBTN_ID = getResources().getIdentifier("skin_" + String.valueOf(currentSkinID) + "_btn_memory", "drawable", getPackageName());
        if (memeoryBTN_ID > 0) {
            b_mc.setBackgroundResource(memeoryBTN_ID);
            b_mPlus.setBackgroundResource(memeoryBTN_ID);
            b_mMinus.setBackgroundResource(memeoryBTN_ID);
            b_mR.setBackgroundResource(memeoryBTN_ID);
        }

        int settingsBTN_ID = getResources().getIdentifier("skin_" + String.valueOf(currentSkinID) + "_btn_settings", "drawable", getPackageName());
        if (settingsBTN_ID > 0) {
            b_settings.setBackgroundResource(settingsBTN_ID);
            b_back.setBackgroundResource(settingsBTN_ID);
            b_C.setBackgroundResource(settingsBTN_ID);
        }

        int settingsBTN_ID_image = getResources().getIdentifier("skin_" + String.valueOf(currentSkinID) + "_btn_settings_image", "drawable", getPackageName());
        if (settingsBTN_ID_image > 0) {
            b_settings_image.setImageResource(settingsBTN_ID_image);
        }

        int backspaceID = getResources().getIdentifier("skin_" + String.valueOf(currentSkinID) + "_backspace", "drawable", getPackageName());
        if (backspaceID > 0) {
            b_back_image.setImageResource(backspaceID);
        }

        int operationsBTN_ID = getResources().getIdentifier("skin_" + String.valueOf(currentSkinID) + "_btn_operations", "drawable", getPackageName());
        if (operationsBTN_ID > 0) {
            b_devide.setBackgroundResource(operationsBTN_ID);
            b_multiply.setBackgroundResource(operationsBTN_ID);
            b_minus.setBackgroundResource(operationsBTN_ID);
            b_plus.setBackgroundResource(operationsBTN_ID);
            b_equal.setBackgroundResource(operationsBTN_ID);
        }

        int defaultBTN_ID = getResources().getIdentifier("skin_" + String.valueOf(currentSkinID) + "_btn_default", "drawable", getPackageName());
        if (defaultBTN_ID > 0) {
            b_proc.setBackgroundResource(defaultBTN_ID);
            b_openBracket.setBackgroundResource(defaultBTN_ID);
            b_closeBracket.setBackgroundResource(defaultBTN_ID);
            b_seven.setBackgroundResource(defaultBTN_ID);
            b_nine.setBackgroundResource(defaultBTN_ID);
            b_eight.setBackgroundResource(defaultBTN_ID);
            b_seven.setBackgroundResource(defaultBTN_ID);
            b_six.setBackgroundResource(defaultBTN_ID);
            b_five.setBackgroundResource(defaultBTN_ID);
            b_four.setBackgroundResource(defaultBTN_ID);
            b_three.setBackgroundResource(defaultBTN_ID);
            b_one.setBackgroundResource(defaultBTN_ID);
            b_two.setBackgroundResource(defaultBTN_ID);
            b_negative.setBackgroundResource(defaultBTN_ID);
            b_comma.setBackgroundResource(defaultBTN_ID);
            b_zero.setBackgroundResource(defaultBTN_ID);
        }


        //цвет текста исходя из скина
        ArrayList<Integer> colors = getColorsByRes(currentSkinID);
        // Colors are applied only when all seven samples exist. Index order is memory label,
        // result, expression, memory buttons, clear button, operator buttons and default keypad
        // buttons.
        if (colors.size() == 7) {

            memoryT.setTextColor(colors.get(0));
            resultT.setTextColor(colors.get(1));
            currentT.setTextColor(colors.get(2));


            b_mc.setTextColor(colors.get(3));
            b_mPlus.setTextColor(colors.get(3));
            b_mMinus.setTextColor(colors.get(3));
            b_mR.setTextColor(colors.get(3));

            b_C.setTextColor(colors.get(4));

            b_devide.setTextColor(colors.get(5));
            b_multiply.setTextColor(colors.get(5));
            b_minus.setTextColor(colors.get(5));
            b_plus.setTextColor(colors.get(5));
            b_equal.setTextColor(colors.get(5));

            b_proc.setTextColor(colors.get(6));
            b_openBracket.setTextColor(colors.get(6));
            b_closeBracket.setTextColor(colors.get(6));
            b_seven.setTextColor(colors.get(6));
            b_nine.setTextColor(colors.get(6));
            b_eight.setTextColor(colors.get(6));
            b_seven.setTextColor(colors.get(6));
            b_six.setTextColor(colors.get(6));
            b_five.setTextColor(colors.get(6));
            b_four.setTextColor(colors.get(6));
            b_three.setTextColor(colors.get(6));
            b_one.setTextColor(colors.get(6));
            b_two.setTextColor(colors.get(6));
            b_negative.setTextColor(colors.get(6));
            b_comma.setTextColor(colors.get(6));
            b_zero.setTextColor(colors.get(6));
        }

    }



    @Override
    public void onBackPressed() {
        // The activity finishes at once only when CMSMain does not take over with an exit
        // interstitial. Otherwise finishing waits for takeoverADhiddenForActionID.
        boolean takeover = CMSMain.showExitInterstitialForActionID(this, getString(R.string.cms_appExit));
        if (!takeover) {
            finish();
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        // Finishes only when the hidden ad belongs to the app-exit action id, completing the
        // deferred back press.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_appExit))) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 matches the settings launch. Any result code, including cancel,
        // triggers the design-choice interstitial.
        if (requestCode == 123) {
            CMSMain.showInterstitialForActionID(this, getString(R.string.cms_choose_design));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dismisses the info dialog, if one was ever created, when the activity stops.
        if(mInfoDialog != null){
            mInfoDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is forwarded to LoadingManagerNEW after the base class handles it.
        LoadingManagerNEW.getInstance().onPause(this);
    }
    //--------------------------------------------------

}
