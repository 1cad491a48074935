/*
 * Base for Robolectric tests. Once per class it starts a stub SDK server on a free port and routes
 * the SDK's server and ad URLs to it through system properties. Before each test it resets the
 * global context, session id and paid flag. idleMain and waitFor then let tests drain work that
 * background threads post to the main looper.
 */
package cn.uc.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.stub.StubSdkServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in SDK server on a free port of this machine and points the SDK's settings at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected static StubSdkServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; responses come from the named data file.
		server = StubSdkServer.start(0, "stubs/data.json");
		// ServerUrls checks gamesdk.* system properties before the properties file, so this
		// redirects every getUrl lookup to the stub.
		System.setProperty("gamesdk.server", server.apiUrl());
		System.setProperty("gamesdk.ad.url", server.baseUrl() + "/files/gamecenter.apk");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUpSdk() {
		// Set before each test because SdkPreferences, DisplayUtils and other helpers read
		// GlobalVars.context.
		GlobalVars.context = RuntimeEnvironment.getApplication();
		GlobalVars.currentSid = "";
		// Clears the stub's paid state so that one test's payment does not leak into the next.
		server.setPaid(false);
	}

	/** Runs what background threads posted to the main thread. */
	protected static void idleMain() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a condition that a background thread brings about, running the main looper meanwhile. */
	protected static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Gives up after 10 seconds with an AssertionError.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Drains the main looper on each pass, because background threads may only finish
			// after their posted work has run.
			idleMain();
			Thread.sleep(20);
		}
	}
}
