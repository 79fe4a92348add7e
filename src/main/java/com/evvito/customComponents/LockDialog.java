/*
 * Asks the user to confirm a lock action. OK calls the onLock callback, if one was given, and then
 * closes the dialog. Cancel closes it without calling anything.
 */
package com.evvito.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.evvito.R;
import com.evvito.helpers.FontsHelper;

import me.grantland.widget.AutofitTextView;

public class LockDialog extends Dialog {
    private Context mContext;
    /**
     * May be null; both uses are guarded, so the dialog still works as a plain confirm box without
     * it.
     */
    private LockDialogInterface mLockDialogInterface;

    public interface LockDialogInterface {
        void onLock();
    }
    public LockDialog(Context context,LockDialogInterface mLockDialogInterface) {
        super(context,R.style.Dialog);
        mContext = context;
        this.mLockDialogInterface = mLockDialogInterface;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lock);
        AutofitTextView messageT = findViewById(R.id.messageT);
        // Uses the same unlockDialogTextColor as the unlock and tutorial dialogs, which keeps
        // their message styling consistent.
        messageT.setTextColor(ContextCompat.getColor(mContext,R.color.unlockDialogTextColor));
        messageT.setTypeface(FontsHelper.getInstance(mContext).getFontEvviTo());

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
                if(mLockDialogInterface!=null){
                    // The callback runs before dismiss, so the caller acts while the dialog is
                    // still showing.
                    mLockDialogInterface.onLock();
                }
                dismiss();
            }
        });
    }

}
