/*
 * Turns RecyclerView scroll events into onHide and onShow calls, with a threshold so that small
 * movements do not toggle the controls.
 */
package com.elvalio.reveantivirus.parental.c;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Scroll distance in pixels that must be passed before the state flips.
     */
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // At the top of the list the controls are always shown. The cast requires a
        // LinearLayoutManager.
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            if (!controlsVisible) {
                onShow();
                controlsVisible = true;
            }
        } else if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // Only movement toward a state change is added up, and the check above runs before dy is
        // added. With dy of 8 on each call, the total reaches 24 on the third call, and hide fires
        // on the fourth.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    // Show/Hide your view here
    public abstract void onHide();
    public abstract void onShow();
}
