/*
 * Binds each string of the list it was given to a row inflated from single_layering_item, putting
 * the string in the row's name view. The adapter keeps the caller's list itself, not a copy, so
 * reordering that list and then notifying the adapter is what moves the rows. The item count is
 * always that list's size.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The layering screen's rows: one category name each, in the list's order. LayeringActivity
 * swaps the list itself and notifies the move.
 */
public class ChangeLayeringOrderAdapter extends RecyclerView.Adapter<ChangeLayeringOrderAdapter.ViewHolder> {
    private ArrayList<String> mItems;
    private Activity mActivity;

    public ChangeLayeringOrderAdapter(Activity mActiv, ArrayList<String> input) {
        this.mActivity = mActiv;
        this.mItems = input;
    }

    @Override
    public ChangeLayeringOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layering_item, parent, false);
        return new ChangeLayeringOrderAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChangeLayeringOrderAdapter.ViewHolder holder, int position) {
        holder.name.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
