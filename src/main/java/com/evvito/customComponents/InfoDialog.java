/*
 * Shows an action panel with four image buttons: rate, share, feedback and more apps. Each button
 * hands off to another app through an Intent. Button images can be overridden by drawables looked
 * up by name at runtime. When a drawable is absent, the image from the layout stays. The feedback
 * button is hidden when the feedbackMail string resource is empty. The mail it builds carries the
 * device name and the Android API level from getAndroidVersion.
 */
package com.evvito.customComponents;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cms.helpers.CMSHelperFunctions;
import com.evvito.R;

public class InfoDialog extends Dialog {
    private Context mContext;

    public InfoDialog(Context context){
        super(context,R.style.Dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);

        ImageView rateI = findViewById(R.id.rateI);
        ImageView shareI = findViewById(R.id.sharePopupI);
        ImageView feedbackI = findViewById(R.id.feedbackI);
        ImageView moreAppsI = findViewById(R.id.moreAppsI);

        // Button images are replaced only when the app ships a drawable with that name
        int rateBtnId = mContext.getResources().getIdentifier("rate_btn", "drawable", mContext.getPackageName());
        // Resources.getIdentifier returns 0 for a name that does not exist, so the
        // greater-than-zero test is what detects a missing drawable.
        if(rateBtnId>0){
            rateI.setImageResource(rateBtnId);
        }
        // The drawable name is looked up exactly as spelled here, so a resource must use this same
        // name to replace the share image.
        int shareBtnId = mContext.getResources().getIdentifier("chare_btn", "drawable", mContext.getPackageName());
        if(shareBtnId>0){
            shareI.setImageResource(shareBtnId);
        }
        int feedbackBtnId = mContext.getResources().getIdentifier("feedback_btn", "drawable", mContext.getPackageName());
        if(feedbackBtnId>0){
            feedbackI.setImageResource(feedbackBtnId);
        }
        int moreAppsBtnId = mContext.getResources().getIdentifier("more_apps_btn", "drawable", mContext.getPackageName());
        if(moreAppsBtnId>0){
            moreAppsI.setImageResource(moreAppsBtnId);
        }

        rateI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens the store listing for this app's own package name.
                Uri marketUri = Uri.parse("market://details?id=" + mContext.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW,marketUri);
                // resolveActivity returns null when no installed app handles the market URI, and
                // in that case the tap does nothing instead of throwing ActivityNotFoundException.
                if(intent.resolveActivity(mContext.getPackageManager()) != null){
                    mContext.startActivity(intent);
                }
            }
        });
        shareI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or starting the share chooser is caught, and the tap
                // then ends with no message.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
                    i.putExtra(Intent.EXTRA_TEXT, "\n" + "Check Out This App" + "\n\nhttps://play.google.com/store/apps/details?id=" + mContext.getPackageName() + "\n\n");
                    // The chooser lets the user pick any app that accepts plain-text sends.
                    mContext.startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                }
            }
        });
        // An empty feedbackMail resource hides the button, so its listener below can never fire in
        // that configuration.
        if(mContext.getString(R.string.feedbackMail).equalsIgnoreCase("")){
            feedbackI.setVisibility(View.GONE);
        }
        feedbackI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mContext.getString(R.string.feedbackMail)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + mContext.getString(R.string.app_name));
                // Html.fromHtml turns the markup into styled text, so mail clients that keep spans
                // show the instruction line in red. Device and API details are appended below a
                // divider.
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<font color='red'>erase this colored text and write your feedback</font>" + "<br>" + "_______________________________________________________________" + "<br><br>" + "Device:<br>" + CMSHelperFunctions.getDeviceName() + "<br>" + "Android API:<br>" + getAndroidVersion()));
                try {
                    // If no app can take the mail intent, ActivityNotFoundException is caught and
                    // a toast tells the user instead.
                    mContext.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(mContext, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        moreAppsI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search query lists a publisher by the name in the moreAppsDeveloperName
                // resource, and it uses the same resolveActivity guard as the rate button.
                Uri marketUri = Uri.parse("market://search?q=pub:" + mContext.getString(R.string.moreAppsDeveloperName));
                Intent intent = new Intent(Intent.ACTION_VIEW,marketUri);
                if(intent.resolveActivity(mContext.getPackageManager()) != null){
                    mContext.startActivity(intent);
                }
            }
        });

    }

    /**
     * Builds the API level followed by the release name in parentheses; for example, SDK_INT 30
     * with RELEASE "11" gives "30 (11)".
     */
    private String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion + " (" + release +")";
    }

}
