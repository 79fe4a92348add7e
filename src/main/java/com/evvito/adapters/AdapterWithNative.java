/*
 * Runs a RecyclerView over one shared list of Objects in which ad places and ad rows sit among the
 * data rows. Each item's class picks its view type. The two ad types get a bare FrameLayout built
 * here, and every other item goes to the subclass's create and bind methods. When an ad row is
 * bound, its container is emptied and then filled with the CMS native ad, coloured by the
 * NativeAdSettings given at construction. Subclasses see a single data view type, 0. The list is
 * shared with its owner, so any change to it needs a notify call.
 */
package com.evvito.adapters;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.evvito.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the lists that mix data rows with ad rows: an EmptyItem holds a place for an ad (a row
 * of no height), a NativeAdItem shows the CMS native ad there. Subclasses create and bind the
 * data rows.
 */
public abstract class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The negative values keep the two ad types apart from the data rows, whose type is 0.
     */
    private static final int TYPE_EMPTY = -1;
    private static final int TYPE_NATIVE = -2;

    /**
     * The list passed in is kept by reference, so the caller and the subclasses read and change
     * the same entries.
     */
    protected final ArrayList<Object> mData;
    protected final Activity mActivity;
    private final NativeAdSettings mNativeAdSettings;

    public AdapterWithNative(ArrayList<Object> data, Activity activity, NativeAdSettings nativeAdSettings)
    {
        mData = data;
        mActivity = activity;
        mNativeAdSettings = nativeAdSettings;
    }

    /** A data row's view holder. */
    protected abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent);

    /** Binds the data row at position. */
    protected abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount()
    {
        // Ad places and ad rows are counted too, so an adapter position indexes mData directly,
        // with no offset for ads.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Any item that is neither an EmptyItem nor a NativeAdItem is a data row and is reported
        // as type 0.
        Object item = mData.get(position);
        if (item instanceof EmptyItem)
        {
            return TYPE_EMPTY;
        }
        return item instanceof NativeAdItem ? TYPE_NATIVE : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Ad rows are built in code, not inflated, so their RecyclerView layout params are set by
        // hand.
        if (viewType == TYPE_EMPTY || viewType == TYPE_NATIVE)
        {
            FrameLayout container = new FrameLayout(parent.getContext());
            // An EmptyItem gets height 0 and takes no room. An ad row wraps its content, so it
            // also shows nothing when showNativeAd finds no ad.
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    viewType == TYPE_EMPTY ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, so an empty anonymous subclass wraps the container.
            return new RecyclerView.ViewHolder(container) {};
        }
        return onCreateDataViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The type is worked out again from the position because onBindViewHolder is not given it.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_NATIVE)
        {
            showNativeAd((ViewGroup) holder.itemView);
        }
        else if (viewType != TYPE_EMPTY)
        {
            onBindDataViewHolder(holder, position);
        }
    }

    /** Fills the row with the native ad in the app's native layout; the row stays empty when there is none. */
    private void showNativeAd(ViewGroup container)
    {
        // Holders are recycled, so the ad view of an earlier bind is removed first; without this,
        // ads would stack in one row.
        container.removeAllViews();
        // A new ad is asked for on every bind, by the action id held in the cms_native string. A
        // row scrolled back into view can therefore show a different ad.
        CMSAd ad = CMSMain.getNativeAdForActionID(mActivity, mActivity.getString(R.string.cms_native));
        if (ad == null)
        {
            return;
        }
        View adView = LayoutInflater.from(mActivity).inflate(R.layout.native_ad_item_small, container, false);
        RelativeLayout mediaContainer = adView.findViewById(R.id.mediaContainer);
        TextView nativeTitle = adView.findViewById(R.id.nativeTitle);
        TextView nativeCTA = adView.findViewById(R.id.nativeCTA);

        // Each bind builds a new background, so rows never share one drawable.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        if (mNativeAdSettings.radius)
        {
            // 5 dp corners are used only when radius is on. The 3 dp stroke below is likewise used
            // only when stroke is on.
            gd.setCornerRadius(CMSHelperFunctions.convertDpToPixel(5, mActivity));
        }
        gd.setColor(mNativeAdSettings.ctaBgdColor);
        if (mNativeAdSettings.stroke)
        {
            gd.setStroke((int) CMSHelperFunctions.convertDpToPixel(3, mActivity), mNativeAdSettings.ctaStrokeColor);
        }
        nativeCTA.setBackground(gd);
        nativeCTA.setTextColor(mNativeAdSettings.ctaTextColor);
        nativeTitle.setTextColor(mNativeAdSettings.titleColor);
        adView.setBackgroundColor(mNativeAdSettings.bgdColor);

        List<View> views = new ArrayList<>();
        views.add(nativeTitle);
        views.add(nativeCTA);
        views.add(mediaContainer);
        // The title, CTA and media container collected above go in as the last argument, beside
        // the label and must-include containers of the inflated layout.
        ad.prepareNativeAdView(mActivity, container, null, mediaContainer, nativeTitle, nativeCTA,
                (RelativeLayout) adView.findViewById(R.id.nativeAdLabelContainer),
                (RelativeLayout) adView.findViewById(R.id.nativeMustIncludeContainer), views);
        container.addView(adView);
        // The ad is reported as used by its id only after its view is in the row.
        CMSMain.nativeAdUsed(mActivity, ad.getAdID());
    }

    /** The place of an ad in the list, before an ad fills it. */
    public static class EmptyItem
    {
    }

    /** An ad row. */
    public static class NativeAdItem
    {
    }

    /** How an ad row is coloured. */
    public static class NativeAdSettings
    {
        /**
         * Until their setters are called, the colours stay 0 (transparent) and both flags stay
         * false.
         */
        private int bgdColor, titleColor, ctaTextColor, ctaBgdColor, ctaStrokeColor;
        private boolean radius, stroke;

        public void setBgdColor(int bgdColor)
        {
            this.bgdColor = bgdColor;
        }

        public void setTitleColor(int titleColor)
        {
            this.titleColor = titleColor;
        }

        public void setCtaTextColor(int ctaTextColor)
        {
            this.ctaTextColor = ctaTextColor;
        }

        public void setCtaBgdColor(int ctaBgdColor)
        {
            this.ctaBgdColor = ctaBgdColor;
        }

        public void setCtaStrokeColor(int ctaStrokeColor)
        {
            this.ctaStrokeColor = ctaStrokeColor;
        }

        public void setRadius(boolean radius)
        {
            this.radius = radius;
        }

        public void setStroke(boolean stroke)
        {
            this.stroke = stroke;
        }
    }
}
