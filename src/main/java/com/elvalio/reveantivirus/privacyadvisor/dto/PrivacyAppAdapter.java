/*
 * Shows a list of apps, each row with a name, an icon and a privacy rating icon, and opens a
 * detail screen when a row is tapped. The adapter keeps the caller's list by reference, so the
 * caller must notify the adapter after changing it. Each bind picks the rating icon from the app's
 * score. It then installs a click listener that looks the row up again at click time and starts
 * PrivacyDetailActivity for a result.
 */
package com.elvalio.reveantivirus.privacyadvisor.dto;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.privacyadvisor.PrivacyAdvisorActivity;
import com.elvalio.reveantivirus.privacyadvisor.PrivacyDetailActivity;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;

public class PrivacyAppAdapter extends RecyclerView.Adapter<PrivacyAppAdapter.ViewHolder> {

    /**
     * Shared with the caller by reference; getItemCount and every bind read it directly.
     */
    private ArrayList<PrivacyAppDTO> appsList;
    private PrivacyAdvisorActivity activity;

    public PrivacyAppAdapter(PrivacyAdvisorActivity activity, ArrayList<PrivacyAppDTO> appsList) {
        this.activity = activity;
        this.appsList = appsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the XML layout_ attributes apply.
        View itemLayoutView = LayoutInflater.from(activity).inflate(R.layout.privacy_app_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        String packageName = "";
        String appName = "";
        appName = appsList.get(position).getAppName();
        packageName = appsList.get(position).getAppPackageName();
        viewHolder.appName.setText(appName);

        // Both image views are null-checked, since findViewById returns null when the inflated
        // layout lacks that id.
        if (viewHolder.appIcon != null) {
            viewHolder.appIcon.setImageBitmap(Utils.getBitmapFromDrawable(appsList.get(position).getIcon()));
        }
        if (viewHolder.scoreIcon != null) {
            // Scores up to 4 rate good, above 4 and below 8 medium, and 8 or more least; for
            // example, a score of 6 gives privacy_medium and a score of 9 gives privacy_least.
            if (appsList.get(position).getScore() <= 4) {
                viewHolder.scoreIcon.setImageResource(R.drawable.privacy_good);
            } else if (appsList.get(position).getScore() > 4 && appsList.get(position).getScore() < 8) {
                // Packages whose name contains com.google or com.android anywhere rate good at any
                // score; this is a contains test, not a prefix test, so com.example.com.google.x
                // also matches.
                if (packageName.contains("com.google") || packageName.contains("com.android")) {
                    viewHolder.scoreIcon.setImageResource(R.drawable.privacy_good);
                } else {
                    viewHolder.scoreIcon.setImageResource(R.drawable.privacy_medium);
                }

            } else if (appsList.get(position).getScore() >= 8) {
                if (packageName.contains("com.google") || packageName.contains("com.android")) {
                    viewHolder.scoreIcon.setImageResource(R.drawable.privacy_good);
                } else {
                    viewHolder.scoreIcon.setImageResource(R.drawable.privacy_least);
                }
            }
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is read at click time. If the row is no longer in the list, this
                // check keeps get() from throwing.
                int current = viewHolder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION && current < appsList.size()) {
                    Intent intent = new Intent(activity, PrivacyDetailActivity.class);
                    intent.putExtra("packageName", appsList.get(current).getAppPackageName());
                    intent.putExtra("appName", appsList.get(current).getAppName());
                    // Request code 11 lets the activity's result callback tell this launch apart;
                    // the extras carry the row's package name and app name under the keys
                    // packageName and appName.
                    activity.startActivityForResult(intent, 11);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView appName;
        ImageView appIcon, scoreIcon;
        RelativeLayout itemLayout;
        ImageView nextSelect;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            appName = (TextView) itemLayoutView.findViewById(R.id.app_name);
            appIcon = (ImageView) itemLayoutView.findViewById(R.id.app_icon);
            scoreIcon = (ImageView) itemLayoutView.findViewById(R.id.scoreIcon);
            nextSelect = (ImageView) itemLayoutView.findViewById(R.id.nextSelect);
            itemLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.itemLayout);
        }
    }
}
