/*
 * On each broadcast it receives, it checks for a connection, reads the saved in-app product
 * records and posts the first record's info to the purchase endpoint. The info must be valid JSON:
 * it is parsed and re-serialized before sending, and a parse failure is only logged. The request
 * is asynchronous. When the reply has error 0, the stored info is deleted and ReLoginService is
 * started to show the payment notice. On a failed call nothing is retried, so the record stays for
 * a later broadcast.
 */
package com.elvalio.reveantivirus.utils.retrofit_web_api_call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvalio.reveantivirus.db.DBHelper;
import com.elvalio.reveantivirus.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetWorkBroadCast extends BroadcastReceiver {
    /**
     * Set in onReceive and read again inside the async callback, so the callback uses the helper
     * created by the most recent broadcast.
     */
    DBHelper dbHelper;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (Utils.isNetworkConnected(context)) {
            dbHelper = new DBHelper(context);
            ArrayList<InAppProduct> inAppProductList =dbHelper.getInAppProductList();
            // Only the first record is sent per broadcast; an empty list does nothing.
            if (inAppProductList.size()>0){
                try {
                     JSONObject jsonObject= new JSONObject(inAppProductList.get(0).getInAppProductInfo());
                    if (Utils.isNetworkConnected(context)){
                        postInAppData(context,jsonObject.toString());
                }
                } catch (JSONException e) {
                    Utils.sop("Exception=" + e.toString());
                }

            }

        }
    }


    private void postInAppData(final Context context, String jsonString) {
        GitHubClient.getInstance().getInAppPurchaseResponse(jsonString)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                       try {
                           Utils.sop("inApp=Response=" + response.body());
                           JSONObject jObject = new JSONObject(response.body());
                           // getInt throws JSONException when error is missing or not numeric;
                           // that is caught below and skips the delete, leaving the record to be
                           // sent again.
                           int error = jObject.getInt("error");
                           if (error == 0) {
                               try {
                                   // Deleting before starting the service means a failing start
                                   // does not cause the same purchase to be posted again.
                                   dbHelper.deleteInAppProductInfo();
                                   context.startService(new Intent(context, ReLoginService.class));
                               } catch (Exception e) {
                                   Utils.sop("inApp=payment=" + Log.getStackTraceString(e));
                               }
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
    }

}
