/*
 * Drives the MtaStat plugin end to end inside Robolectric. start() boots an Activity, reads
 * plugin.xml as Cordova config, builds a web view around it and pulls the engine's private bridge
 * out by reflection. exec() then speaks to that bridge as page JavaScript would, and each test
 * compares the reply, plus the MTA log lines the SDK wrote, with an expected string. start() must
 * run before exec(), because exec() needs both the bridge and the secret.
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Xml;
import java.io.FileReader;
import java.lang.reflect.Field;
import org.apache.cordova.*;
import org.apache.cordova.engine.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.xmlpull.v1.*;

@RunWith(RobolectricTestRunner.class)
public class MtaStatTest {
	private static final String ORIGIN = "file:///android_asset/www/index.html";
	private CordovaBridge bridge;
	/**
	 * JUnit makes a new instance for each test, so callbackId starts at zero every time and the
	 * first call gets MtaStat1.
	 */
	private int secret, callbackId;

	// Starts as a Cordova app with plugin.xml's entries.
	@Before
	public void start() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		XmlPullParser xml = Xml.newPullParser();
		xml.setInput(new FileReader("plugin.xml"));
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(xml);
		SystemWebViewEngine engine = new SystemWebViewEngine(activity, parser.getPreferences());
		new CordovaWebViewImpl(engine).init(new CordovaInterfaceImpl(activity), parser.getPluginEntries(), parser.getPreferences());
		Field field = SystemWebViewEngine.class.getDeclaredField("bridge");
		field.setAccessible(true);
		bridge = (CordovaBridge) field.get(engine);
		// The gap_init prompt returns the bridge secret as a decimal string, and every later gap:
		// prompt must carry it.
		secret = Integer.parseInt(bridge.promptOnJsPrompt(ORIGIN, "", "gap_init:0"));
	}

	// Sends "action json-array" as cordova.js does: Cordova's answer, then the SDK's log.
	public String exec(String call) {
		// Clearing the log keeps earlier calls' MTA lines out of this answer.
		ShadowLog.clear();
		// The limit of 2 keeps spaces inside the JSON arguments. A call with no space gives only
		// one part, so parts[1] throws.
		String[] parts = call.split(" ", 2);
		String answer = bridge.promptOnJsPrompt(ORIGIN, parts[1], "gap:[" + secret + ",'MtaStat','" + parts[0] + "','MtaStat" + ++callbackId + "']");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MTA")) {
			answer += "\n" + item.msg;
		}
		return answer;
	}

	/**
	 * Runs the calls in order but checks only the last answer. Once the loop ends, callbackId is
	 * that call's id. For timedKvEvent, the begin call logs nothing, so the report is just the end
	 * line "pay {n=1} 0ms".
	 */
	private void ok(String report, String... calls) {
		String answer = null;
		for (String call : calls) {
			answer = exec(call);
		}
		assertEquals("16 S01 MtaStat" + callbackId + " sOK\n" + report, answer);
	}

	@Test
	public void kvEvent() {
		ok("buy {sku=A1, n=2}", "trackCustomKVEvent ['buy',{'sku':'A1','n':2}]");
	}

	@Test
	public void timedKvEvent() {
		ok("pay {n=1} 0ms", "trackCustomBeginKVEvent ['pay',{'n':1}]", "trackCustomEndKVEvent ['pay',{'n':1}]");
	}

	@Test
	public void timedLabelledEvent() {
		ok("play [a, b] 0ms", "trackCustomBeginEvent ['play','a','b']", "trackCustomEndEvent ['play','a','b']");
	}

	@Test
	public void page() {
		// The expected 0ms relies on the Robolectric clock staying still between the begin and end
		// calls.
		ok("page home 0ms", "trackBeginPage ['home']", "trackEndPage ['home']");
	}

	@Test
	public void account() {
		ok("account PHONE_NO 139", "reportAccount ['139']");
		// This is the test's second call, so callbackId is 2 here.
		ok("removed PHONE_NO", "removeAccount []");
	}

	@Test
	public void testSpeed() {
		ok("speed {www.shop.example=443, api.shop.example=443, pingma.qq.com=443}", "testSpeed [1]");
	}

	@Test
	public void badCalls() {
		// Failed calls still use up ids, so these three get MtaStat1 to MtaStat3.
		assertEquals("24 F08 MtaStat1 sJSON error", exec("trackBeginPage []"));
		assertEquals("24 F08 MtaStat2 sJSON error", exec("trackCustomKVEvent ['buy',2]"));
		assertEquals("28 F07 MtaStat3 sInvalid action", exec("nope []"));
	}
}
