package com.evvito;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvito.helpers.FileHelper;
import com.evvito.models.SecretFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the vault's folders (the root and every folder below it, except the folders being moved
 * and what is inside them); tapping one moves the "filesToMove" paths there and answers RESULT_OK.
 * Back cancels.
 */
public class MoveActivity extends SecretUniversalActivity {

    private ArrayList<String> mFilesToMove;
    private final ArrayList<String> mFolderPaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move);
        super.initViews();

        mFilesToMove = getIntent().getStringArrayListExtra("filesToMove");
        // Without the extra nothing is moved and every folder is listed.
        if (mFilesToMove == null) {
            mFilesToMove = new ArrayList<>();
        }

        String rootPath = FileHelper.getInstance(this).getRootPath();
        addFolders(rootPath);

        // a folder is shown by its place in the vault: app name / folder / subfolder
        ArrayList<String> names = new ArrayList<>();
        for (String path : mFolderPaths) {
            // addFolders starts at rootPath, so each listed path begins with it; the root itself
            // shows as the app name alone.
            names.add(getString(R.string.app_name) + path.substring(rootPath.length()));
        }

        ListView folderListL = findViewById(R.id.folderListL);
        folderListL.setAdapter(new ArrayAdapter<>(this, R.layout.move_folder_item, names));
        folderListL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mFolderPaths and names are filled in the same order, so a position picks the
                // same folder in both.
                File folder = new File(mFolderPaths.get(position));
                for (String path : mFilesToMove) {
                    FileHelper.getInstance(MoveActivity.this).moveToInternalStorage(MoveActivity.this, new File(path), folder);
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /** Adds folder and, depth first, the folders below it, skipping the ones being moved. */
    private void addFolders(String folder) {
        // Only an exact path match is skipped; the walk stops here, so the folders inside a moved
        // folder are never reached.
        if (mFilesToMove.contains(folder)) {
            return;
        }
        mFolderPaths.add(folder);
        for (SecretFile file : FileHelper.getInstance(this).getListFiles(folder)) {
            if (file.isFolder()) {
                addFolders(file.getPath());
            }
        }
    }
}
