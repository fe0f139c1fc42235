/*
 * Lets the user pick a default timer duration from 1 to 30 and stores it under "Default Timer
 * Duration" in the default shared preferences. The picker starts at the saved value, or at 15 when
 * none has been saved. Each change is saved at once, so there is no save step and the back button
 * only closes the screen.
 */
package com.sylalix.skincare;

import android.content.SharedPreferences;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SetTimerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_timer);

        ConstraintLayout container = findViewById(R.id.set_timer_container);

        // On Android 10 and later, the container pads itself by the system bar and display cutout
        // insets and paints the padded area with the top bar color. Returning CONSUMED stops those
        // insets from reaching child views.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            ViewCompat.setOnApplyWindowInsetsListener(container, (v, insets) -> {
                Insets androidInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()).toPlatformInsets();

                v.setPadding(androidInsets.left, androidInsets.top, androidInsets.right, androidInsets.bottom);
                v.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.home_topbar));

                return WindowInsetsCompat.CONSUMED;
            });
        }

        Button btn_back = findViewById(R.id.bt_back);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        int timer_duration = sharedPref.getInt("Default Timer Duration", 15);

        NumberPicker numberPicker = (NumberPicker) findViewById(R.id.numberPicker1);
        // The range is set before setValue so the stored value is placed within 1 to 30 rather
        // than the picker's default range.
        numberPicker.setMaxValue(30);
        numberPicker.setMinValue(1);
        numberPicker.setValue(timer_duration);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("Default Timer Duration", i1);
                editor.apply();
            }
        });
    }


}
