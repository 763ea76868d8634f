/*
 * Validates a map of event data and fails fast on the first bad entry.
 */
package com.lorvatec.monitor.util;

import android.text.TextUtils;

import java.util.Map;

public class EventDataUtil {
	/** Throws unless every key is non-empty and every value is a String, Number or Boolean. */
	public static void check(Map<String, Object> data) {
		// A null map counts as valid.
		if (data == null) {
			return;
		}
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			Object value = entry.getValue();
			// A null value fails every instanceof test, so {"n": null} throws, and so does a
			// nested map or list.
			if (TextUtils.isEmpty(entry.getKey())
					|| !(value instanceof String || value instanceof Number || value instanceof Boolean)) {
				throw new IllegalArgumentException("事件数据无效: " + entry.getKey());
			}
		}
	}
}
