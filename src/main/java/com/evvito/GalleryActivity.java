/*
 * Shows a multi-select grid of device images, or videos when the launching intent says so, and
 * moves the chosen files into the folder passed as folderPath. Selection callbacks from the grid
 * keep the lock icon visible only while something is selected. Tapping the icon opens a
 * LockDialog, and confirming it starts MoveFilesTask, which moves the files on a background
 * thread, returns RESULT_OK and finishes. The grid is set up only once write-storage permission is
 * granted, which can happen at creation, in the permission result or on return from the settings
 * screen. The remaining callbacks put banner views from CMSMain into the layout and handle back
 * and close requests.
 */
package com.evvito;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cms.CMSAppCompatActivity;
import com.cms.CMSMain;
import com.cms.customComponents.CMSAutoResizeTextView;
import com.lanbetec.PickConfig;
import com.lanbetec.adapter.ThumbPhotoAdapter;
import com.lanbetec.model.NativeSettings;
import com.lanbetec.views.CustomPickPhotoView;
import com.evvito.customComponents.LockDialog;
import com.evvito.helpers.FileHelper;
import com.evvito.helpers.FontsHelper;

import java.io.File;

/**
 * The progress-setter callbacks are empty, so loadingContainerR is shown and hidden only by
 * MoveFilesTask.
 */
public class GalleryActivity extends CMSAppCompatActivity implements ThumbPhotoAdapter.IItemsListener, CustomPickPhotoView.IProgressSetter  {
    private CustomPickPhotoView gridGallery;
    private RelativeLayout adView;

    /**
     * Set while MoveFilesTask runs; onBackPressed ignores presses while it is true, so the screen
     * cannot be left in the middle of a move.
     */
    boolean moveInProgress = false;
    ImageView selectAllI;
    ImageView deselectAllI;
    /**
     * Destination folder for moved files, read from the folderPath extra; it stays null when that
     * extra is absent.
     */
    String currentFolderPath;
    ImageView lockI;
    RelativeLayout loadingContainerR;
    ImageView backI;
    /**
     * One request code is used both for the storage permission request and for the app settings
     * screen opened after a denial the system will not prompt for again.
     */
    static final int REQUEST_WRITE_CODE = 112;
    private CMSAutoResizeTextView headerTitleT;
    /**
     * Chooses between the video and image grid in setupGallery and switches the header title; it
     * stays false unless the isVideo extra sets it.
     */
    boolean isVideo = false;

    /**
     * Binds the views and wires the header buttons. lockI is assigned after the select listeners
     * that use it, which works because those listeners only run on a later click.
     */
    private void findViews(){
        loadingContainerR = findViewById(R.id.loadingContainerR);
        // The loading overlay starts hidden and is shown only while files are being moved.
        loadingContainerR.setVisibility(View.GONE);
        adView = findViewById(R.id.adView);
        gridGallery = findViewById(R.id.gridGallery);

        headerTitleT = findViewById(R.id.headerTitleT);
        headerTitleT.setTypeface(FontsHelper.getInstance(this).getFontEvviTo());
        headerTitleT.setTextColor(ContextCompat.getColor(this,R.color.modeLblColor));


        selectAllI = findViewById(R.id.selectAllI);
        selectAllI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridGallery != null){
                    gridGallery.selectAll();
                    // The lock icon is shown only if selectAll left at least one item selected.
                    if (gridGallery.getSelectedImages().size() > 0){
                        lockI.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        deselectAllI = findViewById(R.id.deselectAllI);
        deselectAllI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridGallery != null){
                    gridGallery.deselectAll();
                    // With nothing selected there is nothing to move, so the lock icon is hidden.
                    lockI.setVisibility(View.INVISIBLE);
                }

            }
        });
        lockI = findViewById(R.id.lockI);
        // Hidden at start; the select buttons and the itemSelected and itemDeselected callbacks
        // toggle it.
        lockI.setVisibility(View.INVISIBLE);
        lockI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LockDialog lockDialog = new LockDialog(GalleryActivity.this, new LockDialog.LockDialogInterface() {
                    @Override
                    public void onLock() {
                        // The selection is copied into a new String array at the moment of
                        // confirmation, and the task receives those paths as its varargs.
                        new MoveFilesTask().execute(gridGallery.getSelectedImages().toArray(new String[gridGallery.getSelectedImages().size()]));
                    }
                });
                lockDialog.show();
                // The full-screen layout and flags are applied after show() and only when the
                // dialog has a window, so the dialog fills the screen.
                if (lockDialog.getWindow() != null) {
                    lockDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                    lockDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        backI = findViewById(R.id.actionI);
        backI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed means the move guard and the back interstitial
                // also apply to this button.
                onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Views are bound first so that the title change and the progress setter below have their
        // targets.
        findViews();

        // Extras are optional; without them the grid shows images and currentFolderPath stays
        // null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("folderPath")) {
                currentFolderPath = extras.getString("folderPath");
            }
        }

        if (extras != null){
            if (extras.containsKey("isVideo")){
                isVideo = extras.getBoolean("isVideo");
            }
        }

        // The image title is the one set in the layout; only the video case replaces it.
        if (isVideo){
            headerTitleT.setText(getString(R.string.videoAlbum));
        }

        if (gridGallery != null) {
            gridGallery.setProgressSetter(this);
        }

        // Without write permission the grid is not set up here; onRequestPermissionsResult or
        // onActivityResult calls setupGallery once permission is granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request permission
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_CODE);
        } else {
            setupGallery();
        }

    }

    /**
     * Configures the grid with one item layout, multi-pick mode and a fixed set of arguments, with
     * Integer.MAX_VALUE among them; the two setup calls differ only in the TYPE constant. It then
     * builds NativeSettings from resource colors and flags. Because onCreate,
     * onRequestPermissionsResult and onActivityResult can all call it, it may run more than once
     * per activity.
     */
    private void setupGallery() {
        if (isVideo) {
            gridGallery.setup(CustomPickPhotoView.TYPE.GALLERY_WITH_VIDEOS, null, R.layout.galery_item, 4, PickConfig.MODE_MULTIP_PICK, Integer.MAX_VALUE, true, -1, R.drawable.selected, 0, 7, 2);
        } else {
            gridGallery.setup(CustomPickPhotoView.TYPE.GALLERY_WITH_IMAGES, null, R.layout.galery_item, 4, PickConfig.MODE_MULTIP_PICK, Integer.MAX_VALUE, true, -1, R.drawable.selected, 0, 7, 2);
        }
        // Colors and the stroke and radius flags come from resources, so the styling of the grid's
        // native items can change per build without code changes.
        NativeSettings nativeSettings = new NativeSettings(this);
        nativeSettings.setNativeBgdColor(ContextCompat.getColor(this, R.color.nativesGalleryBgdColor));
        nativeSettings.setNativeTitleColor(ContextCompat.getColor(this, R.color.nativesGalleryTitleColor));
        nativeSettings.setNativeCtaTextColor(ContextCompat.getColor(this, R.color.nativesGalleryCtaTextColor));
        nativeSettings.setNativeCtaBgdColor(ContextCompat.getColor(this, R.color.nativesGalleryCtaBgdColor));
        nativeSettings.setNativeCtaStroke(getResources().getBoolean(R.bool.nativesGalleryCtaStroke));
        nativeSettings.setNativeCtaStrokeColor(ContextCompat.getColor(this, R.color.nativesGalleryCtaStrokeColor));
        nativeSettings.setNativeCtaRadius(getResources().getBoolean(R.bool.nativesGalleryCtaRadius));
        gridGallery.setNativeSettings(nativeSettings);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setupGallery();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupGallery();
            } else {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // This is true when the user has refused before but has not asked to stop
                    // being prompted, so a new request can still show the system prompt.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle(getString(R.string.permission_denied));
                        alertDialog.setMessage(getString(R.string.permission_storage_save));
                        alertDialog.setPositiveButton(getString(R.string.yes),  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the same request code, so the answer comes back to this
                                // method.
                                ActivityCompat.requestPermissions(GalleryActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_CODE);
                            }
                        });
                        alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        alertDialog.show();
                    } else {
                        // Here the system will not prompt again, so the only way to a grant is
                        // through the app settings page.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle(getString(R.string.permission_denied));
                        alertDialog.setMessage(getString(R.string.permission_storage_save_settings));
                        alertDialog.setPositiveButton(getString(R.string.goToSettings),  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI points the settings screen at this app's own
                                // details page.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                // Started for a result so that onActivityResult runs on return and
                                // sets up the grid if the permission was granted there.
                                startActivityForResult(intent, REQUEST_WRITE_CODE);
                            }
                        });
                        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        alertDialog.show();
                    }
                }
            }
        }

    }
    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        if (actionID.equalsIgnoreCase(getString(R.string.cms_back))) {
            finish();
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {

    }

    @Override
    public void videoRewardedForActionID(String actionID) {

    }

    @Override
    public void optionsReady() {

    }

    @Override
    public void dataReady() {

    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        // The nativesGallery resource flag decides whether this screen refreshes its native items
        // at all.
        if(getResources().getBoolean(R.bool.nativesGallery)) {
            gridGallery.refreshNativeAds(true,actionID);
        }
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // A non-null view replaces any earlier banner in the container; a null result leaves the
        // container as it was.
        ViewGroup adViewToAdd = CMSMain.bannerViewForActionID(this,actionID);
        if (adViewToAdd != null){
            adView.removeAllViews();
            adView.addView(adViewToAdd);
            adView.requestFocus();
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        // GONE rather than INVISIBLE, so an absent banner takes no layout space.
        if(adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        // Shows the start interstitial for the app-start action id from resources, not for the id
        // passed in.
        CMSMain.showStartInterstitialForActionID(this,getString(R.string.cms_app_start));
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionID) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared flag is cleared before anything else so the restart happens once. The whole
        // task is then finished, and the lock or main screen, chosen by the evviToLockMode
        // resource flag, is started fresh with screenOn set.
        if (UIApplication.shouldClose) {
            UIApplication.shouldClose = false;
            finishAffinity();
            Intent intent;
            if (getResources().getBoolean(R.bool.evviToLockMode)){
                intent = new Intent(GalleryActivity.this, LockMainActivity.class);
            }else{
                intent = new Intent(GalleryActivity.this, MainActivity.class);
            }
            intent.putExtra("screenOn",true);
            startActivity(intent);
        }
    }
    @Override
    public void itemSingleClicked(Object image) {

    }
    @Override
    public void itemSelected(Object image) {
        // Visibility is recomputed from the grid's selection count rather than from the item
        // passed in, so it stays correct whichever item changed.
        if (gridGallery != null && gridGallery.getSelectedImages().size() == 0) {
            lockI.setVisibility(View.INVISIBLE);
        } else {
            lockI.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void itemDeselected(Object image) {
        // Same rule as itemSelected: removing the last selected item hides the lock icon.
        if (gridGallery != null && gridGallery.getSelectedImages().size() == 0) {
            lockI.setVisibility(View.INVISIBLE);
        } else {
            lockI.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void allSelectedFromResources() {

    }

    @Override
    public void allSelectedFromGallery() {

    }

    @Override
    public void itemClick(Object image) {

    }

    @Override
    public void allSelected() {

    }

    @Override
    public void itemMaxReached(Object image) {

    }

    @Override
    public void itemNumOverflow(Object image) {

    }

    @Override
    public void startProgressBar() {

    }

    @Override
    public void stopProgressBar() {

    }

    /**
     * Moves the given paths into currentFolderPath off the main thread, while the loading overlay
     * is shown and back presses are blocked. Each file goes through FileHelper in turn, and then
     * the media scanner is asked to scan the same path list. The returned value is fixed at 1 and
     * onPostExecute does not read it; completion sets RESULT_OK and closes the screen.
     */
    private class MoveFilesTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... selectedFilesPaths) {
            for (String selectedFilePath : selectedFilesPaths) {
                // Every file goes to the same destination folder, taken from the activity's
                // currentFolderPath.
                FileHelper.getInstance(GalleryActivity.this).moveToInternalStorage(GalleryActivity.this, new File(selectedFilePath), new File(currentFolderPath));
            }
            // The scan callback is empty and scanFile does not block, so the task returns without
            // waiting for the scan.
            MediaScannerConnection.scanFile(GalleryActivity.this, selectedFilesPaths, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            return 1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before the background work starts, so back presses are
            // ignored from the first moment of the move.
            moveInProgress = true;
            loadingContainerR.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Integer result) {
            moveInProgress = false;
            loadingContainerR.setVisibility(View.GONE);
            // Returns RESULT_OK to whichever caller started this screen for a result, then closes
            // it.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void nativeDidClick(String actionId) {
        // Passes the clicked action id on to the grid.
        gridGallery.onNativeClick(actionId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gridGallery != null) {
            if (!isFinishing()  && CMSMain.shouldRemoveNativeAd()) {
                gridGallery.refreshNativeAds(false,null);
            } else if (isFinishing()){
                gridGallery.stop();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a move runs. Otherwise CMSMain may show an interstitial for the
        // back action, and the screen then stays open until takeoverADhiddenForActionID finishes
        // it; if none is shown, normal back handling runs.
        if (moveInProgress) {
            return;
        }
        if (!CMSMain.showInterstitialForActionID(this,getString(R.string.cms_back))) {
            super.onBackPressed();
        }
    }
}
