/*
 * Builds the upgrade screen: a four-page swipeable preview of pro features with dot indicators,
 * the plan price cards, a scrolling feature list and a retrieve line whose text depends on pro
 * status. onCreate wires every view, then hands the free-trial layout, the three plan cards and
 * the retrieve text to a BillingManager. updatePrice, updateLifetimePrice and showToastForBilling
 * are public and post their work to the main looper, so a caller on any thread can use them.
 * refreshViews reads pro status and needs retrieve to be assigned first, which onCreate does
 * before calling it.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

public class UpgradeActivity extends AppCompatActivity {

    private ViewPager2 viewPager;
    private FragmentStateAdapter pagerAdapter;
    /**
     * Fixes the pager at four pages; it must match the four dots and the four entries
     * UpgradeSliderFragment indexes by position, or a page would show the wrong dot or throw when
     * its list lookup runs past the end.
     */
    private static final int NUM_PAGES = 4;
    private Activity mActivity;
    /**
     * One indicator per page; onPageScrolled gives the current page's dot the dark drawable and
     * the other three the plain one.
     */
    private ImageView dot1, dot2, dot3, dot4;
    public HelperFunctions helperFunctions;

    /**
     * Shared by BillingManager, which receives it in onCreate, and by refreshViews, which rewrites
     * its text and clickability.
     */
    private TextView retrieve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        mActivity = this;
        helperFunctions = new HelperFunctions(mActivity);

        // status bar color.
        getWindow().setStatusBarColor(ContextCompat.getColor(UpgradeActivity.this, R.color.upgrade_page_topbar));

        final View rootView = findViewById(android.R.id.content);
        final ConstraintLayout constraint = findViewById(R.id.upgrade_container);

        // Edge to edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Installed only on Q and later; on older versions the container gets no inset padding
            // and the root view keeps its layout padding.
            ViewCompat.setOnApplyWindowInsetsListener(constraint, (v, windowInsets) -> {
                // Status bar and display cutout are asked for together, so the container is padded
                // to clear both at once, while navigation bar space goes to the root view below.
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()
                        | WindowInsetsCompat.Type.displayCutout()).toPlatformInsets();

                // Apply the insets paddings to the view.
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);

                // Set the color.
                v.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.home_topbar));

                // Inset the root view by the navigation bars.
                Insets inset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).toPlatformInsets();
                // The container takes the status bar and cutout, so the navigation bars are
                // applied once, here.
                rootView.setPadding(inset.left, inset.top, inset.right, inset.bottom);

                // Return CONSUMED if you don't want the window insets to keep being passed down to descendant views.
                return WindowInsetsCompat.CONSUMED;
            });
        }

        // ViewPager
        int position = getIntent().getIntExtra("position", 0);
        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);
        dot4 = findViewById(R.id.dot4);

        viewPager = findViewById(R.id.viewPager2);
        pagerAdapter = new ScreenSlidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // Updates the dots from onPageScrolled, which runs on every scroll frame with position set
        // to the first page currently visible, so the highlight moves once that page leads the
        // screen rather than waiting for the scroll to settle.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {    // This is triggered as soon as you swipe.
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Positions other than 0 to 3 match no branch and leave the dots as they were, so
                // a change to NUM_PAGES also needs a branch here.
                if (position == 0) {
                    dot1.setImageResource(R.drawable.dark_dot);
                    dot2.setImageResource(R.drawable.dot);
                    dot3.setImageResource(R.drawable.dot);
                    dot4.setImageResource(R.drawable.dot);
                }
                if (position == 1) {
                    dot1.setImageResource(R.drawable.dot);
                    dot2.setImageResource(R.drawable.dark_dot);
                    dot3.setImageResource(R.drawable.dot);
                    dot4.setImageResource(R.drawable.dot);
                }
                if (position == 2) {
                    dot1.setImageResource(R.drawable.dot);
                    dot2.setImageResource(R.drawable.dot);
                    dot3.setImageResource(R.drawable.dark_dot);
                    dot4.setImageResource(R.drawable.dot);
                }
                if (position == 3) {
                    dot1.setImageResource(R.drawable.dot);
                    dot2.setImageResource(R.drawable.dot);
                    dot3.setImageResource(R.drawable.dot);
                    dot4.setImageResource(R.drawable.dark_dot);
                }
            }
        });

        // Opens on the page passed in the launching intent's "position" extra, or page 0 when
        // absent, jumping there without a slide animation.
        viewPager.setCurrentItem(position, false);

        //bt button
        final Button back = findViewById(R.id.bt_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish so the exit uses these animations: the screen underneath
                // stays put while this one slides down.
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        });

        //add the strikethru
        TextView textView_threeMonth = findViewById(R.id.three_month_price_original);
        // OR-ing the flag keeps the existing paint flags and only adds strikethrough, so the
        // original prices show crossed out next to the intro prices.
        textView_threeMonth.setPaintFlags(textView_threeMonth.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView textView_oneMonth = findViewById(R.id.one_month_price_original);
        textView_oneMonth.setPaintFlags(textView_oneMonth.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView textView_lifetime = findViewById(R.id.lifetime_price);
        // This strikes the lifetime_price view, which updateLifetimePrice fills with its first
        // argument; the discounted lifetime price goes into a separate, unstruck view.
        textView_lifetime.setPaintFlags(textView_lifetime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Retrieve
        retrieve = findViewById(R.id.retrieve);

        // Billing
        ConstraintLayout constraintLayout_three_month = findViewById(R.id.constraintLayout_three_month);
        ConstraintLayout constraintLayout_one_month = findViewById(R.id.constraintLayout_one_month);
        ConstraintLayout constraintLayout_lifetime = findViewById(R.id.constraintLayout_lifetime);
        // The lifetime card is shown only when loyalDiscount returns true; GONE also removes its
        // space from the layout.
        if (helperFunctions.loyalDiscount(mActivity)) {
            constraintLayout_lifetime.setVisibility(View.VISIBLE);
        } else {
            constraintLayout_lifetime.setVisibility(View.GONE);
        }
        LinearLayout free_trial_layout = findViewById(R.id.free_trial);
        // Built after the lifetime card's visibility is set, so it receives that card already
        // shown or hidden.
        BillingManager billingManager = new BillingManager(UpgradeActivity.this, free_trial_layout, constraintLayout_three_month, constraintLayout_one_month, constraintLayout_lifetime, retrieve);

        // Recycler view.
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        // Titles, images and descriptions are parallel lists: entry i of each describes the same
        // feature, so all three must keep the same order and length.
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Integer> images = new ArrayList<>();
        titles.add(getString(R.string.pro_feature2));
        titles.add(getString(R.string.pro_feature4));
        titles.add(getString(R.string.pro_feature1));
        titles.add(getString(R.string.pro_feature3));
        images.add(R.drawable.pro_feature2);
        images.add(R.drawable.pro_feature4);
        images.add(R.drawable.pro_feature1);
        images.add(R.drawable.pro_feature3);
        ArrayList<String> descriptions = new ArrayList<>();
        descriptions.add(getString(R.string.pro_feature2_description));
        descriptions.add(getString(R.string.pro_feature4_description));
        descriptions.add(getString(R.string.pro_feature1_description));
        descriptions.add(getString(R.string.pro_feature3_description));

        ProFeatureListAdapter adapter = new ProFeatureListAdapter(UpgradeActivity.this, titles, descriptions, images);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Refresh views.
        refreshViews();

    }

    /**
     * Writes intro and original prices for the one-month and three-month plans; the original-price
     * views already carry strikethrough from onCreate, so only the text changes here.
     */
    public void updatePrice(String oneMonth, String oneMonthOri, String threeMonth, String threeMonthOri) {
        // post queues the update on the main thread, so the text changes after this method returns
        // rather than during the call.
        findUiHandler().post(() -> {
            // Three month plan.
            TextView priceIntroTextview = findViewById(R.id.three_month_price_intro);
            TextView priceOriginalTextview = findViewById(R.id.three_month_price_original);
            priceIntroTextview.setText(threeMonth);
            priceOriginalTextview.setText(threeMonthOri);

            // One month plan.
            TextView oneMonthTextview = findViewById(R.id.one_month_price_intro);
            TextView oneMonthOriTextview = findViewById(R.id.one_month_price_original);
            oneMonthTextview.setText(oneMonth);
            oneMonthOriTextview.setText(oneMonthOri);
        });
    }

    /**
     * The first argument lands in the struck-through lifetime_price view and the second in the
     * discount view, so callers must pass the full price first.
     */
    public void updateLifetimePrice(String LifetimePrice, String LifetimePriceDisCount) {
        findUiHandler().post(() -> {
            //lifetime
            TextView lifetimeDiscountTextview = findViewById(R.id.lifetime_price_discount);
            lifetimeDiscountTextview.setText(LifetimePriceDisCount);
            TextView lifetimeTextview = findViewById(R.id.lifetime_price);
            lifetimeTextview.setText(LifetimePrice);
        });
    }

    /**
     * Shows the message in a custom toast layout, centred vertically and kept up for the long
     * duration, built on the main thread via the posted runnable.
     */
    public void showToastForBilling(String toastText) {
        findUiHandler().post(() -> {
            LayoutInflater inflater_toast = getLayoutInflater();
            View layout_toast = inflater_toast.inflate(R.layout.toast, (ViewGroup) mActivity.findViewById(R.id.toast_layout_root));
            TextView slider_des = layout_toast.findViewById(R.id.slider_des);
            slider_des.setText(toastText);
            Toast toast = new Toast(mActivity);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout_toast);
            toast.show();
        });
    }

    /**
     * Returns a fresh handler bound to the main looper on each call; nothing is kept between
     * calls.
     */
    private Handler findUiHandler() {
        return new Handler(Looper.getMainLooper());
    }


    /**
     * Makes a new UpgradeSliderFragment for each page and passes the page index as the "position"
     * argument, which the fragment uses to choose its image and text.
     */
    private class ScreenSlidePagerAdapter extends FragmentStateAdapter {
        public ScreenSlidePagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = new UpgradeSliderFragment();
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

    /**
     * Pro members see the pro message and the retrieve text stops taking clicks; everyone else
     * sees the retrieve-past text and it is clickable. Calling it again re-reads isPro and redraws
     * accordingly.
     */
    public void refreshViews() {
        // Show different message for pro-member.
        if (helperFunctions.isPro(mActivity)) {
            retrieve.setText(getString(R.string.you_are_pro_member));
            retrieve.setClickable(false);
        } else {
            retrieve.setText(getString(R.string.retrieve_past));
            retrieve.setClickable(true);
        }
    }

    @Override
    public void onBackPressed() {
        // On the first page Back leaves the screen as usual; on any later page it steps back one
        // page with the normal slide, so from page 3 it takes three presses before the activity
        // closes.
        if (viewPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }
}
