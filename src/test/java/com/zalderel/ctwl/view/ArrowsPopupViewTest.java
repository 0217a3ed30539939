/*
 * Builds a popup with no entries on a live Robolectric activity and checks that building it calls
 * the click listener zero times.
 */
package com.zalderel.ctwl.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalderel.ctwl.zxing.view.ArrowsPopupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date popup of the collection list. */
@RunWith(RobolectricTestRunner.class)
public class ArrowsPopupViewTest {
    @Test
    public void anEmptyPopupRunsNoEntry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        new ArrowsPopupView(activity, new ArrayList<HashMap<String, String>>(), new ArrowsPopupView.PopClickListener() {
            public void onClick(String title, int id) {
                picked.add(title);
            }
        }, 500, 300);
        // The listener only records titles, so an empty list shows that no entry's click ran while
        // the popup was built.
        assertEquals(0, picked.size());
    }
}
