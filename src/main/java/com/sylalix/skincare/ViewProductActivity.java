/*
 * Shows one stored product for editing and writes the edits back to the database. onCreate finds
 * the product row by the "ID" intent extra, fills the name, note, type, expiry date, image and
 * usage schedule, and wires the buttons. The schedule is either weekly, held in fourteen
 * day-by-time checkboxes, or a custom cycle of a period, a start date and a time of day.
 * getUsageStr turns either one into a single string, and onCreate parses that same format back.
 * Camera and gallery images are cropped to a centred square, scaled, and kept as Base64 PNG
 * strings in fields until Save sends them to updateProduct.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ViewProductActivity extends AppCompatActivity {

    /**
     * The two request codes let onActivityResult tell a camera result from a gallery pick.
     */
    protected static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
    protected static final int PICK_IMAGE = 1;

    private Activity mActivity;

    private ImageView img;
    /**
     * The letters after cb_ give the day: m, t, w, r (Thursday), f, sa and su. A final m means
     * morning, as this row shows, and a final n means night, as the next row shows. getUsageStr
     * and setCheckBox rely on this mapping.
     */
    private CheckBox cb_mm, cb_tm, cb_wm, cb_rm, cb_fm, cb_sam, cb_sum;
    private CheckBox cb_mn, cb_tn, cb_wn, cb_rn, cb_fn, cb_san, cb_sun;
    private ConstraintLayout constraintLayout_weekly_cycle, constraintLayout_custom_cycle;
    private NumberPicker numberPicker;
    /**
     * This starts at 2 to match the picker's initial value. The picker listener and the parsing of
     * a stored custom cycle keep it in step with the picker.
     */
    private int repeat_period = 2;
    private TextView tv_day, start_date;
    /**
     * This decides which of the two string formats getUsageStr writes. Both the period spinner and
     * the parsing of the stored usage set it.
     */
    private boolean cycle_is_weekly = true;
    /**
     * This is set by the use-time spinner listener or by parsing a stored custom cycle. It is
     * appended as is to the custom usage string.
     */
    private String custom_cycle_use_time;
    /**
     * These are Base64-encoded PNGs of the full image and the thumbnail. They are loaded from the
     * row, replaced by a picked or captured image or by a rotation, and saved only when Save is
     * tapped.
     */
    private String bitmap_str = "", thumbnail_str = "";
    private String expiry_date_str = "";
    /**
     * This is the usage string as loaded. Save compares it with the new usage to choose between
     * showing messagePopup and finishing at once.
     */
    private String old_usage = "";
    private TemplateView my_template_add;
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private AdLoader adLoader;

    /**
     * This is the file the camera app writes into. onSaveInstanceState keeps it so the path
     * survives if the activity is recreated while the camera is in front.
     */
    private String currentPhotoPath = "";
    /**
     * These are the square side lengths in pixels for the stored thumbnail and full image.
     */
    private int thumbnail_res = 150;
    private int full_res = 500;

    public HelperFunctions helperFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_product);
        mActivity = this;

        ConstraintLayout activityLayout = findViewById(R.id.view_product_container);
        View contentLayout = findViewById(android.R.id.content);

        // The insets listener is installed only on Q and newer. It pads the container by the
        // system bars and cutouts and pads the content view by the navigation bars. Returning
        // CONSUMED stops the insets from being passed on to child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            ViewCompat.setOnApplyWindowInsetsListener(activityLayout, (v, windowInsets) ->
            {
                Insets barsAndCutouts = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                v.setPadding(barsAndCutouts.toPlatformInsets().left, barsAndCutouts.toPlatformInsets().top, barsAndCutouts.toPlatformInsets().right, barsAndCutouts.toPlatformInsets().bottom);

                Insets navigation = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
                contentLayout.setPadding(navigation.toPlatformInsets().left, navigation.toPlatformInsets().top, navigation.toPlatformInsets().right, navigation.toPlatformInsets().bottom);

                return WindowInsetsCompat.CONSUMED;
            });
        }

        // The database must be initialized here, before GetInstance is used to read the product
        // and, later, to save it.
        ClientDatabaseHelper.Initialize(ViewProductActivity.this);
        helperFunctions = new HelperFunctions(this);

        my_template_add = findViewById(R.id.my_template_add);
        // Pro users never see the ad view. Everyone else gets a native ad request, and the
        // template stays hidden until an ad arrives.
        if( helperFunctions.isPro(mActivity) ) {
            my_template_add.setVisibility(View.GONE);
        }else {
            AdLoader.Builder builder = new AdLoader.Builder(mActivity, ADMOB_AD_UNIT_ID);
            adLoader =
                    builder.forNativeAd(
                                    new NativeAd.OnNativeAdLoadedListener() {
                                        @Override
                                        public void onNativeAdLoaded(NativeAd nativeAd) {
                                            // The ad is shown only once the loader has finished. A
                                            // callback that arrives while the loader is still
                                            // loading does nothing.
                                            if (adLoader.isLoading()) {
                                                // The AdLoader is still loading ads.
                                            } else {
                                                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(getResources().getColor(R.color.fragment_background))).build();
                                                my_template_add.setVisibility(View.VISIBLE);
                                                my_template_add.setStyles(styles);
                                                my_template_add.setNativeAd(nativeAd);
                                            }
                                        }
                                    })
                            .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }


        // Start date picker
        constraintLayout_weekly_cycle = findViewById(R.id.constraintLayout_weekly_cycle);
        constraintLayout_custom_cycle = findViewById(R.id.constraintLayout_custom_cycle);
        Spinner spinner_custom_period = findViewById(R.id.spinner_custom_period);
        Spinner spinner_use_time = findViewById(R.id.spinner_use_time);
        start_date = findViewById(R.id.select_start_date);
        // The start date defaults to today. It is overwritten below when the stored usage is a
        // custom cycle.
        start_date.setText(helperFunctions.getCurrentDateString());
        new MyEditTextDatePicker(ViewProductActivity.this, R.id.select_start_date, true);

        ArrayList<String> period = new ArrayList<>();
        period.add(mActivity.getString(R.string.weekly_cycle));
        period.add(mActivity.getString(R.string.custom_cycle));
        // Position 0 is the weekly cycle and position 1 is the custom cycle. The listener and the
        // setSelection calls further down depend on this order.
        ArrayAdapter<String> period_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, period);
        period_adapter.setDropDownViewResource(R.layout.spinner_item_text_medium);
        spinner_custom_period.setAdapter(period_adapter);
        spinner_custom_period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Selecting an entry shows the matching layout, hides the other one, and sets
                // cycle_is_weekly so getUsageStr writes the right format.
                if(position == 0) {
                    constraintLayout_weekly_cycle.setVisibility(View.VISIBLE);
                    constraintLayout_custom_cycle.setVisibility(View.GONE);
                    cycle_is_weekly = true;
                }
                if(position == 1) {
                    constraintLayout_weekly_cycle.setVisibility(View.GONE);
                    constraintLayout_custom_cycle.setVisibility(View.VISIBLE);
                    cycle_is_weekly = false;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ArrayList<String> use_time = new ArrayList<>();
        use_time.add(mActivity.getString(R.string.morning));
        use_time.add(mActivity.getString(R.string.night));
        use_time.add(mActivity.getString(R.string.day_night));
        // The labels come from resources, but the listener stores fixed English words. The
        // positions 0, 1 and 2 must stay in the order the items are added above.
        ArrayAdapter<String> use_time_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, use_time);
        use_time_adapter.setDropDownViewResource(R.layout.spinner_item_text_medium);
        spinner_use_time.setAdapter(use_time_adapter);
        spinner_use_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(position == 0) {custom_cycle_use_time = "Morning";}
                if(position == 1) {custom_cycle_use_time = "Night";}
                if(position == 2) {custom_cycle_use_time = "Morning Night";}
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // NumberPicker methods
        tv_day = findViewById(R.id.tv_day);
        numberPicker = findViewById(R.id.numberPicker1);
        // The cycle length can range from 1 to 90 days. A value of 1 switches the label to the
        // singular form.
        numberPicker.setMaxValue(90);
        numberPicker.setMinValue(1);
        numberPicker.setValue(2);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if(newVal == 1) {tv_day.setText(R.string.day);}
                else {tv_day.setText(R.string.days2);}
                repeat_period = newVal;
            }
        });


        // Weekly cycle checkbox
        cb_mm = findViewById(R.id.cb_mm);
        cb_tm = findViewById(R.id.cb_tm);
        cb_wm = findViewById(R.id.cb_wm);
        cb_rm = findViewById(R.id.cb_rm);
        cb_fm = findViewById(R.id.cb_fm);
        cb_sam = findViewById(R.id.cb_sam);
        cb_sum = findViewById(R.id.cb_sum);

        cb_mn = findViewById(R.id.cb_mn);
        cb_tn = findViewById(R.id.cb_tn);
        cb_wn = findViewById(R.id.cb_wn);
        cb_rn = findViewById(R.id.cb_rn);
        cb_fn = findViewById(R.id.cb_fn);
        cb_san = findViewById(R.id.cb_san);
        cb_sun = findViewById(R.id.cb_sun);


        // Main buttons
        TextView tv_delete = findViewById(R.id.tv_delete);
        TextView tv_save = findViewById(R.id.tv_save);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button closes the screen without writing anything.
                finish();
            }
        });

        // items from database
        int ID = getIntent().getIntExtra("ID", 0);
        String name = "";
        String note = "";
        String type_str = "";
        int spinner_pos = -1;

        // The cursor is scanned row by row until the first matching ID. Column 0 is the ID, 1 the
        // name, 2 the type position, 3 the note, 4 the image, 5 the usage, 12 the thumbnail and 13
        // the expiry date.
        Cursor data = ClientDatabaseHelper.GetInstance().getProductCursor();
        while (data.moveToNext()) {
            if( data.getInt(0) == ID) {
                note = data.getString(3);
                name = data.getString(1);
                spinner_pos = data.getInt(2);
                type_str = data.getString(5);
                old_usage = data.getString(5);
                bitmap_str = data.getString(4);
                thumbnail_str = data.getString(12);
                expiry_date_str = data.getString(13);
                break;
            }
        }
        data.close();

        // EditTexts
        EditText et_name = findViewById(R.id.et_name);
        EditText et_note = findViewById(R.id.et_note);

        Spinner spinner_type = findViewById(R.id.spinner);
        TextView tv_expirydate = findViewById(R.id.expirydate);

        img = findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                ChooseImagePopup(v, mActivity);
            }
        });

        et_name.setText(name);
        et_note.setText(note);
        tv_expirydate.setText(expiry_date_str);


        // A usage string that starts with a digit is a custom cycle of the form "period startDate
        // time". For "3 S Night", the period is 3, the start date text is S, and the use-time
        // spinner is set to position 1. Anything else is read as the weekly form.
        if(type_str.length() != 0) {
            if( Character.isDigit((type_str.charAt(0))) ) {
                spinner_custom_period.setSelection(1);
                constraintLayout_weekly_cycle.setVisibility(View.GONE);
                constraintLayout_custom_cycle.setVisibility(View.VISIBLE);
                cycle_is_weekly = false;

                // The split is on whitespace, so the start date must not contain spaces. Otherwise
                // token 1 would hold only part of it.
                String[] type_str_arr = type_str.split("\\s+");

                int custom_period = Integer.parseInt(type_str_arr[0]);
                String startDate = type_str_arr[1];
                start_date.setText(startDate);
                repeat_period = custom_period;
                numberPicker.setValue(custom_period);
                if(repeat_period == 1) {tv_day.setText(R.string.day);}
                else {tv_day.setText(R.string.days2);}

                // setSelection
                if(type_str.contains("Morning Night")) {
                    spinner_use_time.setSelection(2);
                    custom_cycle_use_time = "Morning Night";
                }else {
                    if(type_str.contains("Morning")) {
                        spinner_use_time.setSelection(0);
                        custom_cycle_use_time = "Morning";
                    }
                    if(type_str.contains("Night")) {
                        spinner_use_time.setSelection(1);
                        custom_cycle_use_time = "Night";
                    }
                }
            }else{
                // A weekly string ticks every checkbox whose "Day Time" phrase appears in it.
                spinner_custom_period.setSelection(0);
                constraintLayout_weekly_cycle.setVisibility(View.VISIBLE);
                constraintLayout_custom_cycle.setVisibility(View.GONE);
                cycle_is_weekly = true;
                setCheckBox(type_str);
            }
        }else {
            // An empty usage falls back to the weekly layout. setCheckBox then finds no phrase, so
            // no box gets ticked.
            spinner_custom_period.setSelection(0);
            constraintLayout_weekly_cycle.setVisibility(View.VISIBLE);
            constraintLayout_custom_cycle.setVisibility(View.GONE);
            cycle_is_weekly = true;
            setCheckBox(type_str);
        }

        new MyEditTextDatePicker(ViewProductActivity.this, R.id.expirydate, false);

        ArrayAdapter<String> type_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, helperFunctions.getTypeList(false));
        type_adapter.setDropDownViewResource(R.layout.spinner_item_text_medium);
        spinner_type.setAdapter(type_adapter);

        ArrayList<String> l = helperFunctions.getTypeList(false);
        // spinner_pos is the stored index into the type list. With no stored row, the code selects
        // the index of the "other" entry instead.
        if(spinner_pos != -1 ) {
            spinner_type.setSelection(spinner_pos);
        } else {
            spinner_type.setSelection(l.indexOf(getString(R.string.other)));
        }

        // Show image from database
        Bitmap bitmap = StringToBitMap(bitmap_str);
        if(bitmap != null) {
            img.setImageBitmap(bitmap);
        }else {
            img.setImageDrawable(mActivity.getDrawable(R.drawable.default_img));
        }

        // Rotate button
        Button rotate_btn = findViewById(R.id.rotate);
        rotate_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Rotation runs only when an image string exists. The full image and the thumbnail
                // are both turned 90 degrees so they stay in step. The result is kept only in the
                // fields until Save is tapped.
                if( !bitmap_str.equals("") ) {
                    Bitmap img_from_data = helperFunctions.StringToBitMap(bitmap_str);
                    Bitmap image = helperFunctions.rotateImage(img_from_data, 90);
                    bitmap_str = BitMapToString(image);

                    Bitmap thumb_from_data = helperFunctions.StringToBitMap(thumbnail_str);
                    Bitmap thumbnail = helperFunctions.rotateImage(thumb_from_data, 90);
                    thumbnail_str = BitMapToString(thumbnail);

                    img.setImageBitmap(image);
                }
            }
        });

        // Save refuses an empty name and shows a toast. Otherwise it writes all current values to
        // the row.
        tv_save.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                String new_name = et_name.getText().toString();
                String usage = getUsageStr();

                if( new_name.equals("")) {
                    helperFunctions.showToast(mActivity, getString(R.string.please_enter_name));
                }
                else{
                    // The type is stored as the spinner position, not its text. The order of
                    // getTypeList therefore has to stay stable for stored rows to keep their
                    // meaning.
                    ClientDatabaseHelper.GetInstance().updateProduct(ID, new_name, spinner_type.getSelectedItemPosition(), et_note.getText().toString(), bitmap_str, usage, thumbnail_str, tv_expirydate.getText().toString());
                    // A changed schedule shows messagePopup, which finishes the activity when the
                    // user confirms. An unchanged schedule finishes at once.
                    if(! old_usage.equals(usage) ) {
                        messagePopup();
                    }else {
                        finish();
                    }
                }
            }
        });

        // delete btn
        Button delete = (Button) findViewById(R.id.delete);
        // Deletion goes through a confirmation popup, not straight to the database.
        delete.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                deleteProduct(v, ID);
            }
        });

    }

    /**
     * The string is decoded from Base64 and then into a bitmap. Any exception along the way yields
     * null, and callers treat null as "no image".
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * In weekly mode, each ticked box adds its "Day Time " phrase, all mornings first and then all
     * nights, with a trailing space. Monday morning plus Friday night gives "Monday Morning Friday
     * Night ", and no ticked boxes gives an empty string. In custom mode, period 3 with start text
     * S and Night gives "3 S Night". Its leading digit is what onCreate uses to tell the two
     * formats apart.
     */
    private String getUsageStr() {
        String usage;
        if(cycle_is_weekly)
        {
            usage = "";
            if(cb_mm.isChecked()) {usage += "Monday Morning ";}
            if(cb_tm.isChecked()) {usage += "Tuesday Morning ";}
            if(cb_wm.isChecked()) {usage += "Wednesday Morning ";}
            if(cb_rm.isChecked()) {usage += "Thursday Morning ";}
            if(cb_fm.isChecked()) {usage += "Friday Morning ";}
            if(cb_sam.isChecked()) {usage += "Saturday Morning ";}
            if(cb_sum.isChecked()) {usage += "Sunday Morning ";}

            if(cb_mn.isChecked()) {usage += "Monday Night ";}
            if(cb_tn.isChecked()) {usage += "Tuesday Night ";}
            if(cb_wn.isChecked()) {usage += "Wednesday Night ";}
            if(cb_rn.isChecked()) {usage += "Thursday Night ";}
            if(cb_fn.isChecked()) {usage += "Friday Night ";}
            if(cb_san.isChecked()) {usage += "Saturday Night ";}
            if(cb_sun.isChecked()) {usage += "Sunday Night ";}
        }else{
            usage = repeat_period + " " + start_date.getText() + " " + custom_cycle_use_time;
        }

        return usage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, leave the image as it was.
        if( resultCode == RESULT_OK){
            if( requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE){
                // The camera app wrote the photo to the path chosen in createImageFile, which was
                // passed to it through EXTRA_OUTPUT.
                File imgFile = new  File(currentPhotoPath);
                if(imgFile.exists()){
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    // A file that cannot be decoded, such as an empty one, leaves the image as it
                    // was.
                    if(myBitmap == null){
                        return;
                    }

                    Bitmap newbitmap = null;
                    // This crops the centred square whose side is the shorter dimension. A
                    // 4000x3000 photo gives x offset 2000 - 1500 = 500 and a 3000x3000 square. A
                    // 3000x4000 photo gives y offset 500 instead.
                    if(myBitmap.getWidth() >= myBitmap.getHeight()){

                        newbitmap = Bitmap.createBitmap(
                                myBitmap,
                                myBitmap.getWidth()/2 - myBitmap.getHeight()/2,
                                0,
                                myBitmap.getHeight(),
                                myBitmap.getHeight()
                        );

                    }else{

                        newbitmap = Bitmap.createBitmap(
                                myBitmap,
                                0,
                                myBitmap.getHeight()/2 - myBitmap.getWidth()/2,
                                myBitmap.getWidth(),
                                myBitmap.getWidth()
                        );
                    }

                    // The same square is scaled twice, to 500x500 for display and storage and to
                    // 150x150 for the thumbnail. The true argument turns on filtering for smoother
                    // scaling.
                    Bitmap fullscale = Bitmap.createScaledBitmap(newbitmap, full_res, full_res, true);
                    Bitmap thumbnailscale = Bitmap.createScaledBitmap(newbitmap, thumbnail_res, thumbnail_res, true);

                    img.setImageBitmap(fullscale);

                    // Both encodings are only held in fields. The database row changes only when
                    // Save is tapped.
                    bitmap_str = BitMapToString(fullscale);
                    thumbnail_str = BitMapToString(thumbnailscale);
                }
            }


            if( requestCode == PICK_IMAGE){
                // This placeholder is replaced by the stream for the picked content when the open
                // succeeds.
                InputStream inputStream = new  InputStream() {
                    @Override
                    public int read() throws IOException {
                        return 0;
                    }
                };
                // If the picked item cannot be opened, the pick is dropped and the image stays as
                // it was.
                try {
                    inputStream = mActivity.getContentResolver().openInputStream(data.getData());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }

                // The image is fully decoded before the stream is closed. The crop and scale below
                // then work on the in-memory bitmap.
                Bitmap myBitmap = BitmapFactory.decodeStream(inputStream);
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap newbitmap = null;

                // The crop matches the camera branch: the shorter side decides the square, which
                // is then centred on the longer side.
                if(myBitmap.getWidth() >= myBitmap.getHeight()){

                    newbitmap = Bitmap.createBitmap(
                            myBitmap,
                            myBitmap.getWidth()/2 - myBitmap.getHeight()/2,
                            0,
                            myBitmap.getHeight(),
                            myBitmap.getHeight()
                    );

                }else{

                    newbitmap = Bitmap.createBitmap(
                            myBitmap,
                            0,
                            myBitmap.getHeight()/2 - myBitmap.getWidth()/2,
                            myBitmap.getWidth(),
                            myBitmap.getWidth()
                    );
                }

                Bitmap fullscale = Bitmap.createScaledBitmap(newbitmap, full_res, full_res, true);
                Bitmap thumbnailscale = Bitmap.createScaledBitmap(newbitmap, thumbnail_res, thumbnail_res, true);

                img.setImageBitmap(fullscale);

                bitmap_str = BitMapToString(fullscale);
                thumbnail_str = BitMapToString(thumbnailscale);
            }
        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect on it. DEFAULT Base64 output
     * contains line breaks, and StringToBitMap decodes with the same flag.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        byte [] b=baos.toByteArray();
        String temp= Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    /**
     * A full-screen, focusable popup offers three choices. Each one dismisses the popup before
     * doing anything else.
     */
    public void ChooseImagePopup(View v, Activity activity){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.choose_image_popup, null);
        final PopupWindow popup = new PopupWindow( view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true );
        popup.setAnimationStyle(R.style.Animation_popupWindow);
        popup.showAtLocation(v, Gravity.CENTER, 0, 0);

        TextView gallery = (TextView) view.findViewById(R.id.gallery);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView camera = (TextView) view.findViewById(R.id.camera);
        cancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        gallery.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                popup.dismiss();
                Intent intent = new Intent();
                // Any image type can be picked through ACTION_GET_CONTENT. The result returns
                // under PICK_IMAGE, where data.getData() gives the picked content's URI.
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });

        camera.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                popup.dismiss();

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no camera app can handle the intent, tapping Camera only closes the popup.
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e("Camera", "Error creating file");
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority string must match a FileProvider declared for the app. The
                        // camera then receives a content URI instead of a raw file path.
                        Uri photoURI = FileProvider.getUriForFile(mActivity,
                                "com.sylalix.skincare.provider",
                                photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                    }
                }
            }
        });
    }

    /**
     * Boxes are only ever ticked, never cleared. This relies on every box starting unchecked, as
     * it does when onCreate calls this once.
     */
    public void setCheckBox(String type_str)
    {
        // Check the boxes named in the usage string
        if(type_str.contains("Monday Morning")){cb_mm.setChecked(true);}
        if(type_str.contains("Tuesday Morning")){cb_tm.setChecked(true);}
        if(type_str.contains("Wednesday Morning")){cb_wm.setChecked(true);}
        if(type_str.contains("Thursday Morning")){cb_rm.setChecked(true);}
        if(type_str.contains("Friday Morning")){cb_fm.setChecked(true);}
        if(type_str.contains("Saturday Morning")){cb_sam.setChecked(true);}
        if(type_str.contains("Sunday Morning")){cb_sum.setChecked(true);}

        if(type_str.contains("Monday Night")){cb_mn.setChecked(true);}
        if(type_str.contains("Tuesday Night")){cb_tn.setChecked(true);}
        if(type_str.contains("Wednesday Night")){cb_wn.setChecked(true);}
        if(type_str.contains("Thursday Night")){cb_rn.setChecked(true);}
        if(type_str.contains("Friday Night")){cb_fn.setChecked(true);}
        if(type_str.contains("Saturday Night")){cb_san.setChecked(true);}
        if(type_str.contains("Sunday Night")){cb_sun.setChecked(true);}
    }

    /**
     * Cancel only closes the popup. Confirm removes the product through helperFunctions and closes
     * this screen as well.
     */
    public void deleteProduct(View v, int ID) {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.delete_product_popup, null);
        final PopupWindow popup = new PopupWindow( view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true );
        popup.setAnimationStyle(R.style.Animation_popupWindow);
        popup.showAtLocation(v, Gravity.CENTER, 0, 0);

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                helperFunctions.removeProduct(ID);
                popup.dismiss();
                finish();
            }
        });
    }

    /**
     * createTempFile adds a unique part to the time-stamped prefix, so two captures in the same
     * second do not collide. The file sits in the app's own external pictures folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be loaded in onActivityResult
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * This is shown only after a save that changed the usage. It is anchored to the window's root
     * view because no tapped view is passed in, and the activity finishes only when the user
     * confirms.
     */
    public void messagePopup() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.message_popup, null);
        final PopupWindow popup = new PopupWindow( view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true );
        popup.setAnimationStyle(R.style.Animation_popupWindow);
        View v = mActivity.findViewById(android.R.id.content).getRootView();
        popup.showAtLocation(v, Gravity.CENTER, 0, 0);

        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                popup.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState( Bundle savedInstanceState ) {
        // The camera path is stored under "mPath" so onRestoreInstanceState can put it back before
        // the camera result is handled.
        savedInstanceState.putString( "mPath", currentPhotoPath );
        super.onSaveInstanceState( savedInstanceState );
    }

    @Override
    public void onRestoreInstanceState( Bundle savedInstanceState ) {
        super.onRestoreInstanceState( savedInstanceState );
        // This restores the path saved above. A recreated activity then reads the captured photo
        // from the right file in onActivityResult.
        currentPhotoPath = savedInstanceState.getString( "mPath" );
    }

}
