/*
 * Prompts for a new name for one file or folder. The constructor decides once, through FileHelper,
 * whether the path is a folder. That flag picks the hint text and every error message. On OK, an
 * empty name shows an error. Otherwise the rename is attempted through FileHelper.renameFile. A
 * false result shows an already-exists message and keeps the dialog open for another try. Only a
 * successful rename calls onRename and dismisses.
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

public class RenameDialog extends Dialog {
    private Context mContext;
    private String filePath;
    private RenameDialogInterface mRenameDialogInterface;
    private EditText folderNameE;
    private boolean isFolder;

    public interface RenameDialogInterface {
        void onRename();
    }
    public RenameDialog(Context context, String filePath, RenameDialogInterface mRenameDialogInterface) {
        super(context,R.style.Dialog);
        mContext = context;
        this.filePath = filePath;
        this.mRenameDialogInterface = mRenameDialogInterface;
        // Computed before onCreate so the hint and the error toasts all agree on folder versus
        // file wording.
        isFolder = FileHelper.getInstance(mContext).isFolder(filePath);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
        ImageView ok = findViewById(R.id.okI);
        ImageView cancel = findViewById(R.id.cancelI);
        folderNameE = findViewById(R.id.folderNameE);
        // Input filters from HelperFunctions restrict which characters can be typed into the name.
        folderNameE.setFilters(HelperFunctions.filterForFileName());
        // The field is prefilled with the current name from FileHelper.fileName, so the user edits
        // rather than retypes it.
        folderNameE.setText(FileHelper.getInstance(mContext).fileName(filePath));
        // Places the cursor after the last character of the prefilled name.
        folderNameE.setSelection(folderNameE.getText().toString().length());
        folderNameE.setTextColor(ContextCompat.getColor(mContext,R.color.renameTextColor));
        folderNameE.setHintTextColor(ContextCompat.getColor(mContext,R.color.renameHintColor));
        folderNameE.setTypeface(FontsHelper.getInstance(mContext).getFontEvviTo());

        if(isFolder){
            folderNameE.setHint(mContext.getString(R.string.enter_folder_name));
        }else{
            folderNameE.setHint(mContext.getString(R.string.enter_file_name));
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty string is rejected here; any other text, including whitespace,
                // goes on to renameFile.
                if(folderNameE.getText().toString().length()==0) {
                    if(isFolder){
                        Toast.makeText(mContext, mContext.getString(R.string.folder_empty), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(mContext, mContext.getString(R.string.file_empty), Toast.LENGTH_LONG).show();
                    }
                }else if(!FileHelper.getInstance(mContext).renameFile(filePath, folderNameE.getText().toString())){
                    if(isFolder){
                        Toast.makeText(mContext, mContext.getString(R.string.folder_exists), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(mContext, mContext.getString(R.string.file_exists), Toast.LENGTH_LONG).show();
                    }
                }else{
                    // The listener is told only after a successful rename, just before the dialog
                    // closes.
                    if(mRenameDialogInterface!=null){
                        mRenameDialogInterface.onRename();
                    }
                    dismiss();
                }
            }
        });
    }

}
