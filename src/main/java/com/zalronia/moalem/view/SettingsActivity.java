/*
 * Presents three settings entries through MenuAdapter and acts on a tap according to its list
 * position. Position 0 asks for confirmation and then deletes the saved login rows, position 1
 * opens PasswordActivity with the caller's Token, and position 2 opens AboutActivity. Because
 * onListItemClick switches on position, the order in generateMenu must match those cases.
 */
package com.zalronia.moalem.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalronia.moalem.R;
import com.zalronia.moalem.adapters.MenuAdapter;
import com.zalronia.moalem.models.Employee;
import com.zalronia.sqlite.Orm;

import java.util.ArrayList;

public class SettingsActivity extends ActionBarListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setListAdapter(new MenuAdapter(this, generateMenu()));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item of menu_settings is handled here, so every selection goes to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView l, final View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Positions outside 0 to 2 fall through the switch and do nothing.
        switch (position) {
            case 0:
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage("آیا اطلاعات ورود ذخیره شده حذف شود؟");
                alertDialogBuilder.setPositiveButton("بلی", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes every Employee row flagged IsSaved = 1. The success toast is
                        // shown without checking how many rows were removed.
                        Orm.delete(Employee.class, "IsSaved = 1");
                        Toast.makeText(SettingsActivity.this, "اطلاعات ورود با موفقیت حذف گردید.", Toast.LENGTH_LONG).show();
                    }
                });

                alertDialogBuilder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling only closes the dialog, and no data is touched.
                        dialog.cancel();
                    }
                });

                // show() displays the dialog and creates its views. The findViewById calls below
                // need those views, so they must come after this call.
                AlertDialog alertDialog = alertDialogBuilder.show();

                // Customize messagedialog text font
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/mitra.ttf");
                TextView textView = alertDialog.findViewById(android.R.id.message);
                // android.R.id.button1 and button2 are the positive and negative buttons set
                // above.
                Button button1 = alertDialog.findViewById(android.R.id.button1);
                Button button2 = alertDialog.findViewById(android.R.id.button2);
                textView.setTypeface(typeface);
                button1.setTypeface(typeface);
                button2.setTypeface(typeface);
                break;
            case 1:
                Intent in = new Intent(this, PasswordActivity.class);
                // The Token extra this activity received is passed on unchanged for the password
                // change.
                in.putExtra("Token", getIntent().getStringExtra("Token"));
                startActivity(in);
                break;
            case 2:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * List order defines the click positions: index 0 clears the saved login, 1 changes the
     * password and 2 is about.
     */
    private ArrayList<com.zalronia.moalem.models.Menu> generateMenu() {
        ArrayList<com.zalronia.moalem.models.Menu> menus = new ArrayList<>();
        menus.add(new com.zalronia.moalem.models.Menu("حذف اطلاعات ورود", "حذف نام کاربری و رمز عبور از حافظه گوشی"));
        menus.add(new com.zalronia.moalem.models.Menu("تغییر رمز عبور", "تغییر رمز عبور سامانه هوشمند معلم و همراه معلم"));
        menus.add(new com.zalronia.moalem.models.Menu("درباره برنامه", "همراه معلم"));

        return menus;
    }
}
