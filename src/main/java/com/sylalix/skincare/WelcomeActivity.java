/*
 * Runs a three-page onboarding pager with dot indicators and one action button. The button moves
 * to the next page, and on the last page it stores a preference flag, closes this screen and opens
 * MainActivity. On Q and later the container is padded clear of system bars and cutout and
 * coloured, while older versions only recolour the status bar.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

public class WelcomeActivity extends AppCompatActivity {

    private ViewPager2 viewPager;
    private FragmentStateAdapter pagerAdapter;
    /**
     * Three pages, matching the three dots, the three entries WelcomeSliderFragment indexes by
     * position, and the literal last-page index 2 in the button handler.
     */
    private static final int NUM_PAGES = 3;
    private Activity mActivity;
    private ImageView dot1, dot2, dot3;
    public HelperFunctions helperFunctions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mActivity = this;
        helperFunctions = new HelperFunctions(mActivity);

        // Edge to edge.
        ConstraintLayout topbar = findViewById(R.id.fragment_container);

        // On Q and later the container is padded by both status and navigation bars plus cutout,
        // then coloured; returning CONSUMED stops descendants from padding again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(topbar, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                        | WindowInsetsCompat.Type.displayCutout()).toPlatformInsets();

                // Apply the insets paddings to the view.
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);

                // Set the color.
                v.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.welcome_background));

                // Return CONSUMED if you don't want the window insets to keep being passed down to descendant views.
                return WindowInsetsCompat.CONSUMED;
            });
        } else {
            // Change color of status bar.
            getWindow().setStatusBarColor(ContextCompat.getColor(WelcomeActivity.this, R.color.welcome_background));
        }

        // ViewPager
        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);

        viewPager = findViewById(R.id.viewPager2);
        pagerAdapter = new ScreenSlidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // Same dot logic as the upgrade screen: position is the first visible page and the
        // matching dot turns dark; only positions 0 to 2 are handled.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {    // This is triggered as soon as you swipe.
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (position == 0) {
                    dot1.setImageResource(R.drawable.dark_dot);
                    dot2.setImageResource(R.drawable.dot);
                    dot3.setImageResource(R.drawable.dot);
                }
                if (position == 1) {
                    dot1.setImageResource(R.drawable.dot);
                    dot2.setImageResource(R.drawable.dark_dot);
                    dot3.setImageResource(R.drawable.dot);
                }
                if (position == 2) {
                    dot1.setImageResource(R.drawable.dot);
                    dot2.setImageResource(R.drawable.dot);
                    dot3.setImageResource(R.drawable.dark_dot);
                }
            }
        });

        // Button.
        Button action = findViewById(R.id.action);
        // Reads the current page on each click to decide between advancing and finishing the flow.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewPager.getCurrentItem();
                // Page 2 is the last of three; for example a click on page 1 calls
                // setCurrentItem(2) with a slide, and a click on page 2 records the flag and
                // leaves.
                if (position == 2) {
                    // Preferences for welcome screen flow.
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Stores true under "Show Welcome Flow"; apply updates the in-memory
                    // preferences at once and writes to disk in the background.
                    editor.putBoolean("Show Welcome Flow", true);
                    editor.apply();

                    // Finishing before starting MainActivity keeps this screen off the back stack,
                    // so Back from MainActivity does not return to the welcome flow.
                    finish();
                    startActivity(new Intent(mActivity, MainActivity.class));
                } else {
                    viewPager.setCurrentItem(position + 1);
                }
            }
        });

    }

    /**
     * Creates a fresh WelcomeSliderFragment per page, passing the index as the "position" argument
     * the fragment reads to choose its content.
     */
    private class ScreenSlidePagerAdapter extends FragmentStateAdapter {
        public ScreenSlidePagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = new WelcomeSliderFragment();
            Bundle args = new Bundle();

            // Our object is just an integer :-P
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return NUM_PAGES;
        }
    }

}
