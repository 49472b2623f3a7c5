/*
 * Sends one request packet to the server on a background thread and hands the reply to the
 * SendBackgroundPacketInterface callback, together with the caller's id. If there is no network,
 * or the socket cannot be created or fails, the reply is replaced by a SOCKET_CONNECTION_FAILED
 * error packet. After the exchange, ServerCon.checkForError decides what happens next. A RETRY
 * result writes the stored session id into the request and runs the whole exchange again.
 * INCORRECT_LOGIN_DETAILS clears the stored session id before reporting.
 */
package com.elvalio.reveantivirus.server.invalid;

import android.content.Context;

import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.server.SendBackgroundPacketInterface;
import com.elvalio.reveantivirus.server.ServerCon;
import com.elvalio.reveantivirus.utils.Utils;
import com.elvalio.reveantivirus.utils.server.Errors;

import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import constants.Messages;

import packet.DataPacket;

import tcp.TCPProcessor;

public class ClientThreadBackground implements Runnable {
    DataPacket req;
    Context parent;
    DBHelper db;
    SendBackgroundPacketInterface obj;

    /**
     * Caller-chosen tag that is passed back unchanged in every callback, so the receiver can match
     * replies to requests.
     */
    int id;

    public ClientThreadBackground(Context parent, int id, DataPacket req, SendBackgroundPacketInterface obj) {
        this.req=req;
        db = DBHelper.getInstance(parent);
        this.obj=obj;
        this.id=id;
        this.parent=parent;
    }

    @Override
    public void run() {
        if(!Utils.isNetworkConnected(parent)){
            DataPacket res = new DataPacket();
            ServerCon.prepareErrorMessage(res, Errors.SOCKET_CONNECTION_FAILED);
            obj.callBack(parent, id,req,res);
            return;
        }
        DataPacket res = null;
        Socket s = null;
        try {
            s= ServerCon.createSocket();
            if(s==null){
                res= new DataPacket();
                ServerCon.prepareErrorMessage(res, Errors.SOCKET_CONNECTION_FAILED);
            }else {
                TCPProcessor.send(s.getOutputStream(),req);
                res= TCPProcessor.receive(s.getInputStream());
                s.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            res=new DataPacket();
            ServerCon.prepareErrorMessage(res, Errors.SOCKET_CONNECTION_FAILED);
        } finally {
            // Closes the socket on every path, including when send or receive throws; if the close
            // in the try already ran, closing again has no further effect.
            if (s != null) {
                try {
                    s.close();
                } catch (Exception ignored) {
                }
            }
        }
        try {
            int result;
            if ((result=ServerCon.checkForError(parent,res)) == Errors.RETRY) {
                // retry with the refreshed session id
                req.setString(Messages.SESSION_KEY, db.getLoginSessionDetails().getSessionID());
                // Runs the whole exchange again, including the network check; the return stops
                // this call from also reporting the first reply, so the callback comes only from
                // the retried run.
                run();
                return;
            }else if(result==Errors.INCORRECT_LOGIN_DETAILS){
                res = new DataPacket();
                ServerCon.prepareErrorMessage(res, result);
                // The session id is cleared before the callback, so the receiver already sees no
                // stored session.
                db.getLoginSessionDetails().setSessionID(null);
                obj.callBack(parent,id, req,res);
                return;
            }
        } catch (SocketTimeoutException e) {
            res=new DataPacket();
            ServerCon.prepareErrorMessage(res, Errors.SOCKET_CONNECTION_FAILED);
        }catch (SocketException e) {
            res=new DataPacket();
            ServerCon.prepareErrorMessage(res, Errors.SOCKET_CONNECTION_FAILED);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached for every reply that is neither RETRY nor INCORRECT_LOGIN_DETAILS, including
        // success and other error codes.
        obj.callBack(parent,id, req,res);
    }
}
