/*
 * Binds list rows to pc_category_item views, each showing a header, info text and a checkbox, with
 * the icon always hidden. It keeps the list it was given rather than a copy, so changes the caller
 * makes to that list show after a notify call. Checkbox taps write the checked state back into the
 * row objects, which getAllChecked and removeAllChecked later read. showCheckBox and hideCheckBox
 * set the visibility flag on every row and trigger a rebind.
 */
package com.elvalio.reveantivirus.parental.l;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListRecyclerAdapter extends RecyclerView.Adapter<ListRecyclerAdapter.ViewHolder> {

    private List<CustomListDTOInterface> rows;

    public ListRecyclerAdapter(List<CustomListDTOInterface> objects) {
        rows = objects;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.pc_category_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final CustomListDTOInterface cldtoi = rows.get(position);

        holder.header.setText(cldtoi.getHeader());
        holder.info.setText(cldtoi.getInfo());
        holder.info.setVisibility(View.VISIBLE);

        holder.icon.setVisibility(View.GONE);

        // Clears any listener left by the row this recycled holder showed before, so setChecked
        // below cannot fire it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(cldtoi.isChecked());
        // The tag carries the row object, so the click handler updates the row bound at click
        // time.
        holder.checkBox.setTag(rows.get(position));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                CustomListDTOInterface row = (CustomListDTOInterface) cb.getTag();

                // Writes the new state both to the tagged row and to the row at the bound
                // position.
                row.setChecked(cb.isChecked());
                rows.get(position).setChecked(cb.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Returns the backing list itself, checked or not, so callers that change it change the
     * adapter's data.
     */
    public List<CustomListDTOInterface> getSelectedWebsites() {
        return rows;
    }

    public ArrayList<CustomListDTOInterface> getAllChecked() {

        ArrayList<CustomListDTOInterface> list = new ArrayList<>();

        for(CustomListDTOInterface i : rows) {
            if(i.isChecked() ) {
                Utils.myLogs("time_setting","Checked id is - "+i.getId());
                list.add(i);
            }
        }
        return list;
    }

    /**
     * Removes rows through the iterator so the list can shrink while it is walked.
     */
    public void removeAllChecked() {

        for (Iterator<CustomListDTOInterface> iterator = rows.iterator(); iterator.hasNext(); ) {
            CustomListDTOInterface i = iterator.next();
            if(i.isChecked()){
                iterator.remove();
                // Remove the current element from the iterator and the list.
            }
        }
        notifyDataSetChanged();
    }

    public void addAll(List<CustomListDTOInterface> list) {
        for (CustomListDTOInterface i : list) {
            rows.add(i);
        }
        notifyDataSetChanged();
    }

    public void addNew(CustomListDTOInterface i) {
        rows.add(i);
        notifyDataSetChanged();
    }

    public void showCheckBox() {
        Utils.myLogs("time_setting","show all checkboxes");
        for (CustomListDTOInterface i : rows) {
            i.set_show_checkbox(true);
        }
        notifyDataSetChanged();
    }

    public void hideCheckBox() {
        Utils.myLogs("time_setting","hide all checkboxes");
        for (CustomListDTOInterface i : rows) {
            i.set_show_checkbox(false);
        }
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        TextView header, info;
        CheckBox checkBox;
        RelativeLayout rowLayout;

        public ViewHolder(View v) {
            super(v);

            header = v.findViewById(R.id.webName);
            info = v.findViewById(R.id.info);
            checkBox = v.findViewById(R.id.checkBox);
            icon = v.findViewById(R.id.icon);
            rowLayout = v.findViewById(R.id.row_layout);
        }
    }
}
