/*
 * Carries only the user id, which is copied into sign-on and sign-update records.
 */
package com.lorvatec.monitor.imp;

/**
 * The signed-in user handed to onProfileSignOn/onProfileSignUpdate.
 */
public class EGUser {
	public String userId;
}
