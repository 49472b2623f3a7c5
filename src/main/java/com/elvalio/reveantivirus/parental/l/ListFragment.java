/*
 * Shows one user's blacklist or whitelist of URLs, chosen by the TYPE argument, and lets the user
 * add or delete entries through the server. The list is stored as one string: comma-separated ids,
 * an '@', then the matching comma-separated URLs. initViewElements splits that string into
 * CustomListDTO rows in the static list, which ListRecyclerAdapter shares. Adding sends a request
 * from onClick; on success it appends a row and rewrites the whole string to the database.
 * Deleting sends the checked ids and handles the reply in callBack, which drops the checked rows
 * and rewrites the string the same way.
 */
package com.elvalio.reveantivirus.parental.l;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.DismissDialogThread;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.utils.NotifyCallback;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;

import constants.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import packet.DataPacket;

/**
 * Serves as its own SendPacketInterface for delete replies, while add replies go to an anonymous
 * callback in onClick.
 */
public class ListFragment extends Fragment implements View.OnClickListener, SendPacketInterface{

    public static final String TAG = "bw_list_fragment";

    BWListActivity appActivity;

    EditText addItem;
    /**
     * Static so that displayCheckBoxes and hideCheckBoxes can reach it without an instance; it and
     * list are replaced on every initViewElements call, so they refer to the most recently built
     * view.
     */
    public static RecyclerView.Adapter mAdapter;
    FrameLayout parent;
    UserDataDTO user;

    /* list of objects */
    private RecyclerView mRecyclerView;
    /**
     * Shared by reference with the adapter, so rows added or removed here appear once
     * notifyDataSetChanged runs.
     */
    public static ArrayList<CustomListDTOInterface> list;

    RelativeLayout editLayout;
    static FloatingActionButton deleteDisplayButton;
    /**
     * 1 while checkboxes are shown, 0 otherwise; it decides whether a newly added row starts with
     * its checkbox shown.
     */
    static int showCheckBox;

    Button addUrlButton;
    TextView head, description;

    LayoutInflater inflater;
    Dialog premiumDialog;
    FrameLayout frameLayout;
    /**
     * Raw stored string for the current list type, in the ids@urls form.
     */
    String urls;

    /**
     * 0 for the blacklist, 1 for the whitelist; any other value finishes the host activity in
     * initViewElements.
     */
    public int listType;
    public long userID;

    /**
     * Created in initViewElements; server callbacks post their view updates through it, so the
     * updates run on the thread that created it.
     */
    private Handler handler = null;
    private ViewGroup layout = null;
    DBHelper db;
    MenuItem deleteItem;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a BWListActivity, or this cast throws ClassCastException.
        appActivity = (BWListActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup container, Bundle savedInstanceState) {

        layout = (ViewGroup) _inflater.inflate(R.layout.pc_list_layout, null);
        inflater = _inflater;

        setHasOptionsMenu(true);
        // Keeps this instance, and with it userID and listType, across configuration changes.
        setRetainInstance(true);

        parent = layout.findViewById(R.id.parent);
        parent.setOnClickListener(this);
        addUrlButton = layout.findViewById(R.id.add_category_button);
        addUrlButton.setOnClickListener(this);

        frameLayout = layout.findViewById(R.id.frameLayout);
        deleteDisplayButton = layout.findViewById(R.id.removefromList);
        deleteDisplayButton.setOnClickListener(this);
        editLayout = layout.findViewById(R.id.editLayout);
        description = layout.findViewById(R.id.desc);
        head = layout.findViewById(R.id.head);

        db = DBHelper.getInstance(getActivity());
        db.getLoginSessionDetails().getSessionID();

        // Checkboxes start hidden each time the view is created.
        showCheckBox = 0;

        addItem = layout.findViewById(R.id.add_edittext);
        Utils.hideSoftKeyboard(appActivity);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so layout, head, description and db are already set when the
        // list is built.
        initViewElements();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BWListActivity sets these arguments; both keys default to 0, which selects the
        // blacklist.
        Bundle bundle = getArguments();
        userID = bundle.getLong("USER_ID", 0);
        listType = bundle.getInt("TYPE", 0);
    }

    public void initViewElements() {

        handler = new Handler();
        // Loads the user record whose black or white list string is parsed below.
        user = db.getUserDataForUserID(userID);

        switch (listType) {
            case 0:     // blacklist
                urls = user.getBlackListUrls();
                Utils.myLogs(TAG, "Blacklist for  id " + userID + "BLACKlIST : " + urls);
                head.setText(getString(R.string.Blacklist));
                description.setText(getString(R.string.list_black_desc));
                Utils.myLogs(TAG, "black urls " + urls);
                break;
            case 1:     // whitelist
                urls = user.getWhiteListUrls();
                head.setText(getString(R.string.Whitelist));
                description.setText(getString(R.string.list_white_desc));
                Utils.myLogs(TAG, "white urls " + urls);
                break;
            default:
                getActivity().finish();
                return;
        }

        // A fresh list on each call, so the adapter built below holds no rows from an earlier
        // view.
        list = new ArrayList<>();

        // adding elements to list if urls is not null
        if (urls != null && !urls.isEmpty()) {
            String[] data = urls.split("@");
            if (data.length == 2) {
                String id[] = data[0].split(",");
                String header[] =data[1].split(",");
                // Ids are matched to headers by index, so both halves must list the same number of
                // entries.
                for (int i = 0; i < header.length; i++){
                    CustomListDTO dto = new CustomListDTO();
                    dto.setId(id[i]);
                    dto.setHeader(header[i]);
                    dto.setChecked(false);
                    dto.set_show_checkbox(false);
                    list.add(dto);
                }
             }
        }

        Utils.myLogs("list urls==", "" + list.toString());
        mRecyclerView = layout.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ListRecyclerAdapter(list);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {

            case R.id.add_category_button:

            // Connectivity is checked before the input is read, so nothing is validated or sent
            // while offline.
            if (!Utils.isNetworkConnected(getActivity())){
                Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                return ;
            }

            String url = addItem.getText().toString();
            if(url.isEmpty()){
                Utils.showInfoSnackBar(getActivity(), view, getString(R.string.No_url_entered));
                return;
            }
            url = validateUrl(url);


                if (!Patterns.WEB_URL.matcher(url).matches()) {
                Utils.showInfoSnackBar(getActivity(),view, getString(R.string.URL_entered_not_valid));
                return;
            }
            Utils.hideSoftKeyboard(appActivity);

            // Captured for the callback, which stores this normalized form as the row header. The
            // request built next sends list type 0 as 2 and list type 1 as 1, the same mapping
            // deleteSelectedUrls uses.
            final String finalUrl = url;

            // function call
                DataPacket request = ServerCon.prepareListAddRequest(db.getLoginSessionDetails().getDeviceMac(),
                        db.getLoginSessionDetails().getSessionID(), user.getUserID(), listType == 0 ? 2 : 1, url);

                ServerCon.sendRequest(getActivity(), view, request, new SendPacketInterface() {

                    @Override
                    public void callBack(final View v, DataPacket request, DataPacket response, final BlockDialogActivity waitDialog) {

                        Utils.myLogs(TAG, "add respose code is " + response.getMessageType());
                        final String err;

                        // An _ERROR reply and a LIST_RESPONSE carrying ADD_FAILED both dismiss the
                        // wait dialog and report failure; a LIST_RESPONSE with ADD_SUCCESS carries
                        // the server id for the new entry.
                        switch (response.getMessageType()) {

                            case Messages._ERROR:
                                Utils.myLogs(TAG, "error adding");
                                Integer message = response.getInt(Messages.ERROR_CODE);
                                err = ErrorMessage.getErrorMessage(getActivity(), message);

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        waitDialog.dismiss();
                                        Utils.showInfoSnackBar(getActivity(), v, getString(R.string.URL_addition_unsuccessful));
                                    }
                                });
                                break;

                            case Messages.LIST_RESPONSE:

                            // ADD_FAILED is checked first, so a reply holding both keys counts as
                            // a failure and no row is added.
                            Integer code = response.getInt(Messages.ADD_FAILED);
                            final String succ = response.getString(Messages.ADD_SUCCESS);
                            Utils.myLogs(TAG, "add = " + code + " succ = " + succ);

                            if (code != null) {

                                Utils.myLogs(TAG, "LIST ADD FAILED" + code);
                                err = ErrorMessage.getErrorMessage(getActivity(), code);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        waitDialog.dismiss();
                                        Utils.showInfoSnackBar(getActivity(), v, getString(R.string.URL_addition_unsuccessful) + err);
                                    }
                                });
                                break;
                            }
                            if (succ != null) {
                                // The row id is the string the server returned under ADD_SUCCESS.
                                CustomListDTO dto = new CustomListDTO();
                                dto.setId(response.getString(Messages.ADD_SUCCESS));
                                dto.setHeader(finalUrl);
                                dto.setChecked(false);
                                // Follows the current checkbox mode so the new row matches the
                                // rows already shown.
                                dto.set_show_checkbox(showCheckBox == 1);
                                list.add(dto);

                                // update dom list
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                        addItem.setText("");
                                    }
                                });

                                // edit db list
                                StringBuilder ids = new StringBuilder();
                                StringBuilder urls = new StringBuilder();

                                // The double cast treats the interface list as CustomListDTO rows;
                                // every row this class adds is a CustomListDTO.
                                for (CustomListDTO dto1 : (ArrayList<CustomListDTO>) (ArrayList) list) {
                                    ids.append(dto1.getId());
                                    urls.append(dto1.getHeader());
                                    ids.append(",");
                                    urls.append(",");

                                    Utils.myLogs(TAG, "loop : " + ids.toString() + "@" + urls.toString());
                                }

                                // Drops the trailing comma; the list holds at least the row just
                                // added, so neither builder is empty here.
                                ids.deleteCharAt(ids.length() - 1);
                                urls.deleteCharAt(urls.length() - 1);

                                Utils.myLogs(TAG, "bd" + ids.toString() + "@" + urls.toString());

                                // Updates the in-memory user record and the database row together,
                                // so a later initViewElements reads the new string.
                                if (listType == 1) { // whitelist
                                    user.setWhiteListUrls(ids.toString() + "@" + urls.toString());
                                    db.updateWhiteForID(userID, user.getWhiteListUrls());
                                } else {
                                    user.setBlackListUrls(ids.toString() + "@" + urls.toString());
                                    db.updateBlackForID(userID, user.getBlackListUrls());
                                    Utils.myLogs(TAG, "Checking if url set" + user.getBlackListUrls());
                                }
                            }

                            // Runs for every LIST_RESPONSE without ADD_FAILED; the message reports
                            // success only when ADD_SUCCESS was present.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    new DismissDialogThread(waitDialog);
                                    Utils.showInfoSnackBar(getActivity(), v, getString(succ != null ? R.string.URL_addition_successful : R.string.URL_addition_unsuccessful));
                                }
                            });

                        }
                    }
                });
            break;

            // Tapping the background only hides the keyboard.
            case R.id.parent:
                Utils.hideSoftKeyboard(appActivity);
                break;
        }
    }

    /**
     * Handles replies to the delete request that deleteSelectedUrls sends with this fragment as
     * the callback.
     */
    @Override
    public void callBack(final View v, DataPacket request, DataPacket response, final BlockDialogActivity waitDialog) {

        switch (response.getMessageType()) {

        case Messages._ERROR:
        Utils.myLogs(TAG, "error deleting");
        handler.post(() -> {
            waitDialog.dismiss();
            Utils.showInfoSnackBar(appActivity, v, getString(R.string.URL_deleted_unsuccessfully));
        });
            break;

        case Messages.LIST_RESPONSE:
            // As with adding, DELETE_FAILED takes precedence; deletion counts as done only when
            // DELETE_SUCCESS equals the string "1".
            Integer code = response.getInt(Messages.DELETE_FAILED);
            String succ = response.getString(Messages.DELETE_SUCCESS);
            Utils.myLogs(TAG, "DELETE RESPONSE DEL: " + code + " SUCC:" + succ);

            if (code != null) {
                Utils.myLogs(TAG, "LIST DELETE FAILED" + code);
                handler.post(() -> {
                    waitDialog.dismiss();
                    Utils.showInfoSnackBar(appActivity, v, getString(R.string.URL_deleted_unsuccessfully));
                });
                return;
            }
            if ("1".equals(succ)) {
                Utils.myLogs(TAG, "LIST DELETE SUCC");
                StringBuilder ids = new StringBuilder();
                StringBuilder urls = new StringBuilder();
                Iterator<CustomListDTOInterface> iter = list.iterator();
                while (iter.hasNext()) {
                    CustomListDTO dto = (CustomListDTO) iter.next();
                    Utils.myLogs(TAG, "WEB NAME " + dto.getHeader());
                    if (!dto.isChecked()) {
                        ids.append(dto.getId());
                        urls.append(dto.getHeader());
                        ids.append(",");
                        urls.append(",");
                    } else {
                        iter.remove();
                    }
                }
                // Guarded because every row may have been deleted; both parts are then empty and
                // "@" is stored.
                if (ids.length() > 0) {
                    ids.deleteCharAt(ids.length() - 1);
                    urls.deleteCharAt(urls.length() - 1);
                }

                if(listType == 1) { // whitelist
                    user.setWhiteListUrls(ids.toString() + "@" + urls.toString());
                    Utils.myLogs(TAG, "new whitelist " + user.getWhiteListUrls());

                    db.updateWhiteForID(userID, user.getWhiteListUrls());
                }
                else{
                    user.setBlackListUrls(ids.toString() + "@" + urls.toString());
                    Utils.myLogs(TAG, "new blackLIst " + user.getBlackListUrls());

                    db.updateBlackForID(userID, user.getBlackListUrls());
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
            // Runs on every outcome except DELETE_FAILED: it closes the wait dialog, reports the
            // result and leaves checkbox mode.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    new DismissDialogThread(waitDialog);

                    Utils.showInfoSnackBar(appActivity, v, getString("1".equals(succ) ? R.string.URL_deleted_successfully : R.string.URL_deleted_unsuccessfully));
                    hideCheckBoxes();
                }
            });
        }
    }

    // validate a url to display in list
    private String validateUrl(String url) {

        // Lowercases and strips every space first, so the scheme match below works on any letter
        // case.
        String lower = url.toLowerCase();
        lower = lower.replace(" ", "");
        Utils.myLogs(TAG, "Lower is " + lower);

        String regex = "^(http://|https://)";
        String valid = lower.replaceFirst(regex, "");
        int p=0, q=0;
        p = valid.indexOf('/');
        if(p != -1 ){
            valid = valid.substring(0, p);
        }
        q = valid.indexOf('?');
        if(q != -1){
            valid = valid.substring(0,q);
        }
        Utils.myLogs(TAG, "valid url is" + valid);
        return valid;
    }

    /**
     * Static, so it acts on the adapter and delete button stored by the last built view; both must
     * already be set.
     */
    public static void displayCheckBoxes() {
        ((ListRecyclerAdapter) mAdapter).showCheckBox();
        deleteDisplayButton.show();
        showCheckBox = 1;
    }

    /**
     * Called after each delete reply to leave checkbox mode.
     */
    public static void hideCheckBoxes() {
        ((ListRecyclerAdapter) mAdapter).hideCheckBox();
        deleteDisplayButton.hide();
        showCheckBox =0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.parental_list_menu, menu);
        deleteItem = menu.findItem(R.id.action_delete);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_delete:

                Utils.myLogs("action_delete","");

                if (!Utils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
                else {
                    // This local list holds only the checked rows and hides the static field of
                    // the same name; the confirmation callback captures it.
                    final List<CustomListDTOInterface> list = ((ListRecyclerAdapter) mAdapter).getAllChecked();
                    Utils.myLogs("action_delete", "" + list.size());

                    if (list.size() == 0) {
                        Utils.showInfoSnackBar(getActivity(), parent, getString(R.string.No_items_selected));
                    } else {
                          premiumDialog = Utils.notifyDialog(getContext(), getString(R.string.Alert), getString(R.string.delete_selected_url), "", getString(R.string.YES), getString(R.string.NO), true, false, new NotifyCallback() {
                            @Override
                            public void onNotify(int i) {
                                // Choice 0 closes the dialog and starts the delete; choice 1 only
                                // closes it.
                                switch (i) {
                                    case 0:

                                            premiumDialog.dismiss();
                                            deleteSelectedUrls(list);
                                        break;

                                    case 1:
                                        premiumDialog.dismiss();
                                        break;

                                }
                            }
                        });
                    }
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // deletes url selected by user
    private void deleteSelectedUrls(List<CustomListDTOInterface> list) {

        Utils.sop("blackList===clicked 2");
        StringBuilder builder = new StringBuilder();

        // Joins the checked ids with commas and no trailing comma, so rows 9 and 12 give "9,12".
        for (Iterator<CustomListDTOInterface> iterator = list.iterator(); iterator.hasNext(); ) {
            CustomListDTO row = (CustomListDTO) iterator.next();
            builder.append(row.getId());
            if (iterator.hasNext())
                builder.append(",");
        }

        Utils.myLogs(TAG, "DELTE TYPE: " + listType + " URL's to be deleted is " + builder.toString());

        // send request
        DataPacket request = ServerCon.prepareListDeleteRequest(db.getLoginSessionDetails().getDeviceMac(),
                db.getLoginSessionDetails().getSessionID(), user.getUserID(), listType == 0 ? 2 : 1, builder.toString());

        // The reply goes to this fragment's callBack, which removes the rows locally only after
        // the server confirms.
        ServerCon.sendRequest(getActivity(), parent, request, this);
    }
}
