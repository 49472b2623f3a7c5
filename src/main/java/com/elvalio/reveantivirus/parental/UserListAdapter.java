/*
 * Renders UserDataDTO rows in a ListView with the license_list_item layout: name, product name,
 * status dot and section headers. getView reuses recycled rows through a ViewHolder tag and reads
 * the list passed in, so the owner updates rows by changing that list and notifying. Taps on a
 * row's details button go to the UsersOnClickInterface listener with position, user id and product
 * name.
 */
package com.elvalio.reveantivirus.parental;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;

import constants.ProductTypes;

import java.util.List;

/**
 * This is the custom adapter for the user <ListView>
 */
public class UserListAdapter extends ArrayAdapter<UserDataDTO> {

    private UsersOnClickInterface listener;
    private Context context;
    private List<UserDataDTO> list;
    private LayoutInflater inflater;
    boolean isShownHeader;

    UserListAdapter(Context context, LayoutInflater inflater, List<UserDataDTO> list,
                    UsersOnClickInterface listener) {
        super(context, R.layout.license_list_item, list);
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so in-place changes alter the row count after the next
        // notify.
        return list.size();
    }

    /**
     * This method creates the view of each <ListView> item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        // With no view to recycle, the layout is inflated and its views are cached in a ViewHolder
        // tag. Otherwise the tag is reused and only the data is rebound.
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.license_list_item, null);

            holder.header = vi.findViewById(R.id.header);
            holder.name = vi.findViewById(R.id.name);
            holder.statImage = vi.findViewById(R.id.statusImage);
            holder.prodType = vi.findViewById(R.id.prodType);
            holder.detailsBtn = vi.findViewById(R.id.detailsBtn);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        final UserDataDTO row = list.get(position);

        String userName = row.getUserName();
        // Upper-cases only the first character, e.g. "alice" becomes "Alice"; an empty name makes
        // substring(0, 1) throw.
        holder.name.setText(userName.substring(0, 1).toUpperCase() + userName.substring(1));
        holder.prodType.setText(ProductTypes.getProduct(row.getProductType()));
        // Row 0 always shows a header, chosen by its own status. A later row shows one only where
        // its status differs from the previous row's, with the expired text. For example, statuses
        // 0, 0, 1, 1 put an Active header on row 0 and an Expired header on row 2.
        if (position == 0) {
            holder.header.setVisibility(View.VISIBLE);
            if (row.getProductStatus() != 0) {
                holder.header.setText(context.getString(R.string.expired_users));
            } else {
                holder.header.setText(context.getString(R.string.active_users));
            }
        } else {
            if (list.get(position).getProductStatus() != list.get(position - 1).getProductStatus()) {
                holder.header.setVisibility(View.VISIBLE);
                holder.header.setText(context.getString(R.string.expired_users));
            } else {
                holder.header.setVisibility(View.GONE);
            }
        }
        if (row.getProductStatus() == 0) {
            holder.statImage.setBackgroundResource(android.R.drawable.presence_online);
        } else {
            holder.statImage.setBackgroundResource(android.R.drawable.presence_busy);
        }

        // Passes the ProductTypes.getProduct name, not the raw type, and PCUserListFragment
        // compares that name with "Antivirus".
        holder.detailsBtn.setOnClickListener(v -> listener.onClick(position, row.getUserID(), ProductTypes.getProduct(row.getProductType()), v));

        return vi;
    }

    private class ViewHolder {
        TextView header;
        RelativeLayout content;
        TextView name;
        TextView prodType;
        ImageView statImage;
        ImageView detailsBtn;
    }

    private String getProductType(String productType) {
        if (productType.equalsIgnoreCase("Antivirus")) {
            return context.getString(R.string.Antivirus);
        } else if (productType.equalsIgnoreCase("Internet Security")) {
            return context.getString(R.string.Internet_Security);
        } else if (productType.equalsIgnoreCase("Total Security")) {
            return context.getString(R.string.Total_Security);
        } else if (productType.equalsIgnoreCase("Server Security")) {
            return context.getString(R.string.Server_Security);
        } else {
            return context.getString(R.string.Undefined);
        }
    }
}
