/*
 * Asks the user to confirm unlocking and tells them where the unlocked files will go. The message
 * combines the unlock_info string with the absolute path of a folder named after app_name,
 * directly under the external storage root. OK calls onUnlock, if given, and then dismisses;
 * Cancel only dismisses. The callback receives no arguments.
 */
package com.evvito.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.evvito.R;
import com.evvito.helpers.FontsHelper;

import java.io.File;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class UnlockDialog extends Dialog {
    private Context mContext;
    /**
     * May be null; the OK handler checks before calling it.
     */
    private UnlockDialogInterface mUnlockDialogInterface;

    public interface UnlockDialogInterface {
        void onUnlock();
    }
    public UnlockDialog(Context context, ArrayList<String> filePaths, UnlockDialogInterface mUnlockDialogInterface) {
        super(context,R.style.Dialog);
        mContext = context;
        this.mUnlockDialogInterface = mUnlockDialogInterface;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock);
        AutofitTextView messageT = findViewById(R.id.messageT);
        // Uses the same text color and font as the lock and tutorial dialogs.
        messageT.setTextColor(ContextCompat.getColor(mContext,R.color.unlockDialogTextColor));
        messageT.setTypeface(FontsHelper.getInstance(mContext).getFontEvviTo());

        // Show where unlocked files will be placed
        File evviTo = new File(Environment.getExternalStorageDirectory(),mContext.getString(R.string.app_name));
        // The shown text is unlock_info, a space, a line break, and then the folder's absolute
        // path.
        messageT.setText(mContext.getString(R.string.unlock_info)+" \n"+evviTo.getAbsolutePath());

        ImageView ok = findViewById(R.id.okI);
        ImageView cancel = findViewById(R.id.cancelI);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mUnlockDialogInterface!=null){
                    // The callback runs before dismiss, so the caller performs the unlock while
                    // the dialog is still on screen.
                    mUnlockDialogInterface.onUnlock();
                }
                dismiss();
            }
        });
    }

}
