/*
 * Holds one user's account, product and settings values, plus a set of time schedule entries kept
 * in a concurrent map keyed by each entry's ts id. Most members are plain getters and setters with
 * no validation. The schedule map is changed only through appendTimeSetting and
 * removeTimeSettings. Both key by the same id, so an entry added by one can be removed by the
 * other.
 */
package com.elvalio.reveantivirus.db.dto;

import com.elvalio.reveantivirus.db.dto.time.TimeSettingsData;
import com.elvalio.reveantivirus.parental.l.CustomListDTOInterface;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class UserDataDTO {
    int userIndex;
    
    /**
     * ConcurrentHashMap lets the two mutators run alongside reads from other threads without
     * external locking, and a later put with the same id replaces the earlier entry. A clear
     * followed by puts is not one atomic step, so a reader may see the map partly filled.
     */
    private ConcurrentHashMap<Long, TimeSettingsData> timeSettingList = new ConcurrentHashMap<Long, TimeSettingsData>();
    
    /**
     * Stored and returned as the same array reference, so changes a caller makes to the array show
     * through this object.
     */
    private byte[] timeSetting;
    private long lastModificationTime;
    private long userID = 0;
    private String userName;
    private byte productStatus;
    private byte productType;
    private byte substype;
    private String productKey;
    private String mac;
    private String mobileNo;
    private String email;
    private long installDate;
    private int remainingValidity;
    private int settingsStatusOnOff = 0;
    private long defaultSetting = 0;

    /**
     * The URL lists start as empty strings rather than null, so their getters return a usable
     * string before any setter runs.
     */
    private String whiteListUrls = "";
    private String blackListUrls = "";

    public long getLastModificationTime() {
        return lastModificationTime;
    }

    public void setLastModificationTime(long lastModificationTime) {
        this.lastModificationTime = lastModificationTime;
    }

    public byte[] getTimeSetting() {
        return timeSetting;
    }

    public void setTimeSetting(byte[] timeSetting) {
        this.timeSetting = timeSetting;
    }

    public long getUserID() {
        return userID;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public byte getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(byte productStatus) {
        this.productStatus = productStatus;
    }

    public byte getProductType() {
        return productType;
    }

    public void setProductType(byte productType) {
        this.productType = productType;
    }

    public byte getSubstype() {
        return substype;
    }

    public void setSubstype(byte substype) {
        this.substype = substype;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getInstallDate() {
        return installDate;
    }

    public void setInstallDate(long installDate) {
        this.installDate = installDate;
    }

    public int getRemainingValidity() {
        return remainingValidity;
    }

    public void setRemainingValidity(int remainingValidity) {
        this.remainingValidity = remainingValidity;
    }

    public int getSettingsStatusOnOff() {
        return settingsStatusOnOff;
    }

    public void setSettingsStatusOnOff(int settingsStatusOnOff) {
        this.settingsStatusOnOff = settingsStatusOnOff;
    }

    public long getDefaultSetting() {
        return defaultSetting;
    }

    public void setDefaultSetting(long defaultSetting) {
        this.defaultSetting = defaultSetting;
    }

    public String getWhiteListUrls() {
        return whiteListUrls;
    }

    public void setWhiteListUrls(String whiteListUrls) {
        this.whiteListUrls = whiteListUrls;
    }

    public String getBlackListUrls() {
        return blackListUrls;
    }

    public void setBlackListUrls(String blackListUrls) {
        this.blackListUrls = blackListUrls;
    }
    
    
    
    // Replaces the stored time settings unless isJustAppend is set
    public void appendTimeSetting(boolean isJustAppend, ArrayList<CustomListDTOInterface> list) {
        // With isJustAppend false the map is emptied first, so it ends up holding exactly the
        // given list. With true, the list's entries are merged over what is already there.
        if (!isJustAppend) {
            timeSettingList.clear();
        }
        // The list is cast through Object to a list of TimeSettingsData, so every element must
        // really be a TimeSettingsData. Any other CustomListDTOInterface element throws
        // ClassCastException when the loop reaches it, after earlier elements are already stored.
        for (TimeSettingsData time : (ArrayList<TimeSettingsData>) (Object) list){
            timeSettingList.put(time.getTs_id(), time);
        }
    }

    public void removeTimeSettings(ArrayList<CustomListDTOInterface> timelist) {
        for (CustomListDTOInterface time : timelist){
            // Removes by getId, which for TimeSettingsData is the same ts id used as the key in
            // appendTimeSetting; ids that are not present are ignored.
            timeSettingList.remove(time.getId());
        }
    }
}
