/*
 * Shows an employee's payroll slips as a list, loaded on a background task either from the local
 * Orm cache or from the payroll web service. onCreate starts a load that may use the cache,
 * passing the EmployeeId and Token extras. The refresh menu item passes a third "refresh"
 * argument, which skips the cache. Each load builds its display rows in a separate list, and
 * onPostExecute swaps that list into payrollList and binds a new SimpleAdapter. Tapping a row
 * opens PreviewActivity with the row's Id, the type "payroll" and the same token.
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
import com.zalronia.moalem.models.Payroll;
import com.zalronia.moalem.utils.HttpClient;
import com.zalronia.moalem.utils.PersianDate;
import com.zalronia.moalem.utils.ServiceUrl;
import com.zalronia.sqlite.Orm;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PayrollActivity extends ActionBarListActivity {
    /**
     * Display rows keyed Id, Office, History, Payment, Deduction and Amount. After each load the
     * whole list is replaced, not edited in place.
     */
    ArrayList<HashMap<String, String>> payrollList;
    /**
     * Shared by every LoadPayrolls: each load creates and shows a new dialog in onPreExecute and
     * dismisses it in onPostExecute.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payroll);
        payrollList = new ArrayList<>();

        // A missing EmployeeId extra becomes "0". With exactly two arguments, the cache is used if
        // it holds any rows for this employee.
        new LoadPayrolls().execute(String.valueOf(getIntent().getLongExtra("EmployeeId", 0)), getIntent().getStringExtra("Token"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_payroll, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh forces a reload from the server instead of the local cache
        if (id == R.id.action_refresh) {
            // The third argument makes args.length 3, so the two-argument cache check in
            // doInBackground fails and the service is always called.
            new LoadPayrolls().execute(String.valueOf(getIntent().getLongExtra("EmployeeId", 0)),
                    getIntent().getStringExtra("Token"), "refresh");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent in = new Intent(this, PreviewActivity.class);
        // The Id comes back from the clicked row's textViewId, which the adapter bound to that
        // row's "Id" key.
        TextView textViewId = v.findViewById(R.id.textViewId);
        in.putExtra("Id", textViewId.getText());
        in.putExtra("Type", "payroll");
        in.putExtra("Token", getIntent().getStringExtra("Token"));
        startActivity(in);
    }

    /**
     * The result string is always null. Rows are handed to onPostExecute through rows instead,
     * which then becomes payrollList.
     */
    class LoadPayrolls extends AsyncTask<String, String, String> {
        // Filled apart from payrollList, which the shown adapter reads, and handed over in
        // onPostExecute.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>(payrollList);
        // Set when the service can't be reached, for onPostExecute to say so.
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PayrollActivity.this);
            progressDialog.setMessage("در حال دریافت فیش حقوقی...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                NumberFormat numberFormat = NumberFormat.getInstance();
                // Uses the cache only for a two-argument call and only when at least one Payroll
                // row exists for this employee. In every other case it falls through to the
                // network.
                if (args.length == 2 && Orm.select(Payroll.class).where("EmployeeId = ?", args[0]).count() > 0) {
                    for (Payroll payroll : Orm.select(Payroll.class)
                            .where("EmployeeId = ?", args[0])
                            .orderBy("History desc")
                            .findAll()) {
                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("Id", String.valueOf(payroll.getId()));
                        map.put("Office", payroll.getOffice());
                        // The History timestamp is rendered through PersianDate with the pattern
                        // "month yyyy".
                        map.put("History", new PersianDate(payroll.getHistory()).toString("month yyyy"));
                        map.put("Payment", "+" + numberFormat.format(payroll.getPayment()));
                        map.put("Deduction", "-" + numberFormat.format(payroll.getDeduction()));
                        // Amount is payment minus deduction. For example, a payment of 5000 and a
                        // deduction of 1200 give 3800, shown as "3,800" where the default locale
                        // groups digits with commas.
                        map.put("Amount", numberFormat.format(payroll.getPayment() - payroll.getDeduction()));

                        rows.add(map);
                    }
                } else {
                    HttpClient httpClient = new HttpClient();
                    // Offline returns before failed is set, so no toast appears. Rows then still
                    // holds the copy of payrollList taken when the task was built, and the list
                    // stays as it was.
                    if (!httpClient.isOnline(getApplicationContext()))
                        return null;
                    Payroll[] payrolls = httpClient.Get(ServiceUrl.PAYROLL, args[1], Payroll[].class);
                    // A null response leaves both the cache and rows untouched.
                    if (payrolls != null) {
                        // Drops this employee's cached payrolls before the fresh ones are
                        // inserted, so the cache holds only the latest response.
                        Orm.delete(Payroll.class, "EmployeeId = ?", args[0]);
                        // Clearing here lets a refresh replace the rows of an earlier load
                        // instead of appending to them; an empty response leaves none.
                        rows.clear();
                        if (payrolls.length > 0) {
                            for (Payroll payroll : payrolls) {
                                HashMap<String, String> map = new HashMap<>();

                                map.put("Id", String.valueOf(payroll.getId()));
                                map.put("Office", payroll.getOffice());
                                map.put("History", new PersianDate(payroll.getHistory()).toString("month yyyy"));
                                map.put("Payment", "+" + numberFormat.format(payroll.getPayment()));
                                map.put("Deduction", "-" + numberFormat.format(payroll.getDeduction()));
                                map.put("Amount", numberFormat.format(payroll.getPayment() - payroll.getDeduction()));

                                rows.add(map);
                                // Each server row is cached as it is added, so a later cached load
                                // lists the same set.
                                Orm.insert(payroll);
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                // Rows added before the exception are still handed over in onPostExecute.
                failed = true;
            }

            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (failed) {
                Toast.makeText(PayrollActivity.this, "در حال حاضر امکان ارتباط با سامانه وجود ندارد", Toast.LENGTH_LONG).show();
            }
            // onPostExecute runs on the UI thread after doInBackground has finished, so this swap
            // does not overlap the background work.
            payrollList = rows;
            // Because onPostExecute is already on the UI thread, runOnUiThread runs this Runnable
            // immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The from keys and to view ids pair up by position, so both arrays must keep
                    // the same order and length.
                    SimpleAdapter adapter = new SimpleAdapter(
                            PayrollActivity.this, payrollList,
                            R.layout.activity_payroll_list_item,
                            new String[]{"Id", "History", "Office", "Payment", "Deduction", "Amount"},
                            new int[]{R.id.textViewId, R.id.textViewHistory, R.id.textViewOffice, R.id.textViewPayment, R.id.textViewDeduction, R.id.textViewAmount}
                    );
                    // updating listview
                    setListAdapter(adapter);
                }
            });

        }

    }

}
