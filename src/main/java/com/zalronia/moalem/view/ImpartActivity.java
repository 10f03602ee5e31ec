/*
 * Shows one employee's Impart records, loaded by the nested background task either from the local
 * Orm cache or from the web service. onCreate passes the intent's EmployeeId and Token for a load
 * that prefers the cache. The refresh menu item adds a third argument to force a fetch. Each
 * finished run replaces impartList and binds a new SimpleAdapter. Tapping a row opens
 * PreviewActivity with that row's Id, the type "impart" and the same Token.
 */
package com.zalronia.moalem.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalronia.moalem.R;
import com.zalronia.moalem.models.Impart;
import com.zalronia.moalem.utils.HttpClient;
import com.zalronia.moalem.utils.PersianDate;
import com.zalronia.sqlite.Orm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ImpartActivity extends ActionBarListActivity {

    private ProgressDialog progressDialog;

    /**
     * One map per record, keyed Id, Year, LetterNo, LetterDate and Hours. Each load replaces the
     * whole list.
     */
    ArrayList<HashMap<String, String>> impartList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impart);

        // Must be set before LoadImparts is built, because the task copies this list in its field
        // initializer.
        impartList = new ArrayList<HashMap<String, String>>();

        // Two arguments allow the cache to be used. A missing EmployeeId extra becomes "0".
        new LoadImparts().execute(
                String.valueOf(getIntent().getLongExtra("EmployeeId", 0)),
                        getIntent().getStringExtra("Token"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_impart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // The third argument makes args.length 3, which skips the cache and always queries the
            // service.
            new LoadImparts().execute(
                    String.valueOf(getIntent().getLongExtra("EmployeeId", 0)),
                    getIntent().getStringExtra("Token"), "refresh");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, PreviewActivity.class);
        // The Id is read from the row's textViewId, which the adapter fills from the "Id" key.
        intent.putExtra("Id", ((TextView) v.findViewById(R.id.textViewId)).getText());
        // The fixed "impart" type travels with the Id, so PreviewActivity receives both.
        intent.putExtra("Type", "impart");
        intent.putExtra("Token", getIntent().getStringExtra("Token"));
        startActivity(intent);
    }

    /**
     * Arguments are the employee id, the token and an optional refresh marker. Results reach
     * onPostExecute through rows and failed, never through the String result.
     */
    class LoadImparts extends AsyncTask<String, String, String> {
        // Filled apart from impartList, which the shown adapter reads, and handed over in
        // onPostExecute.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>(impartList);
        // Set when the service can't be reached, for onPostExecute to say so.
        boolean failed;

        @Override
        protected String doInBackground(String... args) {
            try {
                // Two arguments means a normal load: use the cached rows when there are any
                if (args.length == 2 &&
                        Orm.select(Impart.class).where("EmployeeId = ?", args[0]).count() > 0) {
                    // Cached rows are ordered by LetterDate, descending.
                    for (Impart impart : Orm.select(Impart.class)
                            .where("EmployeeId = ?", args[0])
                            .orderBy("LetterDate desc")
                            .findAll()) {
                        HashMap<String, String> impartMap = new HashMap<String, String>();

                        impartMap.put("Id", String.valueOf(impart.getId()));

                        // Year is used as stored. LetterNo is turned into text by concatenation,
                        // so a null value shows as "null".
                        impartMap.put("Year", impart.getYear());
                        impartMap.put("LetterNo", impart.getLetterNo() + "");
                        // A null letter date gives an empty string, so neither the label nor a
                        // date appears. Otherwise the label is followed by the date that
                        // PersianDate formats with the pattern yyyy/MM/dd.
                        impartMap.put("LetterDate", impart.getLetterDate() == null ? "" :
                                "تاریخ نامه: " + new PersianDate(impart.getLetterDate()).
                                        toString("yyyy/MM/dd"));
                        // Hours is shown after a fixed label prefix.
                        impartMap.put("Hours", "مجموع ساعت: " + impart.getHours());

                        rows.add(impartMap);
                    }
                } else {
                    HttpClient httpClient = new HttpClient();

                    // When offline, the task returns before failed can be set, so no toast appears
                    // and the copied current list is shown again.
                    if (!httpClient.isOnline(getApplicationContext()))
                        return null;

                    Impart[] imparts = httpClient.Get("https://api.example/api/imparts", args[1], Impart[].class);
                    // Only a non-null response replaces the cache. An empty array clears this
                    // employee's cached records and the list.
                    if (imparts != null) {
                        Orm.delete(Impart.class, "EmployeeId = ?", args[0]);
                        // Drops the rows copied from the previous list before the fresh ones are
                        // added.
                        rows.clear();
                        if (imparts.length > 0) {
                            for (Impart impart : imparts) {
                                HashMap<String, String> impartMap = new HashMap<String, String>();

                                impartMap.put("Id", String.valueOf(impart.getId()));

                                impartMap.put("Year", impart.getYear());
                                impartMap.put("LetterNo", impart.getLetterNo() + "");
                                impartMap.put("LetterDate", impart.getLetterDate() == null ? "" :
                                        "تاریخ نامه: " + new PersianDate(impart.getLetterDate()).
                                                toString("yyyy/MM/dd"));
                                impartMap.put("Hours", "مجموع ساعت: " + impart.getHours());

                                rows.add(impartMap);

                                // Stored in the server's order; the next cache read sorts them by
                                // LetterDate again.
                                Orm.insert(impart);
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                failed = true;
            }

            // An IOException skips to here with failed set, and any rows added before it are still
            // shown.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run creates and stores its own dialog for onPostExecute to dismiss.
            progressDialog = new ProgressDialog(ImpartActivity.this);
            progressDialog.setMessage("در حال دریافت برگ های ابلاغ...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String data) {
            progressDialog.dismiss();
            // The message depends only on an IOException, not on being offline or getting a null
            // response.
            if (failed) {
                Toast.makeText(ImpartActivity.this, "در حال حاضر امکان ارتباط با سامانه وجود ندارد", Toast.LENGTH_LONG).show();
            }
            impartList = rows;

            runOnUiThread(new Runnable() {
                public void run() {
                    // Keys and view ids pair up by position, five of each, so both arrays must
                    // change together.
                    SimpleAdapter adapter = new SimpleAdapter(ImpartActivity.this,
                            impartList, R.layout.activity_impart_list_item,
                            new String[]{"Id", "Year", "LetterNo",
                                    "LetterDate", "Hours"}, new int[]{R.id.textViewId, R.id.textViewYear,
                            R.id.textViewLetterNo, R.id.textViewLetterDate, R.id.textViewHours});

                    setListAdapter(adapter);
                }
            });
        }
    }
}
