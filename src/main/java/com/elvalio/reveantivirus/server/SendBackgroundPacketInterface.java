/*
 * Callback receiving a request packet and its reply, together with a Context and an int position.
 */
package com.elvalio.reveantivirus.server;

import android.content.Context;

import packet.DataPacket;

public interface SendBackgroundPacketInterface
{
	void callBack(Context parent, int position, DataPacket request, final DataPacket response);
}
