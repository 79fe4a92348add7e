/*
 * Lists the contents of one folder in a tree rooted at FileHelper's root path and lets the user
 * create, open, select, delete, rename, move, share and unlock its entries. Every change ends in
 * createAndShowListFiles, which rebuilds mDataForLists from FileHelper, inserts ad placeholder
 * rows through putNative and installs a new FileAdapter that keeps the previous normal or
 * selection mode. Header buttons act on the rows selected in the list, while the floating menu
 * acts on currentFilePath, which clickOnMore records before showing the menu. Unlocking needs the
 * storage write permission, so it either starts UnlockFilesTask at once or continues from
 * onRequestPermissionsResult. Banner and native ad callbacks fill the banner container and turn
 * placeholder rows into ad rows.
 */
package com.evvito;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cms.CMSMain;
import com.cms.customComponents.CMSAutoResizeTextView;
import com.evvito.adapters.AdapterWithNative;
import com.evvito.adapters.FileAdapter;
import com.evvito.customComponents.CreateEvviToDialog;
import com.evvito.customComponents.DeleteDialog;
import com.evvito.customComponents.RenameDialog;
import com.evvito.customComponents.SecretInfoDialog;
import com.evvito.customComponents.UnlockDialog;
import com.evvito.helpers.FileHelper;
import com.evvito.helpers.FontsHelper;
import com.evvito.helpers.LoadingManagerNEW;
import com.evvito.helpers.PreferencesManager;
import com.evvito.helpers.ShareManager;
import com.evvito.models.SecretFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Receives share results through ShareManager.IShareTaskStatus, and ad and consent callbacks
 * through the methods it overrides from CMSEvviToActivity.
 */
public class EvviToActivity extends CMSEvviToActivity implements ShareManager.IShareTaskStatus {

    /**
     * Used both for the permission request and for the app-settings screen opened after a
     * permanent denial. Because 112 lies outside the 101 to 105 range checked in onActivityResult,
     * returning from that settings screen never triggers a list refresh.
     */
    static final int REQUEST_WRITE_CODE = 112;

    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Replaced by a new instance on every createAndShowListFiles call; the old adapter's mode is
     * read first so that selection mode survives the refresh.
     */
    FileAdapter mAdapter;

    //UI component
    RecyclerView mRecyclerView;

    RelativeLayout headerR;
    ImageView addI;
    ImageView infoI;
    ImageView checkI;

    ImageView settingsI;

    ImageView deleteI;
    ImageView unlockI;
    ImageView moveI;

    ImageView backI;

    CMSAutoResizeTextView headerTitleT;
    CMSAutoResizeTextView headerSelectedTitleT;

    /**
     * Header shown in selection mode in place of headerR; the two are always toggled together with
     * addI.
     */
    RelativeLayout headerSelectedR;

    ImageView backSelectedI;
    /**
     * Overlay shown only while UnlockFilesTask runs, between its onPreExecute and its
     * onPostExecute.
     */
    RelativeLayout unlockLoadingContainerR;

    RelativeLayout bannerR;

    RelativeLayout popUpR;
    /**
     * Full-screen overlay that hosts the row menu popUpR; touching any part of it that does not
     * handle the touch closes the menu.
     */
    ConstraintLayout morePopUpC;
    /**
     * Its guidePercent is moved by clickOnMore so the menu appears near the row that was tapped.
     */
    Guideline popupTopGuideline;
    ImageView sharePopupI;
    ImageView renamePopupI;
    ImageView movePopupI;
    ImageView deletePopupI;
    ImageView unhidePopupI;
    CMSAutoResizeTextView shareT;
    CMSAutoResizeTextView renameT;
    CMSAutoResizeTextView moveT;
    CMSAutoResizeTextView deleteT;
    CMSAutoResizeTextView unhideT;

    /**
     * Filled once in onCreate with the display size in pixels; only its y value is kept, in
     * height.
     */
    Point size = new Point();
    Display display;
    /**
     * Screen height in pixels, the divisor that turns a row's y position into a guideline fraction
     * in clickOnMore.
     */
    int height;

    CMSAutoResizeTextView noFileT;

    //dialog component
    SecretInfoDialog mInfoDialog;
    /**
     * Kept as a field so onStop can dismiss it if it is still open when the activity stops.
     */
    CreateEvviToDialog mCreateEvviToDialog;

    /**
     * Folder whose entries are listed; changed by openFolder when going down and by onBackPressed
     * when going up.
     */
    String currentFolderPath;
    /**
     * Path of the row whose menu was last opened; the share, delete, unhide, rename and move menu
     * actions all read it, as does the permission callback in normal mode.
     */
    String currentFilePath;

    /**
     * Holds SecretFile rows mixed with ad placeholder objects, so every loop over it checks
     * instanceof SecretFile before treating an entry as a file.
     */
    ArrayList<Object> mDataForLists = new ArrayList<>();
    /**
     * True from UnlockFilesTask.onPreExecute until onPostExecute; while set, onBackPressed does
     * nothing.
     */
    boolean unlockInProgress = false;

    //nativesAds
    ArrayList<Integer> nativePositions = new ArrayList<>();
    /**
     * One timestamp shared by all guarded buttons, so a tap on any of them blocks every guarded
     * control for 1000 ms, not just the same button.
     */
    private long mLastClickTime = 0;
    /**
     * Marks that the back press came from the on-screen arrow rather than the system back key;
     * onBackPressed reads it and always resets it.
     */
    boolean clickOnBack = false;
    /**
     * Set while a delayed ad placement is pending, so repeated ad-available callbacks within the
     * 250 ms window do not schedule a second placement.
     */
    boolean nativeInListProgress = false;

    /**
     * Wires the views and their click handlers, shows the info dialog on first launch and loads
     * the root folder listing; createAndShowListFiles must run last because it needs
     * mRecyclerView, noFileT and the header views to be assigned already.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_folder);

        //info
        if (!PreferencesManager.getInstance(EvviToActivity.this).getBooleanValue("infoshow", false)) {
            // The flag is written before the dialog is shown, so the info dialog opens
            // automatically only on the first launch even if it is dismissed at once.
            PreferencesManager.getInstance(EvviToActivity.this).setBooleanValue("infoshow", true);
            mInfoDialog = new SecretInfoDialog(EvviToActivity.this);
            mInfoDialog.show();
            if (mInfoDialog.getWindow() != null) {
                mInfoDialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                mInfoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        //set root
        currentFolderPath = FileHelper.getInstance(EvviToActivity.this).getRootPath();

        bannerR = findViewById(R.id.bannerR);

        unlockLoadingContainerR = findViewById(R.id.unlockLoadingContainerR);
        // The unlock overlay starts hidden and is only shown by UnlockFilesTask.
        unlockLoadingContainerR.setVisibility(View.GONE);

        noFileT = findViewById(R.id.noFileT);
        noFileT.setTypeface(FontsHelper.getInstance(EvviToActivity.this).getFontEvviTo());
        noFileT.setTextColor(ContextCompat.getColor(EvviToActivity.this, R.color.moveMessageTextColor));
        addI = findViewById(R.id.addI);
        addI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come less than a second after the last guarded tap, which
                // prevents stacking two dialogs from a double tap.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The dialog receives the folder being viewed, so new items are created in the
                // current folder rather than the root.
                mCreateEvviToDialog = new CreateEvviToDialog(EvviToActivity.this, currentFolderPath);
                mCreateEvviToDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Reloads the list on any dismiss, whether or not something was created,
                        // so a new item appears without a separate callback.
                        createAndShowListFiles();
                    }
                });
                mCreateEvviToDialog.show();
                // The window is null-checked before the dialog is stretched to full screen, since
                // Dialog.getWindow can return null.
                if (mCreateEvviToDialog.getWindow() != null) {
                    mCreateEvviToDialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                    mCreateEvviToDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });

        headerR = findViewById(R.id.headerR);
        headerSelectedR = findViewById(R.id.headerSelectedR);
        headerSelectedR.setVisibility(View.GONE);


        headerSelectedTitleT = findViewById(R.id.headerSelectedTitleT);
        headerTitleT = findViewById(R.id.headerTitleT);
        headerTitleT.setTypeface(FontsHelper.getInstance(EvviToActivity.this).getFontEvviTo());
        headerSelectedTitleT.setTypeface(FontsHelper.getInstance(EvviToActivity.this).getFontEvviTo());

        headerTitleT.setTextColor(ContextCompat.getColor(EvviToActivity.this, R.color.modeLblColor));
        headerSelectedTitleT.setTextColor(ContextCompat.getColor(EvviToActivity.this, R.color.modeLblColor));

        backI = findViewById(R.id.actionI);
        backI.setImageResource(R.drawable.calculator_back);
        backI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Tells onBackPressed that this press came from the arrow, which matters at the
                // root folder when lock mode is on.
                clickOnBack = true;
                onBackPressed();
            }
        });

        backSelectedI = findViewById(R.id.backSelectedI);
        backSelectedI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Leaves selection mode and clears all selections; in normal mode it does nothing.
                backToNormalMode();
            }
        });

        infoI = findViewById(R.id.infoI);
        infoI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                mInfoDialog = new SecretInfoDialog(EvviToActivity.this);
                mInfoDialog.show();
                if (mInfoDialog.getWindow() != null) {
                    mInfoDialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                    mInfoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });

        checkI = findViewById(R.id.checkI);
        checkI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Selection mode is only entered when at least one SecretFile row exists; a list
                // holding nothing but ad placeholders does not count.
                if (listHaveFile()) {
                    headerSelectedR.setVisibility(View.VISIBLE);
                    headerR.setVisibility(View.INVISIBLE);
                    addI.setVisibility(View.INVISIBLE);

                    if (mAdapter != null) {
                        // notifyDataSetChanged is needed so every bound row redraws with its
                        // selection controls.
                        mAdapter.setNormalMode(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        settingsI = findViewById(R.id.settingsI);
        settingsI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent mIntent = new Intent(EvviToActivity.this, SecretSettingsActivity.class);
                startActivity(mIntent);
            }
        });

        deleteI = findViewById(R.id.deleteI);
        deleteI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Collects the paths of selected SecretFile rows in list order, skipping ad rows;
                // an empty result leads to the toast instead of the dialog.
                final ArrayList<String> mPath = new ArrayList<>();
                for (int k = 0; k < mDataForLists.size(); k++) {
                    if (mDataForLists.get(k) instanceof SecretFile) {
                        if (((SecretFile) mDataForLists.get(k)).isSelected()) {
                            mPath.add(((SecretFile) mDataForLists.get(k)).getPath());
                        }
                    }
                }
                if (mPath.size() > 0) {
                    DeleteDialog.DeleteDialogInterface deleteDialogInterface = new DeleteDialog.DeleteDialogInterface() {
                        @Override
                        public void onDelete() {
                            createAndShowListFiles();
                            // The list is rebuilt before the interstitial is requested, so it
                            // already shows the deletion behind the ad.
                            CMSMain.showInterstitialForActionID(EvviToActivity.this, getString(R.string.cms_after_rmdu));
                        }
                    };
                    DeleteDialog mDeleteDialog = new DeleteDialog(EvviToActivity.this, mPath, deleteDialogInterface);
                    mDeleteDialog.show();
                    if (mDeleteDialog.getWindow() != null) {
                        mDeleteDialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                        mDeleteDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                } else {
                    Toast.makeText(EvviToActivity.this, getString(R.string.select_file_to_delete), Toast.LENGTH_SHORT).show();
                }
            }
        });

        unlockI = findViewById(R.id.unlockI);
        unlockI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                final ArrayList<String> mPath = new ArrayList<>();
                for (int k = 0; k < mDataForLists.size(); k++) {
                    if (mDataForLists.get(k) instanceof SecretFile) {
                        if (((SecretFile) mDataForLists.get(k)).isSelected()) {
                            mPath.add(((SecretFile) mDataForLists.get(k)).getPath());
                        }
                    }
                }
                if (mPath.size() > 0) {
                    UnlockDialog.UnlockDialogInterface unlockDialogInterface = new UnlockDialog.UnlockDialogInterface() {
                        @Override
                        public void onUnlock() {
                            // Without the write permission the request is made and nothing is
                            // unlocked here; onRequestPermissionsResult rebuilds the selected
                            // paths and starts the task once the permission is granted.
                            if (ContextCompat.checkSelfPermission(EvviToActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(EvviToActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_CODE);
                            } else {
                                UnlockFilesTask mUnlockFilesTask = new UnlockFilesTask();
                                // The selection is turned into the String varargs that
                                // UnlockFilesTask.doInBackground loops over.
                                mUnlockFilesTask.execute(mPath.toArray(new String[mPath.size()]));
                            }
                        }
                    };

                    UnlockDialog mUnlockDialog = new UnlockDialog(EvviToActivity.this, mPath, unlockDialogInterface);
                    mUnlockDialog.show();
                    if (mUnlockDialog.getWindow() != null) {
                        mUnlockDialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                        mUnlockDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                } else {
                    Toast.makeText(EvviToActivity.this, getString(R.string.select_file_to_unlock), Toast.LENGTH_SHORT).show();
                }
            }
        });

        moveI = findViewById(R.id.moveI);
        moveI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                ArrayList<String> mPath = new ArrayList<>();
                for (int k = 0; k < mDataForLists.size(); k++) {
                    if (mDataForLists.get(k) instanceof SecretFile) {
                        if (((SecretFile) mDataForLists.get(k)).isSelected()) {
                            mPath.add(((SecretFile) mDataForLists.get(k)).getPath());
                        }
                    }
                }
                if (mPath.size() > 0) {
                    // Request code 104 lets onActivityResult refresh the list and show the moved
                    // message when MoveActivity returns RESULT_OK.
                    Intent mIntent = new Intent(EvviToActivity.this, MoveActivity.class);
                    mIntent.putExtra("filesToMove", mPath);
                    startActivityForResult(mIntent, 104);
                } else {
                    Toast.makeText(EvviToActivity.this, getString(R.string.select_file_to_move), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The size is read once, so height keeps the value from creation time.
        display = getWindowManager().getDefaultDisplay();
        display.getSize(size);
        height = size.y;

        morePopUpC = findViewById(R.id.moreC);
        popupTopGuideline = findViewById(R.id.horm1);
        popUpR = findViewById(R.id.popUpR);
        renameT = findViewById(R.id.renameT);
        moveT = findViewById(R.id.moveT);
        deleteT = findViewById(R.id.deleteT);
        unhideT = findViewById(R.id.unhideT);
        shareT = findViewById(R.id.shareT);

        sharePopupI = findViewById(R.id.sharePopupI);
        renamePopupI = findViewById(R.id.renamePopupI);
        movePopupI = findViewById(R.id.movePopupI);
        deletePopupI = findViewById(R.id.deletePopupI);
        unhidePopupI = findViewById(R.id.unlockPopupI);

        renameT.setTypeface(FontsHelper.getInstance(EvviToActivity.this).getFontEvviTo());
        moveT.setTypeface(FontsHelper.getInstance(EvviToActivity.this).getFontEvviTo());
        deleteT.setTypeface(FontsHelper.getInstance(EvviToActivity.this).getFontEvviTo());
        unhideT.setTypeface(FontsHelper.getInstance(EvviToActivity.this).getFontEvviTo());
        shareT.setTypeface(FontsHelper.getInstance(EvviToActivity.this).getFontEvviTo());

        renameT.setTextColor(ContextCompat.getColor(EvviToActivity.this, R.color.submenuActionColor));
        moveT.setTextColor(ContextCompat.getColor(EvviToActivity.this, R.color.submenuActionColor));
        deleteT.setTextColor(ContextCompat.getColor(EvviToActivity.this, R.color.submenuActionColor));
        unhideT.setTextColor(ContextCompat.getColor(EvviToActivity.this, R.color.submenuActionColor));
        shareT.setTextColor(ContextCompat.getColor(EvviToActivity.this, R.color.submenuActionColor));


        moveT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movepopup();
            }
        });

        movePopupI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movepopup();
            }
        });

        unhideT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unhidepopup();
            }
        });

        unhidePopupI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unhidepopup();
            }
        });

        renameT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renamepopup();
            }
        });

        renamePopupI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renamepopup();
            }
        });


        deleteT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletepopup();
            }
        });

        deletePopupI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletepopup();
            }
        });

        shareT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharepopup();
            }
        });

        sharePopupI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharepopup();
            }
        });


        // The menu overlay starts hidden; clickOnMore is the only place that shows it.
        morePopUpC.setVisibility(View.GONE);

        morePopUpC.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is consumed, so the first touch outside the menu buttons closes
                // the menu and the rest of that gesture is dropped.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    morePopUpC.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });

        mRecyclerView = findViewById(R.id.my_recycler_view);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(EvviToActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The first load needs the RecyclerView to have its layout manager set, so it comes after
        // the layout manager is assigned.
        createAndShowListFiles();

    }

    /**
     * Shares currentFilePath through a FileProvider URI and picks the ShareManager setup from the
     * lowercase file extension. Text files go to a fixed list of three target package names; .jpg,
     * .png and .jpeg go to image sharing; .3gp and .mp4 go to video sharing. Any other extension,
     * such as .pdf, matches no branch and the tap does nothing; the result arrives in
     * onShareTaskFinished.
     */
    private void sharepopup() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // The authority is the package name plus ".provider", which must match the FileProvider
        // declared for this app or getUriForFile throws.
        Uri photoURI = FileProvider.getUriForFile(EvviToActivity.this, getPackageName() + ".provider", new File(currentFilePath));

        // Lowercasing first lets a name such as "Notes.TXT" still match ".txt".
        if (currentFilePath.toLowerCase().endsWith(".txt")) {
            ShareManager.getInstance().initShareManagerForSharingTextFileFromInternalStorage(EvviToActivity.this, photoURI, "https://play.google.com/store/apps/details?id=" + getPackageName(), "", "");
            ShareManager.getInstance().shareViaSocialNetworks("com.google.android.gm", "com.skype.raider", "com.viber.voip");
        } else if (currentFilePath.toLowerCase().endsWith(".jpg") || currentFilePath.toLowerCase().endsWith(".png") || currentFilePath.toLowerCase().endsWith(".jpeg")) {
            // Images and videos use shareViaSocialNetworks with no arguments, so no target list is
            // passed.
            ShareManager.getInstance().initShareManagerForSharingImageFromInternalStorage(EvviToActivity.this, photoURI, "https://play.google.com/store/apps/details?id=" + getPackageName(), "", "");
            ShareManager.getInstance().shareViaSocialNetworks();
        } else if (currentFilePath.toLowerCase().endsWith(".3gp") || currentFilePath.toLowerCase().endsWith(".mp4")) {
            ShareManager.getInstance().initShareManagerForSharingVideoFromInternalStorage(EvviToActivity.this, photoURI, "https://play.google.com/store/apps/details?id=" + getPackageName(), "", "");
            ShareManager.getInstance().shareViaSocialNetworks();
        }
    }

    /**
     * Deletes the single row whose menu was opened; the menu is hidden first so it is not left on
     * screen behind the dialog.
     */
    private void deletepopup() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        morePopUpC.setVisibility(View.GONE);
        ArrayList<String> mPath = new ArrayList<>();
        // A one-item list lets this reuse the same DeleteDialog that the header's multi-select
        // delete uses.
        mPath.add(currentFilePath);
        DeleteDialog.DeleteDialogInterface deleteDialogInterface = new DeleteDialog.DeleteDialogInterface() {
            @Override
            public void onDelete() {
                createAndShowListFiles();
                CMSMain.showInterstitialForActionID(EvviToActivity.this, getString(R.string.cms_after_rmdu));
            }
        };
        DeleteDialog mDeleteDialog = new DeleteDialog(EvviToActivity.this, mPath, deleteDialogInterface);
        mDeleteDialog.show();
        if (mDeleteDialog.getWindow() != null) {
            mDeleteDialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            mDeleteDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Unlocks the single row whose menu was opened, after the UnlockDialog is confirmed and the
     * write permission is held.
     */
    private void unhidepopup() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        morePopUpC.setVisibility(View.GONE);

        // The list is only passed to the dialog; the task below is started with currentFilePath
        // directly.
        ArrayList<String> mPath = new ArrayList<String>(1);
        mPath.add(currentFilePath);

        UnlockDialog.UnlockDialogInterface unlockDialogInterface = new UnlockDialog.UnlockDialogInterface() {
            @Override
            public void onUnlock() {
                // When the permission is missing, onRequestPermissionsResult takes over and,
                // because the adapter is in normal mode, unlocks currentFilePath.
                if (ContextCompat.checkSelfPermission(EvviToActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EvviToActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_CODE);
                } else {
                    UnlockFilesTask mUnlockFilesTask = new UnlockFilesTask();
                    mUnlockFilesTask.execute(currentFilePath);
                }
            }
        };
        UnlockDialog mUnlockDialog = new UnlockDialog(EvviToActivity.this, mPath, unlockDialogInterface);
        mUnlockDialog.show();
        if (mUnlockDialog.getWindow() != null) {
            mUnlockDialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            mUnlockDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Opens RenameDialog for currentFilePath and reloads the list after a rename, followed by the
     * interstitial for that action.
     */
    private void renamepopup() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        morePopUpC.setVisibility(View.GONE);
        RenameDialog.RenameDialogInterface renameDialogInterface = new RenameDialog.RenameDialogInterface() {
            @Override
            public void onRename() {
                createAndShowListFiles();
                CMSMain.showInterstitialForActionID(EvviToActivity.this, getString(R.string.cms_after_rmdu));
            }
        };
        RenameDialog mRenameDialog = new RenameDialog(EvviToActivity.this, currentFilePath, renameDialogInterface);
        mRenameDialog.show();
        if (mRenameDialog.getWindow() != null) {
            mRenameDialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            mRenameDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Sends currentFilePath alone to MoveActivity with the same request code 104 as a multi-select
     * move, so both share one result branch.
     */
    private void movepopup() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        morePopUpC.setVisibility(View.GONE);
        ArrayList<String> files = new ArrayList<>();
        files.add(currentFilePath);
        Intent i = new Intent(EvviToActivity.this, MoveActivity.class);
        i.putExtra("filesToMove", files);
        startActivityForResult(i, 104);
    }

    /**
     * Builds a new list object rather than clearing the old one, so the old adapter keeps its own
     * list until createAndShowListFiles replaces it.
     */
    private void createDataForAdapter() {
        mDataForLists = new ArrayList<>();
        mDataForLists.addAll(FileHelper.getInstance(EvviToActivity.this).getListFiles(currentFolderPath));
        // Placeholders are inserted here only when the nativesSecretHome resource flag is on.
        if (getResources().getBoolean(R.bool.nativesSecretHome))
            putNative();
    }

    /**
     * Reloads the current folder, chooses the empty-folder message, rebuilds the adapter with its
     * ad styling and syncs the headers with the adapter mode. Every create, delete, rename, move,
     * unlock and folder change goes through here.
     */
    private void createAndShowListFiles() {
        createDataForAdapter();

        // Placeholders are only inserted at indices below the list size, so an empty folder stays
        // empty and shows the message; with zero files the only position, 3, is skipped.
        if (mDataForLists.size() > 0) {
            noFileT.setVisibility(View.GONE);
        } else {
            noFileT.setVisibility(View.VISIBLE);
        }

        // putNative first strips existing placeholders, so running it again here rebuilds the same
        // positions rather than adding a second set.
        if (getResources().getBoolean(R.bool.nativesSecretHome))
            putNative();

        boolean isNormalMode;
        // The old adapter's mode is read before it is replaced; on the first load there is no
        // adapter and normal mode is assumed.
        if (mAdapter != null) {
            isNormalMode = mAdapter.isNormalMode();
        } else {
            isNormalMode = true;
        }

        // Ad row colors, corner radius and stroke all come from resources named
        // nativesSecretHome*, so ad styling can change without code edits.
        AdapterWithNative.NativeAdSettings mNativeAdSettings = new AdapterWithNative.NativeAdSettings();
        mNativeAdSettings.setBgdColor(ContextCompat.getColor(EvviToActivity.this, R.color.nativesSecretHomeBgdColor));
        mNativeAdSettings.setTitleColor(ContextCompat.getColor(EvviToActivity.this, R.color.nativesSecretHomeTitleColor));
        mNativeAdSettings.setCtaTextColor(ContextCompat.getColor(EvviToActivity.this, R.color.nativesSecretHomeCtaTextColor));
        mNativeAdSettings.setCtaBgdColor(ContextCompat.getColor(EvviToActivity.this, R.color.nativesSecretHomeCtaBgdColor));
        mNativeAdSettings.setRadius(getResources().getBoolean(R.bool.nativesSecretHomeCtaRadius));
        mNativeAdSettings.setStroke(getResources().getBoolean(R.bool.nativesSecretHomeCtaStroke));
        mNativeAdSettings.setCtaStrokeColor(ContextCompat.getColor(EvviToActivity.this, R.color.nativesSecretHomeCtaStrokeColor));

        mAdapter = new FileAdapter(mDataForLists, EvviToActivity.this, new FileAdapter.FileInterface() {
            @Override
            public void openTextFile(String path) {
                Intent mIntent = new Intent(EvviToActivity.this, CreateTextFileActivity.class);
                mIntent.putExtra("filePath", path);
                startActivityForResult(mIntent, 103);
            }

            // Entering a subfolder swaps the back icon to the folder-back drawable; onBackPressed
            // restores the original icon once it returns to a folder with no parent.
            @Override
            public void openFolder(String path) {
                currentFolderPath = path;
                createAndShowListFiles();
                backI.setImageResource(R.drawable.secret_back);
            }

            @Override
            public void onSelectedMode() {
                headerSelectedR.setVisibility(View.VISIBLE);
                headerR.setVisibility(View.INVISIBLE);
                addI.setVisibility(View.INVISIBLE);
            }

            // Records the tapped file, picks the menu background with or without a share row, and
            // places the menu near the row. Share is hidden first and only shown again for a file,
            // so a folder's menu never offers sharing.
            @Override
            public void clickOnMore(int position, int y, String filePath) {
                currentFilePath = filePath;
                File f = new File(filePath);
                shareT.setVisibility(View.GONE);
                sharePopupI.setVisibility(View.GONE);
                if (f.isDirectory()) {
                    popUpR.setBackgroundResource(R.drawable.more_popup);
                    shareT.setVisibility(View.GONE);
                    sharePopupI.setVisibility(View.GONE);
                } else {
                    popUpR.setBackgroundResource(R.drawable.more_popup_share);
                    shareT.setVisibility(View.VISIBLE);
                    sharePopupI.setVisibility(View.VISIBLE);
                }

                // y is turned into a fraction of the screen height and capped at half so the menu
                // has room below. For example with height 2000, y 400 gives 0.2, while y 1500
                // gives 0.75, which is cut to 0.5.
                float proc = (float) y / height;
                if (proc > 0.5f) {
                    proc = 0.5f;
                }
                ConstraintLayout.LayoutParams mLayoutParam = (ConstraintLayout.LayoutParams) popupTopGuideline.getLayoutParams();
                mLayoutParam.guidePercent = proc;
                popupTopGuideline.setLayoutParams(mLayoutParam);
                // A new ConstraintSet applied to morePopUpC pins the menu's top to the guideline
                // and its right edge to the parent's right edge, at wrap-content size.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.constrainHeight(popUpR.getId(), ConstraintSet.WRAP_CONTENT);
                constraintSet.constrainWidth(popUpR.getId(), ConstraintSet.WRAP_CONTENT);
                constraintSet.connect(popUpR.getId(), ConstraintSet.TOP, popupTopGuideline.getId(), ConstraintSet.TOP, 0);
                constraintSet.connect(popUpR.getId(), ConstraintSet.RIGHT, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.RIGHT, 0);

                constraintSet.applyTo(morePopUpC);
                morePopUpC.setVisibility(View.VISIBLE);
                morePopUpC.invalidate();
                popUpR.invalidate();
            }

            @Override
            public void openPhoto(String path) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri fileUri = FileProvider.getUriForFile(EvviToActivity.this, getPackageName() + ".provider", new File(path));

                // The query runs before data and type are set on the intent, so read and write URI
                // grants go to each package the query returns for a bare view action.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // setFlags replaces any earlier flags, leaving only the read grant on the intent
                // itself.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(fileUri, "image/*");

                // The chooser is only started when some activity can handle the intent.
                try {
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(Intent.createChooser(intent, getString(R.string.share)));
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void openVideo(String path) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri fileUri = FileProvider.getUriForFile(EvviToActivity.this, getPackageName() + ".provider", new File(path));

                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(fileUri, "video/*");

                try {
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(Intent.createChooser(intent, getString(R.string.share)));
                    }

                } catch (Exception e) {
                }
            }
        }, mNativeAdSettings);

        // Mode is carried over only when the list has entries; an empty folder always comes back
        // in normal mode, since nothing could be selected.
        if (mDataForLists.size() > 0) {
            mAdapter.setNormalMode(isNormalMode);
        } else {
            mAdapter.setNormalMode(true);
        }

        // The headers are set from the final adapter mode so they match the rows drawn by the new
        // adapter.
        if (mAdapter.isNormalMode()) {
            headerSelectedR.setVisibility(View.INVISIBLE);
            headerR.setVisibility(View.VISIBLE);
            addI.setVisibility(View.VISIBLE);
        } else {
            headerSelectedR.setVisibility(View.VISIBLE);
            headerR.setVisibility(View.INVISIBLE);
            addI.setVisibility(View.INVISIBLE);
        }

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Puts the ad banner view into bannerR, replacing any banner shown before, and makes the
     * container visible; nothing happens when no view is returned.
     */
    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);
        ViewGroup bannerView = CMSMain.bannerViewForActionID(EvviToActivity.this, actionID);
        if (bannerView != null) {
            if (bannerR != null) {
                bannerR.removeAllViews();
                bannerR.setVisibility(View.VISIBLE);
                bannerR.addView(bannerView);
            }
        }

    }

    /**
     * Clears and hides the banner container so no empty space is left where the banner was.
     */
    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);
        if (bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the consent screen with the privacy policy URL taken from resources.
     */
    @Override
    public void onNeedConsent() {
        LoadingManagerNEW.getInstance().showConsent(EvviToActivity.this, getString(R.string.privacyPolicyUrl));
    }


    /**
     * Returns true only when it actually left selection mode, which lets onBackPressed treat that
     * as the whole back action. Selections are reset so the next entry into selection mode starts
     * with nothing chosen.
     */
    private boolean backToNormalMode() {
        if (mAdapter != null) {
            if (!mAdapter.isNormalMode()) {
                mAdapter.setNormalMode(true);
                headerR.setVisibility(View.VISIBLE);
                addI.setVisibility(View.VISIBLE);
                headerSelectedR.setVisibility(View.INVISIBLE);
                mAdapter.resetSelectionForAllItem();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // while unlocking is in progress, back is blocked
        if (!unlockInProgress) {
            // Back is handled in order: leave selection mode, else close the open menu, else go up
            // one folder, else leave the activity. Only the first step that applies runs.
            if (!backToNormalMode()) {
                if (morePopUpC.getVisibility() == View.VISIBLE) {
                    morePopUpC.setVisibility(View.GONE);
                } else {
                    // A null parent means the current folder is the root, so back goes on to the
                    // exit branch.
                    String parentPath = FileHelper.getInstance(EvviToActivity.this).findParentPath(currentFolderPath);
                    if (parentPath != null) {
                        currentFolderPath = FileHelper.getInstance(EvviToActivity.this).findParentPath(currentFolderPath);
                        createAndShowListFiles();
                        // After moving up, the arrow icon is reset only when the new folder itself
                        // has no parent, that is, when the root is reached again.
                        if (FileHelper.getInstance(EvviToActivity.this).findParentPath(currentFolderPath) == null) {
                            backI.setImageResource(R.drawable.calculator_back);
                        }
                    } else {
                        // In lock mode the on-screen arrow at the root does not close the
                        // activity; the early return also skips the interstitial below.
                        if (clickOnBack && getResources().getBoolean(R.bool.evviToLockMode)) {
                            clickOnBack = false;
                            return;
                        }
                        super.onBackPressed();
                    }
                }
            }
            // Shown after every handled back press, including those that only changed mode, closed
            // the menu or moved up a folder.
            CMSMain.showInterstitialForActionID(EvviToActivity.this, getString(R.string.cms_back));
        }
        // Reset on every path, including while unlocking, so a later system back key is never
        // mistaken for the on-screen arrow.
        clickOnBack = false;
    }

    /**
     * Returns true as soon as one SecretFile entry is found; ad placeholder entries are ignored.
     */
    private boolean listHaveFile() {
        for (int k = 0; k < mDataForLists.size(); k++) {
            if (mDataForLists.get(k) instanceof SecretFile) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the list when a request code from 101 to 105 returns RESULT_OK, then shows the ad
     * and message for that code. 104 is a move and 103 comes from the text editor opened by
     * openTextFile, which refreshes without a message; 105 and the remaining codes in the range
     * reach the other branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // REQUEST_WRITE_CODE (112) falls outside this range, so returning from the app settings
        // page changes nothing here.
        if (requestCode > 100 && requestCode < 106) {
            if (resultCode == RESULT_OK) {
                createAndShowListFiles();

                if (requestCode == 104) {
                    CMSMain.showInterstitialForActionID(EvviToActivity.this, getString(R.string.cms_after_rmdu));
                    Toast.makeText(EvviToActivity.this, getString(R.string.file_moved), Toast.LENGTH_LONG).show();
                } else if (requestCode == 105) {
                    CMSMain.showInterstitialForActionID(EvviToActivity.this, getString(R.string.cms_after_create_secret_folder));
                    Toast.makeText(EvviToActivity.this, getString(R.string.file_locked), Toast.LENGTH_LONG).show();
                } else if (requestCode == 103) {

                } else {
                    CMSMain.showInterstitialForActionID(EvviToActivity.this, getString(R.string.cms_after_create_secret_folder));
                    Toast.makeText(EvviToActivity.this, getString(R.string.file_is_added), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Closes the row menu and shows the after-action interstitial whether or not the share
     * succeeded.
     */
    @Override
    public void onShareTaskFinished(boolean isTaskSuccessfully, String shareResultMessage) {
        morePopUpC.setVisibility(View.GONE);
        CMSMain.showInterstitialForActionID(EvviToActivity.this, getString(R.string.cms_after_rmdu));
    }

    /**
     * Continues an unlock after the storage permission request, or explains a denial. The paths
     * are rebuilt here because the ones collected before the request lived only in the dialog
     * callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which the platform returns when the request is interrupted, leads
        // to no action.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mAdapter != null) {
                    ArrayList<String> mPath = new ArrayList<>();
                    // Normal mode means the request came from the row menu, so only
                    // currentFilePath is unlocked; in selection mode every selected SecretFile row
                    // is unlocked.
                    if (mAdapter.isNormalMode()) {
                        mPath.add(currentFilePath);
                    } else {
                        for (int k = 0; k < mDataForLists.size(); k++) {
                            if (mDataForLists.get(k) instanceof SecretFile) {
                                if (((SecretFile) mDataForLists.get(k)).isSelected()) {
                                    mPath.add(((SecretFile) mDataForLists.get(k)).getPath());
                                }
                            }
                        }
                    }
                    // With no adapter nothing is started.
                    UnlockFilesTask mUnlockFilesTask = new UnlockFilesTask();
                    mUnlockFilesTask.execute(mPath.toArray(new String[mPath.size()]));
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // When the platform says a rationale may be shown, the user can be asked again
                // from inside the app; the else branch sends the user to the app's system settings
                // page instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(EvviToActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(EvviToActivity.this);
                    alertBuilder.setTitle(getString(R.string.permission_denied));
                    alertBuilder.setMessage(getString(R.string.permission_storage_save));
                    alertBuilder.setPositiveButton(getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(EvviToActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_CODE);
                        }
                    });
                    alertBuilder.setNegativeButton(getString(R.string.no), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                        }
                    });
                    alertBuilder.show();
                } else {
                    // Taken when no rationale is to be shown after a denial, so the only offered
                    // route is the settings page.
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(EvviToActivity.this);
                    alertBuilder.setTitle(getString(R.string.permission_denied));
                    alertBuilder.setMessage(getString(R.string.permission_storage_save_settings));
                    alertBuilder.setPositiveButton(getString(R.string.goToSettings), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri mUri = Uri.fromParts("package", getPackageName(), null);
                            mIntent.setData(mUri);
                            // Started for a result with code 112, which onActivityResult ignores;
                            // the user has to start the unlock again after granting.
                            startActivityForResult(mIntent, REQUEST_WRITE_CODE);
                        }
                    });
                    alertBuilder.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                        }
                    });
                    alertBuilder.show();
                }
            }
        }
    }

    /**
     * Passes the resume event on to the shared ShareManager instance used by sharepopup.
     */
    @Override
    public void onResume() {
        super.onResume();
        ShareManager.getInstance().onResume();
    }

    /**
     * Rebuilds the ad placeholder rows: removes every NativeAdItem and EmptyItem, computes
     * positions from the remaining file count, then inserts an EmptyItem at each position that
     * lies within the list. nativeAvaiableForActionID later replaces those EmptyItems with ad
     * rows.
     */
    private void putNative() {
        // An Iterator is used so entries can be removed while walking the list without skipping
        // elements.
        Iterator<Object> iter = mDataForLists.iterator();
        while (iter.hasNext()) {
            Object item = iter.next();
            if (item != null) {
                if (item instanceof AdapterWithNative.NativeAdItem || item instanceof AdapterWithNative.EmptyItem) {
                    iter.remove();
                }
            }
        }

        // Index 3 is always a candidate, whether or not the list reaches that far.
        nativePositions.clear();
        nativePositions.add(3);

        // n counts from 1 as i counts from 4, so n is a multiple of 11 at i = 14, 25, 36 and so
        // on, as long as i is below size minus 1. For 20 files the positions are 3 and 14; i = 25
        // fails the bound.
        for (int i = 4, n = 1; i < mDataForLists.size() - 1; i++, n++) {
            if (n % 11 == 0) {
                nativePositions.add(i);
            }
        }

        // Positions are inserted in ascending order and each check uses the size after earlier
        // inserts. For 20 files, 3 is inserted (size becomes 21), then 14 is inserted at the
        // shifted index.
        for (int k = 0; k < nativePositions.size(); k++) {
            if (nativePositions.get(k) < mDataForLists.size()) {
                mDataForLists.add(nativePositions.get(k), new AdapterWithNative.EmptyItem());
            }
        }

        // Notifies whichever adapter exists at this moment.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }


    /**
     * When native ads are enabled, not every placeholder position holds an ad yet and no placement
     * is pending, replaces the entry at each position with a NativeAdItem after 250 ms.
     * nativeInListProgress stops overlapping placements.
     */
    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        // nativeAddedInList stops a second callback from redoing work once every position already
        // holds an ad.
        if (getResources().getBoolean(R.bool.nativesSecretHome) && !nativeAddedInList() && !nativeInListProgress) {
            nativeInListProgress = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only positions within the current list are replaced; set keeps the list
                    // size, unlike the inserts in putNative.
                    for (int k = 0; k < nativePositions.size(); k++) {
                        if (nativePositions.get(k) < mDataForLists.size()) {
                            mDataForLists.set(nativePositions.get(k), new AdapterWithNative.NativeAdItem());
                        }
                    }
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    // Cleared after the swap so a later callback can place ads again, for example
                    // after onStop turned them back into placeholders.
                    nativeInListProgress = false;
                }

            }, 250);

        }
    }

    /**
     * Counts NativeAdItem entries and reports true only when that count equals the number of
     * computed positions.
     */
    private boolean nativeAddedInList() {
        int nativeCount = 0;
        for (int k = 0; k < mDataForLists.size(); k++) {
            if (mDataForLists.get(k) instanceof AdapterWithNative.NativeAdItem) {
                nativeCount++;
            }
        }
        return (nativeCount == nativePositions.size());
    }

    /**
     * On a stop that is not a finish, and when CMSMain asks for it, turns every ad row back into
     * an EmptyItem so a fresh ad can be placed later. The two dialogs tracked in fields are
     * dismissed on every stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Replacing ads with EmptyItem makes nativeAddedInList return false, which lets the next
        // ad-available callback fill the rows again.
        if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            for (int i = 0; i < mDataForLists.size(); i++) {
                if (mDataForLists.get(i) instanceof AdapterWithNative.NativeAdItem) {
                    mDataForLists.set(i, new AdapterWithNative.EmptyItem());
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        // Only the info and create dialogs are tracked in fields; dialogs created as locals
        // elsewhere are not dismissed here.
        if (mInfoDialog != null) {
            mInfoDialog.dismiss();
        }
        if (mCreateEvviToDialog != null) {
            mCreateEvviToDialog.dismiss();
        }
    }

    /**
     * Unlocks each given path off the main thread while the overlay blocks back presses, then
     * reloads the list and shows the after-action interstitial.
     */
    private class UnlockFilesTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... inputfile) {
            // Paths are processed one at a time in the given order; this loop catches no
            // exception.
            for (String item : inputfile) {
                FileHelper.getInstance(EvviToActivity.this).unlock(EvviToActivity.this, item);
            }

            // The media scanner is given the same paths that were passed in; the completion
            // listener does nothing, so the task does not wait for the scan.
            MediaScannerConnection.scanFile(EvviToActivity.this,
                    inputfile, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

            // The result is always 1 and onPostExecute does not read it.
            return 1;
        }

        /**
         * Runs on the main thread before doInBackground, so the back lock and overlay are in place
         * before any file is touched.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onBackPressed returns without action while this is true.
            unlockInProgress = true;
            unlockLoadingContainerR.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Integer value) {
            // The flag and overlay are cleared before the reload so the refreshed list is usable
            // as soon as it appears.
            unlockInProgress = false;
            unlockLoadingContainerR.setVisibility(View.GONE);
            // Reloading picks up the unlocked files' new state for the current folder.
            createAndShowListFiles();
            CMSMain.showInterstitialForActionID(EvviToActivity.this, getString(R.string.cms_after_rmdu));
        }
    }

}
