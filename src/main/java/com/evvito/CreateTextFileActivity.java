/*
 * Screen for creating a new text file in a folder or editing an existing one, chosen by the
 * "folderPath" or "filePath" intent extra. If both extras are given, the file path is used for
 * editing. OK needs a non-empty name and then edits or creates the file through FileHelper. If
 * that returns false, a "file exists" message shows and the screen stays open; on success it sets
 * RESULT_OK and finishes. Cancel sets RESULT_CANCELED and then either finishes at once or first
 * tries an interstitial ad.
 */
package com.evvito;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cms.CMSMain;
import com.evvito.helpers.FileHelper;
import com.evvito.helpers.FontsHelper;
import com.evvito.helpers.HelperFunctions;

public class CreateTextFileActivity extends SecretUniversalActivity {
    ImageView okI;
    ImageView cancelI;
    TextView lineT;

    EditText nameE;
    EditText textE;

    /**
     * Folder to create a new file in; used only when mFilePath is null.
     */
    private String mFolderPath;
    /**
     * Path of the file being edited; when set, it chooses edit mode.
     */
    private String mFilePath;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_text_file);
        super.initViews();

        // With no extras, both paths stay null, and OK then finishes without setting a result.
        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            if (extras.containsKey("folderPath"))
            {
                mFolderPath = extras.getString("folderPath");
            }
            if (extras.containsKey("filePath"))
            {
                mFilePath = extras.getString("filePath");
            }
        }

        textE = findViewById(R.id.textE);
        textE.setHintTextColor(ContextCompat.getColor(this, R.color.createTextColor));
        textE.setTextColor(ContextCompat.getColor(this, R.color.createTextColor));
        textE.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());

        lineT = findViewById(R.id.lineT);
        lineT.setTextColor(ContextCompat.getColor(this, R.color.createTextColor));
        lineT.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());

        nameE = findViewById(R.id.nameE);
        // The name field gets the input filters from HelperFunctions.filterForFileName.
        nameE.setFilters(HelperFunctions.filterForFileName());
        nameE.setHintTextColor(ContextCompat.getColor(this, R.color.createTextColor));
        nameE.setTextColor(ContextCompat.getColor(this, R.color.createTextColor));
        nameE.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());

        // In edit mode the field shows the file's current text and name; otherwise it gets a new
        // name from FileHelper and the text field stays empty.
        if(mFilePath != null)
        {
            textE.setText(FileHelper.getInstance(this).getContentOfTextFile(mFilePath));
            nameE.setText(FileHelper.getInstance(this).fileName(mFilePath));
        }
        else
        {
            nameE.setText(FileHelper.getInstance(this).createNameForNewTextFile());
        }

        okI = findViewById(R.id.okI);
        cancelI = findViewById(R.id.cancelI);

        okI.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only the name must be non-empty; a file with empty text may still be created or
                // saved.
                if(nameE.getText().toString().length() == 0)
                {
                    Toast.makeText(CreateTextFileActivity.this, CreateTextFileActivity.this.getString(R.string.file_empty), Toast.LENGTH_LONG).show();
                }
                else
                {
                    if(mFilePath != null)
                    {
                        // If editing fails (mostly a name already in use), the screen stays open
                        // so the user can rename and save again.
                        if(FileHelper.getInstance(CreateTextFileActivity.this).editTextFile(mFilePath, textE.getText().toString(), nameE.getText().toString()))
                        {
                            setResult(Activity.RESULT_OK, null);
                        }
                        else
                        {
                            Toast.makeText(CreateTextFileActivity.this, CreateTextFileActivity.this.getString(R.string.file_exists), Toast.LENGTH_LONG).show();
                            // The return skips finish(), so the user can change the name and press
                            // OK again.
                            return;
                        }
                    }
                    else if(mFolderPath != null)
                    {
                        if(FileHelper.getInstance(CreateTextFileActivity.this).createAndSaveTextFile(mFolderPath, textE.getText().toString(), nameE.getText().toString()) == false)
                        {
                            Toast.makeText(CreateTextFileActivity.this, CreateTextFileActivity.this.getString(R.string.file_exists), Toast.LENGTH_LONG).show();
                            // Same as the edit case: on failure the screen stays open and no
                            // result is set.
                            return;
                        }
                        else
                        {
                            setResult(Activity.RESULT_OK, null);
                        }
                    }

                    // Reached after a successful edit or create, or when neither path was given;
                    // in that last case no result code is set here.
                    CreateTextFileActivity.this.finish();
                }
            }
        });

        cancelI.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The result is set first so it holds whether the activity finishes now or later.
                // When showInterstitialForActionID returns true, finish() is not called here.
                setResult(Activity.RESULT_CANCELED, null);
                if (CMSMain.showInterstitialForActionID(CreateTextFileActivity.this, CreateTextFileActivity.this.getString(R.string.cms_back)) == false)
                {
                    CreateTextFileActivity.this.finish();
                }
            }
        });

        // Puts the cursor after the last character of any loaded text and focuses the text field.
        textE.setSelection(textE.getText().toString().length());
        textE.requestFocus();
    }
}
