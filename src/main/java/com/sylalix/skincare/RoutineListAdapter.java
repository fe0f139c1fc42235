/*
 * Binds products to simple rows with a name, an image and a score; tapping a row opens the
 * product's detail screen with its id passed as "ID". Unlike ProductListAdapter, it ignores the
 * sort preference and expiry and always shows the score to one decimal place. Images are decoded
 * from Base64, and the default image is used when decoding fails.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RoutineListAdapter extends RecyclerView.Adapter<RoutineListAdapter.ViewHolder>{
    private ArrayList<MyItem> mItems= new ArrayList<MyItem>();
    private Activity mActivity;


    public RoutineListAdapter(Activity mActiv, ArrayList<MyItem> input) {
        this.mItems = input;
        this.mActivity = mActiv;
        ClientDatabaseHelper.Initialize(mActivity);
    }

    @Override
    public RoutineListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_routine_item, parent, false);
        return new RoutineListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoutineListAdapter.ViewHolder holder, int position) {
        holder.name.setText(mItems.get(position).mName);
        // A failed decode gives null, and the default image is set in that case so a reused row
        // does not keep an old picture.
        Bitmap bm = StringToBitMap(mItems.get(position).mBitmap);
        if(bm != null)
            holder.img.setImageBitmap(bm);
        else
            holder.img.setImageDrawable(mActivity.getDrawable(R.drawable.default_img));
        holder.img.setClipToOutline(true);

        // One decimal place, e.g. a score of 6.04 appears as "6.0" and 9 as "9.0".
        DecimalFormat df = new DecimalFormat("0.0");
        double overall_score = mItems.get(position).mOverall_score;
        holder.score.setText(df.format(overall_score));

        // Captured for each bind so the listener opens the product shown at this position.
        int id = mItems.get(position).mID;


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ViewProductActivity.class);
                intent.putExtra("ID", id);
                mActivity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Same decoding as in ProductListAdapter: any exception, or bytes that are not an image, give
     * null.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }


    /**
     * Views are found once per row; only name, layout, img and score are looked up here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView type;
        ImageView img;
        TextView score;
        ConstraintLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            // get the reference of item view's
            name = itemView.findViewById(R.id.name);
            layout = itemView.findViewById(R.id.list_layout);
            img = itemView.findViewById(R.id.img);
            score = itemView.findViewById(R.id.last_use_days);
        }
    }
}
