/*
 * Callback through which LoginManager reports login and logout outcomes as integer codes.
 */
package com.elvalio.reveantivirus.server.invalid;

public interface AppRegisterInterface {

	public void onAppRegisterSuccess(int exitCode);
	
}
