/*
 * Relays named actions from the Cordova web layer to StatService statistics calls. execute matches
 * the action string and reads the event or page name from index 0 of args. It builds any extra
 * data from the remaining args with one of two helpers, calls the matching StatService method and
 * reports success to the callback. KV actions need a JSON object at index 1, while label actions
 * take every argument after index 0 as a string.
 */
package org.apache.cordova.plugin;

import com.tencent.stat.StatMultiAccount;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtaStat extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean valid = true; //action是否是有效的
		if (action.equals("trackCustomKVEvent")) {
			String eventId = args.getString(0);
			// Throws if args has no JSON object at index 1, so all three KV actions need both
			// arguments.
			Properties prop = getRestArgsProperties(args);
			StatService.trackCustomKVEvent(null, eventId, prop);
			callbackContext.success();
		} else if (action.equals("trackCustomBeginKVEvent")) {
			String eventId = args.getString(0);
			Properties prop = getRestArgsProperties(args);
			StatService.trackCustomBeginKVEvent(null, eventId, prop);
			callbackContext.success();
		} else if (action.equals("trackCustomEndKVEvent")) {
			String eventId = args.getString(0);
			Properties prop = getRestArgsProperties(args);
			StatService.trackCustomEndKVEvent(null, eventId, prop);
			callbackContext.success();
		} else if (action.equals("trackCustomBeginEvent")) {
			String eventId = args.getString(0);
			// With args ["ev", "a", "b"] the labels are {"a", "b"}. With only an event ID the
			// array is empty, not null.
			String[] labelArray = this.getRestArgsString(args);
			StatService.trackCustomBeginEvent(null, eventId, labelArray);
			callbackContext.success();
		} else if (action.equals("trackCustomEndEvent")) {
			String eventId = args.getString(0);
			String[] labelArray = this.getRestArgsString(args);
			StatService.trackCustomEndEvent(null, eventId, labelArray);
			callbackContext.success();
		} else if (action.equals("trackBeginPage")) {
			String pageName = args.getString(0);
			StatService.trackBeginPage(null, pageName);
			callbackContext.success();
		} else if (action.equals("trackEndPage")) {
			String pageName = args.getString(0);
			StatService.trackEndPage(null, pageName);
			callbackContext.success();
		} else if (action.equals("reportAccount")) {
			String phoneNumberStr = args.getString(0);
			// The account is always reported under the phone-number type, matching the type that
			// removeAccount clears.
			StatMultiAccount multiAccount = new StatMultiAccount(StatMultiAccount.AccountType.PHONE_NO, phoneNumberStr);
			StatService.reportMultiAccount(null, multiAccount);
			callbackContext.success();
		} else if (action.equals("removeAccount")) {
			StatService.removeMultiAccount(null, StatMultiAccount.AccountType.PHONE_NO);
			callbackContext.success();
		} else if (action.equals("testSpeed")) {
			// Probes three fixed hosts, each on port 443.
			Map<String, Integer> ipPortList = new HashMap<String, Integer>();
			ipPortList.put("api.shop.example", 443);
			ipPortList.put("www.shop.example", 443);
			ipPortList.put("pingma.qq.com", 443);
			StatService.testSpeed(null, ipPortList);
			callbackContext.success();
		} else {
			// Returning false without touching callbackContext leaves reporting of the unknown
			// action to Cordova.
			valid = false;
		}
		return valid;
	}

	/**
	 * Starts at index 1 because index 0 holds the event ID.
	 */
	private String[] getRestArgsString(JSONArray args) throws JSONException {
		List<String> labelArray = new ArrayList<String>();
		int length = args.length();
		for (int i = 1; i < length; i++) {
			labelArray.add(args.getString(i));
		}
		String[] arrString = new String[labelArray.size()];
		labelArray.toArray(arrString);
		return arrString;
	}

	private Properties getRestArgsProperties(JSONArray args) throws JSONException {
		Properties prop = new Properties();
		// Only index 1 is read, and any later args are ignored.
		JSONObject jo = args.getJSONObject(1);
		Iterator<String> it = jo.keys();
		while (it.hasNext()) {
			String key = it.next();
			prop.setProperty(key, jo.getString(key));
		}
		return prop;
	}
}
