package com.elvalio.reveantivirus.privacyadvisor.dto;

/**
 * One permission group of an app: its heading and what it allows.
 */
public class PrivacyGroupDTO {
    String head;
    String desc;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
