package com.zalronia.moalem.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A list activity with an action bar: the list is the content's android:id/list, and its row taps
 * reach onListItemClick.
 */
public abstract class ActionBarListActivity extends AppCompatActivity {

    protected ListView getListView() {
        return findViewById(android.R.id.list);
    }

    protected void setListAdapter(ListAdapter adapter) {
        final ListView list = getListView();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(list, view, position, id);
            }
        });
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
}
