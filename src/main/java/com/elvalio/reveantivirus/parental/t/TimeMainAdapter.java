/*
 * Binds the schedule entries to list rows and keeps the tick state on the entries themselves
 * rather than on the row views, so recycled rows show the right state. The list is the caller's
 * own object, not a copy, so adding and removing here also changes the list the caller holds. The
 * activity drives delete mode through showCheckBox, hideCheckBox, getAllChecked and
 * removeAllChecked, and each call that changes entries asks for a full rebind.
 */
package com.elvalio.reveantivirus.parental.t;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.parental.l.CustomListDTOInterface;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimeMainAdapter extends RecyclerView.Adapter<TimeMainAdapter.ViewHolder> {
    private List<CustomListDTOInterface> timeSettingsList;
    Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        TextView info;
        TextView header;
        CheckBox checkBox;
        RelativeLayout rowLayout;

        public ViewHolder(View v) {
            super(v);
            header = (TextView) v.findViewById(R.id.webName);
            info = (TextView) v.findViewById(R.id.info);
            checkBox = (CheckBox) v.findViewById(R.id.checkBox);
            icon = (ImageView) v.findViewById(R.id.icon);
            rowLayout = (RelativeLayout) v.findViewById(R.id.row_layout);
        }
    }

    public TimeMainAdapter(Context context, List<CustomListDTOInterface> timeSettingsList) {
        this.timeSettingsList = timeSettingsList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pc_category_item, null);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CustomListDTOInterface time = timeSettingsList.get(position);

        String header = getHeaderName(time.getHeader());
        holder.header.setText(header);
        holder.info.setText(time.getInfo());
        holder.info.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.GONE);

        // Clears any change listener left on a recycled view, so that setting the restored state
        // below cannot fire it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(time.isChecked());
        holder.checkBox.setTag(timeSettingsList.get(position));

        // Writes the new tick state back to the entry, so the next bind of this position restores
        // it through isChecked.
        holder.checkBox.setOnClickListener(v -> {
            CheckBox checkbox = (CheckBox) v;
            ((CustomListDTOInterface) checkbox.getTag()).setChecked(checkbox.isChecked());
            timeSettingsList.get(position).setChecked(checkbox.isChecked());
        });
    }

    /**
     * Matches the seven English day names case-insensitively and returns the localized string. Any
     * other header comes back unchanged, so "monday" shows as the localized Monday and "Morning"
     * stays "Morning". name must not be null.
     */
    private String getHeaderName(String name) {
        if(name.equalsIgnoreCase("Sunday")) return context.getString(R.string.Sunday);
        if(name.equalsIgnoreCase("Monday")) return context.getString(R.string.Monday);
        if(name.equalsIgnoreCase("Tuesday")) return context.getString(R.string.Tuesday);
        if(name.equalsIgnoreCase("Wednesday")) return context.getString(R.string.Wednesday);
        if(name.equalsIgnoreCase("Thursday")) return context.getString(R.string.Thursday);
        if(name.equalsIgnoreCase("Friday")) return context.getString(R.string.Friday);
        if(name.equalsIgnoreCase("Saturday")) return context.getString(R.string.Saturday);

        return name;
    }

    @Override
    public int getItemCount() {
        return timeSettingsList.size();
    }

    public List<CustomListDTOInterface> getSelectedWebsites() {
        return timeSettingsList;
    }

    /**
     * Returns a new list of the entries ticked at this moment. An empty result means nothing is
     * selected, which the activity checks before sending a delete.
     */
    public ArrayList<CustomListDTOInterface> getAllChecked() {
        ArrayList<CustomListDTOInterface> checkedList = new ArrayList<>();
        for(CustomListDTOInterface t : timeSettingsList) {
            if(t.isChecked()==true) {
                Utils.myLogs("time_setting", "Checked id is - " + t.getId());
                checkedList.add(t);
            }
        }
        return checkedList;
    }

    public void removeAllChecked() {
        // Removes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<CustomListDTOInterface> iter = timeSettingsList.listIterator(); iter.hasNext(); ) {
            if (iter.next().isChecked()) {
                iter.remove();
            }
        }
        notifyDataSetChanged();
    }

    public void addAll(List<CustomListDTOInterface> timeList){
        for(CustomListDTOInterface t : timeList) {
            timeSettingsList.add(t);
        }
        notifyDataSetChanged();
    }

    public void addNew(CustomListDTOInterface t) {
        timeSettingsList.add(t);
        notifyDataSetChanged();
    }

    /**
     * Sets the show-checkbox flag on every current entry and then rebinds all rows. Entries added
     * later keep whatever flag they already had.
     */
    public void showCheckBox() {
        Utils.myLogs("time_setting", "show all checkboxes");
        for(CustomListDTOInterface t : timeSettingsList) {
            t.set_show_checkbox(true);
        }
        notifyDataSetChanged();
    }

    public void hideCheckBox() {
        Utils.myLogs("time_setting", "hide all checkboxes");
        for(CustomListDTOInterface t : timeSettingsList) {
            t.set_show_checkbox(false);
        }
        notifyDataSetChanged();
    }

}
