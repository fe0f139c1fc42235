/*
 * Collects a new product (name, type, note, expiry date, an optional square photo and a usage
 * schedule) and stores it through ClientDatabaseHelper when save is tapped. onCreate binds every
 * view and listener. A picture chosen from the popup comes back in onActivityResult, where it is
 * center-cropped to a square, scaled to a full-size and a thumbnail bitmap, and held as Base64 PNG
 * text in bitmap_str and thumbnail_str. cycle_is_weekly, set by the period spinner, decides
 * whether getUsageStr encodes weekday checkboxes or a custom repeat period, and after insertion
 * today's record is updated when the schedule covers today. currentPhotoPath links createImageFile
 * to the camera result and is carried across instance state.
 */
package com.sylalix.skincare;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddProductActivity extends AppCompatActivity
{

    private   int LAUNCH_SECOND_ACTIVITY = 1023;
    /**
     * Used only when the user is not pro, as the unit passed to AdLoader.Builder.
     */
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Created in onCreate and used for date strings, the type list, pro status, bitmap decoding
     * and rotation, and today's record update.
     */
    public HelperFunctions helperFunctions;
    /**
     * Hidden for pro users; otherwise made visible and filled only once a native ad has loaded.
     */
    private TemplateView my_template_add;
    /**
     * Set to this in onCreate so the anonymous listeners have a context to pass around.
     */
    private Activity mActivity;
    private AdLoader adLoader;
    private ImageView img;
    /**
     * Request codes that onActivityResult routes on: 0 is a camera capture, 1 is a gallery pick.
     */
    protected static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
    protected static final int PICK_IMAGE = 1;


    /**
     * Shows 1 to 90 and starts at 2; repeat_period starts at 2 as well, so an untouched picker
     * still yields 2.
     */
    private NumberPicker numberPicker;
    private TextView tv_day;
    private int repeat_period = 2;

    /**
     * True until the period spinner selects the custom entry; getUsageStr and the save branch both
     * depend on it.
     */
    private boolean cycle_is_weekly = true;

    /**
     * Morning checkboxes for each weekday. Per getUsageStr, the letters m, t, w, r, f, sa and su
     * map to Monday through Sunday, with r meaning Thursday.
     */
    private CheckBox cb_mm;
    private CheckBox cb_tm;
    private CheckBox cb_wm;
    private CheckBox cb_rm;
    private CheckBox cb_fm;
    private CheckBox cb_sam;
    private CheckBox cb_sum;


    /**
     * Night checkboxes using the same weekday letters as the morning set.
     */
    private CheckBox cb_mn;
    private CheckBox cb_tn;
    private CheckBox cb_wn;
    private CheckBox cb_rn;
    private CheckBox cb_fn;
    private CheckBox cb_san;
    private CheckBox cb_sun;
    /**
     * Start date of a custom cycle, defaulting to today. Its text goes into the usage string and
     * is compared with today's date on save.
     */
    private TextView start_date;

    private ConstraintLayout constraintLayout_weekly_cycle;
    private ConstraintLayout constraintLayout_custom_cycle;

    /**
     * Set by the use-time spinner to "Morning", "Night" or "Morning Night", and null until that
     * spinner reports a selection.
     */
    private String custom_cycle_use_time;

    /**
     * An empty string means no image was chosen; in that case both strings are inserted as empty
     * and the rotate button does nothing.
     */
    private String bitmap_str = "";
    private String thumbnail_str = "";
    private String currentPhotoPath = "";

    /**
     * Side lengths in pixels of the square thumbnail and full image produced from each crop.
     */
    private int thumbnail_res = 150;
    private int full_res = 500;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        mActivity = this;

        final ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.add_container);
        final View rootView = findViewById(android.R.id.content);

        // toPlatformInsets yields android.graphics.Insets, which needs API 29. On older devices no
        // listener is installed and the default inset handling applies.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(layout, (v, insets) -> {
                // The form is padded by system bars and display cutout, while the content root is
                // padded by navigation bar insets only.
                Insets fixedInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()).toPlatformInsets();
                v.setPadding(fixedInsets.left, fixedInsets.top,
                        fixedInsets.right, fixedInsets.bottom);
                Insets navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).toPlatformInsets();
                rootView.setPadding(navigationInsets.left, navigationInsets.top,
                        navigationInsets.right, navigationInsets.bottom);
                // Consuming the insets keeps them from being dispatched further down to child
                // views.
                return WindowInsetsCompat.CONSUMED;
            });
        }

        // Must run before the save listener calls ClientDatabaseHelper.GetInstance().
        ClientDatabaseHelper.Initialize(this);
        helperFunctions = new HelperFunctions(this);

        cb_mm = (CheckBox) findViewById(R.id.cb_mm);
        cb_tm = (CheckBox) findViewById(R.id.cb_tm);
        cb_wm = (CheckBox) findViewById(R.id.cb_wm);
        cb_rm = (CheckBox) findViewById(R.id.cb_rm);
        cb_fm = (CheckBox) findViewById(R.id.cb_fm);
        cb_sam = (CheckBox) findViewById(R.id.cb_sam);
        cb_sum = (CheckBox) findViewById(R.id.cb_sum);

        cb_mn = (CheckBox) findViewById(R.id.cb_mn);
        cb_tn = (CheckBox) findViewById(R.id.cb_tn);
        cb_wn = (CheckBox) findViewById(R.id.cb_wn);
        cb_rn = (CheckBox) findViewById(R.id.cb_rn);
        cb_fn = (CheckBox) findViewById(R.id.cb_fn);
        cb_san = (CheckBox) findViewById(R.id.cb_san);
        cb_sun = (CheckBox) findViewById(R.id.cb_sun);

        TextView tv_delete = (TextView) findViewById(R.id.tv_delete);
        img = (ImageView) findViewById(R.id.img);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        Spinner spinner_custom_period = (Spinner) findViewById(R.id.spinner_custom_period);
        Spinner spinner_use_time = (Spinner) findViewById(R.id.spinner_use_time);
        EditText et_name = (EditText) findViewById(R.id.et_name);
        EditText et_note = (EditText) findViewById(R.id.et_note);

        TextView tv_save = (TextView) findViewById(R.id.tv_save);

        my_template_add = (TemplateView) findViewById(R.id.my_template_add);

        // Pro users never send an ad request.
        if(helperFunctions.isPro(mActivity)){
            my_template_add.setVisibility(View.GONE);
        }else{
            adLoader = new AdLoader.Builder(mActivity, ADMOB_AD_UNIT_ID)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // The template is filled only when the loader reports that it has
                            // stopped loading.
                            if (adLoader.isLoading()) {
                                // The AdLoader is still loading ads.
                            } else {
                                // The AdLoader has finished loading ads.
                                NativeTemplateStyle styles = new
                                        NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(getResources().getColor(R.color.fragment_background))).build();
                                my_template_add.setVisibility(View.VISIBLE);
                                my_template_add.setStyles(styles);
                                my_template_add.setNativeAd(nativeAd);

                            }
                        }
                    })
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }




        // Leaves without inserting anything.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseImagePopup(v, mActivity);
            }
        });

        Button btn_rotate = (Button) findViewById(R.id.rotate);

        btn_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the full image and the thumbnail are rotated by 90 degrees so they stay in
                // step. Each press decodes the stored text, rotates it, and re-encodes it as PNG.
                if(!bitmap_str.equals("")){
                    Bitmap bitmap = helperFunctions.StringToBitMap(bitmap_str);
                    Bitmap bitmap_rotated = helperFunctions.rotateImage(bitmap, 90);
                    bitmap_str = BitMapToString(bitmap_rotated);
                    Bitmap thumbnail = helperFunctions.StringToBitMap(thumbnail_str);
                    Bitmap thumbnail_rotated = helperFunctions.rotateImage(thumbnail, 90);
                    thumbnail_str = BitMapToString(thumbnail_rotated);
                    img.setImageBitmap(bitmap_rotated);
                }
            }
        });

        TextView tv_expiry_date = (TextView) findViewById(R.id.expirydate);
        // The expiry date defaults to one year ahead. The picker is tied to the field by view id,
        // and at save the field's text is stored verbatim.
        tv_expiry_date.setText(helperFunctions.getOneYearFromNow());
        new MyEditTextDatePicker(this, R.id.expirydate, false);

        // At save the spinner's position index is stored as the product type, not the label text,
        // so the order of this list fixes what each stored number means.
        List<String> lable = helperFunctions.getTypeList(false);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, lable);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_text_medium);
        spinner.setAdapter(dataAdapter);

        constraintLayout_weekly_cycle = (ConstraintLayout) findViewById(R.id.constraintLayout_weekly_cycle);
        constraintLayout_custom_cycle = (ConstraintLayout) findViewById(R.id.constraintLayout_custom_cycle);

        start_date = (TextView) findViewById(R.id.select_start_date);
        start_date.setText(helperFunctions.getCurrentDateString());
        new MyEditTextDatePicker(this, R.id.select_start_date, true);

        // Label order must match the listener below, where position 0 means the weekly cycle and
        // position 1 the custom cycle.
        List<String> custom_period_lable = new ArrayList<>();
        custom_period_lable.add(mActivity.getString(R.string.weekly_cycle));
        custom_period_lable.add(mActivity.getString(R.string.custom_cycle));
        ArrayAdapter<String> periodDataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, custom_period_lable);

        periodDataAdapter.setDropDownViewResource(R.layout.spinner_item_text_medium);
        spinner_custom_period.setAdapter(periodDataAdapter);
        spinner_custom_period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Only one panel is visible at a time. Checkboxes in the hidden weekly panel keep
                // their state, but getUsageStr ignores them while cycle_is_weekly is false.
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
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // Label order must match the position mapping below: morning, night, both.
        List<String> use_time_lable = new ArrayList<>();
        use_time_lable.add(mActivity.getString(R.string.morning));
        use_time_lable.add(mActivity.getString(R.string.night));
        use_time_lable.add(mActivity.getString(R.string.day_night));
        ArrayAdapter<String> useTimeLableDataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, use_time_lable);

        useTimeLableDataAdapter.setDropDownViewResource(R.layout.spinner_item_text_medium);
        spinner_use_time.setAdapter(useTimeLableDataAdapter);
        spinner_use_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Fixed English words are stored whatever the localized label says, because the
                // save step searches the usage string for "Morning" and "Night". "Morning Night"
                // matches both.
                if(position == 0) {
                    custom_cycle_use_time = "Morning";
                }
                if(position == 1) {
                    custom_cycle_use_time = "Night";
                }
                if(position == 2) {
                    custom_cycle_use_time = "Morning Night";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });


        tv_day = (TextView) findViewById(R.id.tv_day);
        numberPicker = (NumberPicker) findViewById(R.id.numberPicker1);
        // Bounds the custom repeat period to 1 to 90 days.
        numberPicker.setMaxValue(90);
        numberPicker.setMinValue(1);
        numberPicker.setValue(2);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // i1 is the new value. The label is singular only for 1, and repeat_period follows
                // every change.
                if(i1 == 1){

                    tv_day.setText(R.string.day);
                }else{
                    tv_day.setText(R.string.days2);
                }
                repeat_period = i1;
            }
        });


        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                String usages = getUsageStr();
                // Only an exactly empty name is rejected with a toast. A name made only of spaces
                // is saved.
                if(name.equals("")){
                    helperFunctions.showToast(mActivity, getString(R.string.please_enter_name));
                }else{

                    // A returned id of -1 is treated as a failed insert, and the today-record
                    // update is skipped. The activity finishes in either case.
                    long insertedID = ClientDatabaseHelper.GetInstance().insertProduct(name, spinner.getSelectedItemPosition(), et_note.getText().toString(), bitmap_str, usages, thumbnail_str, tv_expiry_date.getText().toString());

                    if(cycle_is_weekly){
                        if(insertedID != -1) {
                            // Looks for today's day name followed by the time of day. For example,
                            // if usages is "Monday Morning Friday Night " and today is reported as
                            // "Monday", morning is true and night is false.
                            boolean isMorningUsed = usages.contains(helperFunctions.getCurrentDay() +" Morning");
                            boolean isNightUsed = usages.contains(helperFunctions.getCurrentDay()+" Night");
                            try {
                                helperFunctions.updateRecordToday((int) insertedID, isMorningUsed, isNightUsed);
                            } catch (ParseException e) {
                                // A parse failure is only logged; the product row stays inserted.
                                e.printStackTrace();
                            }
                        }
                    }else{
                        if(insertedID != -1){
                            String start_date_string = start_date.getText().toString();
                            // A custom cycle counts for today only when the start date text equals
                            // today's date string, as it does when the default is left unchanged.
                            // In that case "3 <date> Morning Night" marks both morning and night
                            // as used.
                            if(start_date_string.equals(helperFunctions.getCurrentDateString())){
                                boolean isMorningUsed = usages.contains("Morning");
                                boolean isNightUsed = usages.contains("Night");
                                try {
                                    helperFunctions.updateRecordToday((int) insertedID, isMorningUsed, isNightUsed);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                    finish();
                }
            }
        });

        // Camera and storage are requested together under request code 112 when either is missing.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            // Asked on every creation while either permission is denied. The result is not checked
            // before the camera intent is sent.
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
        }



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or capture returns another code, and the current image is kept.
        if (resultCode == Activity.RESULT_OK) {
            // Image capture from camera
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The path was set by createImageFile before the camera started and is restored
                // from instance state if the activity was recreated meanwhile.
                File imgFile = new  File(currentPhotoPath);
                if(imgFile.exists()){
                    Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    // A file that cannot be decoded, such as an empty one, leaves the image as it
                    // was.
                    if(bitmap == null){
                        return;
                    }
                    Bitmap cropped;
                    // Center crop to a square of the shorter side. For a 4000x3000 landscape
                    // image, x starts at 2000-1500=500 and a 3000x3000 square is taken. A
                    // 3000x4000 portrait instead starts y at 500.
                    if(bitmap.getWidth() >= bitmap.getHeight()){
                        cropped = Bitmap.createBitmap(
                                bitmap,
                                bitmap.getWidth()/2 - bitmap.getHeight()/2,
                                0,
                                bitmap.getHeight(),
                                bitmap.getHeight()
                        );

                    }else{
                        cropped = Bitmap.createBitmap(
                                bitmap,
                                0,
                                bitmap.getHeight()/2 - bitmap.getWidth()/2,
                                bitmap.getWidth(),
                                bitmap.getWidth()
                        );
                    }

                    // Both sizes come from the same crop, so the thumbnail and the 500-pixel image
                    // show the same area. Only the full-size one is displayed, and both are
                    // encoded for saving.
                    Bitmap yourSelectedImage = Bitmap.createScaledBitmap(cropped, full_res, full_res, true);
                    Bitmap thumbnail = Bitmap.createScaledBitmap(cropped, thumbnail_res, thumbnail_res, true);
                    img.setImageBitmap(yourSelectedImage);
                    bitmap_str = BitMapToString(yourSelectedImage);
                    thumbnail_str = BitMapToString(thumbnail);

                }
            }

            // data.getData() is the content Uri returned by the chooser.
            if(requestCode == PICK_IMAGE){
                InputStream is = new InputStream() {
                    @Override
                    public int read() throws IOException {
                        return 0;
                    }
                };
                // The resolver stream replaces the placeholder before decoding. If opening fails,
                // the pick is dropped and the image stays as it was.
                try {
                    is = mActivity.getContentResolver().openInputStream(data.getData());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                // The stream is closed right after decoding, and a failure to close is only
                // logged.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap cropped;
                // Same center crop and scaling as the camera path.
                if(bitmap.getWidth() >= bitmap.getHeight()){
                    cropped = Bitmap.createBitmap(
                            bitmap,
                            bitmap.getWidth()/2 - bitmap.getHeight()/2,
                            0,
                            bitmap.getHeight(),
                            bitmap.getHeight()
                    );

                }else{
                    cropped = Bitmap.createBitmap(
                            bitmap,
                            0,
                            bitmap.getHeight()/2 - bitmap.getWidth()/2,
                            bitmap.getWidth(),
                            bitmap.getWidth()
                    );
                }

                Bitmap yourSelectedImage = Bitmap.createScaledBitmap(cropped, full_res, full_res, true);
                Bitmap thumbnail = Bitmap.createScaledBitmap(cropped, thumbnail_res, thumbnail_res, true);
                img.setImageBitmap(yourSelectedImage);
                bitmap_str = BitMapToString(yourSelectedImage);
                thumbnail_str = BitMapToString(thumbnail);

            }
        }
    }

    /**
     * PNG is lossless, so the quality argument has no effect. The Base64 text is what the rotate
     * button decodes with helperFunctions.StringToBitMap and what the save step inserts.
     */
    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        byte [] b=baos.toByteArray();
        String temp= Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    /**
     * In weekly mode, each checked box appends "<Day> <Time> " with a trailing space, all mornings
     * first and then all nights. Monday morning plus Friday night gives "Monday Morning Friday
     * Night ", and nothing checked gives "". Custom mode gives "<period> <start date> <use time>",
     * for example "3 <date> Night". A use time still null is written as "null".
     */
    private String getUsageStr(){
        String ret = "";
        if(cycle_is_weekly){
            if(cb_mm.isChecked()){
                ret += "Monday Morning ";
            }
            if(cb_tm.isChecked()){
                ret += "Tuesday Morning ";
            }
            if(cb_wm.isChecked()){
                ret += "Wednesday Morning ";
            }
            if(cb_rm.isChecked()){
                ret += "Thursday Morning ";
            }
            if(cb_fm.isChecked()){
                ret += "Friday Morning ";
            }
            if(cb_sam.isChecked()){
                ret += "Saturday Morning ";
            }
            if(cb_sum.isChecked()){
                ret += "Sunday Morning ";
            }
            if(cb_mn.isChecked()){
                ret += "Monday Night ";
            }
            if(cb_tn.isChecked()){
                ret += "Tuesday Night ";
            }
            if(cb_wn.isChecked()){
                ret += "Wednesday Night ";
            }
            if(cb_rn.isChecked()){
                ret += "Thursday Night ";
            }
            if(cb_fn.isChecked()){
                ret += "Friday Night ";
            }
            if(cb_san.isChecked()){
                ret += "Saturday Night ";
            }
            if(cb_sun.isChecked()){
                ret += "Sunday Night ";
            }
        }else{
            ret += String.valueOf(repeat_period)+" "+start_date.getText()+" "+custom_cycle_use_time;
        }
        return ret;
    }

    /**
     * Shows a full-screen, focusable popup centered over v. activity is used only to get the
     * inflater. Each option dismisses the popup before acting.
     */
    public void ChooseImagePopup(View v, Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.choose_image_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.Animation_popupWindow);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);


        final TextView gallery = (TextView) popupView.findViewById(R.id.gallery);
        final TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
        final TextView camera = (TextView) popupView.findViewById(R.id.camera);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // Opens a chooser over any app that returns image content. The result arrives as
                // PICK_IMAGE with a content Uri.
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select Picture"), PICK_IMAGE);
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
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
                        // The authority must match a FileProvider declared for this package, or
                        // getUriForFile throws. The Uri lets the camera app write into this app's
                        // file.
                        Uri photoURI = FileProvider.getUriForFile(mActivity,
                                "com.sylalix.skincare.provider",
                                photoFile);
                        // With EXTRA_OUTPUT the camera writes the full photo into photoFile. This
                        // is why onActivityResult reads currentPhotoPath instead of the returned
                        // intent.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                    }
                }
            }
        });


    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp prefix only makes the name readable; createTempFile adds its own digits,
        // so repeated captures within one second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Files in this app-specific pictures directory belong to the app and need no storage
        // permission to write.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be read in onActivityResult
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // The camera app can cause this activity to be destroyed while it is in the background.
        // Saving the path under "mPath" lets the capture result still find its file.
        savedInstanceState.putString("mPath", currentPhotoPath);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the key written in onSaveInstanceState, so the two keys must stay equal.
        currentPhotoPath = savedInstanceState.getString("mPath");
    }

}
