/*
 * Tests GalleryActivity against a MediaStore provider of its own: a SQLite-backed ContentProvider
 * under the "media" authority holds image and video rows, each a file path and a date added. Real
 * files are written under external DCIM. The gallery is opened either from the vault's add dialog,
 * which supplies the target "folderPath", or directly. Tests cover newest-first listing filtered
 * by kind, and selection with the lock key's visibility. They also check that locking moves the
 * chosen files into the folder and returns RESULT_OK, and cover the storage-permission request,
 * rationale and settings paths.
 */
package com.evvito;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Picking pictures or videos in GalleryActivity and locking them in the vault. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Compared with requestedPermissions in assertArrayEquals: the gallery asks for write
     * permission alone.
     */
    private static final String[] WRITE_ONLY = {WRITE};
    /**
     * add inserts rows through this instance directly; the activity reaches the same provider
     * through ContentResolver.
     */
    private MediaProvider media;
    private File dcim;

    /** MediaStore for the test (Robolectric has none): its images and video tables in SQLite. */
    public static class MediaProvider extends ContentProvider
    {
        /**
         * create(null) gives an in-memory database per provider instance, so each test starts with
         * empty tables.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate()
        {
            // Only the DATA and DATE_ADDED columns exist, so a query that names or sorts by any
            // other column fails in SQLite.
            db.execSQL("CREATE TABLE images (_data TEXT, date_added INTEGER)");
            db.execSQL("CREATE TABLE video (_data TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
        {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            // The given URI comes back rather than a row URI; add ignores the return value.
            db.insert(uri.getPathSegments().get(1), null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args)
        {
            // Deletes and updates change nothing and report zero rows; the tests only query and
            // insert.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }

    @Before
    public void setUp()
    {
        // AsyncTask work runs at once; its result arrives with the next idle of the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // "media" is the authority in MediaStore's content URIs, so the gallery's queries reach
        // this provider.
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // mkdirs because the emulated external storage may not have DCIM yet.
        dcim.mkdirs();
    }

    /** A file in public storage, known to MediaStore as a picture or video added at date. */
    private File add(String name, boolean video, long date) throws Exception
    {
        File file = new File(dcim, name);
        // Each file holds its own name, so it is non-empty and a moved file can be found by
        // existence checks.
        Files.write(file.toPath(), name.getBytes());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        // date_added sets the order: the gallery lists the largest value first.
        values.put(MediaStore.MediaColumns.DATE_ADDED, date);
        media.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private static void grant()
    {
        // Granting on the application makes the activity's later permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
    }

    /** The vault's add dialog, then its row rowId: what the vault starts for a result. */
    private static ShadowActivity.IntentForResult openFromVault(EvviToActivity vault, int rowId)
    {
        // the vault and the dialog drop taps that come within a second of the last one
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        vault.findViewById(R.id.addI).performClick();
        ShadowDialog.getLatestDialog().findViewById(rowId).performClick();
        // The vault starts the gallery for a result, and the started intent carries the vault's
        // "folderPath", where locked files end up.
        return shadowOf(vault).getNextStartedActivityForResult();
    }

    private static RecyclerView grid(Activity gallery)
    {
        // Idling delivers the loading result and lets the grid lay out its cells, so getChildCount
        // counts the shown items.
        shadowOf(getMainLooper()).idle();
        return gallery.findViewById(R.id.gridGallery);
    }

    /** The lock key, then the lock dialog's key keyId. */
    private static void lock(Activity gallery, int keyId)
    {
        gallery.findViewById(R.id.lockI).performClick();
        ShadowDialog.getLatestDialog().findViewById(keyId).performClick();
        // Idle so whatever the chosen key posted, such as the move and finish, has run before the
        // caller checks.
        shadowOf(getMainLooper()).idle();
    }

    private static String texts(View view)
    {
        // Collects the text of every TextView under view, depth first and one per line, so rows
        // can be searched by file name without knowing their layout.
        if (view instanceof TextView)
        {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof check in the loop condition makes any other kind of view contribute an
        // empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void photosPickedFromTheVaultAreLockedInIt() throws Exception
    {
        grant();
        // Three pictures and one video: the photo grid must show only the three pictures, and the
        // lock key stays hidden while nothing is selected.
        File a = add("a.jpg", false, 100), b = add("b.jpg", false, 200), c = add("c.jpg", false, 300);
        add("v.mp4", true, 400);
        EvviToActivity vault = Robolectric.setupActivity(EvviToActivity.class);
        ShadowActivity.IntentForResult open = openFromVault(vault, R.id.photosR);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open.intent).setup().get();
        RecyclerView grid = grid(gallery);
        View lockI = gallery.findViewById(R.id.lockI);
        assertEquals(3, grid.getChildCount());
        assertEquals(View.INVISIBLE, lockI.getVisibility());

        // newest first: c, b, a; pick c and b
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, lockI.getVisibility());
        // A picked cell shows the selectedIcon overlay. Tapping both cells again clears the
        // selection and hides the lock key once more.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(android.R.id.selectedIcon).getVisibility());
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        assertEquals(View.INVISIBLE, lockI.getVisibility());
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();

        // Cancel in the lock dialog keeps the files in place and the gallery open.
        lock(gallery, R.id.cancelI);
        assertTrue(c.exists() && !gallery.isFinishing());
        // OK moves b and c into folderPath, leaves the unpicked a where it was, and finishes with
        // RESULT_OK.
        lock(gallery, R.id.okI);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        String folder = open.intent.getStringExtra("folderPath");
        assertTrue(new File(folder, "b.jpg").exists() && new File(folder, "c.jpg").exists());
        assertFalse(b.exists() || c.exists() || new File(folder, "a.jpg").exists());
        assertTrue(a.exists());

        // Handing RESULT_OK back to the vault toasts file_locked and refreshes its list, which
        // then names only the two moved files.
        shadowOf(vault).receiveResult(open.intent, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(vault.getString(R.string.file_locked), ShadowToast.getTextOfLatestToast());
        String listed = texts(vault.findViewById(R.id.my_recycler_view));
        assertTrue(listed, listed.contains("b.jpg") && listed.contains("c.jpg") && !listed.contains("a.jpg"));
    }

    @Test
    public void videosShowOnlyVideosAndSelectAllLocksThemAll() throws Exception
    {
        grant();
        // Two videos and a picture: the video grid gets the video album title and shows only the
        // videos.
        File older = add("older.mp4", true, 100), newer = add("newer.mp4", true, 200);
        File photo = add("photo.jpg", false, 300);
        EvviToActivity vault = Robolectric.setupActivity(EvviToActivity.class);
        ShadowActivity.IntentForResult open = openFromVault(vault, R.id.videosR);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open.intent).setup().get();
        assertEquals(gallery.getString(R.string.videoAlbum), ((TextView) gallery.findViewById(R.id.headerTitleT)).getText().toString());
        assertEquals(2, grid(gallery).getChildCount());

        View lockI = gallery.findViewById(R.id.lockI);
        // Select all shows the lock key and deselect all hides it. After selecting all again,
        // locking moves both videos and leaves the picture.
        gallery.findViewById(R.id.selectAllI).performClick();
        assertEquals(View.VISIBLE, lockI.getVisibility());
        gallery.findViewById(R.id.deselectAllI).performClick();
        assertEquals(View.INVISIBLE, lockI.getVisibility());
        gallery.findViewById(R.id.selectAllI).performClick();
        lock(gallery, R.id.okI);

        String folder = open.intent.getStringExtra("folderPath");
        assertTrue(new File(folder, "older.mp4").exists() && new File(folder, "newer.mp4").exists());
        assertFalse(older.exists() || newer.exists());
        assertTrue(photo.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
    }

    private static Intent galleryIntent()
    {
        // Opens the gallery directly in picture mode, with the app's files directory as the
        // destination.
        return new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("folderPath", RuntimeEnvironment.getApplication().getFilesDir().getPath())
                .putExtra("isVideo", false);
    }

    @Test
    public void withoutPermissionTheScreenAsksAndFillsOnceGranted() throws Exception
    {
        add("a.jpg", false, 100);
        add("b.jpg", false, 200);
        add("c.jpg", false, 300);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent()).setup().get();
        // Without the permission, creating the gallery requests WRITE alone under
        // REQUEST_WRITE_CODE and leaves the grid empty.
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(GalleryActivity.REQUEST_WRITE_CODE, request.requestCode);
        assertArrayEquals(WRITE_ONLY, request.requestedPermissions);
        assertEquals(0, grid(gallery).getChildCount());
        // select all on an empty grid leaves the lock key hidden
        gallery.findViewById(R.id.selectAllI).performClick();
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.lockI).getVisibility());

        grant();
        // Robolectric does not answer a permission request itself, so the test grants and then
        // calls the callback; the grid then fills with all three pictures.
        gallery.onRequestPermissionsResult(GalleryActivity.REQUEST_WRITE_CODE, WRITE_ONLY, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, grid(gallery).getChildCount());
    }

    @Test
    public void deniedPermissionClosesOrLeadsToTheSettings() throws Exception
    {
        add("a.jpg", false, 100);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // a rationale can be shown: the question comes again, "no" closes the screen
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent()).setup().get();
        gallery.onRequestPermissionsResult(GalleryActivity.REQUEST_WRITE_CODE, WRITE_ONLY, denied);
        // After a denial with a rationale available, the permission_storage_save dialog appears,
        // and its negative button closes the gallery.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gallery.getString(R.string.permission_storage_save), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(gallery.isFinishing());

        // the system no longer asks: the app's settings page, and the grid fills on return once granted
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent()).setup().get();
        gallery.onRequestPermissionsResult(GalleryActivity.REQUEST_WRITE_CODE, WRITE_ONLY, denied);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // With no rationale, the dialog's message points to settings. Its positive button starts
        // the app details page for this package, for a result.
        assertEquals(gallery.getString(R.string.permission_storage_save_settings), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.evvito", settings.intent.getDataString());
        grant();
        // A result from that page, even RESULT_CANCELED, makes the gallery check again, and with
        // the permission now granted it loads the picture.
        shadowOf(gallery).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, grid(gallery).getChildCount());
    }
}
