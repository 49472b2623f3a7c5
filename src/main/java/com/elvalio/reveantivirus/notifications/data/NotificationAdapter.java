/*
 * Binds a list of NotificationModel entries to a RecyclerView, one notification_cardview card per
 * entry. onCreateViewHolder inflates a card, MyViewHolder caches its views, and onBindViewHolder
 * fills them from the entry at that position. The adapter keeps the caller's list reference, so
 * the caller changes the contents and notifies the adapter.
 */
package com.elvalio.reveantivirus.notifications.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private Context mContext;
    private List<NotificationModel> notificationList;

    /**
     * Looks up the four child views once per inflated card, so rebinding a recycled card needs no
     * findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, message, time;
        public ImageView icon;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            message = view.findViewById(R.id.message);
            icon = view.findViewById(R.id.icon);
            time = view.findViewById(R.id.time);
        }
    }
    public NotificationAdapter(Context mContext, List<NotificationModel> notificationList) {
        this.mContext = mContext;
        this.notificationList = notificationList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the card itself while
        // still using the parent's layout parameters.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_cardview, parent, false);

        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NotificationModel notify     = notificationList.get(position);
        holder.title.setText(notify.getTitle());
        holder.message.setText(notify.getMessage());
        // The stored time and the current time are formatted the same way before
        // Utils.getLastScanTime builds the label, so the text is worked out against the clock at
        // each bind.
        String date = Utils.getFormattedDate(notify.getTime());
        long currentTime = System.currentTimeMillis();
        String time = Utils.getLastScanTime(mContext, date, Utils.getFormattedDate(currentTime));
        holder.time.setText(time + "");

        // Codes 0, 1 and 2 pick the app, parental and anti-theft drawables. Any other code matches
        // no case, so a recycled card keeps its previous item's background.
        switch (notify.getIcon())
        {
            case 0:
                holder.icon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_icon_x));
                break;
            case 1:
                holder.icon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.banner_parental_icon));
                break;
            case 2:
                holder.icon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.banner_antitheft_icon));
                break;
        }
    }
    @Override
    public int getItemCount() {
        return notificationList.size();
    }
}
