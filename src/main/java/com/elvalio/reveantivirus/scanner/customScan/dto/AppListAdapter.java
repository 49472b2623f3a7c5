/*
 * Binds a list of AppListDTO entries to RecyclerView rows that show an app's name, an optional
 * icon and a selection checkbox, with the info text always hidden. The adapter keeps the caller's
 * list and writes checkbox changes straight into its entries. That list therefore also holds the
 * selection state, which getSelectedAppList later returns.
 */
package com.elvalio.reveantivirus.scanner.customScan.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.reveantivirus.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    /**
     * The list is stored, not copied, so selection flags changed here are visible to whoever
     * passed it in.
     */
    private List<AppListDTO> appsList;
    public Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        public TextView info;
        public ImageView icon ;
        CheckBox chkSelected;

        public ViewHolder(View view) {

            super(view);
            tvName = (TextView) view.findViewById(R.id.webName);
            info = (TextView) view.findViewById(R.id.info);
            icon = view.findViewById(R.id.icon);
            chkSelected = (CheckBox) view.findViewById(R.id.checkBox);

        }

    }

    public AppListAdapter(Context context, List<AppListDTO> appsList) {
        this.appsList = appsList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates pc_category_item, and the ViewHolder constructor looks up the row's
        // child views once here rather than on every bind.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pc_category_item, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        viewHolder.tvName.setText(appsList.get(i).getAppName());
        viewHolder.info.setText("");
        viewHolder.info.setVisibility(View.GONE);
        // The icon is applied as the view's background, not its image, and only when the entry has
        // one.
        if(appsList.get(i).getIcon()!= null)
        {
            viewHolder.icon.setBackground(appsList.get(i).getIcon());
        }
        // The checked state is restored from the entry on each bind because recycled rows keep the
        // previous row's state. The tag links the box to its entry for the click handler.
        viewHolder.chkSelected.setChecked(appsList.get(i).isSelected());
        viewHolder.chkSelected.setTag(appsList.get(i));

        viewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckBox cb = (CheckBox) v;
                AppListDTO app = (AppListDTO) cb.getTag();

                // Both writes reach the same entry, through the tag and through appsList.get(i),
                // as long as the list has not changed since the row was bound.
                app.setSelected(cb.isChecked());
                appsList.get(i).setSelected(cb.isChecked());

            }
        });

    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    /**
     * Returns the whole backing list, not a filtered one. Which apps were picked is read from each
     * entry's isSelected flag.
     */
    public List<AppListDTO> getSelectedAppList() {
        return appsList;
    }
}
