/*
 * Shows the vault's files as data rows among the ad rows of AdapterWithNative. One normalMode
 * flag, shared by every row, decides whether a tap opens an entry or toggles its check mark. The
 * listeners are attached once per holder and look up their row only when touched, so they keep
 * working after recycling. A long press switches every row into selection mode. The screen leaves
 * that mode through setNormalMode followed by resetSelectionForAllItem, because setNormalMode does
 * not redraw anything. Bind and open both pick the kind of entry from the lower-cased path's
 * ending, so an unknown ending gets the generic icon and does nothing when tapped.
 */
package com.evvito.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvito.R;
import com.evvito.models.SecretFile;

import java.util.ArrayList;

/**
 * The vault's list: a row per SecretFile (icon, name, more button) between the ad rows. In normal
 * mode a tap opens the entry and a long press starts selection mode; in selection mode a tap
 * toggles the row's check mark.
 */
public class FileAdapter extends AdapterWithNative {

    /** What the list asks of its screen. */
    public interface FileInterface {
        void openTextFile(String path);

        void openFolder(String path);

        void onSelectedMode();

        /** y: the row's top on screen, to place the popup next to it. */
        void clickOnMore(int position, int y, String filePath);

        void openPhoto(String path);

        void openVideo(String path);
    }

    private final FileInterface mFileInterface;
    /**
     * This flag is read at bind and at click time. Changing it through setNormalMode takes effect
     * only after the rows are rebound.
     */
    private boolean normalMode = true;

    public FileAdapter(ArrayList<Object> data, Activity activity, FileInterface fileInterface, NativeAdSettings nativeAdSettings) {
        super(data, activity, nativeAdSettings);
        mFileInterface = fileInterface;
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView fileIconI;
        TextView fileNameT;
        ImageView fileMoreI;
        ImageView fileCheckI;

        FileViewHolder(View itemView) {
            super(itemView);
            fileIconI = itemView.findViewById(R.id.fileIconI);
            fileNameT = itemView.findViewById(R.id.fileNameT);
            fileMoreI = itemView.findViewById(R.id.fileMoreI);
            fileCheckI = itemView.findViewById(R.id.fileCheckI);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        // The listeners are set here rather than in bind, so each holder gets them once; they read
        // the position when the event happens.
        final FileViewHolder holder = new FileViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.file_item, parent, false));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A row being removed, or not yet laid out, has no position, and the touch is then
                // ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only data rows get a FileViewHolder, so the item at this position is taken to be
                // a SecretFile.
                SecretFile file = (SecretFile) mData.get(position);
                if (normalMode) {
                    open(file);
                } else {
                    file.setSelected(!file.isSelected());
                    // Only this row is redrawn, to swap its check image.
                    notifyItemChanged(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // in selection mode a long press is taken as a tap
                if (!normalMode || position == RecyclerView.NO_POSITION) {
                    return false;
                }
                normalMode = false;
                ((SecretFile) mData.get(position)).setSelected(true);
                // Every row is rebound, so all of them swap the more button for a check mark, not
                // just the pressed one.
                notifyDataSetChanged();
                mFileInterface.onSelectedMode();
                return true;
            }
        });

        holder.fileMoreI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int[] location = new int[2];
                holder.itemView.getLocationOnScreen(location);
                // location[1] is the row's top on screen in pixels.
                mFileInterface.clickOnMore(position, location[1], ((SecretFile) mData.get(position)).getPath());
            }
        });
        return holder;
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FileViewHolder holder = (FileViewHolder) viewHolder;
        SecretFile file = (SecretFile) mData.get(position);

        holder.fileNameT.setText(file.getName());

        // The path is lower-cased only to match endings, so "IMG.JPG" counts as ".jpg"; the
        // original path is still passed on to the decoder.
        String path = file.getPath().toLowerCase();
        Bitmap thumbnail = null;
        if (file.isFolder()) {
            holder.fileIconI.setImageResource(R.drawable.file_folder);
        } else if (path.endsWith(".txt")) {
            holder.fileIconI.setImageResource(R.drawable.file_note);
        } else if (isPhoto(path) && (thumbnail = thumbnail(file.getPath())) != null) {
            holder.fileIconI.setImageBitmap(thumbnail);
        } else if (isVideo(path)) {
            holder.fileIconI.setImageResource(R.drawable.file_video);
        } else {
            holder.fileIconI.setImageResource(R.drawable.file_other);
        }

        // The two images are exclusive: the more button in normal mode, the check mark in
        // selection mode.
        holder.fileMoreI.setVisibility(normalMode ? View.VISIBLE : View.GONE);
        holder.fileCheckI.setVisibility(normalMode ? View.GONE : View.VISIBLE);
        holder.fileCheckI.setImageResource(file.isSelected() ? R.drawable.file_checked : R.drawable.file_unchecked);
    }

    public void setNormalMode(boolean normalMode) {
        this.normalMode = normalMode;
    }

    public boolean isNormalMode() {
        return normalMode;
    }

    /** Clears every row's check mark. */
    public void resetSelectionForAllItem() {
        // Ad rows are skipped; only SecretFile entries hold a selection.
        for (Object item : mData) {
            if (item instanceof SecretFile) {
                ((SecretFile) item).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    private void open(SecretFile file) {
        String path = file.getPath().toLowerCase();
        // The checks run in the same order as in bind. An entry that is none of these kinds is
        // ignored.
        if (file.isFolder()) {
            mFileInterface.openFolder(file.getPath());
        } else if (path.endsWith(".txt")) {
            mFileInterface.openTextFile(file.getPath());
        } else if (isPhoto(path)) {
            mFileInterface.openPhoto(file.getPath());
        } else if (isVideo(path)) {
            mFileInterface.openVideo(file.getPath());
        }
    }

    private static boolean isPhoto(String lowerCasePath) {
        return lowerCasePath.endsWith(".jpg") || lowerCasePath.endsWith(".jpeg") || lowerCasePath.endsWith(".png");
    }

    private static boolean isVideo(String lowerCasePath) {
        return lowerCasePath.endsWith(".mp4") || lowerCasePath.endsWith(".3gp");
    }

    /** The picture scaled down to the icon's size; null when it can not be decoded. */
    private Bitmap thumbnail(String path) {
        // The target edge in pixels, taken from the icon's dimension resource.
        int size = mActivity.getResources().getDimensionPixelSize(R.dimen.fileIconSize);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image's size, without loading its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that can't be read as an image leaves the sizes at 0 or below, and no thumbnail
        // is made.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The sample size doubles while the shorter edge, divided by the doubled size, is still at
        // least the target. For 4000x3000 with a 120 px target: 3000/2, /4, /8 and /16 are all at
        // least 120, but 3000/32 is 93, so it stops at 16 and decodes about 250x187.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The decoded picture is scaled and centre-cropped to a size by size square.
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, size, size);
    }
}
