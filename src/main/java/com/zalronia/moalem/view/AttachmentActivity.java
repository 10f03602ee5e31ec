/*
 * Lists the attachments of one directive and saves a chosen one to the download folder. onCreate
 * and the refresh item start LoadAttachments, which reads rows from the local Orm table or, when
 * none are stored or a refresh is asked for, fetches them from the service and rewrites the table;
 * onPostExecute then binds them to the list. Tapping a row starts AsyncDownloader with that row's
 * id, file name and the intent's token. The DirectiveId and Token extras must be set before
 * launch.
 */
package com.zalronia.moalem.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalronia.moalem.R;
import com.zalronia.moalem.adapters.AttachmentAdapter;
import com.zalronia.moalem.models.Attachment;
import com.zalronia.moalem.utils.HttpClient;
import com.zalronia.moalem.utils.ServiceUrl;
import com.zalronia.sqlite.Orm;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class AttachmentActivity extends ActionBarListActivity {

    /**
     * Rows keyed by Id and FileName, the keys the adapter maps to its two text views;
     * LoadAttachments replaces the whole list rather than editing it.
     */
    ArrayList<HashMap<String, String>> attachmentList;
    /**
     * Shared by all three tasks: each onPreExecute assigns a new dialog here and each
     * onPostExecute dismisses whatever dialog the field holds at that time.
     */
    private ProgressDialog progressDialog;
    private int notifyid = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment);

        attachmentList = new ArrayList<>();

        // Two arguments select the cache-first path, so stored rows for this directive are shown
        // without a network call.
        new LoadAttachments().execute(getIntent().getStringExtra("DirectiveId"), getIntent().getStringExtra("Token"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attachment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh) {
            // The third argument makes args.length 3, which skips the local table and always asks
            // the service.
            new LoadAttachments().execute(getIntent().getStringExtra("DirectiveId"), getIntent().getStringExtra("Token"), "refresh");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        TextView attachmentId = v.findViewById(R.id.textViewId);
        TextView fileName = v.findViewById(R.id.textViewFileName);

        new AsyncDownloader().execute(attachmentId.getText().toString(), fileName.getText().toString(), getIntent().getStringExtra("Token"));
    }

    /**
     * Resolves fileName inside /sdcard/download/ and throws for names whose canonical path leaves
     * it, such as ../x; report.pdf gives /sdcard/download/report.pdf. The trailing separator also
     * rejects a name that resolves to the folder itself.
     */
    private static File downloadTarget(String fileName) throws IOException {
        File base = new File("/sdcard/download/");
        File target = new File(base, fileName);
        if (!target.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return target;
    }

    /**
     * Runs off the UI thread with DirectiveId, token and an optional marker that forces a fetch.
     */
    class LoadAttachments extends AsyncTask<String, String, Void> {
        // Filled apart from attachmentList, which the shown adapter reads, and handed over in
        // onPostExecute.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>(attachmentList);
        // Set when the service can't be reached, for onPostExecute to say so.
        boolean failed;

        @Override
        protected Void doInBackground(String... args) {
            try {
                // The local table is used only on a plain load with stored rows; an empty table
                // also goes to the service.
                if (args.length == 2 &&
                        Orm.select(Attachment.class).where("DirectiveId = ?", args[0]).count() > 0) {
                    for (Attachment attachment : Orm.select(Attachment.class).where("DirectiveId = ?", args[0]).findAll()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Id", String.valueOf(attachment.getId()));
                        map.put("FileName", attachment.getFileName());

                        rows.add(map);

                    }
                } else {
                    HttpClient httpClient = new HttpClient();

                    // When offline nothing is fetched and rows keeps its copy of the previous
                    // list, so the screen stays as it was.
                    if (httpClient.isOnline(getApplicationContext())) {
                        // When Get returns null the block below is skipped, leaving both the table
                        // and the shown rows untouched.
                        Attachment[] attachments = httpClient.Get(ServiceUrl.DIRECTIVE + "/" + args[0], args[1], Attachment[].class);

                        if (attachments != null) {
                            // Deleting before inserting keeps one copy of each row for this
                            // directive, matching the latest reply.
                            Orm.delete(Attachment.class, "DirectiveId = ?", args[0]);
                            // Any array replaces the shown rows too, so an empty reply leaves none.
                            rows.clear();
                            if (attachments.length > 0) {
                                for (Attachment attachment : attachments) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("Id", String.valueOf(attachment.getId()));
                                    map.put("FileName", attachment.getFileName());

                                    rows.add(map);

                                    Orm.insert(attachment);
                                }
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                // rows keeps whatever it held when the call threw, and the flag makes
                // onPostExecute show the no-connection toast.
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AttachmentActivity.this);
            progressDialog.setMessage("در حال دریافت ضمائم...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (failed) {
                Toast.makeText(AttachmentActivity.this, "در حال حاضر امکان ارتباط با سامانه وجود ندارد", Toast.LENGTH_LONG).show();
            }
            // The list is swapped for rows even after a failure, so a failed load still shows what
            // rows held.
            attachmentList = rows;
            AttachmentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The key and view arrays pair by position: Id with textViewId, FileName with
                    // textViewFileName.
                    ListAdapter adapter = new AttachmentAdapter(AttachmentActivity.this, attachmentList, R.layout.activity_attachment_list_item,
                            new String[]{"Id", "FileName"}, new int[]{R.id.textViewId, R.id.textViewFileName});
                    // updating listview
                    setListAdapter(adapter);
                }
            });
        }
    }

    /**
     * Downloads one attachment from id, target file name and bearer token; the Boolean result
     * picks the toast.
     */
    class AsyncDownloader extends AsyncTask<String, Long, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AttachmentActivity.this);
            progressDialog.setMessage("در حال دریافت ضمیمه...");
            progressDialog.setIndeterminate(false);
            // Placeholder range until the first progress update sets the maximum to the announced
            // byte count.
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            try {
                URL url = new URL(ServiceUrl.ATTACHMENT + "/" + args[0]);
                HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setRequestProperty("content-type", "application/json; charset=utf-8");
                c.setRequestProperty("Authorization", "Bearer " + args[2]);
                int responseCode = c.getResponseCode();

                // Any status other than 200, other 2xx codes included, counts as failure, and no
                // file is created.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    return false;
                }

                InputStream inputStream = c.getInputStream();
                OutputStream outputStream = null;
                try {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    // getContentLength gives -1 when no length is sent; that value feeds both the
                    // bar and the completeness check below.
                    long totalBytes = 0, totalBytesRead = c.getContentLength();

                    // A first update at zero sets the bar's range before any byte arrives.
                    publishProgress(totalBytes, totalBytesRead);

                    // A name rejected by downloadTarget throws here, which the catch below turns
                    // into false before any file is opened.
                    outputStream = new FileOutputStream(downloadTarget(args[1]));

                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        totalBytes += bytesRead;
                        outputStream.write(buffer, 0, bytesRead);
                        publishProgress(totalBytes, totalBytesRead);

                        // Cancellation stops after the current chunk; the partly written file
                        // stays on disk and the finally block closes it.
                        if (isCancelled()) return false;
                    }

                    outputStream.flush();

                    // the download is complete only if every announced byte arrived, or, with no
                    // length announced, once the stream ends
                    return totalBytesRead < 0 || totalBytes == totalBytesRead;
                } catch (IOException e) {
                    return false;
                } finally {
                    // A failed close throws past the inner catch to the outer one, which returns
                    // false even after a complete copy.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // The bar runs in bytes; for example, 2048 received of 8192 announced shows one
            // quarter. With no announced length the bar runs indeterminate.
            progressDialog.setIndeterminate(values[1] < 0);
            progressDialog.setMax(values[1].intValue());
            progressDialog.setProgress(values[0].intValue());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            // false covers a non-200 status, an I/O error, a rejected name and a short download.
            if (!result) {
                Toast.makeText(AttachmentActivity.this, "امکان دریافت فایل ضمیمه وجود ندارد", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(AttachmentActivity.this, "ضمیمه در پوشه Download ذخیره گردید.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads by attachment id, reading the file name from the stored Orm row; params[1] is not
     * read, params[2] is the token, and the result is the saved name or null.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AttachmentActivity.this);
            progressDialog.setMessage("در حال دریافت ضمیمه...");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            int count;
            Attachment attachment = Orm.select(Attachment.class).where("Id = ?", params[0]).findOne();
            try {
                URL url = new URL(
                        ServiceUrl.ATTACHMENT + "/" + params[0]);
                URLConnection connection = url.openConnection();
                connection.setRequestProperty("Authorization", "Bearer " + params[2]);
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                OutputStream output = new FileOutputStream(downloadTarget(attachment.getFileName()));
                byte data[] = new byte[1024];
                long total = 0;

                // Progress is a percent: 512 of 2048 bytes gives 512*100/2048 = 25. A missing
                // length of -1 gives negative values, and a zero length makes the division throw.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // Every exception, a bad name or zero length included, ends as null, which
                // onPostExecute reports as failure.
                return null;
            }
            return attachment.getFileName();
        }

        /**
         * Receives the percent string built in the loop above and parses it back to an int for the
         * bar.
         */
        protected void onProgressUpdate(String... progress) {
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String filename) {
            progressDialog.dismiss();
            // null marks failure; otherwise the toast names the saved file.
            if (filename == null)
                Toast.makeText(AttachmentActivity.this, "امکان دریافت فایل ضمیمه وجود ندارد", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(AttachmentActivity.this, "ضمیمه " + filename + " با موفقیت در پوشه Download ذخیره گردید.", Toast.LENGTH_LONG).show();
        }
    }
}
