package com.zalronia.moalem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalronia.moalem.view.AttachmentActivity;
import com.zalronia.moalem.view.DirectiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AttachmentTest extends WithServer {

    private static int icon(ListView list, int row) {
        ImageView icon = list.getAdapter().getView(row, null, list).findViewById(R.id.item_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheFilesWithTheirIconsAndDownloadsOne() throws Exception {
        DirectiveActivity directives = Robolectric.buildActivity(DirectiveActivity.class, Stub.openFromHome(5)).setup().get();
        Stub.rows(directives);
        Intent intent = Stub.tap(directives, 0);
        ListView[] lists = Stub.fromServerThenCache(AttachmentActivity.class, intent);
        for (ListView list : lists) {
            assertEquals("plan.pdf", Stub.text(list, 0, R.id.textViewFileName));
            assertEquals(R.drawable.filetype_pdf, icon(list, 0));
            assertEquals(R.drawable.filetype_word, icon(list, 1));
        }

        File file = new File("/sdcard/download/plan.pdf");
        new File("/sdcard/download").mkdirs();
        file.delete();
        Stub.tap((AttachmentActivity) lists[0].getContext(), 0);
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("ضمیمه در پوشه Download ذخیره گردید.", ShadowToast.getTextOfLatestToast());
        assertArrayEquals("%PDF-1.4 exam plan\n".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
        file.delete();
    }

    @Test
    public void aFileTheServerNoLongerHasShowsTheFailure() throws Exception {
        DirectiveActivity directives = Robolectric.buildActivity(DirectiveActivity.class, Stub.openFromHome(5)).setup().get();
        Stub.rows(directives);
        AttachmentActivity attachments = Robolectric.buildActivity(AttachmentActivity.class, Stub.tap(directives, 0)).setup().get();
        Stub.rows(attachments);
        JsonObject data = Stub.data();
        data.getAsJsonArray("attachments").remove(1);
        Stub.start(data);
        try {
            Stub.tap(attachments, 1);
            Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("امکان دریافت فایل ضمیمه وجود ندارد", ShadowToast.getTextOfLatestToast());
        } finally {
            Stub.start();
        }
    }
}
