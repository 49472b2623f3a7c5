/*
 * Stores a received location response in the shared LocationInfo singleton.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.location.LocationInfo;
import com.elvalio.revechatsdk.message.LocationInformationMessage;

public enum LocationResponseProcessor
{
    INSTANCE;

    public void processLocationResponse(LocationInformationMessage message)
    {
        System.out.println("received location response");

        LocationInfo.INSTANCE.setLocation(message);
    }
}
