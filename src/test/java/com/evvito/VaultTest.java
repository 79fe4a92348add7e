/*
 * Drives the vault screen and its helper screens (text editor, camera, move) under Robolectric
 * against real files in the vault root, and calls FileHelper directly for list order, naming and
 * file moves. setUp resets shared state before each test. Each test then calls open() and acts
 * through helpers that advance the main looper and lay out the list, so that rows exist and posted
 * work has run. Results of started activities go back through receiveResult, which triggers the
 * vault's toast and list refresh. Every file outcome is checked by reading the bytes on disk.
 */
package com.evvito;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evvito.customComponents.SecretInfoDialog;
import com.evvito.helpers.FileHelper;
import com.evvito.helpers.HelperFunctions;
import com.evvito.helpers.PreferencesManager;
import com.evvito.models.SecretFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The vault (EvviToActivity), its dialogs and the file work behind them, on real files. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    /**
     * Every field is set again in setUp, so no test sees another test's activity or paths.
     */
    private Application app;
    private FileHelper files;
    /**
     * Vault root as reported by FileHelper; the tests create and read their files here.
     */
    private File root;
    /**
     * Public folder named after the app inside external storage, where unlocked and unhidden files
     * are expected to land.
     */
    private File pub;
    /**
     * The controller is kept so a test can pause and resume the vault, not only read the activity.
     */
    private ActivityController<EvviToActivity> controller;
    private EvviToActivity vault;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The storage permission is granted up front, so the code paths that depend on it run
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTask bodies run inline on the calling thread, so file work started by a click has
        // finished when the click helper returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Has to run before any FileProvider.getUriForFile call in this test, otherwise roots
        // cached for an earlier test's folders would be reused.
        forgetFileProviderRoots();
        // as on a device, the public folders (Pictures) are inside external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Marks the info dialog as already seen, so it does not cover the screens in the other
        // tests; the first test clears the flag to see the dialog.
        PreferencesManager.getInstance(app).setBooleanValue("infoshow", true);
        files = FileHelper.getInstance(app);
        root = new File(files.getRootPath());
        pub = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
    }

    @Test
    public void firstOpeningShowsInfoOnceAndEmptyVaultShowsNoFileLabel() {
        // Clearing the flag makes open() show the info dialog.
        PreferencesManager.getInstance(app).setBooleanValue("infoshow", false);
        open();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof SecretInfoDialog);
        assertTrue(info.isShowing());
        click(info.findViewById(R.id.okI));
        assertFalse(info.isShowing());
        // The vault root is empty here, so the no-file label is visible.
        assertEquals(View.VISIBLE, vault.findViewById(R.id.noFileT).getVisibility());

        // A second vault built after OK adds no shown dialog, which shows that OK stored the seen
        // flag.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(EvviToActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void newFolderRefusesBadNamesThenOpensAndBackReturnsToRoot() {
        open();
        Dialog add = openAdd();
        click(add.findViewById(R.id.createFolderR));
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        EditText name = nameDialog.findViewById(R.id.folderNameE);
        View ok = nameDialog.findViewById(R.id.okI);
        // An empty name and the name "..." are each refused with their own toast, and the dialog
        // stays open for another try.
        clickExpectingToast(ok, R.string.folder_empty);
        name.setText("...");
        clickExpectingToast(ok, R.string.folderNameErrorMessage);
        name.setText("Trips");
        click(ok);
        assertFalse(nameDialog.isShowing());
        // A valid name closes both the name dialog and the add dialog, and the list refreshes,
        // which hides the no-file label.
        assertFalse(add.isShowing());
        assertTrue(new File(root, "Trips").isDirectory());
        assertEquals(View.GONE, vault.findViewById(R.id.noFileT).getVisibility());

        add = openAdd();
        click(add.findViewById(R.id.createFolderR));
        nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.folderNameE)).setText("Trips");
        // An existing folder name gives a toast and keeps the dialog open, so both dialogs are
        // dismissed by hand before the list is used.
        clickExpectingToast(nameDialog.findViewById(R.id.okI), R.string.folder_exists);
        assertTrue(nameDialog.isShowing());
        nameDialog.dismiss();
        add.dismiss();

        // Tapping a folder row opens it; the empty folder hides the Trips row and shows the label
        // again.
        click(row("Trips"));
        assertNull(row("Trips"));
        assertEquals(View.VISIBLE, vault.findViewById(R.id.noFileT).getVisibility());
        // Inside a folder actionI steps back to the parent instead of finishing the vault.
        click(vault.findViewById(R.id.actionI));
        assertNotNull(row("Trips"));
        assertFalse(vault.isFinishing());
    }

    @Test
    public void newTextFileIsSavedListedEditedAndRenamed() throws Exception {
        open();
        // The create intent is kept so it can start a second, new-note editor at the end of this
        // test.
        click(openAdd().findViewById(R.id.createTextR));
        Intent create = shadowOf(vault).getNextStartedActivity();
        CreateTextFileActivity editor = editor(create, "note", "hello");
        click(editor.findViewById(R.id.okI));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The name is typed without an extension and stored as note.txt.
        assertEquals("hello", read(new File(root, "note.txt")));
        // Feeding the editor's result back makes the vault show the added toast and reload its
        // list.
        shadowOf(vault).receiveResult(create, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.file_is_added), ShadowToast.getTextOfLatestToast());

        click(row("note.txt"));
        Intent edit = shadowOf(vault).getNextStartedActivity();
        // Tapping a text row starts the editor with the file's path in filePath; the editor fills
        // in the text and the name without .txt.
        assertEquals(new File(root, "note.txt").getPath(), edit.getStringExtra("filePath"));
        editor = Robolectric.buildActivity(CreateTextFileActivity.class, edit).setup().get();
        assertEquals("hello", ((EditText) editor.findViewById(R.id.textE)).getText().toString());
        assertEquals("note", ((EditText) editor.findViewById(R.id.nameE)).getText().toString());
        ((EditText) editor.findViewById(R.id.nameE)).setText("memo");
        click(editor.findViewById(R.id.okI));
        // Saving under a new name replaces the file: note.txt is gone and memo.txt holds the text.
        assertFalse(new File(root, "note.txt").exists());
        assertEquals("hello", read(new File(root, "memo.txt")));
        shadowOf(vault).receiveResult(edit, Activity.RESULT_OK, null);

        // a taken name keeps the editor open, and the edit is saved under its own name again
        write(new File(root, "other.txt"), "x");
        click(row("memo.txt"));
        editor = editor(shadowOf(vault).getNextStartedActivity(), "other", "edited");
        // Taking another file's name toasts, keeps the editor open and leaves other.txt untouched.
        clickExpectingToast(editor.findViewById(R.id.okI), R.string.file_exists);
        assertFalse(editor.isFinishing());
        assertEquals("x", read(new File(root, "other.txt")));
        ((EditText) editor.findViewById(R.id.nameE)).setText("memo");
        click(editor.findViewById(R.id.okI));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("edited", read(new File(root, "memo.txt")));

        // a new note under a taken name keeps the editor open
        editor = editor(create, "memo", "again");
        clickExpectingToast(editor.findViewById(R.id.okI), R.string.file_exists);
        assertFalse(editor.isFinishing());
        assertEquals("edited", read(new File(root, "memo.txt")));
    }

    @Test
    public void cameraPictureLandsInTheOpenFolder() throws Exception {
        // The folder is made before open() so it is listed in the first load.
        new File(root, "Trips").mkdir();
        // Media state is set to mounted before the camera screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        click(row("Trips"));
        click(openAdd().findViewById(R.id.cameraR));
        Intent camera = shadowOf(vault).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());

        CameraActivity cameraActivity = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        // CameraActivity launches the capture at once; by then it has made exactly one file in its
        // folder under public Pictures and passes that file's provider uri as the output.
        Intent capture = shadowOf(cameraActivity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File[] taken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EvviTo").listFiles();
        assertEquals(1, taken.length);
        assertEquals(FileProvider.getUriForFile(app, "com.evvito.provider", taken[0]), output);
        // Writing the file stands in for the camera app filling the output.
        write(taken[0], "picture");   // what the camera app stores

        // On an OK capture result the picture moves into the folder open in the vault (Trips), and
        // the camera screen finishes with OK.
        shadowOf(cameraActivity).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(cameraActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cameraActivity).getResultCode());
        assertFalse(taken[0].exists());
        assertEquals("picture", read(new File(root, "Trips/" + taken[0].getName())));

        // The vault's refresh after the result lists the picture inside Trips.
        shadowOf(vault).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.file_is_added), ShadowToast.getTextOfLatestToast());
        assertNotNull(row(taken[0].getName()));
    }

    @Test
    public void morePopupRenamesDeletesUnhidesSharesAndMovesAFile() throws Exception {
        new File(root, "Trips").mkdir();
        for (String name : new String[]{"a.txt", "b.txt", "d.txt"}) {
            write(new File(root, name), name);
        }
        open();
        // The popup container is looked up once, then checked for visibility after each action.
        View popup = vault.findViewById(R.id.moreC);

        more("a.txt");
        assertEquals(View.VISIBLE, popup.getVisibility());
        click(vault.findViewById(R.id.renameT));
        assertEquals(View.GONE, popup.getVisibility());
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.folderNameE);
        // The rename dialog shows the base name; the kept extension turns c into c.txt, while b
        // clashes with b.txt.
        assertEquals("a", name.getText().toString());
        name.setText("b");
        clickExpectingToast(rename.findViewById(R.id.okI), R.string.file_exists);
        name.setText("c");
        click(rename.findViewById(R.id.okI));
        assertFalse(rename.isShowing());
        assertEquals("a.txt", read(new File(root, "c.txt")));
        assertNull(row("a.txt"));

        more("c.txt");
        click(vault.findViewById(R.id.deleteT));
        // Delete, and unhide below, each act only after OK in a confirm dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okI));
        assertFalse(new File(root, "c.txt").exists());
        assertNull(row("c.txt"));

        more("b.txt");
        click(vault.findViewById(R.id.unhideT));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okI));
        assertFalse(new File(root, "b.txt").exists());
        // Unhide moves the file into the public folder with the same name and content.
        assertEquals("b.txt", read(new File(pub, "b.txt")));
        assertNull(row("b.txt"));

        more("d.txt");
        click(vault.findViewById(R.id.shareT));
        // Share starts a chooser around ACTION_SEND with the provider uri of the file and the text
        // type.
        Intent chooser = shadowOf(vault).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(uri(new File(root, "d.txt")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The popup stays visible after share and is hidden only once the vault pauses and
        // resumes.
        controller.pause().resume();
        assertEquals(View.GONE, popup.getVisibility());

        more("d.txt");
        click(vault.findViewById(R.id.moveT));
        Intent move = shadowOf(vault).getNextStartedActivity();
        // Move hands MoveActivity the chosen path in a filesToMove string list.
        assertEquals(Arrays.asList(new File(root, "d.txt").getPath()), move.getStringArrayListExtra("filesToMove"));
        // MoveActivity labels folders by their path from the root folder, whose own label is the
        // app folder name.
        moveInto(move, "EvviTo/Trips");
        assertEquals("d.txt", read(new File(root, "Trips/d.txt")));
        shadowOf(vault).receiveResult(move, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.file_moved), ShadowToast.getTextOfLatestToast());
        // After the move result the root lists only the folder, since the other three files were
        // renamed away, deleted, unhidden or moved.
        assertEquals(Arrays.asList("Trips"), shownNames());
    }

    @Test
    public void morePopupOpensAtTheTappedRowAndNoLowerThanMidScreen() {
        // Eight folders give enough rows that the last one lies below mid-screen, which the test
        // asserts before relying on it.
        for (int i = 0; i < 8; i++) {
            new File(root, "folder" + i).mkdir();
        }
        open();
        RecyclerView list = vault.findViewById(R.id.my_recycler_view);
        View popup = vault.findViewById(R.id.popUpR);
        int[] rowAt = new int[2];
        int[] popupAt = new int[2];
        // The row's screen position is read before the tap and compared with the popup's top
        // afterwards.
        list.getChildAt(2).getLocationOnScreen(rowAt);
        click(list.getChildAt(2).findViewById(R.id.fileMoreI));
        popup.getLocationOnScreen(popupAt);
        assertEquals(rowAt[1], popupAt[1]);

        list.getChildAt(list.getChildCount() - 1).getLocationOnScreen(rowAt);
        click(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.fileMoreI));
        popup.getLocationOnScreen(popupAt);
        // Half the window's decor height is the lowest top the popup is allowed; a row lower than
        // that gets the popup at exactly half.
        int half = vault.getWindow().getDecorView().getHeight() / 2;
        assertTrue(rowAt[1] > half);
        assertEquals(half, popupAt[1]);
    }

    @Test
    public void selectionModeDeletesUnlocksAndMovesTheSelectedFiles() throws Exception {
        new File(root, "Trips").mkdir();
        for (String name : new String[]{"1.txt", "2.txt", "3.txt", "4.txt", "5.txt"}) {
            write(new File(root, name), name);
        }
        open();
        // Selection mode entered with the header icon starts with nothing selected, so each action
        // only toasts a request to pick files.
        click(vault.findViewById(R.id.checkI));
        assertEquals(View.VISIBLE, vault.findViewById(R.id.headerSelectedR).getVisibility());
        clickExpectingToast(vault.findViewById(R.id.deleteI), R.string.select_file_to_delete);
        clickExpectingToast(vault.findViewById(R.id.unlockI), R.string.select_file_to_unlock);
        clickExpectingToast(vault.findViewById(R.id.moveI), R.string.select_file_to_move);
        // Leaving selection mode brings back the normal header.
        click(vault.findViewById(R.id.backSelectedI));
        assertEquals(View.VISIBLE, vault.findViewById(R.id.headerR).getVisibility());

        // a long press selects its row and starts selection mode; a tap then adds a row
        assertTrue(row("1.txt").performLongClick());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.headerSelectedR).getVisibility());
        click(row("2.txt"));
        click(vault.findViewById(R.id.deleteI));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okI));
        assertFalse(new File(root, "1.txt").exists());
        assertFalse(new File(root, "2.txt").exists());
        // The deleted files leave the list, and the folder still comes before the files.
        assertEquals(Arrays.asList("Trips", "3.txt", "4.txt", "5.txt"), shownNames());

        // After the delete this tap is expected to select the row for unlock, not to open the
        // file.
        click(row("3.txt"));
        click(vault.findViewById(R.id.unlockI));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okI));
        assertEquals("3.txt", read(new File(pub, "3.txt")));
        assertFalse(new File(root, "3.txt").exists());

        click(row("4.txt"));
        click(vault.findViewById(R.id.moveI));
        Intent move = shadowOf(vault).getNextStartedActivity();
        moveInto(move, "EvviTo/Trips");
        assertEquals("4.txt", read(new File(root, "Trips/4.txt")));
        // Only the selected 4.txt moves; the unselected 5.txt stays in the root.
        assertTrue(new File(root, "5.txt").exists());
    }

    @Test
    public void tappingAPictureOrVideoStartsAViewerChooser() throws Exception {
        // p.jpg holds a real JPEG encoding of a blank 200x100 bitmap, while v.mp4 holds only plain
        // text.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(root, "p.jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        write(new File(root, "v.mp4"), "video");
        ComponentName viewer = new ComponentName("com.viewer", "com.viewer.ViewActivity");
        // A viewer activity is registered for ACTION_VIEW on image and video types, so a view
        // intent has something to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        open();

        // Each case pairs a file name with the wildcard type the view intent is expected to carry.
        String[][] cases = {{"p.jpg", "image/*"}, {"v.mp4", "video/*"}};
        for (String[] c : cases) {
            click(row(c[0]));
            Intent chooser = shadowOf(vault).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(uri(new File(root, c[0])), view.getData());
            assertEquals(c[1], view.getType());
        }
    }

    @Test
    public void listOrderParentsNamesAndRenameRules() throws Exception {
        new File(root, "b").mkdir();
        new File(root, "A.folder").mkdir();
        write(new File(root, "c.txt"), "");
        write(new File(root, "B.png"), "");
        write(new File(root, "a.mp4"), "");
        List<String> names = new ArrayList<>();
        for (SecretFile f : files.getListFiles(root.getPath())) {
            names.add(f.getName());
        }
        // Folders come before files, and each group is ordered by name ignoring case: A.folder, b,
        // then a.mp4, B.png, c.txt.
        assertEquals(Arrays.asList("A.folder", "b", "a.mp4", "B.png", "c.txt"), names);
        // The root has no parent path; a folder directly inside it has the root as its parent.
        assertNull(files.findParentPath(root.getPath()));
        assertEquals(root.getPath(), files.findParentPath(new File(root, "b").getPath()));

        // For a folder the whole name is kept, dot part included.
        assertEquals("A.folder", files.fileName(new File(root, "A.folder").getPath()));
        assertTrue(files.renameFile(new File(root, "A.folder").getPath(), "trip"));
        assertTrue(new File(root, "trip").isDirectory());
        // Renaming onto an existing name fails; renaming c.txt to c keeps .txt and succeeds;
        // renaming it to B gives B.txt even though B.png exists.
        assertFalse(files.renameFile(new File(root, "trip").getPath(), "b"));
        assertTrue(files.renameFile(new File(root, "c.txt").getPath(), "c"));
        assertTrue(files.renameFile(new File(root, "c.txt").getPath(), "B"));
        assertTrue(new File(root, "B.txt").exists());
        // createFolder also refuses a name that already exists.
        assertFalse(files.createFolder(root.getPath(), "b"));

        EditText field = new EditText(app);
        // The filter drops each of the characters / \ : * ? " < > | as they are typed, so only the
        // letters remain.
        field.setFilters(HelperFunctions.filterForFileName());
        field.setText("a/b\\c:d*e?f\"g<h>i|j");
        assertEquals("abcdefghij", field.getText().toString());
    }

    @Test
    public void unlockAndMoveKeepExistingFilesAndCarryFolders() throws Exception {
        write(new File(pub, "x.txt"), "public");
        write(new File(root, "x.txt"), "hidden");
        // A clash in the public folder keeps the public file and stores the vault copy as x
        // (1).txt.
        assertTrue(files.unlock(app, new File(root, "x.txt").getPath()));
        assertEquals("public", read(new File(pub, "x.txt")));
        assertEquals("hidden", read(new File(pub, "x (1).txt")));

        write(new File(root, "F/inner.txt"), "in");
        // Unlocking a folder carries its contents and removes the folder from the vault.
        files.unlock(app, new File(root, "F").getPath());
        assertEquals("in", read(new File(pub, "F/inner.txt")));
        assertFalse(new File(root, "F").exists());

        File trips = new File(root, "Trips");
        write(new File(trips, "x.txt"), "vault");
        // Moving into the vault uses the same numbering when the name exists, and removes the
        // public source.
        assertTrue(files.moveToInternalStorage(app, new File(pub, "x.txt"), trips));
        assertEquals("vault", read(new File(trips, "x.txt")));
        assertEquals("public", read(new File(trips, "x (1).txt")));
        assertFalse(new File(pub, "x.txt").exists());

        // deleteFile removes a folder even when it still holds files.
        files.deleteFile(app, trips.getPath());
        assertFalse(trips.exists());
    }

    @Test
    public void moveActivityOffersEveryFolderButTheMovedOnesAndBackCancels() throws Exception {
        new File(root, "Trips/Sub").mkdirs();
        new File(root, "Other/Deep").mkdirs();
        new File(root, "A").mkdir();
        Intent intent = new Intent(app, MoveActivity.class);
        intent.putExtra("filesToMove", new ArrayList<>(Arrays.asList(new File(root, "Trips").getPath())));
        MoveActivity move = Robolectric.buildActivity(MoveActivity.class, intent).setup().get();
        // Listed are the root and every folder under it, except the moved folder Trips and its
        // subfolder Sub.
        assertEquals(Arrays.asList("EvviTo", "EvviTo/A", "EvviTo/Other", "EvviTo/Other/Deep"), folderNames(move));
        // Back finishes with a cancelled result and leaves the chosen folder where it was.
        move.onBackPressed();
        assertTrue(move.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(move).getResultCode());
        assertTrue(new File(root, "Trips/Sub").isDirectory());
    }

    // ---- helpers ----

    /** FileProvider keeps its roots in a static cache; each test has its own files and external dirs. */
    private static void forgetFileProviderRoots() {
        try {
            // Reading the private field by reflection; if it cannot be found, an AssertionError
            // makes the test fail rather than run with stale roots.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void open() {
        // setup takes the vault through create, start and resume; the idle runs work those steps
        // posted, such as loading the list.
        controller = Robolectric.buildActivity(EvviToActivity.class).setup();
        vault = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    /** A tap after the one-second guard the screens keep between taps. */
    private static void click(View view) {
        // Advancing the clock past the guard first means a tap right after another is not ignored;
        // performClick must report a listener, and the idle afterwards runs work the tap posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(view.performClick());
        shadowOf(getMainLooper()).idle();
    }

    private void clickExpectingToast(View view, int message) {
        // Reset so that a toast left from an earlier step cannot satisfy the check.
        ShadowToast.reset();
        click(view);
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private Dialog openAdd() {
        click(vault.findViewById(R.id.addI));
        // The latest shown dialog is the add dialog opened by the tap.
        return ShadowDialog.getLatestDialog();
    }

    private CreateTextFileActivity editor(Intent intent, String name, String text) {
        // Starts the editor from the given intent and fills both fields without pressing OK,
        // leaving the save to the test.
        CreateTextFileActivity editor = Robolectric.buildActivity(CreateTextFileActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.nameE)).setText(name);
        ((EditText) editor.findViewById(R.id.textE)).setText(text);
        return editor;
    }

    private RecyclerView list() {
        shadowOf(getMainLooper()).idle();   // a dialog's dismiss listener refreshes the list
        RecyclerView list = vault.findViewById(R.id.my_recycler_view);
        // RecyclerView creates row views only during layout, so the list is measured and laid out
        // at a fixed 1080 by 1920 before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Only rows that are laid out are searched, and null means no shown row has that name, which
     * tests use to check that a row was removed.
     */
    private View row(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameT = list.getChildAt(i).findViewById(R.id.fileNameT);
            if (nameT != null && nameT.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Collects names in on-screen order, skipping children that have no name view.
     */
    private List<String> shownNames() {
        RecyclerView list = list();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameT = list.getChildAt(i).findViewById(R.id.fileNameT);
            if (nameT != null) {
                names.add(nameT.getText().toString());
            }
        }
        return names;
    }

    private void more(String name) {
        // Throws if the row is not shown, since row() then returns null.
        click(row(name).findViewById(R.id.fileMoreI));
    }

    private static List<String> folderNames(MoveActivity move) {
        ListView list = move.findViewById(R.id.folderListL);
        List<String> names = new ArrayList<>();
        // Reads every adapter item, not only the rows on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    /** Runs MoveActivity as started by the vault and taps the folder shown as folder. */
    private static void moveInto(Intent intent, String folder) {
        assertEquals(MoveActivity.class.getName(), intent.getComponent().getClassName());
        MoveActivity move = Robolectric.buildActivity(MoveActivity.class, intent).setup().get();
        ListView list = move.findViewById(R.id.folderListL);
        // A folder that is not offered gives position -1.
        int position = folderNames(move).indexOf(folder);
        // The view comes from the adapter itself, so the tap goes through the activity's item
        // click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(move.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
    }

    private Uri uri(File file) {
        // Uses the same provider authority the camera screen's output uri is checked against.
        return FileProvider.getUriForFile(app, "com.evvito.provider", file);
    }

    /** Writes text to file, its folders made first. */
    private static void write(File file, String text) throws Exception {
        // Parent folders are created first, so a test can write into a folder that does not exist
        // yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        // Decoded as UTF-8, the same charset write() uses, so the text written is the text
        // compared.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
