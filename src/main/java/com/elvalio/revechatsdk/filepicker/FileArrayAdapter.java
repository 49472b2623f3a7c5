/*
 * Binds a list of file items to rows of a list view. A recycled row is reused when one is passed
 * in; otherwise the given layout is inflated. Each row shows the item's name, a size that
 * FileUtils formats from the item's data, its date and a type icon chosen from the name's
 * extension.
 */
package com.elvalio.revechatsdk.filepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.FileUtils;

import java.util.List;

/**
 * this <code>ArrayAdapter</code> adapter receives a list of type <code>Item</code>
 * makes the view and populates it with the given data
 */
public class FileArrayAdapter extends ArrayAdapter<Item> {

    private Context context;
    private int layoutResId;
    /**
     * The same list given to the superclass, so getItem and getView read the list the adapter was
     * built with.
     */
    private List<Item> items;

    public FileArrayAdapter(Context context, int layoutResId, List<Item> items) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }


    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResId, null);
        }
        final Item item = items.get(position);
        // Configure the view for this item
        if (item != null) {

            TextView docName = (TextView) view.findViewById(R.id.docName);
            TextView docSize = (TextView) view.findViewById(R.id.docSize);
            TextView docDate = (TextView) view.findViewById(R.id.docDate);

            ImageView imageView =(ImageView) view.findViewById(R.id.docImageView);
            // The extension match is case sensitive, so "report.PDF" gets no icon. ".doc" and
            // ".docx" share one icon.
            if(item.getName().endsWith(".pdf")) {
                imageView.setImageResource(R.drawable.revechatsdk_ic_type_pdf);
            } else if(item.getName().endsWith(".txt")) {
                imageView.setImageResource(R.drawable.revechatsdk_ic_type_txt);
            } else if(item.getName().endsWith(".doc")) {
                imageView.setImageResource(R.drawable.revechatsdk_ic_type_doc);
            } else if(item.getName().endsWith(".docx")) {
                imageView.setImageResource(R.drawable.revechatsdk_ic_type_doc);
            } else {
                // Clearing the image matters because a recycled row could still show the previous
                // item's icon.
                imageView.setImageDrawable(null);
            }

            // Each text view is null-checked, so a layout missing any of these ids still fills the
            // others.
            if (docName != null) docName.setText(item.getName());

            if (docSize != null) docSize.setText(FileUtils.getFileSize(item.getData(), true));

            if (docDate != null) docDate.setText(item.getDate());

        }
        return view;
    }


}
