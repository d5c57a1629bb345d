/*
 * Tests the referrer receiver, the banner config task and the shop stub against a local HttpServer
 * on a free port. The server's address reaches the code through the system property
 * mts.adconfig.url. serve sets this up, and fetch runs one task to completion and drains the main
 * looper so its result lands in delivered. After each test, stop clears the property and stops the
 * server.
 */
package com.renmera.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.renmera.m2wzombie.GameHost;
import com.renmera.m2wzombie.data.Prefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The install referrer, the banner config and its cache, and the unpaid shop. */
@RunWith(RobolectricTestRunner.class)
public class MtsJobsTest {
	private HttpServer server;
	/**
	 * What /cfg answers; tests change it between fetches.
	 */
	private String body = "";
	private final List<String> delivered = new ArrayList<String>();

	@After
	public void stop() {
		System.clearProperty("mts.adconfig.url");
		if (server != null)
			server.stop(0);
	}

	private void serve() throws Exception {
		// Port 0 asks the system for any free port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cfg", exchange -> {
			byte[] b = body.getBytes("UTF-8");
			// A length of -1 declares no body, so an empty body yields a bare 200.
			exchange.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			OutputStream out = exchange.getResponseBody();
			out.write(b);
			out.close();
		});
		server.start();
		System.setProperty("mts.adconfig.url",
				"http://127.0.0.1:" + server.getAddress().getPort() + "/cfg");
	}

	private void fetch(Context context) throws Exception {
		BannerConfigTask task = new BannerConfigTask(context, delivered::add);
		task.execute();
		// get blocks until the task finishes; idle then runs what it posted to the main looper,
		// where delivered is filled.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void referrer(String referrer) {
		Context context = RuntimeEnvironment.getApplication();
		// Sent to this package only, and the looper is then idled so the receiver runs before the
		// caller goes on.
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(context.getPackageName()).putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void referrerStoresCpidAndGensub() {
		referrer("utm_source=x&cpid=77&utm_gensub=g5&empty=");
		MtsPrefs prefs = new MtsPrefs(RuntimeEnvironment.getApplication());
		assertEquals("77", prefs.getString("cpid", ""));
		// The utm_gensub pair is stored under gensub.
		assertEquals("g5", prefs.getString("gensub", ""));
	}

	@Test
	public void referrerWithoutCpidBecomesTheCpid() {
		referrer("utm_source=x&other=1");
		// With no cpid pair, the whole referrer string is stored as the cpid.
		assertEquals("utm_source=x&other=1",
				new MtsPrefs(RuntimeEnvironment.getApplication()).getString("cpid", ""));
	}

	@Test
	public void bannerConfigIsFetchedCachedAndServedWithinTheHour() throws Exception {
		referrer("cpid=1&gensub=sub9");
		Context context = GameHost.launch();
		serve();
		body = "slot=top&gensub=gvn";
		fetch(context);
		// The stored gensub sub9 replaces the server's gvn in the delivered config.
		assertEquals("slot=top&gensub=sub9", delivered.get(0));
		File[] cached = new File(Environment.getExternalStorageDirectory(), "mts/gcfg").listFiles();
		// The response is cached as one file under mts/gcfg.
		assertEquals(1, cached.length);

		body = "slot=bottom";
		fetch(context);
		// Within the hour the cached config is served, not the server's new body.
		assertEquals("slot=top&gensub=sub9", delivered.get(1));
	}

	@Test
	public void bannerConfigIsFetchedWhenItsCacheFolderCannotBeMade() throws Exception {
		Context context = GameHost.launch();
		// A plain file named mts blocks the cache folder, yet the fetch still delivers.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "mts").createNewFile());
		serve();
		body = "slot=top";
		fetch(context);
		assertEquals("slot=top", delivered.get(0));
	}

	@Test
	public void bannerConfigGivesNothingWhenTheServerHasNothing() throws Exception {
		Context context = GameHost.launch();
		serve();
		fetch(context);
		// With an empty body, nothing is delivered.
		assertEquals(0, delivered.size());
	}

	@Test
	public void shopAnswersUnpaid() {
		GameHost.launch();
		int money = Prefs.getIntPref("money", 0);
		int asked = MtsBase.launchCalls;
		MtsFacade.startService();
		// startService counts one launch and leaves money unchanged.
		assertEquals(asked + 1, MtsBase.launchCalls);
		assertEquals(money, Prefs.getIntPref("money", 0));
	}
}
