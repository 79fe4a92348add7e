/*
 * Stand-in for com.lanbetec.adapter.ThumbPhotoAdapter of the maker's photo-picker library (not
 * served by any registry): the adapter of CustomPickPhotoView's grid and the callbacks it makes
 * to the hosting screen. A cell is the item layout given to setup; its ImageView
 * android:id/icon shows the thumbnail, its ImageView android:id/selectedIcon the selection mark.
 */
package com.lanbetec.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ThumbPhotoAdapter extends RecyclerView.Adapter<ThumbPhotoAdapter.CellHolder>
{
    /** What the grid tells its hosting screen; the object passed is the file's path. */
    public interface IItemsListener
    {
        void itemSingleClicked(Object image);
        void itemSelected(Object image);
        void itemDeselected(Object image);
        void allSelectedFromResources();
        void allSelectedFromGallery();
        void itemClick(Object image);
        void allSelected();
        void itemMaxReached(Object image);
        void itemNumOverflow(Object image);
    }

    /** Longest side, in pixels, a thumbnail is decoded at or above. */
    private static final int THUMB_SIZE = 256;

    private final ArrayList<String> mPaths;
    private final ArrayList<String> mSelected = new ArrayList<>();
    private final boolean mVideos;
    private final int mItemLayoutId;
    private final int mSelectedDrawableId;
    private final IItemsListener mListener;

    public ThumbPhotoAdapter(ArrayList<String> paths, boolean videos, int itemLayoutId, int selectedDrawableId, IItemsListener listener)
    {
        mPaths = paths;
        mVideos = videos;
        mItemLayoutId = itemLayoutId;
        mSelectedDrawableId = selectedDrawableId;
        mListener = listener;
    }

    /** The chosen files' paths, in the order they were chosen. */
    public ArrayList<String> getSelected()
    {
        return mSelected;
    }

    public void selectAll()
    {
        mSelected.clear();
        mSelected.addAll(mPaths);
        notifyDataSetChanged();
    }

    public void deselectAll()
    {
        mSelected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mPaths.size();
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        CellHolder holder = new CellHolder(LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false));
        holder.mark.setImageResource(mSelectedDrawableId);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CellHolder holder, int position)
    {
        final String path = mPaths.get(position);
        holder.mark.setVisibility(mSelected.contains(path) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mSelected.remove(path))
                {
                    holder.mark.setVisibility(View.INVISIBLE);
                    if (mListener != null)
                    {
                        mListener.itemDeselected(path);
                    }
                }
                else
                {
                    mSelected.add(path);
                    holder.mark.setVisibility(View.VISIBLE);
                    if (mListener != null)
                    {
                        mListener.itemSelected(path);
                    }
                }
            }
        });

        // Decoded here, sampled down to about cell size; a file that gives no picture keeps the
        // layout's placeholder.
        Bitmap bitmap = thumbnail(path);
        if (bitmap != null)
        {
            holder.image.setImageBitmap(bitmap);
        }
        else
        {
            holder.image.setImageDrawable(holder.placeholder);
        }
    }

    private Bitmap thumbnail(String path)
    {
        if (mVideos)
        {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static class CellHolder extends RecyclerView.ViewHolder
    {
        final ImageView image;
        final ImageView mark;
        final Drawable placeholder;

        CellHolder(View itemView)
        {
            super(itemView);
            image = itemView.findViewById(android.R.id.icon);
            mark = itemView.findViewById(android.R.id.selectedIcon);
            placeholder = image.getDrawable();
        }
    }
}
