/*
 * Shows a menu dialog for adding content to folderPath: camera, photo album, video album, new
 * folder and text file. Every row first passes a shared one-second click guard on mLastClickTime.
 * Four rows start an activity for result on the host Activity with a folderPath extra. The folder
 * row opens a full-screen CreateNewFolderDialog instead. The activity rows dismiss this menu at
 * once, while the folder row keeps it open until the folder dialog reports success.
 */
package com.evvito.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.cms.CMSMain;
import com.cms.customComponents.CMSAutoResizeTextView;
import com.evvito.CameraActivity;
import com.evvito.CreateTextFileActivity;
import com.evvito.GalleryActivity;
import com.evvito.R;
import com.evvito.helpers.FontsHelper;

public class CreateEvviToDialog extends Dialog {

    private String folderPath;
    private Activity mContext;
    /**
     * All five listeners share this timestamp, so a tap on any row blocks taps on every row for
     * 1000 ms. Example: a tap at elapsed 5000 stores 5000, a tap at 5600 gives 600 < 1000 and is
     * ignored, and a tap at 6200 passes.
     */
    private long mLastClickTime = 0;

    /**
     * The context must be an Activity, because the rows call startActivityForResult on it.
     */
    public CreateEvviToDialog(Activity context, String folderPath) {
        super(context, R.style.Dialog);
        mContext = context;
        this.folderPath = folderPath;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_add_new);

        CMSAutoResizeTextView cameraT = findViewById(R.id.cameraT);
        CMSAutoResizeTextView photoAlbumT = findViewById(R.id.photoAlbumT);
        CMSAutoResizeTextView videoAlbumT = findViewById(R.id.videoAlbumT);
        CMSAutoResizeTextView createFolderT = findViewById(R.id.createFolderT);
        CMSAutoResizeTextView createT = findViewById(R.id.createT);

        cameraT.setTextColor(ContextCompat.getColor(mContext, R.color.createActionTextColor));
        photoAlbumT.setTextColor(ContextCompat.getColor(mContext, R.color.createActionTextColor));
        videoAlbumT.setTextColor(ContextCompat.getColor(mContext, R.color.createActionTextColor));
        createFolderT.setTextColor(ContextCompat.getColor(mContext, R.color.createActionTextColor));
        createT.setTextColor(ContextCompat.getColor(mContext, R.color.createActionTextColor));

        cameraT.setTypeface(FontsHelper.getInstance(mContext).getFontEvviTo());
        photoAlbumT.setTypeface(FontsHelper.getInstance(mContext).getFontEvviTo());
        videoAlbumT.setTypeface(FontsHelper.getInstance(mContext).getFontEvviTo());
        createFolderT.setTypeface(FontsHelper.getInstance(mContext).getFontEvviTo());
        createT.setTypeface(FontsHelper.getInstance(mContext).getFontEvviTo());

        RelativeLayout cameraR = findViewById(R.id.cameraR);
        RelativeLayout photosR = findViewById(R.id.photosR);
        RelativeLayout videoR = findViewById(R.id.videosR);
        RelativeLayout createFolderR = findViewById(R.id.createFolderR);
        RelativeLayout createTextR = findViewById(R.id.createTextR);

        cameraR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent intent = new Intent(mContext, CameraActivity.class);
                intent.putExtra("folderPath", folderPath);
                // The result goes to the host activity's onActivityResult under request code 101,
                // not to this dialog, which is dismissed right after.
                mContext.startActivityForResult(intent, 101);

                dismiss();
            }
        });

        createFolderR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // This row does not dismiss the menu itself; the menu stays behind the folder
                // dialog until the callback fires.
                final CreateNewFolderDialog createNewFolderDialog = new CreateNewFolderDialog(mContext, folderPath, new CreateNewFolderDialog.CreateNewFolderDialogInterface() {
                    @Override
                    public void folderCreated() {
                        // The anonymous callback is not a Dialog, so this dismiss() closes the
                        // enclosing CreateEvviToDialog. The folder dialog closes itself after
                        // calling folderCreated.
                        dismiss();
                        //Show interstitial
                        CMSMain.showInterstitialForActionID(mContext, mContext.getString(R.string.cms_after_create_secret_folder));
                    }
                });
                // show() runs first so the dialog's window is set up; the size and fullscreen
                // flags are then applied to that window.
                createNewFolderDialog.show();
                if (createNewFolderDialog.getWindow() != null) {
                    createNewFolderDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    createNewFolderDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });

        createTextR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent intent = new Intent(mContext, CreateTextFileActivity.class);
                intent.putExtra("folderPath", folderPath);
                // Request code 102 lets the host activity tell a created text file apart from
                // camera (101) and gallery (105) results.
                mContext.startActivityForResult(intent, 102);

                dismiss();
            }
        });

        photosR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("folderPath", folderPath);
                intent.putExtra("isVideo", false);
                // Photos and videos share request code 105, so the host can tell them apart only
                // by what the gallery returns, not by the code; the isVideo extra selects the
                // mode.
                mContext.startActivityForResult(intent, 105);

                dismiss();
            }
        });

        videoR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("folderPath", folderPath);
                intent.putExtra("isVideo", true);
                mContext.startActivityForResult(intent, 105);

                dismiss();
            }
        });
    }
}
