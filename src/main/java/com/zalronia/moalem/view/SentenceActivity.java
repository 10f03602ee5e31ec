/*
 * Lists an employee's sentence records, loaded on a background task from the local Orm cache or
 * from the sentence web service. onCreate starts a load that may use the cache, passing the
 * EmployeeId and Token extras. The refresh item adds a third argument that forces the service
 * call. LoadSentences builds labelled display rows in its own list and hands them to sentenceList
 * in onPostExecute, which binds a new SimpleAdapter. Tapping a row opens PreviewActivity for that
 * Id with the type "sentence".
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
import com.zalronia.moalem.models.Sentence;
import com.zalronia.moalem.utils.HttpClient;
import com.zalronia.moalem.utils.PersianDate;
import com.zalronia.moalem.utils.ServiceUrl;
import com.zalronia.sqlite.Orm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SentenceActivity extends ActionBarListActivity {
    /**
     * Rows keyed Id, Type, Number, IssuedAt and ExecutionAt. The label text is already included in
     * the values.
     */
    ArrayList<HashMap<String, String>> sentenceList;
    /**
     * Shared by every load: onPreExecute replaces it and onPostExecute dismisses it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentence);

        sentenceList = new ArrayList<>();

        // A missing EmployeeId becomes "0". The two-argument form lets doInBackground use the
        // cache when it has rows for this employee.
        new LoadSentences().execute(String.valueOf(getIntent().getLongExtra("EmployeeId", 0)), getIntent().getStringExtra("Token"));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sentence, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh forces a reload from the server instead of the local cache
        if (id == R.id.action_refresh) {
            // With three arguments the cache check in doInBackground fails, so the service is
            // always queried.
            new LoadSentences().execute(String.valueOf(getIntent().getLongExtra("EmployeeId", 0)),
                    getIntent().getStringExtra("Token"), "refresh");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent in = new Intent(this, PreviewActivity.class);
        // The Id comes from the row's textViewId, which the adapter filled from that row's "Id"
        // key.
        TextView textViewId = v.findViewById(R.id.textViewId);
        in.putExtra("Id", textViewId.getText());
        in.putExtra("Type", "sentence");
        in.putExtra("Token", getIntent().getStringExtra("Token"));
        startActivity(in);
    }

    /**
     * Always returns null. Rows reach onPostExecute through rows, which then becomes
     * sentenceList.
     */
    class LoadSentences extends AsyncTask<String, String, String> {
        // Filled apart from sentenceList, which the shown adapter reads, and handed over in
        // onPostExecute.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>(sentenceList);
        // Set when the service can't be reached, for onPostExecute to say so.
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SentenceActivity.this);
            progressDialog.setMessage("در حال دریافت احکام کارگزینی...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // The cache is read only for a two-argument call that finds at least one Sentence
                // row for the employee, with the newest IssuedAt first.
                if (args.length == 2 && Orm.select(Sentence.class).where("EmployeeId = ?", args[0]).count() > 0) {
                    for (Sentence sentence : Orm.select(Sentence.class)
                            .where("EmployeeId = ?", args[0])
                            .orderBy("IssuedAt desc")
                            .findAll()) {
                        HashMap<String, String> map = new HashMap<>();

                        map.put("Id", String.valueOf(sentence.getId()));
                        map.put("Type", sentence.getType());
                        // Number joins the issue date's "yy" form, the sentence number and a fixed
                        // "/71". For example, a yy form of 02 and number 345 give "شماره:
                        // 02/345/71".
                        map.put("Number", "شماره: " +
                                new PersianDate(sentence.getIssuedAt()).toString("yy") + "/" + sentence.getNumber() + "/71");
                        // Both dates go through PersianDate with "yyyy/MM/dd", each after its own
                        // label.
                        map.put("IssuedAt", "تارخ صدور: " + new PersianDate(sentence.getIssuedAt()).toString("yyyy/MM/dd"));
                        map.put("ExecutionAt", "تاریخ اجرا: " + new PersianDate(sentence.getExecutionAt()).toString("yyyy/MM/dd"));

                        rows.add(map);
                    }
                } else {
                    HttpClient httpClient = new HttpClient();
                    // Offline returns without setting failed, so no toast appears. Rows keeps the
                    // copy of sentenceList taken when the task was created, and the list is
                    // unchanged.
                    if (!httpClient.isOnline(getApplicationContext()))
                        return null;
                    Sentence[] sentences = httpClient.Get(ServiceUrl.SENTENCE, args[1], Sentence[].class);
                    // A null response changes neither the cache nor rows.
                    if (sentences != null) {
                        // Removes this employee's cached sentences before the fresh ones are
                        // inserted, so the cache holds only the latest response.
                        Orm.delete(Sentence.class, "EmployeeId = ?", args[0]);
                        // Clearing lets a refresh replace earlier rows rather than append; an
                        // empty response leaves none.
                        rows.clear();
                        if (sentences.length > 0) {
                            for (Sentence sentence : sentences) {
                                HashMap<String, String> map = new HashMap<>();

                                map.put("Id", String.valueOf(sentence.getId()));
                                map.put("Type", sentence.getType());
                                map.put("Number", "شماره: " +
                                        new PersianDate(sentence.getIssuedAt()).toString("yy") + "/" + sentence.getNumber() + "/71");
                                map.put("IssuedAt", "تارخ صدور: " + new PersianDate(sentence.getIssuedAt()).toString("yyyy/MM/dd"));
                                map.put("ExecutionAt", "تاریخ اجرا: " + new PersianDate(sentence.getExecutionAt()).toString("yyyy/MM/dd"));

                                rows.add(map);
                                // Caching each row as it is added means the next cached load shows
                                // the same set.
                                Orm.insert(sentence);
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                // Rows built before the exception are still shown, followed by the toast in
                // onPostExecute.
                failed = true;
            }

            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (failed) {
                Toast.makeText(SentenceActivity.this, "در حال حاضر امکان ارتباط با سامانه وجود ندارد", Toast.LENGTH_LONG).show();
            }
            // This runs on the UI thread after doInBackground has finished, so the hand-over does
            // not overlap the background work.
            sentenceList = rows;
            // onPostExecute is already on the UI thread, so this Runnable runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The keys and view ids pair by position, so both arrays must keep the same
                    // order and length.
                    SimpleAdapter adapter = new SimpleAdapter(
                            SentenceActivity.this, sentenceList,
                            R.layout.activity_sentence_list_item,
                            new String[]{"Id", "Type", "Number", "IssuedAt", "ExecutionAt"},
                            new int[]{R.id.textViewId, R.id.textViewType, R.id.textViewNumber, R.id.textViewIssuedAt, R.id.textViewExecutionAt}
                    );
                    setListAdapter(adapter);
                }
            });

        }

    }

}
