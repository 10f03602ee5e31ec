/*
 * Checks the imparts list from the server and from the cache. It also checks that tapping a row
 * passes its id 701 to the preview, and that the preview both shows an image and stores a Preview
 * row.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalronia.moalem.models.Preview;
import com.zalronia.moalem.view.ImpartActivity;
import com.zalronia.moalem.view.PreviewActivity;
import com.zalronia.sqlite.Orm;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ImpartTest extends WithServer {

    @Test
    public void showsTheImpartsFromTheServerThenTheCacheAndItsPreview() throws Exception {
        ListView[] lists = Stub.fromServerThenCache(ImpartActivity.class, Stub.openFromHome(3));

        for (ListView list : lists) {
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("1399-1400", Stub.text(list, 0, R.id.textViewYear));
            assertEquals("تاریخ نامه: 1399/08/25", Stub.text(list, 0, R.id.textViewLetterDate));
            assertEquals("مجموع ساعت: 24", Stub.text(list, 0, R.id.textViewHours));
        }
        Intent intent = Stub.tap((ImpartActivity) lists[0].getContext(), 0);
        // The id travels as a string extra, not a number.
        assertEquals("701", intent.getStringExtra("Id"));

        ImageView image = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get()
                .findViewById(R.id.imageViewPreview);
        // The image is set asynchronously, so the test waits until the view has a drawable before
        // querying the database.
        Stub.waitFor(() -> image.getDrawable() != null);
        // The query binds 701 as the text "701"; a row with that PreviewId and Type impart must
        // exist, which shows the preview was stored locally.
        assertNotNull(Orm.select(Preview.class).where("PreviewId = ? and Type = 'impart'", 701).findOne());
    }

    @Test
    public void refreshLeavesTheShownRowsToTheScreen() throws Exception {
        ImpartActivity imparts = Robolectric.buildActivity(ImpartActivity.class, Stub.openFromHome(3)).setup().get();
        // Refreshing after the first load must make Stub.refresh give {1, 2} for the imparts data.
        assertArrayEquals(new int[]{1, 2}, Stub.refresh(imparts, "imparts"));
    }
}
