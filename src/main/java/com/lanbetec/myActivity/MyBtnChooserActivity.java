/*
 * Stores which of four buttons the user tapped as the integer 1 to 4 under the "btn" key in the
 * default shared preferences. The numbers follow the view ids: btn_first_I is 1, btn_second_I is
 * 2, btn_third_I is 3 and btn_fourth_I is 4, whatever order the listeners are set in. Each tap
 * overwrites the previous value, and the screen stays open. apply writes in the background, so the
 * value is not on disk at once.
 */
package com.lanbetec.myActivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvito.R;

public class MyBtnChooserActivity extends Activity {

    SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btn_chooser);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        final RelativeLayout btnFirst = findViewById(R.id.btn_first_I);
        final RelativeLayout btnThird = findViewById(R.id.btn_third_I);
        final RelativeLayout btnFourth = findViewById(R.id.btn_fourth_I);
        final RelativeLayout btnSecond = findViewById(R.id.btn_second_I);

        btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedPreferences.edit().putInt("btn", 1).apply();
            }
        });
        btnThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedPreferences.edit().putInt("btn", 3).apply();
            }
        });
        btnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedPreferences.edit().putInt("btn", 2).apply();
            }
        });
        btnFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedPreferences.edit().putInt("btn", 4).apply();
            }
        });
    }
}
