/*
 * Binds products to rows showing a name and an image decoded from a Base64 string, falling back to
 * default_img when decoding gives no bitmap. The same adapter serves both EditHistoryActivity's
 * routine lists and its product picker. mAddRoutine picks which callback a tap triggers:
 * addProduct in the picker, deleteProduct in the routine lists. mDay is forwarded so the activity
 * edits the morning or the night routine.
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

public class EditRoutineListAdapter extends RecyclerView.Adapter<EditRoutineListAdapter.ViewHolder>
{
    private ArrayList<MyItem> mItems = new ArrayList<>();
    private Activity mActivity;
    /**
     * mAddRoutine true means picker rows that add on tap; false means routine rows that ask to
     * delete. mDay true targets the morning routine and false the night one.
     */
    private boolean mAddRoutine, mDay;


    public EditRoutineListAdapter(Activity mActivity, ArrayList data, boolean addRotutine, boolean Day)
    {
        this.mItems = data;
        this.mActivity = mActivity;
        this.mAddRoutine = addRotutine;
        this.mDay = Day;

        ClientDatabaseHelper.Initialize(mActivity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_edit_routine_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // Uses the bind position directly; the delete listener captures it to read the item name
        // when tapped.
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

        // The id is captured at bind time, so the listener acts on the item shown when the row was
        // bound.
        int id = mItems.get(position).mID;

        if(mAddRoutine)
        {
            holder.layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A ParseException from the activity is only logged, so a failed add or delete
                    // leaves the screen as it was without telling the user.
                    try
                    {
                        ((EditHistoryActivity)mActivity).addProduct(id, mDay);
                    } catch (ParseException parseException)
                    {
                        parseException.printStackTrace();
                    }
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
                        ((EditHistoryActivity)mActivity).deleteProduct(id, mDay, mItems.get(position).mName);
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
     * Decodes the Base64 text and then the image bytes. Any exception, such as invalid Base64,
     * returns null, and BitmapFactory also returns null for bytes that are not an image. Either
     * way onBindViewHolder then shows default_img.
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
