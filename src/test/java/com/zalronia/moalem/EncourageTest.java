/*
 * Checks that the encouragements list shows one row with subject, issue date and score, both from
 * the server and from the cache, and that refreshing gives {1, 2}.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zalronia.moalem.view.EncourageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EncourageTest extends WithServer {

    @Test
    public void showsTheEncouragesFromTheServerThenTheCache() throws Exception {
        // Each list must hold exactly one row, with the date written as yyyy/MM/dd after its
        // label.
        for (ListView list : Stub.fromServerThenCache(EncourageActivity.class, Stub.openFromHome(4))) {
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("تقدیر از فعالیت های آموزشی", Stub.text(list, 0, R.id.textViewSubject));
            assertEquals("تاریخ صدور:1399/05/01", Stub.text(list, 0, R.id.textViewHistory));
            assertEquals("امتیاز: 2", Stub.text(list, 0, R.id.textViewScore));
        }
    }

    @Test
    public void refreshLeavesTheShownRowsToTheScreen() throws Exception {
        EncourageActivity encourages = Robolectric.buildActivity(EncourageActivity.class, Stub.openFromHome(4)).setup().get();
        assertArrayEquals(new int[]{1, 2}, Stub.refresh(encourages, "encourages"));
    }
}
