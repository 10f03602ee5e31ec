/*
 * Checks the payroll list opened as home entry 1. It compares rows from the server with the same
 * rows shown from the local cache while the server is stopped. It also checks the preview intent a
 * row starts and what refresh does. Stub.fromServerThenCache and Stub.refresh both restart the
 * server with default data when they finish.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zalronia.moalem.models.Payroll;
import com.zalronia.moalem.view.PayrollActivity;
import com.zalronia.moalem.view.PreviewActivity;
import com.zalronia.sqlite.Orm;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayrollTest extends WithServer {

    @Test
    public void showsTheSlipsFromTheServerThenTheCacheAndOpensThePreview() throws Exception {
        Intent intent = Stub.openFromHome(1);
        ListView[] lists = Stub.fromServerThenCache(PayrollActivity.class, intent);

        ListView list = lists[0];
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("فروردین 1400", Stub.text(list, 0, R.id.textViewHistory));
        // Amounts carry thousands separators. Payment is prefixed + and deduction -, and the net
        // is unsigned: 5,000,000 − 1,200,000 = 3,800,000.
        assertEquals("+5,000,000", Stub.text(list, 0, R.id.textViewPayment));
        assertEquals("-1,200,000", Stub.text(list, 0, R.id.textViewDeduction));
        assertEquals("3,800,000", Stub.text(list, 0, R.id.textViewAmount));
        // lists[1] is read from the cache, and its row 1 holds the older slip.
        assertEquals("اسفند 1399", Stub.text(lists[1], 1, R.id.textViewHistory));

        Intent preview = Stub.tap((PayrollActivity) list.getContext(), 0);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The slip id travels as a string extra, 501 for the first row.
        assertEquals("501", preview.getStringExtra("Id"));
        assertEquals("payroll", preview.getStringExtra("Type"));
        assertEquals(intent.getStringExtra("Token"), preview.getStringExtra("Token"));
    }

    @Test
    public void refreshReloadsFromTheServerPastTheCacheAndLeavesTheShownRowsToTheScreen() throws Exception {
        PayrollActivity payrolls = Robolectric.buildActivity(PayrollActivity.class, Stub.openFromHome(1)).setup().get();
        Stub.rows(payrolls);
        // Leaves one cached slip, while the shown adapter still has two. Stub.refresh then gives
        // the server a third slip, with Id 999.
        Orm.delete(Payroll.class, "Id = ?", 502);

        // The first count is read after refresh's background work but before the screen takes the
        // answer, so the shown adapter must still hold 2. The new adapter holds the server's 3,
        // and the cache is refilled to 3.
        assertArrayEquals(new int[]{2, 3}, Stub.refresh(payrolls, "payrolls"));
        assertEquals(3, Orm.select(Payroll.class).count());
    }
}
