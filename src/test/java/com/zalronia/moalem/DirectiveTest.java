/*
 * Checks the directives list: its subjects are shown without Markdown, it shows the sender's line,
 * the data still shows after being read back from the cache, and tapping a row opens the
 * attachments with the directive's id.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zalronia.moalem.view.AttachmentActivity;
import com.zalronia.moalem.view.DirectiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DirectiveTest extends WithServer {

    @Test
    public void showsSubjectsWithoutMarkdownFromTheServerThenTheCacheAndOpensTheAttachments() throws Exception {
        ListView[] lists = Stub.fromServerThenCache(DirectiveActivity.class, Stub.openFromHome(5));

        assertEquals("Exam schedule", Stub.text(lists[0], 0, R.id.textViewSubject));
        assertEquals("فرستنده: دبیرستان فردوسی", Stub.text(lists[0], 0, R.id.textViewOffice));
        assertEquals("Exam schedule", Stub.text(lists[1], 1, R.id.textViewSubject));

        // Tapping row 0 returns the started intent, which must name AttachmentActivity and carry
        // the id 901 as a string extra.
        Intent attachments = Stub.tap((DirectiveActivity) lists[0].getContext(), 0);
        assertEquals(AttachmentActivity.class.getName(), attachments.getComponent().getClassName());
        assertEquals("901", attachments.getStringExtra("DirectiveId"));
    }

    @Test
    public void refreshLeavesTheShownRowsToTheScreen() throws Exception {
        DirectiveActivity directives = Robolectric.buildActivity(DirectiveActivity.class, Stub.openFromHome(5)).setup().get();
        // Refreshing after the first load must make Stub.refresh give {2, 3} for the directives
        // data.
        assertArrayEquals(new int[]{2, 3}, Stub.refresh(directives, "directives"));
    }
}
