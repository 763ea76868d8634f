/*
 * Logs a campaign Uri when asked to, then records it through the shared AgentCore.
 */
package com.lorvatec.monitor.campaign;

import android.content.Context;

import com.lorvatec.monitor.AgentCore;
import com.lorvatec.monitor.Constants;
import com.lorvatec.monitor.manager.PushInfoManager;
import com.lorvatec.monitor.util.Logger;

public class CampaignManager {
	/** Records the Uri that opened the app as a campaign visit. */
	public static void addCampaign(Context context, String uri, boolean debug, PushInfoManager.PushListener listener) {
		if (debug) {
			Logger.error(Constants.API_TAG, "addCampaign: " + uri);
		}
		// Goes through record, so a visit before init is dropped; the debug argument here only
		// controls the log line above, not Config.debug.
		AgentCore.Holder.getInstance().record("type", "campaign", "uri", uri);
	}
}
