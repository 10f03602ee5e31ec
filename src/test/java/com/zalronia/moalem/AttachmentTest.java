/*
 * Checks a directive's attachment list against the test server. The tests cover rows shown from
 * the server and again from the cache, file-type icons, saving a tapped file into the download
 * folder, and the failure message when the file is gone. Each screen test first opens the
 * directives screen and taps its first row to get the intent that opens the attachments.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalronia.moalem.adapters.AttachmentAdapter;
import com.zalronia.moalem.view.AttachmentActivity;
import com.zalronia.moalem.view.DirectiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

public class AttachmentTest extends WithServer {

    /** Where the app saves plan.pdf, made ready with no earlier copy in it. */
    private static File downloadTarget() {
        // Removes any copy left by an earlier run, so the file read afterwards can only come from
        // this download.
        new File("/sdcard/download").mkdirs();
        File file = new File("/sdcard/download/plan.pdf");
        file.delete();
        return file;
    }

    private static int icon(View row) {
        ImageView icon = row.findViewById(R.id.item_icon);
        // The shadow records which drawable resource the image was made from, so the result can be
        // compared with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static int icon(ListView list, int row) {
        return icon(list.getAdapter().getView(row, null, list));
    }

    @Test
    public void listsTheFilesWithTheirIconsAndDownloadsOne() throws Exception {
        DirectiveActivity directives = Robolectric.buildActivity(DirectiveActivity.class, Stub.openFromHome(5)).setup().get();
        Stub.rows(directives);
        Intent intent = Stub.tap(directives, 0);
        // Every returned list is checked the same way: plan.pdf in row 0 with the PDF icon, and
        // the Word icon in row 1.
        ListView[] lists = Stub.fromServerThenCache(AttachmentActivity.class, intent);
        for (ListView list : lists) {
            assertEquals("plan.pdf", Stub.text(list, 0, R.id.textViewFileName));
            assertEquals(R.drawable.filetype_pdf, icon(list, 0));
            assertEquals(R.drawable.filetype_word, icon(list, 1));
        }

        File file = downloadTarget();
        // The first list's context is the attachments activity. Tapping row 0 starts the download,
        // and its end shows only through the toast, hence the wait.
        Stub.tap((AttachmentActivity) lists[0].getContext(), 0);
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("ضمیمه در پوشه Download ذخیره گردید.", ShadowToast.getTextOfLatestToast());
        assertArrayEquals("%PDF-1.4 exam plan\n".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
        file.delete();
    }

    @Test
    public void aRowReusedForAFileOfNoKnownTypeShowsThePlainIcon() {
        AttachmentAdapter adapter = new AttachmentAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(Collections.singletonMap("FileName", "plan.pdf"), Collections.singletonMap("FileName", "readme")),
                R.layout.activity_attachment_list_item, new String[]{"FileName"}, new int[]{R.id.textViewFileName});
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Row 0's view is passed back as the convert view for row 1, so seeing the plain-file icon
        // proves the adapter replaces the icon left over from plan.pdf.
        assertEquals(R.drawable.filetype_file, icon(adapter.getView(1, adapter.getView(0, null, list), list)));
    }

    @Test
    public void refreshLeavesTheShownRowsToTheScreen() throws Exception {
        DirectiveActivity directives = Robolectric.buildActivity(DirectiveActivity.class, Stub.openFromHome(5)).setup().get();
        Stub.rows(directives);
        AttachmentActivity attachments = Robolectric.buildActivity(AttachmentActivity.class, Stub.tap(directives, 0)).setup().get();
        // Refreshing after the rows were shown must make Stub.refresh give {2, 3} for the
        // attachments data.
        assertArrayEquals(new int[]{2, 3}, Stub.refresh(attachments, "attachments"));
    }

    @Test
    public void aReplyWithoutALengthIsSavedWholeAndAFileTheServerNoLongerHasShowsTheFailure() throws Exception {
        DirectiveActivity directives = Robolectric.buildActivity(DirectiveActivity.class, Stub.openFromHome(5)).setup().get();
        Stub.rows(directives);
        AttachmentActivity attachments = Robolectric.buildActivity(AttachmentActivity.class, Stub.tap(directives, 0)).setup().get();
        Stub.rows(attachments);
        // The served data is changed after the rows are shown: the first file is now marked
        // Chunked and the second is dropped, so the screen still lists it but the server no longer
        // has it.
        JsonObject data = Stub.data();
        data.getAsJsonArray("attachments").get(0).getAsJsonObject().addProperty("Chunked", true);
        data.getAsJsonArray("attachments").remove(1);
        Stub.start(data);
        File file = downloadTarget();
        try {
            Stub.tap(attachments, 0);
            // Toasts are counted because, when the second tap is checked, the latest text alone
            // could still be the first toast.
            Stub.waitFor(() -> ShadowToast.shownToastCount() == 1);
            assertEquals("ضمیمه در پوشه Download ذخیره گردید.", ShadowToast.getTextOfLatestToast());
            assertArrayEquals("%PDF-1.4 exam plan\n".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
            Stub.tap(attachments, 1);
            Stub.waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("امکان دریافت فایل ضمیمه وجود ندارد", ShadowToast.getTextOfLatestToast());
        } finally {
            file.delete();
            // Restores the default data so later tests are not served the edited set.
            Stub.start();
        }
    }
}
