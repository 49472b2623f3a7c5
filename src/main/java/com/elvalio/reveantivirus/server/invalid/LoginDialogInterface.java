/*
 * Receives the exit code LoginDialog reports when it closes: LOGIN_SUCCESS or BACK_KEY_PRESSED.
 */
package com.elvalio.reveantivirus.server.invalid;

public interface LoginDialogInterface {
    public void onClosed(int exitCode);
}
