package com.evvito.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.evvito.R;

import java.util.ArrayList;

/**
 * Shares one vault file (a content URI of the app's FileProvider) through the system chooser, and
 * tells the activity that started the share, once it is resumed, that the share is over.
 */
public class ShareManager {

    /** Told by onResume that the share it started has finished. */
    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean isTaskSuccessfully, String shareResultMessage);
    }

    /**
     * The one instance keeps the fields of the last init until onResume reports the share.
     */
    private static ShareManager instance;

    private Activity mActivity;
    private Uri mUri;
    private String mType;
    private String mLink;
    private String mSubject;
    private String mMessage;
    private boolean mShareStarted = false;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * The three init methods differ only in the MIME type they set.
     */
    public void initShareManagerForSharingTextFileFromInternalStorage(Activity activity, Uri uri, String link, String subject, String message) {
        init(activity, "text/plain", uri, link, subject, message);
    }

    public void initShareManagerForSharingImageFromInternalStorage(Activity activity, Uri uri, String link, String subject, String message) {
        init(activity, "image/*", uri, link, subject, message);
    }

    public void initShareManagerForSharingVideoFromInternalStorage(Activity activity, Uri uri, String link, String subject, String message) {
        init(activity, "video/*", uri, link, subject, message);
    }

    private void init(Activity activity, String type, Uri uri, String link, String subject, String message) {
        mActivity = activity;
        mType = type;
        mUri = uri;
        mLink = link;
        mSubject = subject;
        mMessage = message;
    }

    /** Starts the share chooser; the named apps that are installed are offered first. */
    public void shareViaSocialNetworks(String... packages) {
        // Each named package gets its own copy of the share intent. A copy is kept only when an
        // installed activity can take it, so absent apps are never offered.
        ArrayList<Parcelable> preferred = new ArrayList<>();
        for (String packageName : packages) {
            Intent target = createShareIntent();
            target.setPackage(packageName);
            if (!mActivity.getPackageManager().queryIntentActivities(target, 0).isEmpty()) {
                preferred.add(target);
            }
        }
        // The chooser wraps a copy with no package, so every app that matches is listed as well.
        Intent chooser = Intent.createChooser(createShareIntent(), mActivity.getString(R.string.share));
        if (!preferred.isEmpty()) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, preferred.toArray(new Parcelable[0]));
        }
        // Set before starting the chooser, so the onResume after it returns reports the share.
        mShareStarted = true;
        mActivity.startActivity(chooser);
    }

    /** Called from the sharing activity's onResume: a started share is over once it is back. */
    public void onResume() {
        if (mShareStarted) {
            mShareStarted = false;
            // The chooser is started with startActivity and gives no result, so the share is
            // always reported as successful with an empty message.
            if (mActivity instanceof IShareTaskStatus) {
                ((IShareTaskStatus) mActivity).onShareTaskFinished(true, "");
            }
            // The activity is released here; another share needs init first.
            mActivity = null;
        }
    }

    private Intent createShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mType);
        intent.putExtra(Intent.EXTRA_STREAM, mUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
        // mMessage must not be null. An empty message sends the link alone: with link "L", ""
        // gives "L" and "Hi" gives "Hi L".
        intent.putExtra(Intent.EXTRA_TEXT, mMessage.isEmpty() ? mLink : mMessage + " " + mLink);
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
