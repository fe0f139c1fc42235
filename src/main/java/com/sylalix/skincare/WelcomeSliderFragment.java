/*
 * One onboarding page: it inflates the slide layout and fills a preview image, an icon, a title
 * and a description with the entry at the "position" argument from three built-in lists. The lists
 * are rebuilt inside onCreateView, and every lookup uses that one index, so all four lists must
 * stay in the same order and length.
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

public class WelcomeSliderFragment extends Fragment {
    /**
     * Four parallel lists where index i holds page i's content; they are appended in onCreateView,
     * so a recreated view on the same instance grows them, yet indexes 0 to 2 keep the same
     * values.
     */
    ArrayList<Integer> images = new ArrayList<>();
    ArrayList<Integer> icons = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> descriptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_welcome_slider, container, false);
        images.add(R.drawable.welcome_preview1);
        images.add(R.drawable.welcome_preview2);
        images.add(R.drawable.welcome_preview3);

        icons.add(R.drawable.welcome_icon1);
        icons.add(R.drawable.welcome_icon2);
        icons.add(R.drawable.welcome_icon3);

        titles.add(getString(R.string.welcome_title1));
        titles.add(getString(R.string.welcome_title2));
        titles.add(getString(R.string.welcome_title3));

        descriptions.add(getString(R.string.welcome_des1));
        descriptions.add(getString(R.string.welcome_des2));
        descriptions.add(getString(R.string.welcome_des3));

        Bundle bundle = this.getArguments();
        // Requires the argument bundle from the pager adapter; a position above 2 makes the
        // lookups below throw IndexOutOfBoundsException.
        int position = bundle.getInt("position");

        final TextView title = view.findViewById(R.id.slider_title);
        final TextView des = view.findViewById(R.id.slider_des);
        final ImageView image = view.findViewById(R.id.preview_image);
        final ImageView icon = view.findViewById(R.id.icon);
        // The icon comes from its own list, so adding a page means adding an entry to images,
        // icons, titles and descriptions alike.
        image.setImageResource(images.get(position));
        icon.setImageResource(icons.get(position));
        title.setText(titles.get(position));
        des.setText(descriptions.get(position));

        return view;
    }

}
