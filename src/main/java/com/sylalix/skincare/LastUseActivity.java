/*
 * Shows the products saved in the "Last Time Use" preference and lets the user add or remove them
 * through full-screen popups. The saved value is a space-separated string of product ids, read
 * through helperFunctions.getLastUseItems. refreshList turns those ids into MyItem rows and
 * rebuilds the list each time it runs. addProduct and deleteProduct write the changed string back
 * to the default SharedPreferences only when helperFunctions.isPro is true, and they call
 * refreshList in every case.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LastUseActivity extends AppCompatActivity {

    /**
     * Decor view of the window, used as the anchor for the delete popup because deleteProduct gets
     * no view to anchor on.
     */
    private View mView;
    /**
     * Working copy of the saved id string; each method re-reads it from preferences before use, so
     * a value left over from an earlier call is never written back.
     */
    private String last_used_items = "";
    private Button add;
    /**
     * Kept as a field so deleteProduct and addProduct can dismiss the add popup that
     * addRoutinePopup opened.
     */
    private PopupWindow selectProductWindow;
    private Activity mActivity;
    public HelperFunctions helperFunctions;
    private RecyclerView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_use);
        mActivity = this;

        mView = getWindow().getDecorView();
        mActivity = this;
        ConstraintLayout mainlayout = findViewById(R.id.last_use_container);
        // On Android Q and later, the container is padded by the system bar and display cutout
        // insets and painted in the top bar colour, so content stays clear of the bars. Returning
        // CONSUMED stops the insets from reaching child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(mainlayout, (v, windowInsets) -> {

                androidx.core.graphics.Insets insetsBar = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                        | WindowInsetsCompat.Type.displayCutout());
                Insets insets = insetsBar.toPlatformInsets();
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                v.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.home_topbar));

                return WindowInsetsCompat.CONSUMED;

            });
        }

        // The database is initialized before getProducts calls ClientDatabaseHelper.GetInstance().
        ClientDatabaseHelper.Initialize(this);
        helperFunctions = new HelperFunctions(this);
        Button bt_back = findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listview = findViewById(R.id.listview);
        add = findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRoutinePopup(view);
            }
        });
        refreshList();
     }

    /**
     * Builds a new adapter from the saved ids on every call, so any add or delete shows up at
     * once. The add button is hidden once 15 or more items are listed: 15 items gives GONE and 14
     * gives VISIBLE.
     */
    public void refreshList(){
        ArrayList<MyItem> itemList = helperFunctions.getItemsFromIds(helperFunctions.getLastUseItems(mActivity));
        EditLastUsedAdapter listAdapter = new EditLastUsedAdapter(mActivity, itemList, false);
        listview.setAdapter(listAdapter);
        listview.setLayoutManager(new LinearLayoutManager(mActivity));
        if(itemList.size() >= 15){
            add.setVisibility(View.GONE);
        }else{
            add.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Opens a full-screen, focusable popup that lists the products not yet in the last-use list,
     * sorted by the order helperFunctions.getOrder gives each product type.
     */
    public void addRoutinePopup(View v) {
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
        View select_product_layout = inflater.inflate(R.layout.add_lastuse_popup, null);
        selectProductWindow = new PopupWindow(
                select_product_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        selectProductWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        Button close = select_product_layout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectProductWindow.dismiss();
            }
        });

        RecyclerView recyclerView = select_product_layout.findViewById(R.id.recyclerView);
        ArrayList<MyItem> productList = getProducts();
        // Collections.sort is stable, so products whose types have equal order keep the order the
        // cursor returned them in.
        Collections.sort(productList, new Comparator<MyItem>() {
            @Override
            public int compare(MyItem t0, MyItem t1) {
                return helperFunctions.getOrder(t0.mType) - helperFunctions.getOrder(t1.mType);
            }
        });
        // Same adapter class as the main list, but built with true where refreshList passes false.
        EditLastUsedAdapter listAdapter = new EditLastUsedAdapter(mActivity, productList, true);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    // Products that are not already in the last-use list
    private ArrayList<MyItem> getProducts(){
        Cursor results = ClientDatabaseHelper.GetInstance().getProductCursor();
        ArrayList<MyItem> list = new ArrayList<>();
        last_used_items = helperFunctions.getLastUseItems(mActivity);
        // Ids are compared as whole decimal strings, so a saved "12" does not exclude product 120.
        List<String> items = Arrays.asList(last_used_items.split("\\s"));

        while (results.moveToNext()) {
            if(!(items.contains(String.valueOf(results.getInt(0))))) {
                // Column 0 holds the id used for the exclusion check. The other column indices
                // must match the layout of the cursor from getProductCursor.
                list.add(new MyItem(results.getInt(0), results.getString(1), results.getInt(2), results.getString(12), results.getString(5), results.getDouble(10), results.getInt(11), results.getString(13)));
            }
        }
        // The cursor is closed once every row has been read.
        results.close();
        return list;
    }

    /**
     * Any open add popup is dismissed first, so only the delete confirmation is on screen. That
     * popup is anchored to the decor view.
     */
    public void deleteProduct(int id, String name) throws ParseException {
        if (selectProductWindow != null && selectProductWindow.isShowing()){
            selectProductWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
        View deletePopupLayout = inflater.inflate(R.layout.delete_lastuse_popup, null);
        PopupWindow deletePopupWindow = new PopupWindow(
                deletePopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        deletePopupWindow.setAnimationStyle(R.style.Animation_popupWindow);
        deletePopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);

        TextView product_name = deletePopupLayout.findViewById(R.id.product_name);
        product_name.setText(name);

        TextView cancel = deletePopupLayout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePopupWindow.dismiss();
            }
        });

        TextView confirm = deletePopupLayout.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(helperFunctions.isPro(mActivity)) {
                    // Re-read right before removal, so the id is taken out of the current saved
                    // string and not out of an older copy.
                    last_used_items = helperFunctions.getLastUseItems(mActivity);
                    last_used_items = helperFunctions.removeIdFromString(String.valueOf(id), last_used_items);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putString("Last Time Use", last_used_items);
                    editor.apply();
                }
                deletePopupWindow.dismiss();
                // Runs whether or not anything was saved, so for non-pro users the list just shows
                // its unchanged state again.
                refreshList();
            }
        });
    }
    /**
     * Appends the id after a space. For example, a saved "3 7" with id 9 becomes "3 7 9".
     */
    public void addProduct(int id){
        if(helperFunctions.isPro(mActivity)) {
            last_used_items = helperFunctions.getLastUseItems(mActivity);
            last_used_items = last_used_items + " " + String.valueOf(id);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putString("Last Time Use", last_used_items);
            editor.apply();

            if (selectProductWindow.isShowing()) {
                selectProductWindow.dismiss();
            }
        }
        refreshList();
    }
}
