/*
 * Asks for a folder name and creates that folder inside folderPath. The text field is limited by a
 * file-name input filter. On OK the name is checked in this order: empty, dots only, then
 * FileHelper.createFolder, and each failure shows a toast and leaves the dialog open. On success
 * the optional folderCreated callback runs before the dialog dismisses itself, while cancel only
 * dismisses.
 */
package com.evvito.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evvito.R;
import com.evvito.helpers.FileHelper;
import com.evvito.helpers.FontsHelper;
import com.evvito.helpers.HelperFunctions;

class CreateNewFolderDialog extends Dialog {

    private Context mContext;
    private String folderPath;
    private CreateNewFolderDialogInterface mCreateNewFolderDialogInterface;
    /**
     * Kept as a field because the OK listener reads its text after onCreate returns.
     */
    private EditText folderNameE;

    CreateNewFolderDialog(Context context, String folderPath, CreateNewFolderDialogInterface mCreateNewFolderDialogInterface) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.folderPath = folderPath;
        this.mCreateNewFolderDialogInterface = mCreateNewFolderDialogInterface;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_create_newfolder);

        ImageView ok = findViewById(R.id.okI);
        ImageView cancel = findViewById(R.id.cancelI);
        folderNameE = findViewById(R.id.folderNameE);
        folderNameE.setFilters(HelperFunctions.filterForFileName());

        folderNameE.setTextColor(ContextCompat.getColor(mContext, R.color.newFolderTextColor));
        folderNameE.setHintTextColor(ContextCompat.getColor(mContext, R.color.newFolderHintColor));
        folderNameE.setTypeface(FontsHelper.getInstance(mContext).getFontEvviTo());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not trimmed, so a name of spaces passes this check and goes on to
                // the later checks.
                if (folderNameE.getText().toString().length() == 0) {
                    Toast.makeText(mContext, mContext.getString(R.string.folder_empty), Toast.LENGTH_LONG).show();
                } else if (isDotNameOnly(folderNameE.getText().toString())){
                    Toast.makeText(mContext, mContext.getString(R.string.folderNameErrorMessage), Toast.LENGTH_LONG).show();
                }
                else if (!FileHelper.getInstance(mContext).createFolder(folderPath, folderNameE.getText().toString())) {
                    Toast.makeText(mContext, mContext.getString(R.string.folder_exists), Toast.LENGTH_LONG).show();
                } else {
                    // A null callback is allowed; the dialog then just closes on success.
                    if (mCreateNewFolderDialogInterface != null) {
                        mCreateNewFolderDialogInterface.folderCreated();
                    }
                    dismiss();
                }
            }
        });
    }

    interface CreateNewFolderDialogInterface {
        void folderCreated();
    }

    /** check if a filename is only dots
     * @param name Name to check
     */
    private static boolean isDotNameOnly(String name)
    {
        // Null returns false. An empty string would return true, but the OK handler checks for
        // empty text first.
        if(name == null)
            return false;

        int length = name.length();
        for (int i = 0; i < length; i++)
        {
            if(name.charAt(i) != '.')
                return false;
        }
        return true;
    }

}
