/*
 * Reports a row tap by position and row view; UserScanFragment implements it.
 */
package com.elvalio.reveantivirus.reports.pc;

import android.view.View;

public interface UsersOnClickInterface {

    public void onClick(int position, View view);
}
