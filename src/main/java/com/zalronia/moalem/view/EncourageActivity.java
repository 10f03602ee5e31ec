/*
 * Lists one employee's encouragements, filled by the nested background task either from the local
 * Orm cache or from the web service. onCreate starts a load that prefers the cache, using the
 * intent's EmployeeId and Token. The refresh menu item adds a third argument to force a network
 * fetch. Each finished run hands its row maps to encourageList and binds a new six-column
 * SimpleAdapter.
 */
package com.zalronia.moalem.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zalronia.moalem.R;
import com.zalronia.moalem.models.Encourage;
import com.zalronia.moalem.utils.HttpClient;
import com.zalronia.sqlite.Orm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class EncourageActivity extends ActionBarListActivity {

    private ProgressDialog progressDialog;

    /**
     * One map per encouragement, keyed Id, Subject, Number, Applicant, History and Score. Each
     * load swaps in a new list rather than editing this one.
     */
    ArrayList<HashMap<String, String>> encourageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encourage);

        // Must exist before LoadEncourages is constructed, because the task copies it when it is
        // built.
        encourageList = new ArrayList<HashMap<String, String>>();

        // Two arguments allow cached rows to be used. A missing EmployeeId extra is sent as "0".
        new LoadEncourages().execute(
                String.valueOf(getIntent().getLongExtra("EmployeeId", 0)),
                        getIntent().getStringExtra("Token"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_encourage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // The extra argument makes args.length 3, so the cache is skipped and the service is
            // queried.
            new LoadEncourages().execute(
                    String.valueOf(getIntent().getLongExtra("EmployeeId", 0)),
                    getIntent().getStringExtra("Token"), "refresh");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * doInBackground returns null on every path. Results reach onPostExecute through rows and
     * failed instead of the String result.
     */
    class LoadEncourages extends AsyncTask<String, String, String> {
        // Filled apart from encourageList, which the shown adapter reads, and handed over in
        // onPostExecute.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>(encourageList);
        // Set when the service can't be reached, for onPostExecute to say so.
        boolean failed;

        @Override
        protected String doInBackground(String... args) {
            try {
                // Two arguments means a normal load: use the cached rows when there are any
                if (args.length == 2 &&
                        Orm.select(Encourage.class).where("EmployeeId = ?", args[0]).count() > 0) {
                    // Cached rows are ordered by the History column, descending.
                    for (Encourage encourage : Orm.select(Encourage.class)
                            .where("EmployeeId = ?", args[0])
                            .orderBy("History desc")
                            .findAll()) {
                        HashMap<String, String> encourageMap = new HashMap<String, String>();

                        encourageMap.put("Id", String.valueOf(encourage.getId()));

                        // Subject is shown as stored. Number is turned into text by concatenation,
                        // so it works for any type, and a null value shows as "null".
                        encourageMap.put("Subject", encourage.getSubject());
                        encourageMap.put("Number", encourage.getNumber() + "");

                        // Applicant, History and Score each get a fixed label prefix. The History
                        // label has no space before the value.
                        encourageMap.put("Applicant", "درخواست دهنده: " + encourage.getApplicant());
                        encourageMap.put("History", "تاریخ صدور:" + encourage.getHistory());
                        encourageMap.put("Score", "امتیاز: " + encourage.getScore());

                        rows.add(encourageMap);
                    }
                } else {
                    HttpClient httpClient = new HttpClient();

                    // When offline, the task returns before failed can be set, so no toast appears
                    // and the copied current list is shown again.
                    if (!httpClient.isOnline(getApplicationContext()))
                        return null;

                    Encourage[] encourages = httpClient.Get("https://api.example/api/encourages", args[1], Encourage[].class);
                    // Only a non-null response replaces the cache. An empty array clears this
                    // employee's cached encouragements and the list.
                    if (encourages != null) {
                        Orm.delete(Encourage.class, "EmployeeId = ?", args[0]);
                        // Keeps the fresh rows from being appended to those copied from the old
                        // list.
                        rows.clear();
                        if (encourages.length > 0) {
                            for (Encourage encourage : encourages) {
                                HashMap<String, String> encourageMap = new HashMap<String, String>();

                                encourageMap.put("Id", String.valueOf(encourage.getId()));

                                encourageMap.put("Subject", encourage.getSubject());
                                encourageMap.put("Number", encourage.getNumber() + "");

                                encourageMap.put("Applicant", "درخواست دهنده: " + encourage.getApplicant());
                                encourageMap.put("History", "تاریخ صدور:" + encourage.getHistory());
                                encourageMap.put("Score", "امتیاز: " + encourage.getScore());

                                rows.add(encourageMap);

                                // Cached in the server's order; the next cache read sorts them by
                                // History again.
                                Orm.insert(encourage);
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run creates and stores its own dialog for onPostExecute to dismiss.
            progressDialog = new ProgressDialog(EncourageActivity.this);
            progressDialog.setMessage("در حال دریافت تشویقی ها...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String data) {
            progressDialog.dismiss();
            // Only an IOException leads to this message.
            if (failed) {
                Toast.makeText(EncourageActivity.this, "در حال حاضر امکان ارتباط با سامانه وجود ندارد", Toast.LENGTH_LONG).show();
            }
            encourageList = rows;

            runOnUiThread(new Runnable() {
                public void run() {
                    // Keys and view ids pair up by position, six of each, so both arrays must
                    // change together.
                    SimpleAdapter adapter = new SimpleAdapter(EncourageActivity.this,
                            encourageList, R.layout.activity_encourage_list_item,
                            new String[]{"Id", "Subject", "Number", "Applicant",
                                    "History", "Score"}, new int[]{R.id.textViewId, R.id.textViewSubject,
                            R.id.textViewNumber, R.id.textViewApplicant, R.id.textViewHistory, R.id.textViewScore});

                    setListAdapter(adapter);

                }
            });
        }
    }
}
