/*
 * Binds a list of CategoryDTO rows to checkbox items, one item per entry, and writes each checkbox
 * change back into the row object. The adapter keeps the list it was given rather than a copy, and
 * getCategoryList returns that same list, so the caller reads the user's choices straight from its
 * own objects.
 */
package com.elvalio.reveantivirus.parental.c;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.reveantivirus.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private List<CategoryDTO> stList;
    public CategoryAdapter(List<CategoryDTO> stList) {
        this.stList = stList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemLayoutView = inflater.from(parent.getContext()).inflate(R.layout.pc_category_item, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(stList.get(position).getName());
        // The info text and the icon are always hidden; each item shows only the name and the
        // checkbox.
        holder.info.setText("");

        holder.icon.setVisibility(View.GONE);

        holder.info.setVisibility(View.GONE);

        holder.chkSelected.setChecked(stList.get(position).isSelected());

        // Tagging the checkbox with its row lets the click listener find the object to update.
        holder.chkSelected.setTag(stList.get(position));

        // The click has already toggled the checkbox, so its new state is copied into the tagged
        // row and into the row at the bound position.
        holder.chkSelected.setOnClickListener(v -> {

            CheckBox cb = ((CheckBox) v);
            CategoryDTO category = (CategoryDTO) cb.getTag();

            category.setSelected(cb.isChecked());
            stList.get(position).setSelected(cb.isChecked());
        });
    }

    @Override
    public int getItemCount() {
        return stList.size();
    }

    /**
     * Holds the item's name, info, icon and checkbox views, looked up once for each inflated item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView info;
        public ImageView icon;
        public CheckBox chkSelected;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvName = (TextView) itemLayoutView.findViewById(R.id.webName);
            info = (TextView) itemLayoutView.findViewById(R.id.info);
            icon = (ImageView) itemLayoutView.findViewById(R.id.icon);
            chkSelected = (CheckBox) itemLayoutView.findViewById(R.id.checkBox);
        }
    }

    public List<CategoryDTO> getCategoryList() {
        return stList;
    }
}
