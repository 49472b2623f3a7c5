/*
 * Shows the parental-control users stored through DBHelper as a list, or a no-users layout when
 * there are none, and opens PCUserSettingsFragment for a chosen user. onViewCreated loads the
 * users into arr and binds them through UserListAdapter. When the stored last update is older than
 * Utils.TIMEOUT_IN_MILLIS_USERLIST, it asks ServerCon for fresh user details with this fragment as
 * callback. callBack writes the reply into the database and posts reloadList, which refills the
 * same arr the adapter reads. A NOTIFY_NEW_INSTALL push triggers the same reload.
 */
package com.elvalio.reveantivirus.parental;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.gcm.GCMActionFragment;
import com.elvalio.reveantivirus.gcm.Notification;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.server.response.ParseGetAllUsers;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ServerPrefs;

import java.util.ArrayList;

import packet.DataPacket;

public class PCUserListFragment extends GCMActionFragment implements UsersOnClickInterface, SendPacketInterface, View.OnClickListener {

    public BlockDialogActivity dialog;
    RelativeLayout noUserLayout;
    LinearLayout userLayout;
    /**
     * Shared with the adapter by reference; reloadList refills it in place so the adapter keeps
     * seeing the current rows.
     */
    ArrayList<UserDataDTO> arr;
    UserListAdapter adapter;
    ListView userListView;
    DBHelper db;
    ParentalControlActivity appActivity;
    Handler handler;
    private ServerPrefs sharedPreference;

    public PCUserListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a ParentalControlActivity; onClick uses it for the
        // fragment manager and the snack bar.
        appActivity = (ParentalControlActivity) getActivity();
        db = new DBHelper(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pc_userlist_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created on the main thread so that callBack and reloadData can post UI work back to it.
        handler = new Handler();
        noUserLayout = view.findViewById(R.id.noUserText);
        userLayout = view.findViewById(R.id.userText);

        arr = db.getUsersDataList();
        sharedPreference = new ServerPrefs();
        // With no users the dialog and adapter stay null; reloadList builds the adapter later if
        // users arrive.
        if (db.getUsersDataList().size() == 0) {
            noUserLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
        } else {

            dialog = new BlockDialogActivity(getActivity());
            noUserLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);

            adapter = new UserListAdapter(getActivity(), getLayoutInflater(), arr, this);
            userListView = view.findViewById(R.id.userList);
            userListView.setAdapter(adapter);

            long pcUserListUpdateTime = sharedPreference.getLastUserUpdate(getActivity());
            Utils.sop("pc User list update time: " + pcUserListUpdateTime);
            Utils.sop("pc difference: " + (System.currentTimeMillis() - pcUserListUpdateTime));
            // For example, with a 60000 ms timeout, a list saved 45 s ago is shown as stored and
            // one saved 90 s ago is requested again.
            if ((System.currentTimeMillis() - pcUserListUpdateTime) > Utils.TIMEOUT_IN_MILLIS_USERLIST) {
                // The packet carries the MAC and session ID of the stored login session. The reply
                // comes back to this fragment's callBack.
                DataPacket p = ServerCon.prepareFullUserDetails(
                        db.getLoginSessionDetails().getDeviceMac(),
                        db.getLoginSessionDetails().getSessionID());
                ServerCon.sendRequest(getActivity(), null, getString(R.string.Getting_Users), p, this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty arr means onViewCreated or reloadList already built the adapter, so it
        // exists here.
        if (arr.size() == 0) {
            noUserLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reloadData(int pushType) {
        super.reloadData(pushType);

        switch (pushType) {
            // Push type 1 (a new PC, already stored by the push handler) reloads the list; every
            // other code is left to the superclass.
            case Notification.NOTIFY_NEW_INSTALL:
                // The Handler was created in onViewCreated on the main thread, so posting moves
                // the reload onto that thread.
                handler.post(this::reloadList);
                break;

        }
    }

    @Override
    public void callBack(final View v, final DataPacket requestPacket, final DataPacket responsePacket, final BlockDialogActivity dialog) {
        // The reply is stored in the database, and the list is then rebuilt from the database
        // rather than from the packet.
        ParseGetAllUsers.parse(db, requestPacket, responsePacket);
        sharedPreference.save(getActivity(), System.currentTimeMillis());
        // Posting through the handler keeps list and view updates on the main thread, whichever
        // thread delivers the callback.
        handler.post(this::reloadList);
    }

    private void reloadList() {
        // Clearing and refilling, rather than assigning a new list, keeps the adapter bound to the
        // same list object.
        arr.clear();
        arr.addAll(db.getUsersDataList());
        // The adapter is null when the fragment opened with no users, so the first reload builds
        // it. getView() must not be null at that point.
        if (adapter == null) {
            adapter = new UserListAdapter(getActivity(), getLayoutInflater(), arr, this);
            userListView = getView().findViewById(R.id.userList);
            userListView.setAdapter(adapter);
        }
        // The list layout is shown only when rows exist; an empty result leaves the visibility
        // unchanged.
        if (arr.size() > 0) {
            noUserLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(int position, long userId, String productType, View view) {
        // The position indexes a fresh database list, so it matches the clicked row only while the
        // database order equals arr's order. Status 1 shows the expired snack bar instead of
        // opening settings.
        if (db.getUsersDataList().get(position).getProductStatus() == 1) {
            Utils.showInfoSnackBar(appActivity, view,
                    getString(R.string.Product_expired_Renew_to_access));
        } else {
            FragmentManager fm = appActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.setCustomAnimations(R.anim.fragment_in_left, R.anim.fragment_out_left);

            Fragment f = new PCUserSettingsFragment();
            Bundle b = new Bundle();
            // productType is the ProductTypes.getProduct name passed by the adapter; an Antivirus
            // product adds the Antivirus flag for the settings screen.
            if (productType.equalsIgnoreCase("Antivirus")) {
                b.putString("Antivirus", "yes");
            }
            b.putLong("USER_ID", userId);
            f.setArguments(b);

            // Going on the back stack lets the activity's back handling return to this list.
            ft.addToBackStack(null);
            ft.replace(R.id.container, f).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

}
