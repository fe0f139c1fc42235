/*
 * Binds products to rows that show a name and an image decoded from a Base64 string, falling back
 * to default_img when decoding yields no bitmap. Each row tap calls back into the hosting
 * activity, which must be a LastUseActivity. The adapter calls addProduct when built with
 * addRotutine true and deleteProduct otherwise.
 */
package com.sylalix.skincare;

import android.app.Activity;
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

import java.text.ParseException;
import java.util.ArrayList;

public class EditLastUsedAdapter extends RecyclerView.Adapter<EditLastUsedAdapter.ViewHolder>
{
    /**
     * The constructor swaps in the caller's list object, so later changes the caller makes to that
     * list are the rows this adapter shows.
     */
    private ArrayList<MyItem> mItems = new ArrayList<>();
    private Activity mActivity;
    private boolean mAddRoutine;


    public EditLastUsedAdapter(Activity mActivity, ArrayList data, boolean addRotutine)
    {
        this.mItems = data;
        this.mActivity = mActivity;
        this.mAddRoutine = addRotutine;

        ClientDatabaseHelper.Initialize(mActivity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_edit_lastuse_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i)
    {
        // This position is also captured by the delete listener to look up the name when the row
        // is tapped.
        int position = holder.getAbsoluteAdapterPosition();            // Get the position of the Widget/Holder.

        holder.name.setText(mItems.get(position).mName);

        Bitmap image = StringToBitMap(mItems.get(position).mBitmap);
        if(image != null)
        {
            holder.img.setImageBitmap(image);
        }
        else
        {
            holder.img.setImageDrawable(mActivity.getDrawable(R.drawable.default_img));
        }
        holder.img.setClipToOutline(true);

        // The id is captured at bind time, so the listener acts on the item this row shows when it
        // is bound.
        int id = mItems.get(position).mID;

        if(mAddRoutine)
        {
            holder.layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ((LastUseActivity)mActivity).addProduct(id);
                }
            });
        }
        else
        {
            holder.layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        ((LastUseActivity)mActivity).deleteProduct(id, mItems.get(position).mName);
                    } catch (ParseException parseException)
                    {
                        parseException.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView name;
        ConstraintLayout layout;
        ImageView img;

        public ViewHolder(View itemView)
        {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            layout = (ConstraintLayout) itemView.findViewById(R.id.list_layout);
            img = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    /**
     * Decodes the Base64 text and then the image bytes. Any exception, such as text that is not
     * valid Base64, returns null, and BitmapFactory also returns null for bytes that are not an
     * image. Either way onBindViewHolder then shows default_img.
     */
    public Bitmap StringToBitMap(String encodedString)
    {
        try {
            byte [] encodeByte= Base64.decode(encodedString,Base64.DEFAULT);
            Bitmap bitmap= BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch(Exception e) {
            e.getMessage();
            return null;
        }
    }
}
