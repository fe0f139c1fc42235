/*
 * Lets the user drag product types into a new layering order, which is saved as a JSON list of
 * type indices under the "Layering Order" preference. getOrderedTypeList maps each stored index to
 * its name in helperFunctions.getTypeList(false) to build the list shown. Each drag step swaps two
 * entries in the shown list and, through updateOrder, the same two positions in the stored order,
 * so both keep the same order.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

public class LayeringActivity extends AppCompatActivity {

    private Activity mActivity;
    HelperFunctions helperFunctions;
    Button bt_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layering);
        mActivity = this;

        ConstraintLayout mainlayout = findViewById(R.id.layering_container);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(mainlayout, (v, windowInsets) -> {

                androidx.core.graphics.Insets insetsBar = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                        | WindowInsetsCompat.Type.displayCutout());
                Insets insets = insetsBar.toPlatformInsets();
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                // Pads the container by the system bar and cutout insets and paints it in the top
                // bar colour. Returning CONSUMED keeps the insets from reaching child views.
                v.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.home_topbar));

                return WindowInsetsCompat.CONSUMED;

            });
        }

        helperFunctions = new HelperFunctions(mActivity);
        bt_back = findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ArrayList<String> typeList = getOrderedTypeList();
        RecyclerView listview = findViewById(R.id.listview);
        listview.setAdapter(new ChangeLayeringOrderAdapter(mActivity, typeList));
        listview.setLayoutManager(new LinearLayoutManager(mActivity));

        // Drag up and down only; 0 for swipe directions means rows cannot be swiped away.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int draggedPosition = viewHolder.getAbsoluteAdapterPosition();
                int targetPosition = target.getAbsoluteAdapterPosition();
                // The displayed list is swapped in place and the adapter is told about the move,
                // so the row follows the finger at each step.
                Collections.swap(typeList, draggedPosition, targetPosition);
                listview.getAdapter().notifyItemMoved(draggedPosition, targetPosition);
                // The stored order is swapped at the same positions, so after each step position i
                // on screen still shows typeList[layerOrder[i]].
                updateOrder(draggedPosition, targetPosition);
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(listview);
    }

    // Swaps the entries at the two positions in the saved layer order
    public void updateOrder(int dragPos, int targetPos){
        ArrayList<Integer> layerOrder = helperFunctions.getLayerOrder();
        ArrayList<Integer> newList = new ArrayList<>();
        Integer targetValue = layerOrder.get(dragPos);
        Integer draggedValue = layerOrder.get(targetPos);
        if(dragPos != targetPos){
            for(int i = 0; i < layerOrder.size(); i++){
                // At dragPos the value read from targetPos is placed, and at targetPos the value
                // read from dragPos.
                if(i == dragPos){
                    newList.add(draggedValue);
                }
                if(i == targetPos){
                    newList.add(targetValue);
                }
                if(i != targetPos && i != dragPos){
                    newList.add(layerOrder.get(i));
                }
            }
            saveLayerOrder(newList);
        }
    }

    /**
     * Serializes the list with Gson and writes it with apply, which saves in the background
     * without blocking the drag.
     */
    public void saveLayerOrder(ArrayList<Integer> newList){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
        Gson gson = new Gson();
        String json = gson.toJson(newList);
        editor.putString("Layering Order", json);
        editor.apply();
    }

    /**
     * Position i gets the type name at index layerOrder[i]. For example, types [A,B,C] with order
     * [2,0,1] give [C,A,B]. Each stored index must be a valid index into the type list.
     */
    public ArrayList<String> getOrderedTypeList(){
        ArrayList<Integer> layerOrder = helperFunctions.getLayerOrder();
        ArrayList<String> typeList = helperFunctions.getTypeList(false);
        ArrayList<String> orderedTypeList = new ArrayList<>();
        for(int i = 0; i < layerOrder.size(); i++){
            orderedTypeList.add(typeList.get(layerOrder.get(i)));
        }
        return orderedTypeList;
    }
}
