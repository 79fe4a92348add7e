/*
 * Stand-in for com.lanbetec.views.CustomPickPhotoView of the maker's photo-picker library (not
 * served by any registry): a grid of the device's pictures or videos from MediaStore, newest
 * first, in which a tap toggles a cell. The hosting activity, when it is a
 * ThumbPhotoAdapter.IItemsListener, is told of each toggle. It shows no native ads.
 */
package com.lanbetec.views;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.adapter.ThumbPhotoAdapter;
import com.lanbetec.model.NativeSettings;

import java.util.ArrayList;

public class CustomPickPhotoView extends RecyclerView
{
    /** Which media the grid lists. */
    public enum TYPE
    {
        GALLERY_WITH_IMAGES,
        GALLERY_WITH_VIDEOS
    }

    /** Told when the grid starts and stops loading the media list. */
    public interface IProgressSetter
    {
        void startProgressBar();
        void stopProgressBar();
    }

    private IProgressSetter mProgressSetter;
    private ThumbPhotoAdapter mAdapter;
    private LoadTask mLoadTask;

    public CustomPickPhotoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setProgressSetter(IProgressSetter progressSetter)
    {
        mProgressSetter = progressSetter;
    }

    /** No native ads are shown, so their look is not needed. */
    public void setNativeSettings(NativeSettings nativeSettings)
    {
    }

    /**
     * Clears the grid and loads the media of type into it, itemLayoutId per cell, spanCount
     * columns, selectedDrawableId as the mark of a selected cell. Only PickConfig.MODE_MULTIP_PICK
     * exists here; the other arguments (extra paths, the pick limit and the native ad placement)
     * are taken for the caller's call and not used.
     */
    public void setup(TYPE type, ArrayList<String> extraPaths, int itemLayoutId, int spanCount, int pickMode, int maxPickSize,
                      boolean showNatives, int placeholderId, int selectedDrawableId, int nativeStart, int nativeStep, int nativeSpan)
    {
        stop();
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        mAdapter = null;
        setAdapter(null);
        mLoadTask = new LoadTask(type == TYPE.GALLERY_WITH_VIDEOS, itemLayoutId, selectedDrawableId);
        mLoadTask.execute();
    }

    /** The chosen files' paths. */
    public ArrayList<String> getSelectedImages()
    {
        return mAdapter != null ? mAdapter.getSelected() : new ArrayList<String>();
    }

    public void selectAll()
    {
        if (mAdapter != null)
        {
            mAdapter.selectAll();
        }
    }

    public void deselectAll()
    {
        if (mAdapter != null)
        {
            mAdapter.deselectAll();
        }
    }

    /** No native ads are shown, so there is nothing to refresh. */
    public void refreshNativeAds(boolean show, String actionID)
    {
    }

    /** No native ads are shown, so there is nothing to count a click on. */
    public void onNativeClick(String actionID)
    {
    }

    /** Stops a load that is still running. */
    public void stop()
    {
        if (mLoadTask != null)
        {
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
    }

    private ThumbPhotoAdapter.IItemsListener findListener()
    {
        Context context = getContext();
        while (!(context instanceof ThumbPhotoAdapter.IItemsListener) && context instanceof ContextWrapper)
        {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof ThumbPhotoAdapter.IItemsListener ? (ThumbPhotoAdapter.IItemsListener) context : null;
    }

    /** Reads the file paths of every picture or video from MediaStore, newest first. */
    private class LoadTask extends AsyncTask<Void, Void, ArrayList<String>>
    {
        private final boolean mVideos;
        private final int mItemLayoutId;
        private final int mSelectedDrawableId;

        LoadTask(boolean videos, int itemLayoutId, int selectedDrawableId)
        {
            mVideos = videos;
            mItemLayoutId = itemLayoutId;
            mSelectedDrawableId = selectedDrawableId;
        }

        @Override
        protected void onPreExecute()
        {
            if (mProgressSetter != null)
            {
                mProgressSetter.startProgressBar();
            }
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids)
        {
            Uri uri = mVideos ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ArrayList<String> paths = new ArrayList<>();
            try (Cursor cursor = getContext().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC"))
            {
                while (cursor != null && cursor.moveToNext())
                {
                    paths.add(cursor.getString(0));
                }
            }
            return paths;
        }

        @Override
        protected void onPostExecute(ArrayList<String> paths)
        {
            mLoadTask = null;
            mAdapter = new ThumbPhotoAdapter(paths, mVideos, mItemLayoutId, mSelectedDrawableId, findListener());
            setAdapter(mAdapter);
            if (mProgressSetter != null)
            {
                mProgressSetter.stopProgressBar();
            }
        }

        @Override
        protected void onCancelled()
        {
            if (mProgressSetter != null)
            {
                mProgressSetter.stopProgressBar();
            }
        }
    }
}
