/*
 * Shows the vault's settings as data rows among the ad rows of AdapterWithNative. Each row binds
 * its icon and title from a SecretSettingsItem. The drawable id serves as the row's identity, so
 * two rows with the same icon can't be told apart by the listener.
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
import com.evvito.models.SecretSettingsItem;

import java.util.ArrayList;

/**
 * The vault's settings list: a row per SecretSettingsItem with its icon and title; a tap hands the
 * row's drawable id to the listener.
 */
public class SecretSettingsAdapter extends AdapterWithNative
{
    /** Told which row was tapped, by the row's drawable id. */
    public interface SecretSettingsInterface
    {
        void onClick(int drawableId);
    }

    private final SecretSettingsInterface mListener;

    public SecretSettingsAdapter(ArrayList<Object> data, Activity context, SecretSettingsInterface listener, NativeAdSettings nativeAdSettings)
    {
        super(data, context, nativeAdSettings);
        mListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent)
    {
        // The view is inflated against the parent for its layout params but is not attached;
        // RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.secret_settings_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final SecretSettingsItem item = (SecretSettingsItem) mData.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.iconI.setImageResource(item.getDrawableId());
        itemHolder.titleT.setText(item.getTitle());
        // The listener is replaced on every bind, so a recycled row reports the item it now shows.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The item captured in the final local above decides what is reported.
                mListener.onClick(item.getDrawableId());
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder
    {
        final ImageView iconI;
        final TextView titleT;

        ItemHolder(View itemView)
        {
            super(itemView);
            iconI = itemView.findViewById(R.id.iconI);
            titleT = itemView.findViewById(R.id.titleT);
        }
    }
}
