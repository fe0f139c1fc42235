/*
 * Builds the pro feature rows from three parallel lists, each kept by reference from the
 * constructor. The titles list sets the row count, and each bound row reads the same index from
 * the descriptions list and the image list. Rows are inflated from single_pro_feature_item, and
 * each holder looks up its three views once, when it is created.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The upgrade screen's pro feature list: row i shows titles[i], descriptions[i] and images[i].
 */
public class ProFeatureListAdapter extends RecyclerView.Adapter<ProFeatureListAdapter.ViewHolder> {
    private ArrayList<String> mTitles;
    private ArrayList<String> mDescriptions;
    private ArrayList<Integer> mImages;
    private Activity mActivity;

    public ProFeatureListAdapter(Activity mActiv, ArrayList<String> titles, ArrayList<String> descriptions, ArrayList<Integer> images) {
        this.mActivity = mActiv;
        this.mTitles = titles;
        this.mDescriptions = descriptions;
        this.mImages = images;
    }

    @Override
    public ProFeatureListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_pro_feature_item, parent, false);
        return new ProFeatureListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProFeatureListAdapter.ViewHolder holder, int position) {
        holder.title.setText(mTitles.get(position));
        holder.des.setText(mDescriptions.get(position));
        // Each Integer is a drawable resource id, handed to setImageResource.
        holder.img.setImageResource(mImages.get(position));
    }

    @Override
    public int getItemCount() {
        // Only titles is measured, so descriptions and images must hold at least as many entries
        // or binding a later row throws IndexOutOfBoundsException.
        return mTitles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView des;
        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            des = itemView.findViewById(R.id.des);
            img = itemView.findViewById(R.id.img);
        }
    }
}
