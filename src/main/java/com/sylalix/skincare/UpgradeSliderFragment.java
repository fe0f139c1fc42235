/*
 * One page of the upgrade preview: it inflates the slide layout and fills its image, title and
 * description with the entry at the "position" argument from four built-in lists. The order here
 * differs from the feature list in UpgradeActivity, so page 0 shows feature 1 while that list
 * starts with feature 2.
 */
package com.sylalix.skincare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class UpgradeSliderFragment extends Fragment {
    /**
     * Parallel lists filled in onCreateView; since entries are appended each time the view is
     * created, a recreated view on the same instance grows the lists, but indexes 0 to 3 keep the
     * same values.
     */
    ArrayList<Integer> images = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> descriptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_upgrade_slider, container, false);
        images.add(R.drawable.product_preview);
        images.add(R.drawable.edit_preview);
        images.add(R.drawable.track_last_use);
        images.add(R.drawable.noads_preview);
        titles.add(getString(R.string.pro_feature1));
        titles.add(getString(R.string.pro_feature2));
        titles.add(getString(R.string.pro_feature4));
        titles.add(getString(R.string.pro_feature3));
        descriptions.add(getString(R.string.pro_feature1_description_short));
        descriptions.add(getString(R.string.pro_feature2_description));
        descriptions.add(getString(R.string.pro_feature4_description));
        descriptions.add(getString(R.string.pro_feature3_description));

        Bundle bundle = this.getArguments();
        // Needs the "position" argument set by the pager adapter; a value outside 0 to 3 makes the
        // list lookups below throw IndexOutOfBoundsException.
        int position = bundle.getInt("position");

        final TextView title = view.findViewById(R.id.slider_title);
        final TextView des = view.findViewById(R.id.slider_des);
        final ImageView image = view.findViewById(R.id.preview_image);
        image.setImageResource(images.get(position));
        title.setText(titles.get(position));
        des.setText(descriptions.get(position));

        return view;
    }

}
