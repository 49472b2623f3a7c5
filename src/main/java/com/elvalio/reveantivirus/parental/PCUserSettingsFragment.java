/*
 * Shows and edits one user's parental-control settings: a block/surveillance mode pair of radio
 * buttons and four feature toggles (categories, black list, white list, time), each paired with a
 * button that opens its editor activity. When the view is created, the user is loaded from the
 * local database and drawn, and a get-all request fetches newer server data; its callback parses
 * that data into the user and database and then redraws through onPostExecute. Toggle clicks and
 * confirmed mode changes send a change-service request, and the shared callBack applies the
 * server's answer to the user's settings bit field, saves it and restyles the views. Server
 * callbacks pass all view work to the handler built on the main thread in onViewCreated, so no
 * request may be sent before that method has run.
 */
package com.elvalio.reveantivirus.parental;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.gcm.GCMActionFragment;
import com.elvalio.reveantivirus.gcm.Notification;
import com.elvalio.reveantivirus.parental.c.CategoryActivity;
import com.elvalio.reveantivirus.parental.l.BWListActivity;
import com.elvalio.reveantivirus.parental.t.TimeMainActivity;
import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.SendPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.server.response.ParseGetAll;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.ErrorMessage;
import com.elvalio.reveantivirus.utils.server.Errors;
import com.elvalio.reveantivirus.utils.server.ServerPrefs;

import constants.Messages;
import constants.ParentalControlStatus;

import packet.DataPacket;

/**
 * Implements SendPacketInterface itself, so toggle and mode requests return to callBack. Each
 * request carries the clicked view, which is how callBack knows which setting the answer belongs
 * to.
 */
public class PCUserSettingsFragment extends GCMActionFragment implements OnClickListener, SendPacketInterface {

    public static final String TAG = "setting_frag";
    /**
     * Read from the USER_ID argument in onViewCreated, with 0 if the key is absent. It is the key
     * for every database read of the user and every status write.
     */
    public long             userID;
    Context context;
    DBHelper db;
    boolean selfRequest = false;
    byte    cat         = 1;
    byte    black       = 2;
    byte    white       = 3;
    byte    time        = 4;
    byte statOn = 1;
    byte statOff = 0;
    /**
     * Loaded from the database in onViewCreated and onResume, then changed in place by ParseGetAll
     * and callBack. Its getSettingsStatusOnOff value is the bit field that onPostExecute reads to
     * set the mode and all four toggles.
     */
    UserDataDTO  user        = null;
    boolean      ask         = true;
    String userName  = "";
    /**
     * Created in onViewCreated on the main thread, so runnables posted from server callbacks touch
     * views on that thread.
     */
    public Handler      handler      = null;
    /**
     * Slot order is 0 categories, 1 black list, 2 white list, 3 time. textButtons and btnLayouts
     * use the same order, and so does the id that callBack and onToggleClicked derive from a
     * toggle, so imageButtons[id] is the button for that toggle.
     */
    Button[]     imageButtons = new Button[4];
    LinearLayout btnLayouts[] = new LinearLayout[4];
    RadioButton block;
    RadioButton surv;
    RadioGroup mode;
    TextView   userHead;
    Button[]       textButtons          = new Button[4];
    ToggleButton   toggleCategories;
    ToggleButton   toggleBlackList;
    ToggleButton   toggleWhiteList;
    ToggleButton   toggleTime;
    private ServerPrefs sharedPreference;
    /**
     * True when the fragment arguments contain an Antivirus key. Then the categories, white list
     * and time toggles and their editors show an upgrade message instead of acting.
     */
    boolean    isTypeAntivirus;
    /**
     * Written only by setClickableForSettingsButton: 0 for the black list button, 1 for the white
     * list button.
     */
    private int listType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onViewCreated later replaces this helper with the shared one from DBHelper.getInstance.
        db = new DBHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parental_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handler = new Handler();
        context = getContext();
        initialiseView(view);
        db = DBHelper.getInstance(getActivity());
        sharedPreference =new ServerPrefs();
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        userID = getArguments().getLong("USER_ID", 0L);

        if (getArguments().containsKey("Antivirus")) {
            isTypeAntivirus = true;
        }

        // Locks the helper object so this read cannot run at the same time as other code that
        // synchronizes on the same shared instance.
        synchronized (db) {

            user = db.getUserDataForUserID(userID);
        }

        // The user row must exist for this id, because every later step dereferences user.
        Log.e("pc","*******************user last update time*******************" + user.getLastModificationTime());

        // Lowercases the stored name and then uppercases its first letter, so "kID" becomes "Kid".
        // charAt(0) requires a non-empty name.
        String first = user.getUserName().toLowerCase();
        String capName = Character.toString(first.charAt(0)).toUpperCase() + first.substring(1);

        userName = capName;
        userHead.setText(capName);

        // Compares the clicked radio with the mode saved in the user's status, not with the
        // radio's previous state. Only a click on the radio that is not the saved mode opens the
        // confirm dialog; clicking the current mode does nothing.
        OnClickListener modeClicked = new OnClickListener() {

            @Override
            public void onClick(final View view) {


                if (ParentalControlStatus.isInSurveillanceMode(user.getSettingsStatusOnOff())) {
                    Utils.myLogs(TAG, "Mode Suvelliance");
                    if (!surv.isChecked()) {
                        Utils.myLogs(TAG, "BLOCKED CLICKED");
                        switchRadio(view);
                    }
                }

                if (!ParentalControlStatus.isInSurveillanceMode(user.getSettingsStatusOnOff())) {
                    Utils.myLogs(TAG, "Mode Block");
                    if (surv.isChecked()) {
                        Utils.myLogs(TAG, "SURVELLIANCE CLICKED");
                        switchRadio(view);
                    }
                }

            }
        };
        block.setOnClickListener(modeClicked);
        surv.setOnClickListener(modeClicked);

        sharedPreference.getLastGeneralUpdateTime(getActivity());

        // Sends the user's last modification time so the server can answer with what changed since
        // then. Device MAC and session id come from the stored login session.
        DataPacket dataPacket = ServerCon.prepareGetAllRequest(db.getLoginSessionDetails().getDeviceMac(),
                                              db.getLoginSessionDetails().getSessionID(),
                                              user.getUserID(), user.getLastModificationTime());

        // Passes a null view, so this anonymous callback, not callBack, handles the reply. The
        // string argument is the progress text, for example "Retrieving" + name + "'s " +
        // "Settings".
        ServerCon.sendRequest(getContext(), null, getString(R.string.Retrieving) + user.getUserName() + "'s " + getString(R.string.Settings), dataPacket,
                    new SendPacketInterface() {
            @Override
            public void callBack(View v, DataPacket dataToServer,
                                 DataPacket dataFromServer, final BlockDialogActivity dialog) {
                switch (dataFromServer.getMessageType()) {

                    case Messages._ERROR: {
                        final String errorString =
                                ErrorMessage.getErrorMessage(getActivity(),
                                                             dataFromServer.getInt(Messages.ERROR_CODE));
                        // Only a socket connection failure disables the toggles and shows a toast;
                        // any other error code returns silently. Both error paths skip
                        // onPostExecute, so the views keep the state drawn from the local
                        // database.
                        if (dataFromServer.getInt(Messages.ERROR_CODE) == Errors.SOCKET_CONNECTION_FAILED) {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setToggleEnabled(false);
                                    Toast.makeText(getActivity(),
                                                   errorString, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        return;
                    }


                    case Messages.GET_ALL_RESPONSE:
                        // Saves the current time as the last general update before ParseGetAll
                        // writes the response into user and the database.
                        sharedPreference.saveLastGeneralUpdate(getActivity(), System.currentTimeMillis());
                        ParseGetAll.parse(user, db, dataToServer, dataFromServer);
                        break;
                    default:
                        break;
                }
                // Reached for GET_ALL_RESPONSE and for any other non-error message type. The
                // redraw is posted because this callback may not run on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        });
    }

    /**
     * Picks the confirm dialog from the clicked radio: surv builds it with modeClicked 1 and block
     * with 0. Any other view returns without a dialog. The dialog's submit and cancel buttons then
     * send the change or restore the radios.
     */
    private void switchRadio(final View view) {

        final Dialog dialog;
        if (view == surv) {

        dialog = customDialog(getActivity(),getResources().getDrawable(R.drawable.ic_app_icon_x)
                ,getString(R.string.Suveillance_Mode),getString(R.string.switch_to_surveillance),true,true,1);
        } else {
            if (view == block) {
                dialog = customDialog(getActivity(),getResources().getDrawable(R.drawable.ic_app_icon_x)
                        ,getString(R.string.Block_Mode),getString(R.string.switch_to_block),true,true,0);
            } else {
                return;
            }


        }
        // Posted through the handler so the dialog is shown on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {

                dialog.show();
            }
        });



    }


    /**
     * Looks up all views and attaches listeners. It must run before anything else in onViewCreated
     * touches userHead, block or surv.
     */
    void initialiseView(View root) {
        btnLayouts[0] = (LinearLayout) root.findViewById(R.id.catLayout);
        btnLayouts[1] = (LinearLayout) root.findViewById(R.id.blackLayout);
        btnLayouts[2] = (LinearLayout) root.findViewById(R.id.whiteLayout);
        btnLayouts[3] = (LinearLayout) root.findViewById(R.id.timeLayout);
        //------------------textButtons--------------------------

        textButtons[0] = (Button) root.findViewById(R.id.config_categories);
        textButtons[1] = (Button) root.findViewById(R.id.configBlackList);
        textButtons[2] = (Button) root.findViewById(R.id.configWhiteList);
        textButtons[3] = (Button) root.findViewById(R.id.configTime);
        textButtons[0].setOnClickListener(this);
        textButtons[1].setOnClickListener(this);
        textButtons[2].setOnClickListener(this);
        textButtons[3].setOnClickListener(this);

        //------------------settings buttons------------------
        imageButtons[0] = (Button) root.findViewById(R.id.catBtn);
        imageButtons[1] = (Button) root.findViewById(R.id.blackBtn);
        imageButtons[2] = (Button) root.findViewById(R.id.whiteBtn);
        imageButtons[3] = (Button) root.findViewById(R.id.timeBtn);

        mode = (RadioGroup) root.findViewById(R.id.modeRadioGroup);

        block = (RadioButton) root.findViewById(R.id.blockRadio);
        surv = (RadioButton) root.findViewById(R.id.surveillanceRadio);
        userHead = (TextView) root.findViewById(R.id.userName);

        toggleCategories = (ToggleButton) root.findViewById(R.id.toggleCategories);
        toggleBlackList = (ToggleButton) root.findViewById(R.id.toggleBlackList);
        toggleWhiteList = (ToggleButton) root.findViewById(R.id.toggleWhiteList);
        toggleTime = (ToggleButton) root.findViewById(R.id.toggleTime);

        // Gives the toggles the toggle…id ids. callBack and onToggleClicked switch on these ids to
        // map a toggle to its index 0 to 3.
        toggleCategories.setId(R.id.toggleCategoriesid);
        toggleBlackList.setId(R.id.toggleBlackListid);
        toggleWhiteList.setId(R.id.toggleWhiteListid);
        toggleTime.setId(R.id.toggleTimeid);


        // By the time onClick runs, a ToggleButton has already flipped itself. For the antivirus
        // type, setChecked(!isChecked()) flips it back and shows the upgrade snackbar, so no
        // request is sent. Any exception from onToggleClicked is swallowed here.
        toggleCategories.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                  try{
                      if (isTypeAntivirus) {
                          ((ToggleButton) v).setChecked(!((ToggleButton) v).isChecked());
                          Utils.showInfoSnackBar(context, v, getString(R.string.upgrade_antivirus_to_internet_security));
                      } else {
                          onToggleClicked(v);
                      }
                  }catch(Exception e){}
            }
        });

        // The black list toggle has no antivirus check, so it always sends a change request.
        toggleBlackList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    onToggleClicked(v);

                }catch(Exception e){}
            }
        });

        toggleWhiteList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (isTypeAntivirus) {
                        ((ToggleButton) v).setChecked(!((ToggleButton) v).isChecked());
                        Utils.showInfoSnackBar(context, v, getString(R.string.upgrade_antivirus_to_internet_security));
                    } else {
                        onToggleClicked(v);
                    }
                }catch(Exception e){}
            }
        });

        toggleTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    if (isTypeAntivirus) {
                        ((ToggleButton) v).setChecked(!((ToggleButton) v).isChecked());
                        Utils.showInfoSnackBar(context, v, getString(R.string.upgrade_antivirus_to_internet_security));
                    } else {
                        onToggleClicked(v);
                    }
                }catch(Exception e){}
            }
        });

    }




    /**
     * Redraws the mode radios and toggles from user's status bits. It also re-enables the toggles
     * that a socket failure disabled. It runs after the get-all reply and on every onResume.
     */
    protected void onPostExecute() {
        setToggleEnabled(true);


        // The checked radio gets the strong orange text and the checked background; the other gets
        // faded text and the unchecked background.
        if (ParentalControlStatus.isInSurveillanceMode(user.getSettingsStatusOnOff())) {
            mode.check(surv.getId());

            surv.setTextColor(getResources().getColor(R.color.textOrange));
            block.setTextColor(getResources().getColor(R.color.textOrangeFaded));
            block.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked_bg));
            surv.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked_bg));


        } else {
            mode.check(block.getId());

            block.setTextColor(getResources().getColor(R.color.textOrange));
            surv.setTextColor(getResources().getColor(R.color.textOrangeFaded));
            block.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_checked_bg));
            surv.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_unchecked_bg));
        }

        // For product type 1, only the black list follows its status bit. Categories, white list
        // and time are drawn as disabled, and their toggles are made unclickable.
        if (user.getProductType() == 1) {
            Utils.sop("Product antivirus:Antivirus");

            imageButtons[0].setBackgroundResource(R.drawable.setting_btn_disabled);
            imageButtons[2].setBackgroundResource(R.drawable.setting_btn_disabled);
            imageButtons[3].setBackgroundResource(R.drawable.setting_btn_disabled);

            textButtons[0].setTextColor(getResources().getColor(R.color.textDisabled));
            textButtons[2].setTextColor(getResources().getColor(R.color.textDisabled));
            textButtons[3].setTextColor(getResources().getColor(R.color.textDisabled));

            // The text buttons stay enabled although greyed, so a tap reaches onClick, which shows
            // the version update message instead of opening an editor.
            textButtons[0].setEnabled(true);
            textButtons[2].setEnabled(true);
            textButtons[3].setEnabled(true);

            Utils.sop("onPostExecute service status :" + user.getSettingsStatusOnOff());
            Utils.sop("gcm BlackList status:" + ParentalControlStatus.isBlackListActive(user.getSettingsStatusOnOff()));

            toggleBlackList.setChecked(ParentalControlStatus.isBlackListActive(user.getSettingsStatusOnOff()));
            textButtons[1].setEnabled(ParentalControlStatus.isBlackListActive(user.getSettingsStatusOnOff()));
            imageButtons[1].setBackgroundResource((ParentalControlStatus.isBlackListActive(user.getSettingsStatusOnOff()) == false)
                                                          ? R.drawable.setting_btn_disabled
                                                          : R.drawable.settings_btn);

            toggleCategories.setClickable(false);
            toggleWhiteList.setClickable(false);
            toggleTime.setClickable(false);
        } else {
            Utils.sop("Product antivirus:others");
            toggleCategories.setChecked(ParentalControlStatus.isDefaultSettingActive(user.getSettingsStatusOnOff()));
            textButtons[0].setEnabled(ParentalControlStatus.isDefaultSettingActive(user.getSettingsStatusOnOff()));
            imageButtons[0].setBackgroundResource(
                    ParentalControlStatus.isDefaultSettingActive(user.getSettingsStatusOnOff())
                            ? R.drawable.settings_btn
                            : R.drawable.setting_btn_disabled
                                                 );

            toggleBlackList.setChecked(ParentalControlStatus.isBlackListActive(user.getSettingsStatusOnOff()));
            textButtons[1].setEnabled(ParentalControlStatus.isBlackListActive(user.getSettingsStatusOnOff()));
            imageButtons[1].setBackgroundResource(ParentalControlStatus.isBlackListActive(user.getSettingsStatusOnOff())
                                                          ? R.drawable.settings_btn
                                                          : R.drawable.setting_btn_disabled
                                                 );

            toggleWhiteList.setChecked(ParentalControlStatus.isWhiteListActive(user.getSettingsStatusOnOff()));
            textButtons[2].setEnabled(ParentalControlStatus.isWhiteListActive(user.getSettingsStatusOnOff()));
            imageButtons[2].setBackgroundResource(ParentalControlStatus.isWhiteListActive(user.getSettingsStatusOnOff())
                                                          ? R.drawable.settings_btn
                                                          : R.drawable.setting_btn_disabled
                                                 );

            toggleTime.setChecked(ParentalControlStatus.isTimeSettingActive(user.getSettingsStatusOnOff()));
            textButtons[3].setEnabled(ParentalControlStatus.isTimeSettingActive(user.getSettingsStatusOnOff()));
            imageButtons[3].setBackgroundResource((ParentalControlStatus.isTimeSettingActive(user.getSettingsStatusOnOff())
                                                           == false) ? R.drawable.setting_btn_disabled
                                                                     : R.drawable.settings_btn
                                                 );
        }
    }

    /**
     * Enables or disables all four toggles together. The mode radios are not affected.
     */
    private void setToggleEnabled(boolean enabled) {
        toggleCategories.setEnabled(enabled);
        toggleBlackList.setEnabled(enabled);
        toggleTime.setEnabled(enabled);
        toggleWhiteList.setEnabled(enabled);
    }

    /**
     * Builds the mode confirm dialog. modeClicked is 0 for block and 1 for surveillance, and it is
     * both the value sent to the server and the case the cancel button uses to restore the radios.
     */
    public Dialog customDialog(Context context, Drawable icon, String title, String content, boolean
            status, boolean cancelable, final int modeClicked) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.parental_setting_dialog);
        // The dialog cannot be dismissed with back, so the radios are always resolved by either
        // submit or cancel.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Before Lollipop, the dialog title divider is found by its framework id
        // "android:id/titleDivider" and made transparent.
        if (Utils.androidVersion() < Build.VERSION_CODES.LOLLIPOP) {
            int dividerId =
                    dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            divider.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.description)).setText(content);
        Button submit = (Button) dialog.findViewById(R.id.submit);

        submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The radio passed as the request view lets callBack tell a mode change from a
                // toggle change and know which mode was chosen.
                RadioButton mode = (modeClicked == 0) ? block : surv;
                selfRequest = true;
                // Service type 0 marks a mode change. The value byte is modeClicked, so block
                // sends 0 and surveillance sends 1.
                DataPacket sendData = ServerCon.prepareChangeServiceRequest(
                        db.getLoginSessionDetails().getDeviceMac(),
                        db.getLoginSessionDetails().getSessionID(),
                        user.getUserID(), (byte) 0, (byte) modeClicked);
                ServerCon.sendRequest(getActivity(), mode, sendData, PCUserSettingsFragment.this);


            }
        });
        // Cancel restores the radios to the mode that was active before the click. For example, if
        // block was clicked (modeClicked 0), surv is checked again and block goes back to the
        // unchecked look.
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (modeClicked) {

                    case 0:
                        block.setChecked(false);
                        surv.setChecked(true);

                        block.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.radio_unchecked_bg));

                        block.setTextColor(getResources().getColor(R.color.textOrangeFaded));

                        surv.setBackgroundDrawable(getResources()
                                                           .getDrawable(R.drawable.radio_checked_bg));

                        break;
                    case 1:
                        block.setChecked(true);
                        surv.setChecked(false);


                        surv.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.radio_unchecked_bg));

                        surv.setTextColor(getResources().getColor(R.color.textOrangeFaded));


                        block.setBackgroundDrawable(getResources()
                                                           .getDrawable(R.drawable.radio_checked_bg));

                        break;
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }



    /**
     * Handles replies to toggle and mode change requests. v is the toggle or radio that sent the
     * request. An error rolls the view back. CHANGE_SERVICE_SUCCESS updates the status bits, saves
     * them and restyles the views. Other message types are ignored.
     */
    @Override
    public void callBack(View v, final DataPacket dataToServer,
                         final DataPacket dataFromServer, final BlockDialogActivity dialog) {

        // Every view passed with this callback as the listener is a ToggleButton or RadioButton,
        // so the cast to CompoundButton holds.
        CompoundButton view = (CompoundButton) v;

        // On error the view already shows the requested state, so the runnable reverts it: a mode
        // radio hands the check back to the other radio, and a toggle is flipped back.
        if (dataFromServer.getMessageType() == Messages._ERROR) {
            Utils.myLogs(TAG, " ERROR " + dataFromServer.getInt(Messages.ERROR_CODE));

            final String errorString = ErrorMessage.getErrorMessage(getActivity(), dataFromServer.getInt(Messages.ERROR_CODE));
            final CompoundButton newView = view;
            handler.post(new Runnable() {
            @Override
                public void run() {
                if (newView == surv) {
                    surv.setChecked(false);
                    block.setChecked(true);
                } else if (newView == block) {
                    block.setChecked(false);
                    surv.setChecked(true);
                } else {
                    newView.setChecked(!newView.isChecked());
                }
                Toast.makeText(getActivity(),
                               errorString, Toast.LENGTH_LONG).show();

            }
            });
            return;
        }
        if (dataFromServer.getMessageType() == Messages.CHANGE_SERVICE_SUCCESS) {


            Utils.myLogs(TAG, "CHANGE_SERVICE_SUCCESS");

            String name = "";
            int    id   = 0;
            // Maps the toggle id to its array index. Categories keeps the initial values, id 0 and
            // name "", and a radio matches no case.
            switch (view.getId()) {
                case R.id.toggleCategoriesid:
                    name = "Categories";
                    break;
                case R.id.toggleBlackListid:
                    name = "BlackList";
                    id=1;
                    break;
                case R.id.toggleWhiteListid:
                    name = "WhiteList";
                    id=2;
                    break;

                case R.id.toggleTimeid:
                    name = "Time";
                    id=3;
                    break;
            }
            // Status bit layout written here: bit 0 is set for surveillance and cleared for block,
            // and toggle index id uses bit id+1. Categories use 2, black list 4, white list 8 and
            // time 16.
            int sStatus = user.getSettingsStatusOnOff();

            if (view != surv && view != block) {

            Utils.myLogs(TAG, "Change settings not from mode");
            // Turning on sets the toggle's bit. For example, status 5 (surveillance plus black
            // list) with the white list turned on gives id 2, offset 3, entry 8, and 5 | 8 = 13.
            if (view.isChecked()) {
                int bitOffset = id+1;
                int entry = 1 << (bitOffset);
                Utils.myLogs(TAG, "setting( " + name + " ) is turned on & settings on/off status is " + (sStatus | entry) + "  (id + 1) = " + bitOffset + " (1 << (id + 1)) = " + entry + " sStatus | (1 << (id + 1) = " + (sStatus | entry));
                printBits(sStatus | entry);
                user.setSettingsStatusOnOff(sStatus | entry);


            } else {
                // Turning off clears the toggle's bit. For example, status 5 with the black list
                // turned off gives entry 4, and 5 & ~4 = 1.
                int bitOffset = id+1;
                int entry = 1 << (bitOffset);
                Utils.myLogs(TAG, "setting( " + name + " ) is turned off & settings on/off status is " + (sStatus & (~(entry))) + "  (id + 1) = " + bitOffset + " (1 << (id + 1)) = " + entry + " sStatus & (~(1 << (id + 1))) = " + (sStatus & (~(entry))));
                printBits(sStatus & (~(entry)));
                user.setSettingsStatusOnOff(sStatus & (~(entry)));



            }
            // A failed database write is only logged. user in memory keeps the new status either
            // way.
            try {
                db.updateParentalStatusForID(userID, user.getSettingsStatusOnOff());
            } catch (Exception e) {
                Utils.myLogs(TAG,Log.getStackTraceString(e));
            }


            // When a setting is switched on, the success packet also carries that setting's
            // current data, which is copied into user: the default category, a black or white list
            // string, or the time setting bytes.
            if(view.isChecked()) {
                int settingID = view.getId();
                switch (settingID) {
                    case R.id.toggleCategoriesid:
                        Log.e(TAG, "-----toggleCategoriesid------" + dataFromServer.getLongLong(Messages.DEFAULT_CATEGORY));
                        user.setDefaultSetting(dataFromServer.getLongLong(Messages.DEFAULT_CATEGORY));

                        break;
                    case R.id.toggleBlackListid:
                        Log.e(TAG, "-----toggleBlackListid------     Urls: " + dataFromServer.getString(Messages.BLACKLIST));

                        user.setBlackListUrls(dataFromServer.getString(Messages.BLACKLIST));

                        break;
                    case R.id.toggleWhiteListid:
                        Log.e(TAG, "-----toggleWhiteListid------     Urls: " + dataFromServer.getString(Messages.WHITELIST));

                        user.setWhiteListUrls(dataFromServer.getString(Messages.WHITELIST));

                        break;
                    case R.id.toggleTimeid:

                        byte[] tmpTime = dataFromServer.getByteArray(Messages.TIME_SETTING);

                        user.setTimeSetting(tmpTime);
                        break;
                }
            }
            // id is copied into a final local so the posted runnable can index the button arrays
            // with it.
            final int finalId = id;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The image button and text button follow the toggle's new checked state, and
                    // the image button's background switches between the normal and disabled
                    // drawables.
                    imageButtons[finalId].setEnabled(view.isChecked());
                    textButtons[finalId].setEnabled(view.isChecked());

                    if(view.isChecked()) {
                        imageButtons[finalId].setBackgroundResource(R.drawable.settings_btn);
                        textButtons[finalId].setEnabled(true);

                    } else {
                        imageButtons[finalId].setBackgroundResource(R.drawable.setting_btn_disabled);
                    }

                }
            });
            } else {
                // Mode change success: surv sets status bit 0 and block clears it. The radio
                // colors and backgrounds are restyled on the main thread.
                Log.e(TAG, "-----Messages.CHANGE_SERVICE_SUCCESS from mode------");
                if (view == surv) {
                    user.setSettingsStatusOnOff(sStatus | 1);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            block.setTextColor(getResources().getColor(R.color.textOrangeFaded));
                            surv.setTextColor(getResources().getColor(R.color.textOrange));
                            surv.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.radio_checked_bg));
                            block.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.radio_unchecked_bg));
                        }
                    });

                } else {
                    user.setSettingsStatusOnOff(sStatus & (~1));

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            surv.setTextColor(getResources().getColor(R.color.textOrangeFaded));
                            block.setTextColor(getResources().getColor(R.color.textOrange));
                            surv.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.radio_unchecked_bg));
                            block.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.radio_checked_bg));
                        }
                    });

                }
                // Unlike the toggle branch, this write is not wrapped in a try, so a database
                // exception here propagates out of callBack.
                db.updateParentalStatusForID(userID, user.getSettingsStatusOnOff());
            }
        }
    }


    /**
     * Handles the four text buttons. Categories, white list and time are refused with a snackbar
     * for product type 1 or for the antivirus type. The black list editor always opens.
     */
    @Override
    public void onClick(View v) {


        // Runs before the switch for every click.
        setClickableForSettingsButton(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.config_categories: {

                if (user.getProductType() == 1) {
                    Utils.showInfoSnackBar(context, v, getString(R.string.version_update_msg));
                    return;
                }
                if (isTypeAntivirus) {
                    Utils.showInfoSnackBar(context, v, getString(R.string.upgrade_antivirus_to_internet_security));
                    return;
                }


                intent = new Intent(getActivity(), CategoryActivity.class);
                intent.putExtra("USER_ID", user.getUserID());
                startActivity(intent);

                break;
            }
            // The black list and white list share BWListActivity; the TYPE extra is 0 for the
            // black list and 1 for the white list.
            case R.id.configBlackList: {
                intent = new Intent(getActivity(), BWListActivity.class);
                intent.putExtra("TYPE", 0);
                intent.putExtra("USER_ID", user.getUserID());
                startActivity(intent);
                break;
            }
            case R.id.configWhiteList: {

                if (user.getProductType() == 1) {
                    Utils.showInfoSnackBar(context, v, getString(R.string.version_update_msg));
                    return;
                }
                if (isTypeAntivirus) {
                    Utils.showInfoSnackBar(context, v, getString(R.string.upgrade_antivirus_to_internet_security));
                    return;
                }
                intent = new Intent(getActivity(), BWListActivity.class);
                intent.putExtra("TYPE", 1);
                intent.putExtra("USER_ID", user.getUserID());
                startActivity(intent);
                break;
            }
            case R.id.configTime: {

                if (user.getProductType() == 1) {
                    Utils.showInfoSnackBar(context, v, getString(R.string.version_update_msg));
                    return;
                }
                if (isTypeAntivirus) {
                    Utils.showInfoSnackBar(context, v, getString(R.string.upgrade_antivirus_to_internet_security));
                    return;
                }
                intent = new Intent(getActivity(), TimeMainActivity.class);
                intent.putExtra("USER_ID", user.getUserID());
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * For the image-button ids, records which list was chosen in listType. For product type 1, the
     * white list, category and time buttons show the version update alert instead; in that case
     * the white list does not change listType.
     */
    void setClickableForSettingsButton(View v) {
        switch (v.getId()) {
            case R.id.blackBtn:
                listType = 0;
                break;
            case R.id.whiteBtn:
                if (user.getProductType() == 1) {
                    Utils.infoDialog(context, getString(R.string.Alert), getString(R.string.version_update_msg));
                }
                else {
                    listType = 1;
               }

                break;
            case R.id.catBtn:

                if (user.getProductType() == 1) {
                    Utils.infoDialog(context, getString(R.string.Alert), getString(R.string.version_update_msg));
                }

                break;

            case R.id.timeBtn:

                if (user.getProductType() == 1) {
                    Utils.infoDialog(context, getString(R.string.Alert), getString(R.string.version_update_msg));
                }
                break;
        }
    }

    /**
     * Reloads the user from the database and redraws, so changes saved by the editor activities
     * started from onClick appear when the fragment returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        user = db.getUserDataForUserID(userID);
        onPostExecute();
    }

    /**
     * Sends a change-service request for one toggle; the reply arrives in callBack with the toggle
     * as its view. Exceptions are thrown to the click listeners in initialiseView, which swallow
     * them.
     */
    public void onToggleClicked(View view) throws Exception {
        int on = 1;
        // The toggle has already flipped when this runs, so isChecked is the requested new state:
        // 1 for on, 0 for off.
        boolean status = ((ToggleButton) view).isChecked();
        if(status) {
        on =1;
        } else {
        on=0;
        }

        // An id that matches no case stays 0, the categories index.
        int id = 0;
        switch (view.getId()) {
            case R.id.toggleCategoriesid:
                id = 0;
                break;
            case R.id.toggleBlackListid:
                id = 1;
                break;
            case R.id.toggleWhiteListid:

                id = 2;
                break;
            case R.id.toggleTimeid:

                id = 3;
                break;


        }
       // Service types 1 to 4 name the four toggles (categories 1, black list 2, white list 3,
       // time 4), which matches the bit offset id+1 used in callBack; type 0 is the mode.
       int typeMode = id +1;
            DataPacket sendData = ServerCon.prepareChangeServiceRequest(
                    db.getLoginSessionDetails().getDeviceMac(),
                    db.getLoginSessionDetails().getSessionID(),
                    user.getUserID(), (byte) typeMode, (byte) on);


        ServerCon.sendRequest(getActivity(), view, sendData, PCUserSettingsFragment.this);
    }

    /**
     * A service-change push detaches and reattaches the fragment, so onViewCreated runs again and
     * fetches fresh settings. Other push types only reach the superclass.
     */
    @Override
    public void reloadData(int pushType) {
        super.reloadData(pushType);
        if (pushType == Notification.NOTIFY_SERVICE_CHANGE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-attach the fragment so its views are rebuilt with fresh data
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .detach(PCUserSettingsFragment.this)
                            .attach(PCUserSettingsFragment.this)
                            .commit();
                }
            });
        }
    }


    /**
     * Logs the bits of n from the lowest upward and stops after the highest set bit. For example,
     * 13 logs bit 0 = 1, bit 1 = 0, bit 2 = 1, bit 3 = 1. Zero or a negative n logs nothing.
     */
    static void printBits(int n) {
        int j = 0;

        while(n>0) {
            if ((n&1)==1) {
               Log.e(TAG,"Bits("+j+") = 1" );
            } else {
                Log.e(TAG, "Bits(" + j + ") = 0");
            }
            n = n>>1;
            j++;
        }
    }




}
