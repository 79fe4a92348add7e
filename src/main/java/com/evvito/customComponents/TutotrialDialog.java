/*
 * Shows the tutorial message with the shared dialog style and font. Its only OK button closes the
 * dialog.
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

public class TutotrialDialog extends Dialog {
    private Context mContext;
    public TutotrialDialog(Context context) {
        super(context,R.style.Dialog);
        mContext = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tutorial);

        AutofitTextView messageT = findViewById(R.id.messageT);
        // Borrows unlockDialogTextColor, so this text matches the lock and unlock dialogs.
        messageT.setTextColor(ContextCompat.getColor(mContext,R.color.unlockDialogTextColor));
        messageT.setTypeface(FontsHelper.getInstance(mContext).getFontEvviTo());

        ImageView ok = findViewById(R.id.okI);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
