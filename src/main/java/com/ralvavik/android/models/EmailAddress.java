/*
 * Pairs an email address with a flag telling whether that address is verified.
 */
package com.ralvavik.android.models;

public class EmailAddress {

	public String emailAddress;
	public Boolean emailAddressVerified;

	public EmailAddress(String emailAddress, Boolean emailAddressVerified) {
		this.emailAddress = emailAddress;
		this.emailAddressVerified = emailAddressVerified;
	}
}
