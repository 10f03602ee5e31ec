/*
 * Shows one document image fetched by id and cached locally as decoded bytes: a payroll slip, a
 * sentence or, for any other type, an impart record. onCreate and the refresh item both start
 * LoadPreview with the Id, Type and Token extras, and refresh adds a fourth argument that bypasses
 * the cache. The task decodes a Bitmap either from the cached bytes or from the service's Base64
 * body. onPostExecute then puts that Bitmap into the ScaleImageView.
 */
package com.zalronia.moalem.view;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalronia.moalem.R;
import com.zalronia.moalem.models.Preview;
import com.zalronia.moalem.utils.HttpClient;
import com.zalronia.moalem.utils.ScaleImageView;
import com.zalronia.moalem.utils.ServiceUrl;
import com.zalronia.sqlite.Orm;

import java.io.IOException;

public class PreviewActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before the first load starts, since onPostExecute writes the result
     * into it.
     */
    ScaleImageView preview;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        preview = findViewById(R.id.imageViewPreview);

        // doInBackground reads the arguments by position: args[0] is the id, args[1] the type and
        // args[2] the token.
        new LoadPreview().execute(getIntent().getStringExtra("Id"), getIntent().getStringExtra("Type"), getIntent().getStringExtra("Token"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh forces a reload from the server instead of the local cache
        if (id == R.id.action_refresh) {
            // The fourth argument makes args.length 4, so every branch skips its cache lookup.
            new LoadPreview().execute(getIntent().getStringExtra("Id"), getIntent().getStringExtra("Type"), getIntent().getStringExtra("Token"), "refresh");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The three branches differ only in the type string and the service URL. Each one checks the
     * cache, fetches, replaces the cached Preview and decodes the image.
     */
    class LoadPreview extends AsyncTask<String, String, Bitmap> {
        // Set when the service can't be reached, for onPostExecute to say so.
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PreviewActivity.this);
            progressDialog.setMessage("درحال دریافت اطلاعات...");
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bm = null;
            try {
                HttpClient httpClient = new HttpClient();
                // Any type other than "payroll" or "sentence" takes the last branch, which uses
                // the impart URL and type.
                if (args[1].equals("payroll")) {
                    // Exactly three arguments means no refresh flag. A cached Preview with this id
                    // and type is then decoded and returned without contacting the service.
                    if (args.length == 3) {
                        // Inside these branches, preview is the local Preview model, which shadows
                        // the image view field of the same name.
                        Preview preview = Orm.select(Preview.class).where("PreviewId = ? and Type = 'payroll'", args[0]).findOne();
                        if (preview != null)
                            return BitmapFactory.decodeByteArray(preview.getData(), 0, preview.getData().length);
                    }

                    // Offline returns null without setting failed, so onPostExecute clears the
                    // image and shows no toast.
                    if (!httpClient.isOnline(getApplicationContext()))
                        return null;

                    // The service address is the base URL, then "/", then the id, and the token is
                    // passed as the second argument.
                    byte[] bytes = httpClient.Get(ServiceUrl.PAYROLL + "/" + args[0], args[2]);
                    Preview preview = new Preview();
                    // args[0] must parse as a long. Otherwise Long.valueOf throws
                    // NumberFormatException, which the IOException handler does not catch.
                    preview.setPreviewId(Long.valueOf(args[0]));

                    // The body is Base64 text, and the decoded bytes are what get cached. A cache
                    // hit therefore decodes straight to a bitmap with no Base64 step.
                    byte[] previewBytes = Base64.decode(bytes, Base64.NO_WRAP);
                    // Deleting before inserting means a refetch replaces the earlier cached entry
                    // for this id and type rather than adding another.
                    Orm.delete(Preview.class, "PreviewId = ? and Type = 'payroll'", args[0]);
                    preview.setData(previewBytes);
                    preview.setType("payroll");
                    Orm.insert(preview);

                    // BitmapFactory returns null when the bytes are not a decodable image, and
                    // that null is passed on to the view.
                    bm = BitmapFactory.decodeByteArray(previewBytes, 0, previewBytes.length);
                } else if (args[1].equals("sentence")) {
                    if (args.length == 3) {
                        Preview preview = Orm.select(Preview.class).where("PreviewId = ? and Type = 'sentence'", args[0]).findOne();
                        if (preview != null)
                            return BitmapFactory.decodeByteArray(preview.getData(), 0, preview.getData().length);
                    }

                    if (!httpClient.isOnline(getApplicationContext()))
                        return null;

                    byte[] bytes = httpClient.Get(ServiceUrl.SENTENCE + "/" + args[0], args[2]);
                    Preview preview = new Preview();
                    preview.setPreviewId(Long.valueOf(args[0]));

                    byte[] previewBytes = Base64.decode(bytes, Base64.NO_WRAP);
                    Orm.delete(Preview.class, "PreviewId = ? and Type = 'sentence'", args[0]);
                    preview.setData(previewBytes);
                    preview.setType("sentence");
                    Orm.insert(preview);

                    bm = BitmapFactory.decodeByteArray(previewBytes, 0, previewBytes.length);
                } else {
                    if (args.length == 3) {
                        Preview preview = Orm.select(Preview.class).where("PreviewId = ? and Type = 'impart'", args[0]).findOne();
                        if (preview != null)
                            return BitmapFactory.decodeByteArray(preview.getData(), 0, preview.getData().length);
                    }

                    if (!httpClient.isOnline(getApplicationContext()))
                        return null;

                    byte[] bytes = httpClient.Get(ServiceUrl.IMPART + "/" + args[0], args[2]);
                    Preview preview = new Preview();
                    preview.setPreviewId(Long.valueOf(args[0]));

                    byte[] previewBytes = Base64.decode(bytes, Base64.NO_WRAP);
                    Orm.delete(Preview.class, "PreviewId = ? and Type = 'impart'", args[0]);
                    preview.setData(previewBytes);
                    preview.setType("impart");
                    Orm.insert(preview);

                    bm = BitmapFactory.decodeByteArray(previewBytes, 0, previewBytes.length);
                }
            } catch (IOException ex) {
                // An exception anywhere in the branch, including between the delete and the
                // insert, leaves bm null.
                failed = true;
            }
            // bm stays null when an IOException interrupts the fetch, and onPostExecute says so.
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            progressDialog.dismiss();
            if (failed) {
                Toast.makeText(PreviewActivity.this, "در حال حاضر امکان ارتباط با سامانه وجود ندارد", Toast.LENGTH_LONG).show();
            }
            // A null bitmap, from an offline or failed fetch, clears whatever image was shown
            // before.
            preview.setImageBitmap(bitmap);
        }

    }
}
