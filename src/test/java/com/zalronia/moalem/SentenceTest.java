/*
 * Checks the sentences list, opened as home entry 2. The loop asserts that the server-fed list and
 * the cached list show the same two rows, with number, issue date and execution date formatted. A
 * row starts the preview with its id and type sentence, and refresh keeps the shown rows until the
 * new answer arrives.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zalronia.moalem.view.SentenceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SentenceTest extends WithServer {

    @Test
    public void showsTheSentencesFromTheServerThenTheCacheAndOpensThePreview() throws Exception {
        ListView[] lists = Stub.fromServerThenCache(SentenceActivity.class, Stub.openFromHome(2));

        for (ListView list : lists) {
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("شماره: 99/452/71", Stub.text(list, 0, R.id.textViewNumber));
            assertEquals("تارخ صدور: 1399/10/21", Stub.text(list, 0, R.id.textViewIssuedAt));
            assertEquals("تاریخ اجرا: 1399/11/02", Stub.text(list, 0, R.id.textViewExecutionAt));
            assertEquals("شماره: 98/318/71", Stub.text(list, 1, R.id.textViewNumber));
        }
        // The first sentence, 601, opens the preview with Type sentence.
        Intent preview = Stub.tap((SentenceActivity) lists[0].getContext(), 0);
        assertEquals("601", preview.getStringExtra("Id"));
        assertEquals("sentence", preview.getStringExtra("Type"));
    }

    @Test
    public void refreshLeavesTheShownRowsToTheScreen() throws Exception {
        SentenceActivity sentences = Robolectric.buildActivity(SentenceActivity.class, Stub.openFromHome(2)).setup().get();
        // The result is {2, 3}: the shown adapter keeps its two rows through the background work,
        // and the new one holds the server's three, including the added Id 999.
        assertArrayEquals(new int[]{2, 3}, Stub.refresh(sentences, "sentences"));
    }
}
