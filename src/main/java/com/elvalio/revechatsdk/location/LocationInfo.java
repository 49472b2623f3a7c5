/*
 * Keeps one shared location message in the single enum constant; each setLocation call replaces
 * it.
 */
package com.elvalio.revechatsdk.location;

import com.elvalio.revechatsdk.message.LocationInformationMessage;

public enum LocationInfo {
    INSTANCE
    ;

    private LocationInformationMessage location;

    public void setLocation(LocationInformationMessage location) {
        this.location = location;
    }
}
