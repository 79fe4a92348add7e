/*
 * Lists the themes as data rows among the ad rows of AdapterWithNative. The current theme is read
 * from the "curskinid" preference on every bind, with 1 used when nothing is stored. A tap writes
 * the new id and finishes the activity the adapter was built with, so that activity must be the
 * themes screen.
 */
package com.evvito.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvito.R;
import com.evvito.helpers.PreferencesManager;
import com.evvito.models.Skin;

import java.util.ArrayList;

/**
 * The themes list of SettingsActivity: each row shows a theme's preview and name and marks the
 * current one; tapping a row stores that theme as "curskinid" and closes the screen.
 */
public class SkinsAdapter extends AdapterWithNative
{
    public SkinsAdapter(ArrayList<Object> data, Activity activity, NativeAdSettings nativeAdSettings)
    {
        super(data, activity, nativeAdSettings);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent)
    {
        return new SkinHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final Skin skin = (Skin) mData.get(position);
        SkinHolder skinHolder = (SkinHolder) holder;
        // Resource ids are positive, so an id of 0 or below means there is no preview, and the
        // image is not set.
        if (skin.getPreviewResId() > 0)
        {
            skinHolder.previewI.setImageResource(skin.getPreviewResId());
        }
        skinHolder.nameT.setText(skin.getName());
        // With no stored value, the theme with id 1 is marked as current.
        boolean current = skin.getId() == PreferencesManager.getInstance(mActivity).getIntValue("curskinid", 1);
        skinHolder.currentI.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No rows are redrawn after saving, because the screen closes next.
                PreferencesManager.getInstance(mActivity).setIntValue("curskinid", skin.getId());
                mActivity.finish();
            }
        });
    }

    static class SkinHolder extends RecyclerView.ViewHolder
    {
        ImageView previewI;
        TextView nameT;
        ImageView currentI;

        SkinHolder(View itemView)
        {
            super(itemView);
            previewI = itemView.findViewById(R.id.previewI);
            nameT = itemView.findViewById(R.id.nameT);
            currentI = itemView.findViewById(R.id.currentI);
        }
    }
}
