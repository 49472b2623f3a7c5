/*
 * Shows a LoginDialog when run, then wakes or interrupts a waiting thread depending on how the
 * dialog closed. A successful login calls notify on parentThread's monitor, which releases a
 * thread waiting on that object. A back press interrupts that thread, finishes the activity and
 * opens the home screen.
 */
package com.elvalio.reveantivirus.server.invalid;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.reveantivirus.utils.Utils;

public class LoginHandler implements Runnable , LoginDialogInterface {

    Context parent;
    Thread parentThread;
    public LoginHandler(Context context,Thread parentThread){
        this.parent=context;
        this.parentThread=parentThread;
    }

    @Override
    public void run() {
        Utils.myLogs("parental","parent thread name  : "+parentThread.getName());
        LoginDialog cdd=new LoginDialog(parent,this);
        cdd.show();
    }

    @Override
    public void onClosed(int exitCode) {
        if(exitCode== LoginDialog.LOGIN_SUCCESS){
            synchronized (parentThread){
                parentThread.notify();
            }
        }else if(exitCode==LoginDialog.BACK_KEY_PRESSED){
            synchronized (parentThread){
                try{
                    parentThread.interrupt();
                    Thread.sleep(100);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            ((AppCompatActivity)parent).finish();
            Intent startMain=new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            parent.startActivity(startMain);
        }
    }
}
