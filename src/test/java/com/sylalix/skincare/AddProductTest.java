/*
 * Robolectric tests that drive the add-product screen the way a user would, then read back what
 * was stored. They cover how weekly checkboxes and custom cycles become the usage string and
 * decide today's record, the one-year expiry default, and how camera or gallery pictures become a
 * 500 by 500 square plus a 150-wide thumbnail. openAdd, save, check and pickDate act on the
 * screen. row and inToday read the stored product and today's record through TestSupport and
 * HelperFunctions.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddProductTest {
    /**
     * Gives the expectations today's date, day name and record ids, computed on the Robolectric
     * application.
     */
    private final HelperFunctions helper = new HelperFunctions(RuntimeEnvironment.getApplication());
    /**
     * Monday comes first so an index lines up with the checkbox arrays: Wednesday gives index 2,
     * which picks cb_wm and cb_wn.
     */
    private static final List<String> DAYS = Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday");
    /**
     * Morning boxes here and night boxes below, one per day, in the same order as DAYS.
     */
    private static final int[] MORNING = {R.id.cb_mm, R.id.cb_tm, R.id.cb_wm, R.id.cb_rm, R.id.cb_fm, R.id.cb_sam, R.id.cb_sum};
    private static final int[] NIGHT = {R.id.cb_mn, R.id.cb_tn, R.id.cb_wn, R.id.cb_rn, R.id.cb_fn, R.id.cb_san, R.id.cb_sun};

    /** Products tab, then its add button, as a user would. */
    private static AddProductActivity openAdd(MainActivity main) {
        // The add button lives on the Products tab, so the tab is opened and the looper idled,
        // letting the fragment transaction run before the click.
        main.findViewById(R.id.tab_products).performClick();
        TestSupport.idle();
        main.findViewById(R.id.add).performClick();
        // Under Robolectric the click only records the intent, so the add screen is then built
        // from that intent by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddProductActivity.class.getName(), intent.getComponent().getClassName());
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class, intent).setup().get();
        TestSupport.idle();
        return add;
    }

    /**
     * Only the name is typed here; any other field must be set before calling. Idling lets the
     * save and finish run before the caller asserts.
     */
    private static void save(AddProductActivity add, String name) {
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        add.findViewById(R.id.tv_save).performClick();
        TestSupport.idle();
    }

    private static void check(Activity a, int... ids) {
        for (int id : ids) {
            ((CheckBox) a.findViewById(id)).setChecked(true);
        }
    }

    /** Columns of the stored product with that name: 0 id, 2 type, 3 note, 4 image, 5 usage, 12 thumbnail, 13 expiry. */
    private static String[] row(String name) {
        // Returns the first row whose column 1 equals the name exactly, or null when there is
        // none.
        Cursor c = TestSupport.db().getProductCursor();
        while (c.moveToNext()) {
            if (c.getString(1).equals(name)) {
                // Every column is read as a string, so the type 2 comes back as "2".
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getString(i);
                }
                return row;
            }
        }
        return null;
    }

    private boolean inToday(boolean morning, String id) throws Exception {
        String today = helper.getCurrentDateString();
        String ids = morning ? helper.getDayIdsFromRecord(today) : helper.getNightIdsFromRecord(today);
        // Splitting on runs of whitespace matches whole ids only, so id 1 is not found in "12 3".
        return Arrays.asList(ids.split("\\s+")).contains(id);
    }

    /** Picks a date in the date picker that a tap on the text view opens. */
    private static void pickDate(Activity a, int textId, int year, int month, int day) {
        // Tapping the view opens a DatePickerDialog; pressing its positive button delivers the
        // date to onDateSet as a user's choice would. Months are zero-based, so (2031, 2, 4) is
        // March 4.
        a.findViewById(textId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /**
     * Ticking today's morning and night boxes stores a weekly usage and puts the product in both
     * of today's slots. The second product is due on Monday morning and Friday night only, so its
     * record check depends on the day the test runs.
     */
    @Test
    public void addButtonSavesWeeklyProductsAndTodaysRecordGetsTheDueOne() throws Exception {
        MainActivity main = TestSupport.startMain();
        String today = helper.getCurrentDay();
        int t = DAYS.indexOf(today);
        AddProductActivity add = openAdd(main);
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(2);
        ((EditText) add.findViewById(R.id.et_note)).setText("after washing");
        check(add, MORNING[t], NIGHT[t]);
        save(add, "Toner");
        assertTrue(add.isFinishing());
        String[] toner = row("Toner");
        // The category spinner position is stored as the type, so selection 2 reads back as "2".
        assertEquals("2", toner[2]);
        assertEquals("after washing", toner[3]);
        // Each ticked box adds day, space, slot, space; on a Tuesday this is "Tuesday Morning
        // Tuesday Night ".
        assertEquals(today + " Morning " + today + " Night ", toner[5]);
        assertTrue(inToday(true, toner[0]) && inToday(false, toner[0]));

        add = openAdd(main);
        check(add, R.id.cb_mm, R.id.cb_fn);
        save(add, "Serum");
        String[] serum = row("Serum");
        assertEquals("Monday Morning Friday Night ", serum[5]);
        // On a Monday the morning check is true and the night check false; on Friday it is the
        // reverse, and on other days both are false.
        assertEquals(today.equals("Monday"), inToday(true, serum[0]));
        assertEquals(today.equals("Friday"), inToday(false, serum[0]));
    }

    /**
     * An empty name shows a toast, writes no product and leaves the screen open.
     */
    @Test
    public void emptyNameShowsToastAndSavesNothing() {
        AddProductActivity add = openAdd(TestSupport.startMain());
        save(add, "");
        // The toast has a custom view, so its message is read from the slider_des view inside it.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.slider_des);
        assertEquals("Please enter a product name", toast.getText().toString());
        assertEquals(0, TestSupport.db().getProductCursor().getCount());
        assertFalse(add.isFinishing());
    }

    /**
     * Custom period position 1 gives a cycle usage of the form "<days> <start date> <slots>".
     * Starting today makes the product due now, while a start in 2031 keeps it out of today's
     * record.
     */
    @Test
    public void customCycleUsageAndTodaysRecordFollowTheStartDate() throws Exception {
        MainActivity main = TestSupport.startMain();
        AddProductActivity add = openAdd(main);
        ((Spinner) add.findViewById(R.id.spinner_custom_period)).setSelection(1);
        NumberPicker picker = add.findViewById(R.id.numberPicker1);
        picker.setValue(5);
        // setValue does not call the change listener, so the test calls it itself with old value 2
        // and new value 5; that is how 5 reaches the usage.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 2, 5);
        ((Spinner) add.findViewById(R.id.spinner_use_time)).setSelection(2);
        TestSupport.idle();
        save(add, "Mask");
        String[] mask = row("Mask");
        // Use-time position 2 reads back as "Morning Night". In the second product, position 1
        // gives "Night" and the untouched picker leaves a cycle of 2.
        assertEquals("5 " + helper.getCurrentDateString() + " Morning Night", mask[5]);
        assertTrue(inToday(true, mask[0]) && inToday(false, mask[0]));

        add = openAdd(main);
        ((Spinner) add.findViewById(R.id.spinner_custom_period)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spinner_use_time)).setSelection(1);
        pickDate(add, R.id.select_start_date, 2031, 2, 4);
        save(add, "Peel");
        String[] peel = row("Peel");
        // Month 2 is March because months are zero-based.
        assertEquals("2 2031-03-04 Night", peel[5]);
        assertFalse(inToday(true, peel[0]) || inToday(false, peel[0]));
    }

    /**
     * The expiry view starts at getOneYearFromNow(); a picked date replaces it in yyyy-MM-dd form
     * (month 0 is January) and is stored in column 13.
     */
    @Test
    public void expiryDefaultsToOneYearOnAndTakesThePickedDate() {
        AddProductActivity add = openAdd(TestSupport.startMain());
        TextView expiry = add.findViewById(R.id.expirydate);
        assertEquals(helper.getOneYearFromNow(), expiry.getText().toString());
        pickDate(add, R.id.expirydate, 2031, 0, 15);
        assertEquals("2031-01-15", expiry.getText().toString());
        save(add, "Cream");
        assertEquals("2031-01-15", row("Cream")[13]);
    }

    @Test
    public void noImageKeepsTheDefaultPicture() {
        // Built directly, without MainActivity, and rotate is pressed before any picture is
        // loaded.
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        add.findViewById(R.id.rotate).performClick();
        save(add, "Balm");
        assertEquals("", row("Balm")[4]);
        assertEquals("", row("Balm")[12]);
        ImageView img = add.findViewById(R.id.img);
        // getCreatedFromResId names the resource the drawable came from, which shows that
        // default_img is still shown.
        assertEquals(R.drawable.default_img, shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    /** A 300x200 PNG: red side strips that the square crop drops, green top half, yellow bottom half. */
    private static byte[] picture() {
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Only columns 50 to 249 are coloured: the 200 by 200 centre that a square crop of a 300
        // by 200 picture keeps.
        for (int x = 50; x < 250; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, y < 100 ? Color.GREEN : Color.YELLOW);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * A fake camera activity is registered so the capture intent resolves. The PNG is written to
     * the uri the app put in EXTRA_OUTPUT, and RESULT_OK comes back with no data, so the stored
     * picture can only come from that uri.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPictureIsCroppedSquareAndStored() throws Exception {
        // The host's camera app.
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(cameraApp);
        // CATEGORY_DEFAULT is needed because implicit activity intents only match filters that
        // declare it.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(cameraApp, capture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        add.findViewById(R.id.img).performClick();
        TestSupport.latestPopup().getContentView().findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = add.getContentResolver().openOutputStream(output)) {
            out.write(picture());
        }
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
        save(add, "Mist");
        Bitmap full = helper.StringToBitMap(row("Mist")[4]);
        // The 200-pixel centre is scaled by 2.5 to 500, so y 200 and y 300 map back to source rows
        // 80 and 120, either side of the green and yellow border at 100. x 10 maps into the kept
        // band, not the red strips.
        assertEquals(500, full.getWidth());
        assertEquals(500, full.getHeight());
        assertEquals(Color.GREEN, full.getPixel(10, 200));
        assertEquals(Color.YELLOW, full.getPixel(490, 300));
        // The thumbnail column holds a 150-wide copy.
        assertEquals(150, helper.StringToBitMap(row("Mist")[12]).getWidth());
    }

    /**
     * The PNG is registered under a content uri, and that uri is returned as the gallery result's
     * data. The shown bitmap is checked before saving; one rotate press then turns both stored
     * copies.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureIsCroppedSquareStoredTwiceAndRotated() throws Exception {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(picture()));

        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        add.findViewById(R.id.img).performClick();
        TestSupport.latestPopup().getContentView().findViewById(R.id.gallery).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap shown = ((BitmapDrawable) ((ImageView) add.findViewById(R.id.img)).getDrawable()).getBitmap();
        assertEquals(500, shown.getWidth());
        assertEquals(500, shown.getHeight());
        assertEquals(Color.GREEN, shown.getPixel(10, 200));
        assertEquals(Color.YELLOW, shown.getPixel(490, 300));

        add.findViewById(R.id.rotate).performClick();
        save(add, "Gel");
        // turned a quarter clockwise: green on the right, yellow on the left
        Bitmap full = helper.StringToBitMap(row("Gel")[4]);
        Bitmap thumb = helper.StringToBitMap(row("Gel")[12]);
        assertEquals(500, full.getWidth());
        assertEquals(150, thumb.getHeight());
        // After a quarter turn the top half moves right: x 400 of 500 is right of centre and x 100
        // is left. Likewise x 120 and x 30 in the thumbnail, whose centre is 75.
        assertEquals(Color.GREEN, full.getPixel(400, 10));
        assertEquals(Color.YELLOW, full.getPixel(100, 490));
        assertEquals(Color.GREEN, thumb.getPixel(120, 75));
        assertEquals(Color.YELLOW, thumb.getPixel(30, 75));
    }

    /**
     * A file uri in the cache dir that was never written cannot be opened. After saving, the image
     * column is empty, as with no picture at all.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureThatCannotBeOpenedKeepsTheDefaultPicture() {
        Uri gone = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.png"));
        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        add.findViewById(R.id.img).performClick();
        TestSupport.latestPopup().getContentView().findViewById(R.id.gallery).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(gone));
        save(add, "Toner");
        assertEquals("", row("Toner")[4]);
    }
}
