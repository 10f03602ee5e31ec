/*
 * Fills attachment list rows from string maps through SimpleAdapter, then sets each row's icon
 * from the extension of that map's FileName value. The same list passed to the constructor is kept
 * so getView can look up the name by row position.
 */
package com.zalronia.moalem.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.zalronia.moalem.R;

import java.util.List;
import java.util.Map;

 public class AttachmentAdapter extends SimpleAdapter
{

    /**
     * This is the same list handed to the superclass, and getView indexes it with the row
     * position, so the two must stay in step.
     */
    List<? extends Map<String, String>> attachments =null;
    public AttachmentAdapter(Context context, List<? extends Map<String, String>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.attachments = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        //first let the default implementation handle the layout...
        View view = super.getView(position, convertView, parent);

        String fileName = attachments.get(position).get("FileName");
        ImageView imageView = view.findViewById(R.id.item_icon);
        // file names without an extension keep the default icon
        int dotIndex = fileName.lastIndexOf('.');
        // The extension keeps its dot and is taken after the last dot, so "report.v2.pdf" gives
        // ".pdf"; matching below is case-sensitive, so ".PDF" falls to the default icon.
        String extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
        // Other extensions get the default icon, as a recycled row may still show another.
        switch (extension) {
            case ".doc":
            case ".docx":
                imageView.setImageResource(R.drawable.filetype_word);
                break;
            case ".pdf":
                imageView.setImageResource(R.drawable.filetype_pdf);
                break;
            case ".ppt":
            case ".pptx":
                imageView.setImageResource(R.drawable.filetype_powerpoint);
                break;
            case ".xls":
            case ".xlsx":
                imageView.setImageResource(R.drawable.filetype_excel);
                break;
            case ".zip":
                imageView.setImageResource(R.drawable.filetype_zip);
                break;
            default:
                imageView.setImageResource(R.drawable.filetype_file);
        }
        return view;
    }

}
