/*
 * Binds a list of products to rows showing the name, the usage days, an image, and either the
 * score or the days until expiry. Which of the last two is shown depends on the same "Sort Method"
 * preference the product list sorts by. A warning icon and message appear when the expiry is 30
 * days or less away or has already passed. Tapping a row opens the product's detail screen; the
 * chart button and the score open analytics for pro users and the upgrade screen otherwise. The
 * product id is passed as "ID" to the detail and analytics screens.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder>{
    private ArrayList<MyItem> mItems= new ArrayList<MyItem>();
    private Activity mActivity;
    HelperFunctions helperFunctions;


    public ProductListAdapter(Activity mActiv, ArrayList<MyItem> input) {
        this.mItems = input;
        this.mActivity = mActiv;
        helperFunctions = new HelperFunctions(mActiv);
        ClientDatabaseHelper.Initialize(mActivity);
    }

    @Override
    public ProductListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_product_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductListAdapter.ViewHolder holder, int position) {
        holder.name.setText(mItems.get(position).mName);
        DecimalFormat df = new DecimalFormat("0.0");
        double overall_score = mItems.get(position).mOverall_score;
        // Days from today until expiry; zero or a negative number means the product has expired.
        long daysLeft = helperFunctions.Daybetween(helperFunctions.getCurrentDateString(), mItems.get(position).mExpiryDate);

        holder.usage.setText(helperFunctions.rephraseUsage(mItems.get(position).mUsage));

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
        // The preference is read on every bind, so the column follows the current sort choice.
        // With "Expiry" it shows days left: 1 gives "1 " plus the singular day string, 12 gives
        // "12 " plus the plural one, and 0 or less shows the expired text.
        String selection = sharedPref.getString("Sort Method", "Default");

        if(selection.equals("Expiry")){
            if(daysLeft <= 0){
                holder.score.setText(mActivity.getString(R.string.expired));
            }else if(daysLeft ==1){
                holder.score.setText(String.valueOf(daysLeft) + " " + mActivity.getString(R.string.day));
            }else{
                holder.score.setText(String.valueOf(daysLeft) + " " + mActivity.getString(R.string.days2));
            }
        }else{ //For Score and Default
            // One decimal place, e.g. 7.26 shows as "7.3" and 8 as "8.0".
            holder.score.setText(df.format(overall_score));
        }


        //Checking if it goes bad soon
        if(daysLeft <= 30 && daysLeft > 0){
            // From 1 to 30 days left the warning shows the expiring-soon text, and at 0 or less it
            // shows the expired text. Beyond 30 days both views are hidden, which also clears them
            // on a recycled row.
            holder.info.setVisibility(View.VISIBLE);
            holder.message.setVisibility(View.VISIBLE);
            holder.message.setText(mActivity.getString(R.string.expire_in));
        }else if(daysLeft <= 0){
            holder.info.setVisibility(View.VISIBLE);
            holder.message.setVisibility(View.VISIBLE);
            holder.message.setText(mActivity.getString(R.string.expired));
        }else{
            holder.info.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
        }


        //Checking bitmap to be inserted into ImageView and setting the round image
        Bitmap bm = StringToBitMap(mItems.get(position).mBitmap);
        // The default image is set when decoding fails, so a recycled row does not keep the
        // previous product's picture.
        if(bm != null){
            holder.img.setImageBitmap(bm);
        }else{
            holder.img.setImageDrawable(mActivity.getDrawable(R.drawable.default_img));
        }
        holder.img.setClipToOutline(true);

        // Copied into a local so each click listener opens the product bound at this position.
        int id = mItems.get(position).mID;

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ViewProductActivity.class);
                intent.putExtra("ID", id);
                mActivity.startActivity(intent);
            }
        });

        holder.chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPro decides between analytics and the upgrade screen. The score tap below does
                // the same but also passes "position" 0 to the upgrade screen.
                if(helperFunctions.isPro(mActivity)){
                    Intent intent = new Intent(mActivity, ProductAnalyticsActivity.class);
                    intent.putExtra("ID", id);
                    mActivity.startActivity(intent);
                }else{
                    Intent intent = new Intent(mActivity, UpgradeActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });

        holder.score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(helperFunctions.isPro(mActivity)){
                    Intent intent = new Intent(mActivity, ProductAnalyticsActivity.class);
                    intent.putExtra("ID", id);
                    mActivity.startActivity(intent);
                }else{
                    Intent intent = new Intent(mActivity, UpgradeActivity.class);
                    intent.putExtra("position", 0);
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
     * Decodes a Base64 string into a Bitmap. Any exception during decoding, and any bytes
     * BitmapFactory cannot read, give null, which the caller replaces with the default image.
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
     * Holds the row's views, looked up once when the row is created; the score field refers to the
     * last_use_days view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView usage;
        TextView name;
        ImageView img;
        TextView score;
        ConstraintLayout layout;
        Button chart;
        ImageView info;
        TextView message;

        public ViewHolder(View itemView) {
            super(itemView);
            // get the reference of item view's
            name = itemView.findViewById(R.id.name);
            layout = itemView.findViewById(R.id.list_layout);
            usage = itemView.findViewById(R.id.usage);
            img = itemView.findViewById(R.id.img);
            score = itemView.findViewById(R.id.last_use_days);
            chart = itemView.findViewById(R.id.chart);
            info = itemView.findViewById(R.id.iv_info);
            message = itemView.findViewById(R.id.tv_message);
        }
    }
}
