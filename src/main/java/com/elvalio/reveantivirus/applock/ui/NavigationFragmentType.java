/*
 * Pairs an integer title with a type, TYPE_APPS (1) or TYPE_SETTINGS (2).
 */
package com.elvalio.reveantivirus.applock.ui;

public class NavigationFragmentType {
	public static final int TYPE_APPS = 1;
	public static final int TYPE_SETTINGS = 2;
	public int title;
	public int type;
}
