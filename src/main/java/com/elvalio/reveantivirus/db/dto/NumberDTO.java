/*
 * Carries one mobile number entry: its id, country code, number text, a timestamp and a byte
 * verification status, exposed through plain getters and setters with no checks.
 */
package com.elvalio.reveantivirus.db.dto;

public class NumberDTO {
	long numberID;
	long countryCode;
	String mobileNumber;
	long timestamp;
	byte verifyStatus;
	public long getNumberID() {
		return numberID;
	}
	public void setNumberID(long numberID) {
		this.numberID = numberID;
	}
	public long getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(long countryCode) {
		this.countryCode = countryCode;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public byte getVerifyStatus() {
		return verifyStatus;
	}
	public void setVerifyStatus(byte verifyStatus) {
		this.verifyStatus = verifyStatus;
	}
	@Override
	public String toString() {
		// Prints only country, number and status, leaving out the id and timestamp, so two entries
		// that differ only in those print alike.
		return "country=" + countryCode + ", number=" + mobileNumber + ", status=" + verifyStatus;
	}
}
