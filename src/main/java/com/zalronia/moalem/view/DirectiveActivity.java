/*
 * Shows one employee's directives in a list, loaded by the nested background task either from the
 * local Orm cache or from the web service. The intent supplies an EmployeeId and a Token. onCreate
 * starts a load that prefers the cache, and the refresh menu item adds a third argument to force a
 * network fetch. Each finished run swaps its row maps into directiveList and binds a new
 * SimpleAdapter. Tapping a row sends that row's Id and the same Token to AttachmentActivity.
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
import com.zalronia.moalem.models.Directive;
import com.zalronia.moalem.utils.HttpClient;
import com.zalronia.sqlite.Orm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class DirectiveActivity extends ActionBarListActivity {

    private ProgressDialog progressDialog;

    /**
     * One map per directive, keyed Id, Subject, Number and Office. Each finished load replaces the
     * whole list rather than editing it.
     */
    ArrayList<HashMap<String, String>> directiveList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directive);

        // Must be set before any task is built, because the task copies this list in its field
        // initializer.
        directiveList = new ArrayList<HashMap<String, String>>();

        // Passing exactly two arguments lets the task answer from the cache. A missing EmployeeId
        // extra is sent as "0".
        new LoadDirectives().execute(
                String.valueOf(getIntent().getLongExtra("EmployeeId", 0)),
                getIntent().getStringExtra("Token"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_directive, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_refresh) {
            // The third argument makes args.length 3, which skips the cache branch and always
            // queries the service.
            new LoadDirectives().execute(
                    String.valueOf(getIntent().getLongExtra("EmployeeId", 0)),
                    getIntent().getStringExtra("Token"), "refresh");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this,AttachmentActivity.class);
        // The value is read from the row's textViewId, which the adapter fills from the "Id" key.
        // Clicking depends on that key-to-view mapping staying in place.
        intent.putExtra("DirectiveId",((TextView)v.findViewById(R.id.textViewId)).getText());
        intent.putExtra("Token",getIntent().getStringExtra("Token"));
        startActivity(intent);
    }

    /**
     * Arguments are the employee id, the token and an optional refresh marker. onPreExecute and
     * onPostExecute run on the UI thread, around doInBackground on a worker thread.
     */
    class LoadDirectives extends AsyncTask<String, String, Void> {
        // Filled apart from directiveList, which the shown adapter reads, and handed over in
        // onPostExecute.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>(directiveList);
        // Set when the service can't be reached, for onPostExecute to say so.
        boolean failed;

        @Override
        protected Void doInBackground(String... args) {
            // An IOException from the cache or the HTTP call ends the work here. Whatever rows
            // holds at that point is still shown.
            try {
                // Two arguments means a normal load: use the cached rows when there are any
                if (args.length == 2 &&
                        Orm.select(Directive.class).where("EmployeeId = ?", args[0]).count() > 0) {
                    // Cached rows come out newest Id first; for example, ids 2, 7 and 5 are listed
                    // as 7, 5, 2.
                    for (Directive directive : Orm.select(Directive.class)
                            .where("EmployeeId = ?", args[0])
                            .orderBy("Id desc")
                            .findAll()) {
                        HashMap<String, String> directiveMap = new HashMap<String, String>();

                        directiveMap.put("Id", String.valueOf(directive.getId()));

                        // getSubject() must not be null, since it is trimmed before its emphasis
                        // markers are stripped for display.
                        directiveMap.put("Subject", markdown(directive.getSubject().trim()));
                        directiveMap.put("Number", directive.getNumber() + "");
                        directiveMap.put("Office", "فرستنده: " + directive.getOffice());

                        rows.add(directiveMap);
                    }
                } else {
                    HttpClient httpClient = new HttpClient();

                    // When offline, the task returns without setting failed, so no toast appears.
                    // rows, still a copy of the current list, is shown again unchanged.
                    if (!httpClient.isOnline(getApplicationContext()))
                        return null;

                    Directive[] directives = httpClient.Get(
                            "https://api.example/api/directives", args[1], Directive[].class);
                    // A null response leaves both the cache and rows untouched. Any non-null
                    // array, even an empty one, replaces them.
                    if (directives != null) {
                        // This employee's old cached directives are deleted before the new ones
                        // are inserted, so the cache holds only the latest response. An empty
                        // array leaves both the cache and the list empty.
                        Orm.delete(Directive.class, "EmployeeId = ?", args[0]);
                        // Drops the rows copied from the previous list, so the fresh response
                        // isn't appended to them.
                        rows.clear();
                        if (directives.length > 0) {
                            for (Directive directive : directives) {
                                HashMap<String, String> directiveMap = new HashMap<String, String>();

                                directiveMap.put("Id", String.valueOf(directive.getId()));

                                directiveMap.put("Subject", markdown(directive.getSubject().trim()));
                                directiveMap.put("Number", directive.getNumber() + "");
                                directiveMap.put("Office", "فرستنده: " + directive.getOffice());

                                rows.add(directiveMap);

                                // Each directive is cached as it is mapped. Rows from this path
                                // keep the server's order, while later cache reads sort by Id
                                // descending.
                                Orm.insert(directive);
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                failed = true;
            }
            return null;
        }

        /**
         * Removes emphasis marker pairs and keeps the enclosed text: "**Note** on _exams_" becomes
         * "Note on exams". Double markers are matched before single ones. Each lazy group stops at
         * the nearest closing marker, and an unpaired marker is left in place.
         */
        private String markdown(String text) {
            return text.replaceAll("\\*\\*(.+?)\\*\\*", "$1")
                    .replaceAll("__(.+?)__", "$1")
                    .replaceAll("\\*(.+?)\\*", "$1")
                    .replaceAll("_(.+?)_", "$1")
                    .replaceAll("~~(.+?)~~", "$1");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run creates its own dialog and stores it in the activity field so onPostExecute
            // can dismiss it.
            progressDialog = new ProgressDialog(DirectiveActivity.this);
            progressDialog.setMessage("در حال دریافت بخشنامه ها");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // failed is set only by an IOException, so being offline or getting a null response
            // shows no message.
            if (failed) {
                Toast.makeText(DirectiveActivity.this, "در حال حاضر امکان ارتباط با سامانه وجود ندارد", Toast.LENGTH_LONG).show();
            }
            // Assigned on the UI thread, where the adapter built below reads it.
            directiveList = rows;

            // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
            // once.
            runOnUiThread(new Runnable() {
                public void run() {
                    // The key array and the view id array pair up by position: Id goes to
                    // textViewId, Subject to textViewSubject, and so on.
                    SimpleAdapter adapter = new SimpleAdapter(DirectiveActivity.this,
                            directiveList, R.layout.activity_directive_list_item,
                            new String[]{"Id", "Subject", "Number", "Office"}, new int[]{R.id.textViewId, R.id.textViewSubject,
                            R.id.textViewNumber, R.id.textViewOffice});

                    setListAdapter(adapter);
                }
            });
        }
    }
}
