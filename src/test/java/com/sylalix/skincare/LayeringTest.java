/*
 * Robolectric tests of the layering screen, where the order of product types is set by dragging
 * rows. Each test seeds products or a saved "Layering Order", opens LayeringActivity and reorders
 * it through drag, which calls the ItemTouchHelper callback's onMove directly, as a real drag
 * would. rowNames then reads the visible row names. helper.getLayerOrder() gives the order the app
 * saved after the moves. The second test also checks that the home routine list on MainActivity is
 * sorted by that saved order.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayeringTest {
    /**
     * Built on the Robolectric application, so it reads the same preferences and type names the
     * activities use.
     */
    private final HelperFunctions helper = new HelperFunctions(RuntimeEnvironment.getApplication());

    static List<String> rowNames(RecyclerView list) {
        // Scrolls to the top and idles first, so child 0 is adapter position 0. getChildCount
        // counts only attached rows, so tests compare just the first few names.
        list.scrollToPosition(0);
        TestSupport.idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** Moves row from onto row to as ItemTouchHelper does during a drag: through its callback's onMove. */
    static void drag(RecyclerView list, int from, int to) throws Exception {
        // ItemTouchHelper keeps its callback in the private field mCallback. attachToRecyclerView
        // adds the helper as an item decoration, which this expects at index 0.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(0));
        // Both rows must be attached; findViewHolderForAdapterPosition gives null for a row that
        // is not laid out.
        callback.onMove(list, list.findViewHolderForAdapterPosition(from), list.findViewHolderForAdapterPosition(to));
        TestSupport.idle();
    }

    private RecyclerView openLayering() {
        LayeringActivity activity = Robolectric.buildActivity(LayeringActivity.class).setup().get();
        TestSupport.idle();
        return activity.findViewById(R.id.listview);
    }

    @Test
    public void listsSavedOrderAndDragSwapsAndSavesIt() throws Exception {
        // Type 2 first, then the other types in their own order, 23 entries in all.
        TestSupport.prefs().edit().putString("Layering Order",
                "[2,0,1,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22]").commit();
        RecyclerView list = openLayering();
        List<String> types = helper.getTypeList(false);
        assertEquals(List.of(types.get(2), types.get(0), types.get(1)), rowNames(list).subList(0, 3));

        // Trace: [2,0,1] becomes [0,2,1] after the first move, then [0,1,2] after the second. That
        // is the default order the assertions expect on screen and in the saved list.
        drag(list, 0, 1);
        drag(list, 1, 2);

        assertEquals(List.of(types.get(0), types.get(1), types.get(2)), rowNames(list).subList(0, 3));
        assertEquals(List.of(0, 1, 2, 3), helper.getLayerOrder().subList(0, 4));
    }

    @Test
    public void homeRoutineFollowsDraggedOrder() throws Exception {
        String today = helper.getCurrentDay();
        // Lists today under both Morning and Night, so both products are in today's routine
        // whatever the time of day.
        String usage = today + " Morning " + today + " Night ";
        TestSupport.addProduct("Foam cleanser", 1, usage, "");
        // Added second but type 0, so the default layer order is expected to put it above the type
        // 1 cleanser.
        TestSupport.addProduct("Balm remover", 0, usage, "");
        RecyclerView home = TestSupport.startMain().findViewById(R.id.listview);
        assertEquals(List.of("Balm remover", "Foam cleanser"), rowNames(home));

        // Swapping types 0 and 1 saves [1,0,...], and a freshly started home list is then expected
        // to show the cleanser first.
        drag(openLayering(), 0, 1);
        assertEquals(List.of(1, 0, 2), helper.getLayerOrder().subList(0, 3));

        home = TestSupport.startMain().findViewById(R.id.listview);
        assertEquals(List.of("Foam cleanser", "Balm remover"), rowNames(home));
    }
}
