/*
 * Shows a two-row dialog for one unlock method, chosen by the integer type: one row enables it and
 * one row disables it. onCreate styles both labels, picks their text by type, applies optional
 * drawables found by name, and wires the rows. Enable opens LockChangePasswordActivity with an
 * isPinMode extra for PIN or pattern, or the system security settings for fingerprint. Disable
 * clears the stored preference only when numberOfEnabledUnlockOption says another unlock method
 * would remain. Both rows dismiss the dialog after acting.
 */
package com.evvito.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cms.customComponents.CMSAutoResizeTextView;
import com.evvito.LockChangePasswordActivity;
import com.evvito.R;
import com.evvito.helpers.FingerPrintHelper;
import com.evvito.helpers.FontsHelper;
import com.evvito.helpers.PreferencesManager;

public class ChooseAnActionPasswordDialog extends Dialog {

    /**
     * Host activity, used for resources, strings, preferences and starting activities, since the
     * click handlers need an Activity rather than the dialog's own context.
     */
    private Activity mActivity;
    /** 0 -> PIN , 1 -> PATTERN, 2 -> FINGERPRINT **/
    private int type;

    public ChooseAnActionPasswordDialog(Activity context, int type) {
        super(context, R.style.Dialog);
        this.mActivity = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_password_action);

        CMSAutoResizeTextView enableT = findViewById(R.id.enableT);
        CMSAutoResizeTextView disableT = findViewById(R.id.disableT);
        disableT.setTextColor(ContextCompat.getColor(mActivity, R.color.createActionTextColor));
        disableT.setTypeface(FontsHelper.getInstance(getContext()).getFontEvviTo());
        enableT.setTextColor(ContextCompat.getColor(mActivity, R.color.createActionTextColor));
        enableT.setTypeface(FontsHelper.getInstance(getContext()).getFontEvviTo());

        // There is no default branch, so a type outside 0–2 keeps whatever text the layout sets
        // for both labels.
        switch (type) {
            case 0:
                enableT.setText(mActivity.getString(R.string.action_pin));
                disableT.setText(mActivity.getString(R.string.disable_pin));
                break;
            case 1:
                enableT.setText(mActivity.getString(R.string.action_pattern));
                disableT.setText(mActivity.getString(R.string.disable_pattern));
                break;
            case 2:
                enableT.setText(mActivity.getString(R.string.action_fingerprint));
                disableT.setText(mActivity.getString(R.string.disable_fingerprint));
                break;
        }

        RelativeLayout popUp = findViewById(R.id.popUpR);
        // getIdentifier returns 0 when the package has no drawable of that name, so the > 0 check
        // keeps the layout's own background instead of setting an invalid resource.
        int backgroundId = mActivity.getResources().getIdentifier("choose_an_action_popup", "drawable", mActivity.getPackageName());
        if (backgroundId > 0) {
            popUp.setBackgroundResource(backgroundId);
        }

        // The same lookup-by-name rule applies here, so the layout's default icon stays when no
        // enable_icon drawable exists.
        int enableId = mActivity.getResources().getIdentifier("enable_icon", "drawable", mActivity.getPackageName());
        ImageView enableI = findViewById(R.id.enableI);
        if (enableId > 0) {
            enableI.setImageResource(enableId);
        }

        int disableId = mActivity.getResources().getIdentifier("disable_icon", "drawable", mActivity.getPackageName());
        ImageView disableI = findViewById(R.id.disableI);
        if (disableId > 0) {
            disableI.setImageResource(disableId);
        }

        RelativeLayout enableR = findViewById(R.id.enableR);
        RelativeLayout disableR = findViewById(R.id.disableR);

        enableR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 opens the editor in PIN mode and any other type below 2 opens it in
                // pattern mode; type 2 and higher go to the system settings branch.
                if (type < 2) {
                    Intent intent = new Intent(mActivity, LockChangePasswordActivity.class);
                    if (type == 0) {
                        intent.putExtra("isPinMode", true);
                    } else {
                        intent.putExtra("isPinMode", false);
                    }
                    mActivity.startActivity(intent);
                }
                else {
                    try {
                        // If no activity handles the settings intent, the exception is swallowed
                        // and the dialog still dismisses below.
                        mActivity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS)); //open security settings
                    } catch (ActivityNotFoundException e) {
                    }
                }
                dismiss();
            }
        });

        disableR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: PIN and fingerprint enabled gives 2 - 1 = 1, so disabling proceeds;
                // only a PIN enabled gives 1 - 1 = 0, so the all_disable toast shows and nothing
                // is cleared.
                if ((numberOfEnabledUnlockOption() - 1) > 0)   // -1 for the option being disabled
                {
                    if (type == 0)
                    {
                        // Stores null under "pin", which is the value numberOfEnabledUnlockOption
                        // tests against when it counts a PIN.
                        PreferencesManager.getInstance(mActivity).setStringValue("pin", null);
                        Toast.makeText(mActivity, mActivity.getString(R.string.pin) + " " + mActivity.getString(R.string.disabled), Toast.LENGTH_SHORT).show();
                    }
                    else if (type == 1)
                    {
                        PreferencesManager.getInstance(mActivity).setStringValue("pattern", null);
                        Toast.makeText(mActivity, mActivity.getString(R.string.pattern) + " " + mActivity.getString(R.string.disabled), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Every type other than 0 and 1 lands here and turns the fingerprint flag
                        // off.
                        PreferencesManager.getInstance(mActivity).setBooleanValue("cfinger", false);
                        Toast.makeText(mActivity, mActivity.getString(R.string.fingerprint) + " " + mActivity.getString(R.string.disabled), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(mActivity, mActivity.getString(R.string.all_disable), Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }
        });
    }

    /**
     * Counts the unlock methods currently on, from 0 to 3. PIN and pattern count when their stored
     * string is not null. Fingerprint counts only when the hardware is detected and the "cfinger"
     * flag is true, and an unset flag reads as true.
     */
    private int numberOfEnabledUnlockOption()
    {
        int count=0;

        if (PreferencesManager.getInstance(mActivity).getStringValue("pin", null) != null) {
            count++;
        }

        if (PreferencesManager.getInstance(mActivity).getStringValue("pattern",null)!=null) {
            count++;
        }

        if (FingerPrintHelper.getInstance(mActivity).isHardwareDetected())
        {
            if (PreferencesManager.getInstance(mActivity).getBooleanValue("cfinger", true))
            {
                count++;
            }
        }

        return count;
    }
}
