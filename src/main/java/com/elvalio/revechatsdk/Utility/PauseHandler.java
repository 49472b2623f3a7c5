package com.elvalio.revechatsdk.Utility;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A handler that keeps its messages while its activity is paused (it starts paused) and hands
 * them on, with the activity, once it resumes.
 */
public abstract class PauseHandler extends Handler {

    private final List<Message> buffer = new ArrayList<>();
    private FragmentActivity activity;
    private boolean paused = true;

    public PauseHandler() {
        super(Looper.getMainLooper());
    }

    public void onCreate(FragmentActivity activity) {
        this.activity = activity;
    }

    public void resume() {
        paused = false;
        while (!buffer.isEmpty()) {
            sendMessage(buffer.remove(0));
        }
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        activity = null;
        buffer.clear();
    }

    @Override
    public final void handleMessage(Message msg) {
        if (paused || activity == null) {
            Message copy = new Message();
            copy.copyFrom(msg);
            buffer.add(copy);
        } else {
            processMessage(activity, msg);
        }
    }

    protected abstract void processMessage(FragmentActivity activity, Message message);
}
