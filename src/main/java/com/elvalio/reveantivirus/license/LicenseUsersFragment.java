/*
 * Lists the users stored in the local database for the logged-in account and lets the user add a
 * new PC with a commercial key or a trial key. When the stored list is empty, the empty-state
 * layout is shown and, if there is a connection, a background thread asks the server for the full
 * user list; the four-argument callBack parses that reply into the database. Either add button
 * opens a small chooser dialog that leads to the commercial or the trial key dialog. A valid key
 * is sent with sendRequest, and its reply comes back through the other callBack, which on success
 * sends a follow-up request for the full user list.
 */
package com.elvalio.reveantivirus.license;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.AccountDTO;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendBackgroundPacketInterface;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.server.response.ParseGetAllUsers;
import com.elvalio.reveantivirus.utils.CustomEditText;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;

import java.util.ArrayList;

import constants.Messages;

import packet.DataPacket;

public class LicenseUsersFragment extends Fragment implements View.OnClickListener, SendPacketInterface, SendBackgroundPacketInterface {

    // definition of class wide variables
    ListView userListView;
    /**
     * Host activity, cast in onCreate; onResume uses it for the action bar and it is handed to the
     * list adapter.
     */
    AppActivity appActivity;
    /**
     * Created in onCreate so that onViewCreated and the background thread can read the session and
     * the user list.
     */
    DBHelper db;
    /**
     * Session snapshot read once in onViewCreated; its device MAC and session ID go into every
     * add-PC and refresh packet sent from the dialogs.
     */
    AccountDTO acc;
    /**
     * Users read from the database in onViewCreated; its size chooses between the empty layout and
     * the list in both onViewCreated and onResume.
     */
    ArrayList<UserDataDTO> arr;
    /**
     * Its visibility tells the dialog cancel handlers which of the two add buttons to show again.
     */
    RelativeLayout noUserLayout;
    LinearLayout userLayout;
    LinearLayout banner;
    /**
     * One add button per layout; the tapped button is hidden while the key dialogs are open.
     */
    FloatingActionButton addNewPC;
    FloatingActionButton noTextAddPCButton;
    /**
     * Kept as fields so the anonymous click listeners can dismiss the dialog that owns them.
     */
    public Dialog dialog;
    public Dialog commercialDialog;
    public Dialog trialDialog;
    /**
     * Passed to Utils.displayInfoToast on every info toast shown here.
     */
    Toast mDisplayToast;
    LicenseListAdapter listAdapter;
    /**
     * Bound to the looper of the thread that creates the fragment; server callbacks post their
     * toasts through it, and sendRequest receives it too.
     */
    Handler handler = new Handler();

    // override onAttach method
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    // override onCreate method of fragment
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Throws ClassCastException if the hosting activity is not an AppActivity.
        appActivity = (AppActivity) getActivity();
        db = new DBHelper(getActivity());
        setHasOptionsMenu(true);
    }

    // override onCreateView method and return view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater
                .inflate(R.layout.license_fragment_layout, container, false);
    }

    // override onViewCreated method which is used to show the layout of the user list
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noUserLayout = (RelativeLayout) view.findViewById(R.id.noUserText);
        userLayout = (LinearLayout) view.findViewById(R.id.userText);
        banner = (LinearLayout) view.findViewById(R.id.banner);
        addNewPC = (FloatingActionButton) view.findViewById(R.id.addPCButton);
        noTextAddPCButton = (FloatingActionButton) view.findViewById(R.id.noTextAddPCButton);

        // Read once here, so the add and refresh packets built later use this session and not a
        // fresh database read.
        acc = db.getLoginSessionDetails();

        // Both buttons share this fragment's onClick, which tells them apart by view id.
        addNewPC.setOnClickListener(this);
        noTextAddPCButton.setOnClickListener(this);

        arr = db.getUsersDataList();
        Utils.myLogs("license", "Users list size is" + arr.size());
        // Check if user does not exist then show the no user found
        // message

        if (arr.size() == 0) {
            if (Utils.checkInternetConnection(getActivity())) {
                // The server call runs off the UI thread; its reply is delivered to
                // callBack(Context, int, DataPacket, DataPacket) through
                // SendBackgroundPacketInterface.
                Thread t2 = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Session details are read again from the database inside the thread
                        // rather than taken from acc.
                        DataPacket sendPacket = ServerCon.prepareFullUserDetails(db.getLoginSessionDetails().getDeviceMac(), db.getLoginSessionDetails().getSessionID());
                        // The current thread's id, narrowed to int, is passed as the request id.
                        ServerCon.sendBackgroundRequest(getActivity(), (int) Thread.currentThread().getId(), sendPacket, LicenseUsersFragment.this);
                    }
                });
                t2.start();
            }
            // The empty layout is shown whether or not the request was started; users parsed later
            // are not added to arr here.
            noUserLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
        } else {
            // create listadapter object and set into list view
            listAdapter = new LicenseListAdapter(getFragmentManager(),
                    appActivity, getActivity(), getActivity()
                    .getLayoutInflater(), arr);
            // The list view is looked up only on this path because only here is there data to
            // show.
            userListView = (ListView) view.findViewById(R.id.userList);
            userListView.setAdapter(listAdapter);

            userListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                int mLastFirstVisibleItem = 0;

                public void onScrollStateChanged(final AbsListView view,
                                                 final int scrollState) {
                }

                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    // Checks that the scroll event comes from the user list before recording its
                    // first visible position.
                    if (view.getId() == userListView.getId()) {
                        final int currentFirstVisibleItem = userListView
                                .getFirstVisiblePosition();

                        mLastFirstVisibleItem = currentFirstVisibleItem;

                    }
                }
            });


        }
    }

    /**
     * callBack method is used to check parsing of the getAllUser class
     */
    public void callBack(Context context, int id, DataPacket sentPacket, DataPacket getServerResponse) {
        // Only GET_ALL_USERS_SUCCESS is acted on; other message types fall through and are
        // ignored.
        switch (getServerResponse.getMessageType()) {

            // full user list response
            case Messages.GET_ALL_USERS_SUCCESS:
                // Writes the received users into the database; arr and the adapter are not updated
                // here.
                ParseGetAllUsers.parse(db, sentPacket, getServerResponse);
                break;
        }
    }

    // override onResume method
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the action bar shows the logo and no title whenever this
        // fragment comes back.
        appActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        appActivity.getSupportActionBar().setDisplayUseLogoEnabled(true);

        // Check if user does not exist then show the no user found
        // message
        if (arr.size() == 0) {
            noUserLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
        } else {
            // if user exist then notify the changes made to the adapter
            listAdapter.notifyDataSetChanged();
        }

    }

    // override onClick method of view.OnClickListener
    public void onClick(View v) {
        // Whichever add button was tapped is hidden before the chooser opens; every dialog's
        // cancel path shows the matching one again.
        switch (v.getId()) {

            case R.id.addPCButton:

                addNewPC.hide();
                floatTimedDialog();
                break;

            case R.id.noTextAddPCButton:
                noTextAddPCButton.hide();
                floatTimedDialog();
                break;

        }
    }

    /**
     * floatTimedDialog method is used to show the float dialog with the
     * commercial, trial and cross buttons
     */
    public void floatTimedDialog() {
        // Chooser with commercial, trial and cross buttons, drawn on a transparent window
        // background.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.license_add_float);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(back);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Touching outside does not close the chooser, so it ends only through one of its three
        // buttons.
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.commercial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser is dismissed before the key dialog opens, so only one dialog is on
                // screen at a time.
                dialog.dismiss();
                commercialKeyDialog();
            }
        });

        dialog.findViewById(R.id.trial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                trialKeyDialog();
            }
        });
        dialog.findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Brings back the add button of whichever layout is visible, the one hidden in
                // onClick.
                if (noUserLayout.getVisibility() == View.VISIBLE) {
                    noTextAddPCButton.show();
                } else {
                    addNewPC.show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks for a serial key and a product key and sends them as an add-PC request once both pass
     * commercialKeyValidation.
     */
    public void commercialKeyDialog() {
        commercialDialog = new Dialog(getActivity());
        commercialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commercialDialog.setContentView(R.layout.l_commercial_dialog);
        WindowManager.LayoutParams wmlp = commercialDialog.getWindow()
                .getAttributes();
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        commercialDialog.getWindow().setBackgroundDrawable(back);
        wmlp.gravity = Gravity.CENTER;
        commercialDialog.setCanceledOnTouchOutside(true);
        // Called after the touch-outside setting; a back press does not cancel the dialog, leaving
        // the add and cancel buttons as its exits.
        commercialDialog.setCancelable(false);
        final EditText serialKey = (EditText) commercialDialog.findViewById(R.id.serialKey);
        final EditText productKey = (EditText) commercialDialog.findViewById(R.id.productkey);

        // One filter array is shared by both fields and caps each at 16 characters; validation
        // then requires exactly 16, so a 15-character key gives the error toast.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(16);
        serialKey.setFilters(FilterArray);
        productKey.setFilters(FilterArray);

        Button add;
        add = (Button) commercialDialog.findViewById(R.id.addCommercialPC);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean valid = commercialKeyValidation(serialKey.getText().toString(), productKey.getText().toString());
                if (valid) {

                    commercialDialog.dismiss();

                    // The commercial path passes 1 with the product key and then the serial key;
                    // the trial path passes 2 with an empty last argument.
                    DataPacket packateToSend = ServerCon.prepareAddNewPC(acc.getDeviceMac(), acc.getSessionID(), 1, productKey.getText().toString(), serialKey.getText().toString());
                    ServerCon.sendRequest(getActivity(), handler, view, getString(R.string.Please_wait), packateToSend, LicenseUsersFragment.this);
                } else {
                    // Shown for any empty field or any length other than 16.
                    Utils.displayInfoToast(getActivity(), mDisplayToast, getString(R.string.enter_valid_sixteen_character));
                }
            }
        });

        View cancel = commercialDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commercialDialog.dismiss();
                if (noUserLayout.getVisibility() == View.VISIBLE) {
                    noTextAddPCButton.show();
                } else {
                    addNewPC.show();
                }
            }
        });

        commercialDialog.show();
    }

    /**
     * Splits the trial key across five fields, checks them with trialKeyValidation and sends them
     * joined with hyphens as an add-PC request.
     */
    private void trialKeyDialog() {
        trialDialog = new Dialog(getActivity());
        trialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        trialDialog.setContentView(R.layout.l_trial_key_dialog);
        WindowManager.LayoutParams wmlp = trialDialog.getWindow()
                .getAttributes();
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        trialDialog.getWindow().setBackgroundDrawable(back);
        wmlp.gravity = Gravity.CENTER;
        trialDialog.setCanceledOnTouchOutside(true);
        trialDialog.setCancelable(false);

        final CustomEditText first = (CustomEditText) trialDialog.findViewById(R.id.first);
        final CustomEditText second = (CustomEditText) trialDialog.findViewById(R.id.second);
        final CustomEditText third = (CustomEditText) trialDialog.findViewById(R.id.third);
        final CustomEditText fourth = (CustomEditText) trialDialog.findViewById(R.id.fourth);
        final CustomEditText fifth = (CustomEditText) trialDialog.findViewById(R.id.fifth);

        // Length caps are 8, 4, 4, 4 and 12; the second array is shared by the second, third and
        // fourth fields, so a full key joined at 348 is 8-4-4-4-12, 36 characters.
        final InputFilter[] firstInputFilterArray = new InputFilter[1];
        final InputFilter[] secondInputFilterArray = new InputFilter[1];
        final InputFilter[] fifthInputFilterArray = new InputFilter[1];
        firstInputFilterArray[0] = new InputFilter.LengthFilter(8);
        secondInputFilterArray[0] = new InputFilter.LengthFilter(4);
        fifthInputFilterArray[0] = new InputFilter.LengthFilter(12);

        first.setFilters(firstInputFilterArray);
        second.setFilters(secondInputFilterArray);
        third.setFilters(secondInputFilterArray);
        fourth.setFilters(secondInputFilterArray);
        fifth.setFilters(fifthInputFilterArray);

        Button add;
        add = (Button) trialDialog.findViewById(R.id.addCommercialPC);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String f, s, t, fo, fi;
                f = first.getText().toString();
                s = second.getText().toString();
                t = third.getText().toString();
                fo = fourth.getText().toString();
                fi = fifth.getText().toString();
                // Only emptiness and characters are checked, not the lengths, so a short part such
                // as "ab" in the first field still passes.
                boolean valid = trialKeyValidation(f, s, t, fo, fi);
                if (valid) {

                    // Each part is joined with "-", e.g. "abcd1234-ab12-cd34-ef56-0123456789ab".
                    DataPacket packateToSend = ServerCon.prepareAddNewPC(acc.getDeviceMac(), acc.getSessionID(), 2, f + "-" + s + "-" + t + "-" + fo + "-" + fi, "");
                    ServerCon.sendRequest(getActivity(), handler, view, getString(R.string.Please_wait), packateToSend, LicenseUsersFragment.this);
                } else {
                    // Uses a plain Toast instead of Utils.displayInfoToast, so mDisplayToast is
                    // not involved on this path.
                    Toast.makeText(getActivity(), getString(R.string.enter_valid_trial_key), Toast.LENGTH_SHORT).show();
                }

            }
        });

        View cancel = trialDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trialDialog.dismiss();
                if (noUserLayout.getVisibility() == View.VISIBLE) {
                    noTextAddPCButton.show();
                } else {
                    addNewPC.show();
                }
            }
        });

        trialDialog.show();
    }

    /**
     * Returns false if any of the five parts is empty, or if the first four joined contain
     * anything other than lowercase letters and digits. The fifth part is only checked for
     * emptiness, so "abcd1234","ab12","cd34","ef56","X!" passes, while "ABCD1234" as the first
     * part fails.
     */
    private boolean trialKeyValidation(String one, String two, String three, String four, String five) {
        String mergedValue = one + two + three + four;
        if (one.length() == 0 || two.length() == 0 || three.length() == 0 || four.length() == 0 || five.length() == 0) {
            return false;
        } else if (!mergedValue.matches("^[a-z0-9]*$")) {
            return false;
        }
        return true;
    }

    /**
     * Both keys must be exactly 16 characters. The first branch rejects empty input and the second
     * rejects any other length; the characters themselves are not checked.
     */
    private boolean commercialKeyValidation(String serialKey, String productKey) {

        if (serialKey.length() == 0 || productKey.length() == 0) {
            return false;
        } else if (!(serialKey.length() == 16) || !(productKey.length() == 16)) {
            return false;
        }
        return true;

    }

    /**
     * Receives replies to sendRequest from both key dialogs and from the refresh sent below. Each
     * toast is posted through handler, so it runs on the handler's thread and not on the thread
     * delivering the reply.
     */
    public void callBack(View view, final DataPacket sentPacket, DataPacket getServerResponse, BlockDialogActivity activity) {
        switch (getServerResponse.getMessageType()) {
            // error response
            case Messages._ERROR:
                // The error text is resolved before posting so the runnable captures a final
                // string.
                final String err = ErrorMessage.getErrorMessage(getActivity(), getServerResponse.getInt(Messages.ERROR_CODE));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.displayInfoToast(getActivity(), mDisplayToast, err);
                    }
                });
                break;
            // new PC added; refresh the user list
            case Messages.RESPONSE_ADD_NEW_PC:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.displayInfoToast(getActivity(), mDisplayToast, getString(R.string.User_added_successfully));
                    }
                });
                // Refresh request built from the acc snapshot; the same view is reused with the
                // "updating users" wait text, and its reply comes back to this method.
                DataPacket getAllUserPacket = ServerCon.prepareFullUserDetails(acc.getDeviceMac(), acc.getSessionID());
                ServerCon.sendRequest(getActivity(), handler, view, getString(R.string.Updating_Users), getAllUserPacket, this);
                break;
        }
    }
}
