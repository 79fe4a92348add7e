/*
 * Shows a scrollable information message with an OK button that closes the dialog. When the
 * evviToLockMode boolean resource is true, the text from the layout is replaced with the
 * welcome_message_lock string.
 */
package com.evvito.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evvito.R;
import com.evvito.helpers.FontsHelper;

public class SecretInfoDialog extends Dialog {
    private Context mContext;
    public SecretInfoDialog(Context context) {
        super(context,R.style.Dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_secret_info);

        TextView messageT = findViewById(R.id.messageT);
        // ScrollingMovementMethod lets the TextView scroll long text on its own, without a
        // surrounding ScrollView.
        messageT.setMovementMethod(new ScrollingMovementMethod());
        messageT.setTextColor(ContextCompat.getColor(mContext,R.color.infoTextColor));
        messageT.setTypeface(FontsHelper.getInstance(mContext).getFontEvviTo());

        // When the flag is false, the message text defined in the layout is left unchanged.
        if(mContext.getResources().getBoolean(R.bool.evviToLockMode)){
            messageT.setText(mContext.getString(R.string.welcome_message_lock));
        }

        ImageView ok = findViewById(R.id.okI);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
