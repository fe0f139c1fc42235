/*
 * Binds MyItem rows to single_laseuse_item views in a RecyclerView. Each row shows the product
 * name, how many days since its last use, and an image decoded from a Base64 string. Tapping a row
 * opens product analytics for pro users and the upgrade screen for everyone else. helperFunctions
 * is created once per adapter and supplies both the day count and the pro check.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class LastUseListAdapter extends RecyclerView.Adapter<LastUseListAdapter.ViewHolder> {

    private Activity mActivity;
    private ArrayList<MyItem> mItems = new ArrayList<>();
    HelperFunctions helperFunctions;

    /**
     * Looks up the row views once per inflated item so that binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView img;
        ConstraintLayout layout;
        TextView last_use_days;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            img = itemView.findViewById(R.id.img);
            layout = itemView.findViewById(R.id.list_layout);
            last_use_days = itemView.findViewById(R.id.last_use_days);
        }
    }

    /**
     * Takes the list object as given; it is not copied, so changes to it appear in the rows after
     * a notify call.
     */
    public LastUseListAdapter(Activity activity, ArrayList<MyItem> item_list) {
        mItems = item_list;
        mActivity = activity;
        helperFunctions = new HelperFunctions(activity);
        ClientDatabaseHelper.Initialize(mActivity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View singleLogItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_laseuse_item, parent, false);

        LastUseListAdapter.ViewHolder viewHolder = new LastUseListAdapter.ViewHolder(singleLogItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.name.setText(mItems.get(position).mName);
        // The day count is looked up by the id turned into a string.
        int last_use_duration = helperFunctions.getLastUseDays(String.valueOf(mItems.get(position).mID));
        // Exactly 1 uses the singular day string. Any other value up to 30, including 0, uses the
        // plural. Above 30 the text is capped as ">30": 45 shows ">30" with the plural string.
        if(last_use_duration == (1)){
            holder.last_use_days.setText(String.valueOf(last_use_duration) +  " " + mActivity.getString(R.string.day));
        }else if(last_use_duration <= 30){
            holder.last_use_days.setText(String.valueOf(last_use_duration) +  " " + mActivity.getString(R.string.days2));
        }else{
            holder.last_use_days.setText(">" + "30" +  " " + mActivity.getString(R.string.days2));
        }

        // A failed decode gives null, and the row then falls back to the default drawable.
        Bitmap bitmap = StringToBitMap(mItems.get(position).mBitmap);
        if(bitmap != null) {
            holder.img.setImageBitmap(bitmap);
        }else{
            holder.img.setImageDrawable(mActivity.getDrawable(R.drawable.default_img));
        }
        // Clips the image to the view's outline, which comes from its background shape.
        holder.img.setClipToOutline(true);

        // The id is captured in a local variable so the listener keeps the id of this binding even
        // after the holder is reused.
        int id = mItems.get(position).mID;
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(helperFunctions.isPro(mActivity)) {
                    Intent intent = new Intent(mActivity, ProductAnalyticsActivity.class);
                    // The product id is passed under the extra key "ID".
                    intent.putExtra("ID", id);
                    mActivity.startActivity(intent);
                }else{
                    Intent intent = new Intent(mActivity, UpgradeActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Decodes Base64 into bytes, then into a Bitmap. BitmapFactory returns null for bytes it
     * cannot decode, and any exception (for example bad Base64) is caught and also gives null.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
}
