/*
 * Holds the log tag used by API-level calls such as addCampaign.
 */
package com.lorvatec.monitor;

public class Constants {
	public static final String API_TAG = "lorvatec_api";
}
