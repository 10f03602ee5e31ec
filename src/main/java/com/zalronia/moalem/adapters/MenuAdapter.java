/*
 * Builds rows for a list of Menu items, inflating a fresh layout on every call rather than reusing
 * convertView. Group headers get only a header text. Other items get an icon, title, description
 * and an optional counter. All text is set in the typeface FontUtil.getMitrafont returns.
 */
package com.zalronia.moalem.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalronia.moalem.R;
import com.zalronia.moalem.models.Menu;
import com.zalronia.moalem.utils.FontUtil;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<Menu> {

    private final Context context;
    /**
     * This is the same list given to the superclass, so positions here match the adapter's count.
     */
    private final ArrayList<Menu> menus;

    public MenuAdapter(Context context, ArrayList<Menu> menus) {
        super(context, R.layout.activity_menu_item, menus);
        this.context = context;
        this.menus = menus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView;
         // isGroupHeader chooses which of two layouts the row uses; each call inflates anew, so no
         // view state carries over between rows.
         if (!menus.get(position).isGroupHeader()) {
            rowView = inflater.inflate(R.layout.activity_menu_item, parent, false);
            ImageView iconView = rowView.findViewById(R.id.item_icon);
            TextView titleView = rowView.findViewById(R.id.item_title);
            TextView descriptionView = rowView.findViewById(R.id.item_description);
            TextView counterView = rowView.findViewById(R.id.item_counter);
            // An icon value of -1 means no icon: setVisibility is only called for a real icon, and
            // otherwise the title and description margins are changed instead.
            if(menus.get(position).getIcon() !=-1) {
                iconView.setImageResource(menus.get(position).getIcon());
                iconView.setVisibility(View.VISIBLE);
            }
            else {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                // setMargins takes left, top, right and bottom in pixels, so the title gets 8 px
                // at the top and right and the description 8 px on the right.
                marginParams.setMargins(0,8,8,0);
                titleView.setLayoutParams(marginParams);
                ViewGroup.MarginLayoutParams marginParams2 = (ViewGroup.MarginLayoutParams) descriptionView.getLayoutParams();
                marginParams2.setMargins(0,0,8,0);
                descriptionView.setLayoutParams(marginParams2);
            }
            titleView.setText(menus.get(position).getTitle());
            descriptionView.setText(menus.get(position).getDescription());
            titleView.setTypeface(FontUtil.getMitrafont(this.getContext().getAssets()));
            descriptionView.setTypeface(FontUtil.getMitrafont(this.getContext().getAssets()));
            // The counter is only shown for counts above zero; zero or negative counts leave the
            // freshly inflated view as the layout declares it.
            if ( menus.get(position).getCounter() > 0) {
                counterView.setVisibility(View.VISIBLE);
                counterView.setText(String.valueOf(menus.get(position).getCounter()));
            }

        }
        else {
             rowView = inflater.inflate(R.layout.activity_menu_group_item, parent, false);
             TextView headerView = rowView.findViewById(R.id.header);
             headerView.setText(menus.get(position).getTitle());
             headerView.setTypeface(FontUtil.getMitrafont(this.getContext().getAssets()));
        }

        return rowView;
    }
}
