/*
 * Holds seventeen upper-case string identifiers, one per privacy category head.
 * PrivacyGroupAdapter declares fields with the same names but holding display labels, and its
 * unqualified switch cases resolve to its own fields, not these.
 */
package com.elvalio.reveantivirus.privacyadvisor.dto;

public class PrivacyConstants {

	/**
	 * Field names differ from values, for example wallpaperHead holds SET_WALLPAPER, so match data
	 * against the value, not the name.
	 */
	public static final String wallpaperHead = "SET_WALLPAPER";
	public static final String systemToolHead = "SYSTEM_TOOLS";
	public static final String mediaHead = "PHOTOS_AND_VIDEOS";                      
	public static final String developmentHead = "DEVELOPMENT_TOOLS";                
	public static final String audioHead = "AUDIO_SETTINGS";                         
	public static final String accountHead = "ACCOUNTS";                             
	public static final String syncHead = "SYNC_SETTINGS";
	public static final String batteryHead = "AFFECTS_BATTERY";
	public static final String locationHead = "LOCATION";
	public static final String messageHead = "MESSAGES";
	public static final String phoneHead = "PHONE_CALLS"; 
	public static final String storageHead = "STORAGE";
	public static final String networkHead = "NETWORK";
	public static final String otherHead = "OTHERS";
	public static final String bluetoothHead = "BLUETOOTH";
	public static final String hardwareHead = "HARDWARE_CONTROLS";
	public static final String personalHead = "PERSONAL_INFO";
	
	


}
