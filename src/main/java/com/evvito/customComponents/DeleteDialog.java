/*
 * Shows a confirmation dialog that deletes every path in the given list. Tapping OK starts a
 * background task that deletes each path through FileHelper while a loading overlay covers the
 * dialog. The deleteInProgress flag is shared by the task and the dialog's input handlers. It
 * blocks repeat OK taps and the back button until the task finishes. The task then clears the
 * overlay, calls onDelete if a listener was given, and dismisses the dialog.
 */
package com.evvito.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.evvito.R;
import com.evvito.helpers.FileHelper;
import com.evvito.helpers.FontsHelper;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class DeleteDialog extends Dialog {
    private Context mContext;
    private ArrayList<String> filePaths;
    private DeleteDialogInterface mDeleteDialogInterface;
    private RelativeLayout loadingContainerR;
    /**
     * Only the UI thread touches this flag, from onPreExecute and onPostExecute, so it needs no
     * synchronisation.
     */
    private boolean deleteInProgress=false;

    public interface DeleteDialogInterface {
        void onDelete();
    }
    public DeleteDialog(Context context, ArrayList<String> filePaths, DeleteDialogInterface mDeleteDialogInterface) {
        super(context,R.style.Dialog);
        mContext = context;
        this.filePaths = filePaths;
        this.mDeleteDialogInterface = mDeleteDialogInterface;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        AutofitTextView messageT = findViewById(R.id.messageT);
        messageT.setTextColor(ContextCompat.getColor(mContext,R.color.deleteDialogTextColor));
        messageT.setTypeface(FontsHelper.getInstance(mContext).getFontEvviTo());
        loadingContainerR = findViewById(R.id.loadingContainerR);
        // The overlay starts hidden and is shown only while DeleteFilesTask runs.
        loadingContainerR.setVisibility(View.GONE);

        ImageView ok = findViewById(R.id.okI);
        ImageView cancel = findViewById(R.id.cancelI);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel works only before a delete starts, because the loading overlay is shown
                // during the task.
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while a delete is running start no second task over the same list.
                if (!deleteInProgress)
                    new DeleteFilesTask().execute();
            }
        });
    }

    // Back is ignored while files are still being deleted
    @Override
    public void onBackPressed() {
        if (!deleteInProgress) {
            super.onBackPressed();
        }
    }

    /**
     * Deletes the paths off the UI thread; its params and progress types are unused, and the
     * Integer result is a fixed value.
     */
    private class DeleteFilesTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // Paths are deleted in list order; an empty list finishes at once and still triggers
            // onDelete and dismiss.
            for (int i = 0; i < filePaths.size(); i++) {
                FileHelper.getInstance(mContext).deleteFile(mContext,filePaths.get(i));
            }
            return 1;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread inside execute(), so the flag is already true
            // before a second OK tap can be handled.
            deleteInProgress=true;
            loadingContainerR.setVisibility(View.VISIBLE);
        }
       @Override
        protected void onPostExecute(Integer result) {
            deleteInProgress=false;
            loadingContainerR.setVisibility(View.GONE);
           // Runs on the UI thread, so the listener can safely refresh views after the files are
           // gone.
           if(mDeleteDialogInterface!=null){
               mDeleteDialogInterface.onDelete();
           }
           dismiss();
        }
    }

}
