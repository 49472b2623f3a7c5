/*
 * Callback that ClientThread calls with the view, the request, the reply or error packet, and its
 * dialog.
 */
package com.elvalio.reveantivirus.server;

import android.view.View;

import packet.DataPacket;

public interface SendPacketInterface
{
	void callBack(View view, DataPacket request, final DataPacket response, BlockDialogActivity dialog);
}
