/*
 * Builds the home screen for the active employee. It loads the employee row with IsActived = 1
 * from the local database, binds it to the layout, and fills the list with a menu whose payroll
 * and sentence entries carry counts of unviewed rows. Tapping a list row opens the matching
 * screen, passing the employee id and access token as intent extras. On creation a background
 * update check runs with the token; when it reports no update (which includes being offline or the
 * request throwing), it starts a second background request for a server notice shown in a dialog.
 * All of these read the employee field without a null check, so it has to be set first.
 */
package com.zalronia.moalem.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.zalronia.moalem.R;
import com.zalronia.moalem.adapters.MenuAdapter;
import com.zalronia.moalem.databinding.ActivityMainBinding;
import com.zalronia.moalem.models.Employee;
import com.zalronia.moalem.models.Payroll;
import com.zalronia.moalem.models.Sentence;
import com.zalronia.moalem.utils.HttpClient;
import com.zalronia.sqlite.Orm;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MainActivity extends ActionBarListActivity {

    /**
     * Assigned in onCreate; generateMenu, every menu action and both background checks read its id
     * or access token from here.
     */
    private Employee employee;
    /**
     * Created in DownloadFileFromURL.onPreExecute and then updated and dismissed by that task's
     * later callbacks, which all run on the UI thread.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Get Employee From Database

        employee = Orm.select(Employee.class).where("IsActived = 1").findOne();
        // The data-binding call sets the content view again and returns the binding through which
        // the layout expressions read the employee.
        ActivityMainBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.setEmployee(employee);

        // generateMenu queries the database with the employee's id, so it must run after the
        // select above.
        setListAdapter(new MenuAdapter(this, generateMenu()));

        // The update check runs off the UI thread; its onPostExecute either shows the update
        // dialog or starts CheckNotify.
        new CheckUpdate().execute(employee.getAccessToken());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            // The options-menu settings action passes only the token, while list position 6 also
            // passes EmployeeId.
            intent.putExtra("Token", employee.getAccessToken());
            startActivity(intent);

            return true;
        } else if (id == R.id.action_exit) {
            // Closes the activity directly, without the confirmation dialog that list position 7
            // shows.
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent;
        // Positions follow the add order in generateMenu. Index 0 is the section header and has no
        // case, so tapping it starts nothing. Indexes 1 to 7 map to the entries added after it;
        // for example, position 3 is the third non-header entry and opens ImpartActivity.
        switch (position) {
            case 1:
                //Payroll
                intent = new Intent(this, PayrollActivity.class);
                intent.putExtra("EmployeeId", employee.getId());
                intent.putExtra("Token", employee.getAccessToken());
                startActivity(intent);
                break;
            case 2:
                //Sentences
                intent = new Intent(this, SentenceActivity.class);
                intent.putExtra("EmployeeId", employee.getId());
                intent.putExtra("Token", employee.getAccessToken());
                startActivity(intent);
                break;
            case 3:
                //Impart
                intent = new Intent(this, ImpartActivity.class);
                intent.putExtra("EmployeeId", employee.getId());
                intent.putExtra("Token", employee.getAccessToken());
                startActivity(intent);
                break;
            case 4:
                //Encourage
                intent = new Intent(this, EncourageActivity.class);
                intent.putExtra("EmployeeId", employee.getId());
                intent.putExtra("Token", employee.getAccessToken());
                startActivity(intent);
                break;
            case 5:
                //Directive
                intent = new Intent(this, DirectiveActivity.class);
                intent.putExtra("EmployeeId", employee.getId());
                intent.putExtra("Token", employee.getAccessToken());
                startActivity(intent);
                break;
            case 6:
                //Setting
                intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("EmployeeId", employee.getId());
                intent.putExtra("Token", employee.getAccessToken());
                startActivity(intent);
                break;
            case 7:
                //Exit
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage("آیا از برنامه همراه معلم می خواهید خارج شوید؟");
                alertDialog.setPositiveButton("بلی", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // The message and button views are looked up by android.R.id only after show,
                // because the dialog creates its views when it is shown.
                AlertDialog confirm = alertDialog.show();
                // The same asset typeface is applied to the message and to both buttons; button1
                // is the positive button and button2 the negative one.
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/mitra.ttf");
                ((TextView) confirm.findViewById(android.R.id.message)).setTypeface(typeface);
                ((Button) confirm.findViewById(android.R.id.button1)).setTypeface(typeface);
                ((Button) confirm.findViewById(android.R.id.button2)).setTypeface(typeface);
                break;
        }
    }

    //** Private Methods
    private ArrayList<com.zalronia.moalem.models.Menu> generateMenu() {
        //Get Notify Count
        int payrollNotify = Orm.select(Payroll.class).where("EmployeeId = ? and IsView = 0", employee.getId()).count();
        int sentenceNotify = Orm.select(Sentence.class).where("EmployeeId = ? and IsView = 0", employee.getId()).count();
        ArrayList<com.zalronia.moalem.models.Menu> menu = new ArrayList<com.zalronia.moalem.models.Menu>();
        // The header entry uses the boolean constructor. The order of the adds below fixes the
        // positions that onListItemClick switches on.
        menu.add(new com.zalronia.moalem.models.Menu("امکانات", true));
        menu.add(new com.zalronia.moalem.models.Menu("فیش حقوقی", R.mipmap.ic_payroll, payrollNotify));
        menu.add(new com.zalronia.moalem.models.Menu("احکام کارگزینی", R.mipmap.ic_sentence, sentenceNotify));
        menu.add(new com.zalronia.moalem.models.Menu("برگ های ابلاغ", R.mipmap.ic_impart));
        menu.add(new com.zalronia.moalem.models.Menu("تشویقی ها", R.mipmap.ic_encourage));
        menu.add(new com.zalronia.moalem.models.Menu("بخشنامه ها", R.mipmap.ic_directive));
        menu.add(new com.zalronia.moalem.models.Menu("تنظیمات", R.mipmap.ic_settings));
        menu.add(new com.zalronia.moalem.models.Menu("خروج", R.mipmap.ic_exit));
        return menu;
    }

    /**
     * Requests a server notice with the access token and shows it in a one-button dialog when the
     * response is not empty.
     */
    class CheckNotify extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty string means there is nothing to show. It is kept when offline or when any
            // exception is thrown, and onPostExecute skips the dialog for it.
            String result = "";
            try {
                HttpClient httpClient = new HttpClient();
                if (httpClient.isOnline(MainActivity.this)) {
                    result = httpClient.Get("https://school-portal.example/api/apps/notify/moalemandroidapp", params[0], String.class);
                }
            } catch (Exception ex) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String data) {
            if (!data.equals("")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setMessage(data);
                alertDialog.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog confirm = alertDialog.show();
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/mitra.ttf");
                ((TextView) confirm.findViewById(android.R.id.message)).setTypeface(typeface);
                ((Button) confirm.findViewById(android.R.id.button1)).setTypeface(typeface);
            }
        }
    }

    /**
     * Compares the version name reported by the server with this app's installed versionName and
     * offers the download page when they differ.
     */
    class CheckUpdate extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The result stays false when offline or on any exception, which sends onPostExecute
            // to the notice check instead.
            boolean result = false;
            try {
                HttpClient httpClient = new HttpClient();
                if (httpClient.isOnline(MainActivity.this)) {
                    String url = "https://school-portal.example/api/apps/avilable/moalemandroidapp";
                    String data = httpClient.Get(url, params[0], String.class);
                    PackageInfo packageInfo = getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getPackageName(), 0);
                    String app_ver = packageInfo.versionName;
                    // Any difference counts as an update, not only a higher version. For example,
                    // server "2.1" with installed "2.1" gives false, while "2.0" against "2.1"
                    // gives true in either order.
                    result = !data.equals(app_ver);
                }
            } catch (Exception ex) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setMessage("نسخه جدید همراه معلم عرضه شده است. آیا مایلید آن را دریافت کنید؟");
                alertDialog.setPositiveButton("بلی", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The positive button opens the download page in an external viewer
                        // through ACTION_VIEW instead of downloading inside the app.
                        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://school-portal.example/app/android"));
                        startActivity(browser);
                    }
                });
                alertDialog.setNegativeButton("بعدا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog confirm = alertDialog.show();
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/mitra.ttf");
                ((TextView) confirm.findViewById(android.R.id.message)).setTypeface(typeface);
                ((Button) confirm.findViewById(android.R.id.button1)).setTypeface(typeface);
                ((Button) confirm.findViewById(android.R.id.button2)).setTypeface(typeface);
            } else {
                //Check Notification
                new CheckNotify().execute(employee.getAccessToken());
            }
        }
    }

    /**
     * Streams a file from the download endpoint into the device download folder and reports a
     * percentage to the shared progressDialog. param[0] is appended to the endpoint and param[1]
     * is the file name.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("در حال دریافت همراه معلم...");
            progressDialog.setIndeterminate(false);
            // A determinate horizontal bar with a maximum of 100 matches the whole-number
            // percentages published from doInBackground.
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                URL url = new URL("https://school-portal.example/api/apps/download/moalemandroidapp" + param[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // The content length is the divisor for progress. For example, after 524288 bytes
                // of a 2097152-byte file, 524288 * 100 / 2097152 publishes 25.
                int lengthOfFile = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream("/sdcard/download/" + param[1]);
                byte data[] = new byte[1024];

                // total is a long, so total * 100 cannot overflow as an int would for files beyond
                // about 21 million bytes.
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // Progress arrives as a string from publishProgress and is parsed back to an int for
            // the bar.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String fileUrl) {
            // The dialog is dismissed before the null check, so it closes whatever doInBackground
            // returned.
            progressDialog.dismiss();

            if (fileUrl == null) {
                return;
            }

            Toast.makeText(MainActivity.this, "", Toast.LENGTH_LONG);
        }
    }
}
