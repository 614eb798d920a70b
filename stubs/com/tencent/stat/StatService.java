// Stand-in for Tencent's MTA SDK, which no registry serves: it logs each report (tag MTA).
package com.tencent.stat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.*;

public class StatService {
	private static final Map<String, Long> begun = new HashMap<String, Long>();

	public static void trackCustomKVEvent(Context context, String eventId, Properties prop) {
		Log.i("MTA", eventId + " " + prop);
	}

	public static void trackCustomBeginKVEvent(Context context, String eventId, Properties prop) {
		begin(eventId + " " + prop);
	}

	public static void trackCustomEndKVEvent(Context context, String eventId, Properties prop) {
		end(eventId + " " + prop);
	}

	public static void trackCustomBeginEvent(Context context, String eventId, String... labels) {
		begin(eventId + " " + Arrays.toString(labels));
	}

	public static void trackCustomEndEvent(Context context, String eventId, String... labels) {
		end(eventId + " " + Arrays.toString(labels));
	}

	public static void trackBeginPage(Context context, String pageName) {
		begin("page " + pageName);
	}

	public static void trackEndPage(Context context, String pageName) {
		end("page " + pageName);
	}

	public static void reportMultiAccount(Context context, StatMultiAccount account) {
		Log.i("MTA", "account " + account.type + " " + account.value);
	}

	public static void removeMultiAccount(Context context, StatMultiAccount.AccountType type) {
		Log.i("MTA", "removed " + type);
	}

	/**
	 * This stub only logs the host-to-port map and opens no connection. The real SDK measures
	 * network speed to those hosts.
	 */
	public static void testSpeed(Context context, Map<String, Integer> ipPortList) {
		Log.i("MTA", "speed " + ipPortList);
	}

	private static void begin(String key) {
		begun.put(key, SystemClock.elapsedRealtime());
	}

	private static void end(String key) {
		Long start = begun.remove(key);
		if (start != null) {
			Log.i("MTA", key + " " + (SystemClock.elapsedRealtime() - start) + "ms");
		}
	}
}
