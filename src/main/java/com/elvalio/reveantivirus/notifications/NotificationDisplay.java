package com.elvalio.reveantivirus.notifications;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.notifications.data.NotificationAdapter;
import com.elvalio.reveantivirus.notifications.data.NotificationModel;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ServerPrefs;

import java.util.List;

/**
 * Shows the locally stored notifications, with a toolbar action that deletes them all; leaving the
 * screen resets the saved notification count to zero.
 */
public class NotificationDisplay extends AppCompatActivity {
    DBHelper db;
    private List<NotificationModel> notificationList;
    private NotificationAdapter adapter;
    private RecyclerView recyclerView;
    public Toolbar mToolbar;
    RelativeLayout notificationView;
    LinearLayout noNotificationView;
    ServerPrefs notifyPrefs ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initToolbar();

        db=new DBHelper(this);
        notifyPrefs=new ServerPrefs();

        recyclerView = findViewById(R.id.recycler_view);
        notificationView=findViewById(R.id.notificationView);
        noNotificationView=findViewById(R.id.noNotificationView);
        // Read once when the screen is created; whether it is empty decides which of the two views
        // is shown.
        notificationList = db.getNotificationList();

        if(notificationList.size()==0) {
            notificationView.setVisibility(View.GONE);
            noNotificationView.setVisibility(View.VISIBLE);
        }
        else{
            notificationView.setVisibility(View.VISIBLE);
            noNotificationView.setVisibility(View.GONE);
            // The adapter is only created when there are rows, so anything that touches it must
            // first check that notificationList is non-empty.
            adapter = new NotificationAdapter(NotificationDisplay.this, notificationList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Must run after setContentView, because the toolbar is looked up in the inflated layout.
     */
    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle(getString(R.string.notification));
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_delete, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.delete:
                // With an empty list the adapter was never created in onCreate, so only the
                // non-empty branch may use it.
                if (notificationList.size() == 0)
                    Utils.infoDialog(NotificationDisplay.this, getString(R.string.Alert), getString(R.string.no_data_to_delete));
                else {
                    db.deleteNotificationData();
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                    notificationView.setVisibility(View.GONE);
                    noNotificationView.setVisibility(View.VISIBLE);
                }
                break;
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        // Leaving this screen marks all notifications as seen by storing a count of zero; the
        // toolbar home button also comes through here.
        notifyPrefs.saveNotifyCount(NotificationDisplay.this,0);
        finish();
    }
}
