package com.elvalio.reveantivirus.parental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.reveantivirus.Accounts;
import com.elvalio.reveantivirus.AppHost;
import com.elvalio.reveantivirus.R;
import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.db.dto.UserDataDTO;
import com.elvalio.reveantivirus.gcm.Notification;
import com.elvalio.reveantivirus.home.AppActivity;
import com.elvalio.reveantivirus.home.enabledfeatures.AppFeaturesPrefs;
import com.elvalio.reveantivirus.parental.c.CategoryActivity;
import com.elvalio.reveantivirus.parental.l.BWListActivity;
import com.elvalio.reveantivirus.parental.l.ListFragment;
import com.elvalio.reveantivirus.parental.t.CategoryDialogMain;
import com.elvalio.reveantivirus.parental.t.TimeAddSchedule;
import com.elvalio.reveantivirus.parental.t.TimeMainActivity;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.server.response.ParseGetAllUsers;
import com.elvalio.reveantivirus.utils.server.ServerPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.ArrayList;

import constants.FilterTypes;
import packet.DataPacket;
import tcp.TCPProcessor;

/**
 * Parental control from the drawer (licence feature 6 set by the test, then the account password)
 * against the stand-in server: the PC list, a PC's settings, categories, lists and schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentalJobsTest {
    private static final long OFFICE_PC = 1001;
    private AppHost host;
    private AppActivity home;
    private DBHelper db;
    private ActivityController<ParentalControlActivity> parental;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        host = new AppHost();
        home = Accounts.registerToHome(host);
        db = DBHelper.getInstance(home);
        new AppFeaturesPrefs().saveFeatureEnableStatus(home, AppFeaturesPrefs.PARENTAL_STATUS, true);
    }

    /** Every stored PC's licence made active (the stand-in server reports them expired). */
    private void activePcs() {
        ArrayList<UserDataDTO> users = db.getUsersDataList();
        for (UserDataDTO user : users) {
            user.setProductStatus((byte) 0);
        }
        db.insertAllUsersDetails(false, users);
    }

    /** Drawer Parental control, the account password, then the PC list. */
    private ListView openParental() {
        Accounts.drawer(host, home, R.id.navigation_parental_fragment);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.editText1)).setText(Accounts.PASSWORD);
        password.findViewById(R.id.submit).performClick();
        Intent[] started = new Intent[1];
        assertTrue(host.waitUntil(5000, () -> (started[0] = shadowOf(host.app).getNextStartedActivity()) != null));
        parental = Robolectric.buildActivity(ParentalControlActivity.class, started[0]).setup();
        host.front = parental.get();
        host.waitUntil(200, () -> false);
        return host.front.findViewById(R.id.userList);
    }

    private UserDataDTO office() {
        return db.getUserDataForUserID(OFFICE_PC);
    }

    /** Opens the office PC's settings from the list and waits for its settings (request 18). */
    private void openOfficeSettings() {
        ListView list = openParental();
        int row = ((UserDataDTO) list.getAdapter().getItem(0)).getUserID() == OFFICE_PC ? 0 : 1;
        list.getAdapter().getView(row, null, list).findViewById(R.id.detailsBtn).performClick();
        assertTrue(host.waitUntil(5000, () -> office().getLastModificationTime() > 0));
    }

    private void toggle(int id, int bit) {
        host.click(id);
        assertTrue(host.waitUntil(5000, () -> (office().getSettingsStatusOnOff() & bit) != 0));
    }

    private void clickRow(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.checkBox).performClick();
    }

    private void switchToSurveillance() {
        host.click(R.id.surveillanceRadio);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    }

    @Test
    public void theListShowsTheServersPcsAfterItsReply() {
        ArrayList<UserDataDTO> users = db.getUsersDataList();
        users.get(0).setUserName("stale");
        db.insertAllUsersDetails(false, users);
        new ServerPrefs().save(home, 0);
        ListView list = openParental();
        assertTrue(host.waitUntil(5000, () -> AppHost.screen(host.front).contains("Office-pc")
                && AppHost.screen(host.front).contains("Kids-laptop")));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aNewPcPushReloadsTheList() {
        ListView list = openParental();
        UserDataDTO added = office();
        added.setUserID(1003);
        added.setUserName("new-pc");
        ArrayList<UserDataDTO> one = new ArrayList<>();
        one.add(added);
        db.insertAllUsersDetails(true, one);
        host.app.sendBroadcast(new Intent("GCM_RECEIVED_ACTION").putExtra(Notification.RESPONSE_CODE, Notification.NOTIFY_NEW_INSTALL));
        assertTrue(host.waitUntil(3000, () -> list.getAdapter().getCount() == 3));
    }

    @Test
    public void aPcWithoutAPhoneNumberIsStillListed() throws Exception {
        DataPacket request = ServerCon.prepareFullUserDetails(db.getLoginSessionDetails().getDeviceMac(), db.getLoginSessionDetails().getSessionID());
        DataPacket reply;
        try (Socket socket = ServerCon.createSocket()) {
            TCPProcessor.send(socket.getOutputStream(), request);
            reply = TCPProcessor.receive(socket.getInputStream());
        }
        reply.setString(265, reply.getString(265).replaceAll("[^,]*$", "")); // the last PC has no number
        db.deleteAllUsersDetails();
        ParseGetAllUsers.parse(db, request, reply);
        assertEquals(2, db.getUsersDataList().size());
    }

    @Test
    public void aNewPcPushFillsAnEmptyList() {
        ArrayList<UserDataDTO> one = new ArrayList<>();
        one.add(office());
        db.deleteAllUsersDetails();
        ListView list = openParental();
        db.insertAllUsersDetails(true, one);
        host.app.sendBroadcast(new Intent("GCM_RECEIVED_ACTION").putExtra(Notification.RESPONSE_CODE, Notification.NOTIFY_NEW_INSTALL));
        assertTrue(host.waitUntil(3000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
    }

    @Test
    public void anExpiredPcAsksForRenewal() {
        ListView list = openParental();
        list.getAdapter().getView(0, null, list).findViewById(R.id.detailsBtn).performClick();
        host.waitUntil(300, () -> false);
        assertTrue(host.waitUntil(10000, () -> AppHost.screen(host.front).contains(host.app.getString(R.string.Product_expired_Renew_to_access))));
        assertNull(host.front.findViewById(R.id.modeRadioGroup));
    }

    @Test
    public void modeAndTogglesAreKeptByTheServerAndShownOnReopening() {
        activePcs();
        openOfficeSettings();
        switchToSurveillance();
        assertTrue(host.waitUntil(5000, () -> (office().getSettingsStatusOnOff() & 1) != 0));
        toggle(R.id.toggleBlackListid, 4);
        toggle(R.id.toggleTimeid, 16);
        parental.pause().stop().destroy();
        db.updateAllParentalSettForID(OFFICE_PC, 0, 0, null, null, null, 0);

        openOfficeSettings();
        assertTrue(((CompoundButton) host.front.findViewById(R.id.surveillanceRadio)).isChecked());
        assertTrue(((CompoundButton) host.front.findViewById(R.id.toggleBlackListid)).isChecked());
        assertTrue(((CompoundButton) host.front.findViewById(R.id.toggleTimeid)).isChecked());
        assertFalse(((CompoundButton) host.front.findViewById(R.id.toggleWhiteListid)).isChecked());
    }

    @Test
    public void aModeChangeStaysWhenTheScreenResumes() {
        activePcs();
        openOfficeSettings();
        switchToSurveillance();
        int faded = host.app.getColor(R.color.textOrangeFaded);
        assertTrue(host.waitUntil(5000, () -> ((CompoundButton) host.front.findViewById(R.id.blockRadio)).getCurrentTextColor() == faded));
        parental.pause().resume();
        assertTrue(((CompoundButton) host.front.findViewById(R.id.surveillanceRadio)).isChecked());
    }

    @Test
    public void theCategoriesChosenAreSaved() {
        activePcs();
        openOfficeSettings();
        toggle(R.id.toggleCategoriesid, 2);
        host.click(R.id.config_categories);
        CategoryActivity categories = host.next(CategoryActivity.class);
        clickRow(categories.findViewById(R.id.recycler_view), 2);
        host.click(R.id.saveSettings);
        assertTrue(host.waitUntil(5000, categories::isFinishing));
        assertEquals(FilterTypes.value[2], office().getDefaultSetting());
    }

    @Test
    public void aStoredBitPastTheCategoriesStillOpensTheCategories() {
        db.updateDefaultForID(OFFICE_PC, FilterTypes.value[2] | 1L << FilterTypes.WEB_FILTERING_SDK_INDEX_TOTAL_INDEXES);
        CategoryActivity categories = (CategoryActivity) host.show(new Intent(host.app, CategoryActivity.class).putExtra("USER_ID", OFFICE_PC));
        assertTrue(categories.categoryValue[2]);
    }

    private void openList(int toggle, int bit, int button) {
        activePcs();
        openOfficeSettings();
        toggle(toggle, bit);
        host.click(button);
        host.next(BWListActivity.class);
    }

    @Test
    public void aSiteIsAddedToTheBlackListAndDeleted() {
        openList(R.id.toggleBlackListid, 4, R.id.configBlackList);
        host.type(R.id.add_edittext, "https://Games.Example.net/play?level=2");
        host.click(R.id.add_category_button);
        assertTrue(host.waitUntil(5000, () -> ListFragment.list.size() == 1));
        assertEquals("games.example.net", ListFragment.list.get(0).getHeader());
        assertTrue(office().getBlackListUrls().endsWith("@games.example.net"));

        clickRow(host.front.findViewById(R.id.recycler_view), 0);
        shadowOf(host.front).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertTrue(host.waitUntil(5000, () -> ListFragment.list.isEmpty()));
        assertEquals("@", office().getBlackListUrls());
    }

    @Test
    public void anEmptyOrMalformedUrlIsRefusedBeforeSending() {
        openList(R.id.toggleWhiteListid, 8, R.id.configWhiteList);
        host.click(R.id.add_category_button);
        assertTrue(host.waitUntil(10000, () -> AppHost.screen(host.front).contains(host.app.getString(R.string.No_url_entered))));
        // the next bar would wait, held only weakly by Material's queue, until this one has gone
        assertTrue(host.waitUntil(10000, () -> !AppHost.screen(host.front).contains(host.app.getString(R.string.No_url_entered))));
        host.type(R.id.add_edittext, "not a site");
        host.click(R.id.add_category_button);
        assertTrue(AppHost.screen(host.front), host.waitUntil(10000, () -> AppHost.screen(host.front).contains(host.app.getString(R.string.URL_entered_not_valid))));
        host.waitUntil(1000, () -> false);
        assertTrue(ListFragment.list.isEmpty());
        assertEquals("", office().getWhiteListUrls());
    }

    /** From the settings to a new schedule's screen, over the schedules of the office PC. */
    private TimeAddSchedule openNewSchedule() {
        activePcs();
        openOfficeSettings();
        toggle(R.id.toggleTimeid, 16);
        host.click(R.id.configTime);
        host.next(TimeMainActivity.class);
        host.click(R.id.addRemoveBtn);
        return host.next(TimeAddSchedule.class);
    }

    /** Picks categories in CategoryDialogMain by row and hands its result back to the schedule. */
    private long chooseCategories(TimeAddSchedule add, int... rows) {
        host.click(R.id.selectWebCat);
        CategoryDialogMain dialog = host.next(CategoryDialogMain.class);
        for (int row : rows) {
            clickRow(dialog.findViewById(R.id.recycler_view), row);
        }
        host.click(R.id.saveSettings);
        shadowOf(add).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        host.front = add;
        return shadowOf(dialog).getResultIntent().getLongExtra("DEFAULT_SETTING", -1);
    }

    @Test
    public void aScheduleIsAddedAndDeleted() {
        TimeAddSchedule add = openNewSchedule();
        host.click(R.id.chooseTime);
        ShadowDialog.getLatestDialog().findViewById(R.id.fullDaySelect).performClick();
        ((CheckBox) add.findViewById(R.id.mon_cb)).setChecked(true);
        chooseCategories(add, 0);
        host.click(R.id.saveSettings);
        assertTrue(host.waitUntil(5000, add::isFinishing));
        assertTrue(host.waitUntil(5000, () -> office().getTimeSetting() != null && office().getTimeSetting().length == 17));

        Activity list = host.show(new Intent(host.app, TimeMainActivity.class).putExtra("USER_ID", OFFICE_PC));
        assertEquals(1, TimeMainActivity.mAdapter.getItemCount());
        shadowOf(list).clickMenuItem(R.id.action_delete);
        clickRow(list.findViewById(R.id.recycler_view), 0);
        shadowOf(list).clickMenuItem(R.id.action_delete);
        assertTrue(host.waitUntil(5000, () -> TimeMainActivity.mAdapter.getItemCount() == 0));
        assertTrue(ShadowToast.showedToast(host.app.getString(R.string.Schedule_deleted)));
    }

    @Test
    public void aCategoryCanBeUncheckedAgain() {
        TimeAddSchedule add = openNewSchedule();
        assertEquals(FilterTypes.value[0] | FilterTypes.value[1], chooseCategories(add, 0, 1));
        assertEquals(FilterTypes.value[1], chooseCategories(add, 0));
    }
}
