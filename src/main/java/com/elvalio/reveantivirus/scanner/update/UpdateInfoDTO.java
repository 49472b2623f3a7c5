package com.elvalio.reveantivirus.scanner.update;

/**
 * The row of update_db_info: the last signature update's status and date.
 */
public class UpdateInfoDTO {
    int updateStatus;
    String dbUpdateDate;

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public void setDbUpdateDate(String dbUpdateDate) {
        this.dbUpdateDate = dbUpdateDate;
    }
}
