/*
 * Takes one photo with an external camera app and optionally copies it into a folder passed in the
 * "folderPath" extra. Storage write permission is checked first. A granted permission goes
 * straight to openCamera; a denied one leads to a rationale dialog or the app settings screen.
 * openCamera creates an empty timestamped JPEG in the public Pictures folder, exposes it through
 * FileProvider and starts the camera with it as output. The output field holds that file until
 * onActivityResult copies it and then deletes it.
 */
package com.evvito;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraActivity extends Activity {
    /**
     * Request code for the camera capture, matched in onActivityResult.
     */
    private static final int CONTENT_REQUEST = 1337;
    /**
     * Request code shared by the runtime permission request and the app settings screen, so both
     * paths lead back to openCamera.
     */
    static final int REQUEST_WRITE_CODE = 112;
    /**
     * Destination folder for the finished photo; when null, the photo is deleted without being
     * copied anywhere.
     */
    private String mFolderPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("folderPath")) {
            mFolderPath = bundle.getString("folderPath");
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_CODE);
        } else {
            openCamera();
        }
    }

    private void openCamera() {

        // Nothing starts unless external storage is mounted, and the activity then stays open with
        // no camera.
        if (isExternalStorageWritable()) {
            Uri photoURI = getImageFileUri();
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // A FileProvider content URI is readable only by apps given access, so read and write
            // access is granted to every activity that can handle the capture intent.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(captureIntent, CONTENT_REQUEST);
        }
    }

    /**
     * The photo file created by getImageFileUri; it is read and deleted in onActivityResult.
     */
    private File output = null;

    /**
     * Builds Pictures/<app name>/IMAGE_<yyyyMMdd_HHmmss>.jpeg, which is eight date digits, an
     * underscore and six time digits. Returns null if the folder cannot be created.
     */
    private Uri getImageFileUri() {
        output = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        if (!output.exists() && !output.mkdirs()) {
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String mImageName = "IMAGE_" + timeStamp + ".jpeg";
        output = new File(output, mImageName);
        // Two captures in the same second give the same name, and the file that already exists is
        // then reused.
        if (!output.exists()) {
            try {
                output.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared for the app, otherwise getUriForFile throws.
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", output);
    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Copies the whole file through channels with transferTo. The finally block closes whichever
     * channels were opened, including the source when opening the destination throws.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;
        source = new FileInputStream(sourceFile).getChannel();
        try {
            destination = new FileOutputStream(destFile).getChannel();
            source.transferTo(0, source.size(), destination);
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reached when the user comes back from the app settings screen. Permission is checked
        // again, because that screen returns no grant result.
        if (requestCode == REQUEST_WRITE_CODE && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }

        if (requestCode == CONTENT_REQUEST) {
            // On success the temporary photo is copied when a folder was given and then always
            // deleted. If the copy throws, the delete and setResult are skipped, the file stays in
            // Pictures, and a toast is shown. Any other result code finishes with the default
            // cancelled result.
            if (resultCode == RESULT_OK) {
                try {
                    if (mFolderPath != null) {
                        copyFile(output, new File(mFolderPath + File.separator + output.getName()));
                    }
                    output.delete();
                    setResult(RESULT_OK, null);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.photo_not_added), Toast.LENGTH_LONG).show();
                }
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since exactly one permission is requested. An empty array
        // leaves the activity open with nothing happening.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // True when the user denied without blocking further prompts, so the request can
                // be shown again. Otherwise the system will not prompt again, and the only way
                // forward is the settings screen.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_denied));
                    builder.setMessage(getString(R.string.permission_storage_save));
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CameraActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_WRITE_CODE);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_denied));
                    builder.setMessage(getString(R.string.permission_storage_save_settings));
                    builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", getPackageName(), null));
                            // The settings screen is started for a result so that onActivityResult
                            // can check the permission again on return.
                            startActivityForResult(i, REQUEST_WRITE_CODE);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.show();
                }
            }
        }
    }
}
