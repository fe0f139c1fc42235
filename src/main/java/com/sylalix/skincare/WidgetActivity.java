/*
 * Settings screen for the home-screen widget's colour mode: 0 for white and 1 for grey, kept as an
 * int under "Widget Color Mode" in the default shared preferences. onCreate checks the matching
 * radio button and shows the matching preview image. checkWhite and checkGrey take a View, the
 * form Android uses for onClick handlers named in layout XML; each saves its mode, swaps the
 * preview and then redraws every placed widget through updateWidget.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class WidgetActivity extends AppCompatActivity {
    private Activity mActivity;

    // Widget
    private RadioButton radioButtonWhite;
    private RadioButton radioButtonGrey;
    private ImageView preview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget);
        mActivity = this;

        // Edge to edge.
        ConstraintLayout constraintLayout = findViewById(R.id.widget_container);
        // Inset padding and colour are applied only on Q and later; older versions keep the layout
        // as inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(constraintLayout, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                        | WindowInsetsCompat.Type.displayCutout()).toPlatformInsets();

                // Apply the insets paddings to the view.
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);

                // Set the color.
                v.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.home_topbar));
                // Return CONSUMED if you don't want the window insets to keep being passed down to descendant views.
                return WindowInsetsCompat.CONSUMED;
            });
        }

        // Close btn.
        final Button back = findViewById(R.id.bt_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Initiation.
        radioButtonWhite = findViewById(R.id.radioButtonWhite);
        radioButtonGrey = findViewById(R.id.radioButtonGrey);

        preview = findViewById(R.id.preview);

        // An absent key reads as 0, so a first visit selects white; a stored value other than 0 or
        // 1 matches neither branch and leaves both buttons unchecked and the preview unchanged.
        if (getWidgetTextColor(getApplicationContext()) == 0) {
            radioButtonWhite.setChecked(true);
            preview.setImageDrawable(this.getDrawable(R.drawable.widget_preview));
        }
        if (getWidgetTextColor(getApplicationContext()) == 1) {
            radioButtonGrey.setChecked(true);
            preview.setImageDrawable(this.getDrawable(R.drawable.widget_preview_dark));
        }

    }

    // Widget color mode.
    public void checkWhite(View view) {
        // Saves mode 0, the same value getWidgetTextColor returns when nothing is stored, before
        // refreshing the preview and widgets.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("Widget Color Mode", 0);
        editor.apply();

        // Update the preview image.
        preview.setImageDrawable(this.getDrawable(R.drawable.widget_preview));

        // Update all widgets.
        updateWidget();
    }

    /**
     * Saves mode 1, then shows the dark preview and redraws all widgets.
     */
    public void checkGrey(View view) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("Widget Color Mode", 1);
        editor.apply();

        // Update the preview image.
        preview.setImageDrawable(this.getDrawable(R.drawable.widget_preview_dark));

        // Update all widgets.
        updateWidget();
    }

    /**
     * Reads the stored mode with 0 as the fallback, so with no saved choice the result is white.
     */
    public int getWidgetTextColor(Context context) {
        // Get text color mode from the preference.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int textColor = sharedPreferences.getInt("Widget Color Mode", 0);
        return textColor;
    }

    /**
     * Collects the ids of every placed AppWidget and calls onUpdate directly on a new AppWidget
     * instance, so the redraw runs right away on the calling thread with this activity as context;
     * with no widgets placed, the id array is empty.
     */
    public void updateWidget() {
        // Refresh all widgets of this app.
        int[] allWidgets = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), AppWidget.class));
        AppWidget newAppWidget = new AppWidget();
        newAppWidget.onUpdate(mActivity, AppWidgetManager.getInstance(mActivity), allWidgets);
    }


}
