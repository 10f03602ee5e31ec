/*
 * Checks the preview screen opened from the first payroll slip. It waits for the ImageView to get
 * a bitmap and checks the image is stored as a Preview row. Then, with the server stopped, it
 * shows the image again from that row and checks that refresh clears it.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalronia.moalem.models.Preview;
import com.zalronia.moalem.view.PayrollActivity;
import com.zalronia.moalem.view.PreviewActivity;
import com.zalronia.sqlite.Orm;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PreviewTest extends WithServer {

    private static ImageView show(Intent intent) throws Exception {
        ImageView image = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get()
                .findViewById(R.id.imageViewPreview);
        // The image is set off the main thread. waitFor idles the looper until a bitmap is
        // present.
        Stub.waitFor(() -> bitmap(image) != null);
        return image;
    }

    private static Bitmap bitmap(ImageView image) {
        // No drawable means nothing loaded yet. Any drawable that is set is expected to be a
        // BitmapDrawable.
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void showsTheSlipsImageThenFromTheCacheAndRefreshAsksTheServer() throws Exception {
        PayrollActivity payrolls = Robolectric.buildActivity(PayrollActivity.class, Stub.openFromHome(1)).setup().get();
        Stub.rows(payrolls);
        Intent intent = Stub.tap(payrolls, 0);

        ImageView image = show(intent);
        // 4 is the width of the image the server sends.
        assertEquals(4, bitmap(image).getWidth());
        // Exactly one cached row for slip 501 of type payroll, which the second open, with the
        // server stopped, must show from.
        assertEquals(1, Orm.select(Preview.class).where("PreviewId = ? and Type = 'payroll'", 501).count());

        Stub.stop();
        try {
            ImageView cached = show(intent);
            shadowOf((PreviewActivity) cached.getContext()).clickMenuItem(R.id.action_refresh);
            // Refresh goes to the server instead of the cache, and with the server stopped the
            // image must be removed.
            Stub.waitFor(() -> bitmap(cached) == null);
        } finally {
            Stub.start();
        }
    }
}
