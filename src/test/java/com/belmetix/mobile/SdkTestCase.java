package com.belmetix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belmetix.mobile.sdk.activities.OfferActivity;
import com.prisatix.android.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import adserver.AdServer;

/**
 * Base of the SDK's tests: a US device, the ad network stand-in on the port AppInfo.json names,
 * and the Belmetix preferences that point the lead and statistics posts at it.
 */
public abstract class SdkTestCase extends AppTestCase {
	/**
	 * The four values in the order fill and storeRegistration take them: first name, last name,
	 * e-mail, ZIP.
	 */
	protected static final String[] PETE = { "Pete", "Mitchell", "pete@example.com", "92101" };
	/**
	 * The port must match the one in the lead and statistics URLs stored below.
	 */
	protected final AdServer server = new AdServer(4567);
	protected Application app;

	@Before
	public void startAdServer() throws Exception {
		server.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
		// commit writes synchronously, so the URLs are in place before the first request of the
		// test.
		app.getSharedPreferences("Belmetix", Context.MODE_PRIVATE).edit()
			.putString("leadUrlString", "http://127.0.0.1:4567/bpost")
			.putString("statsUrlString", "http://127.0.0.1:4567/stats").commit();
	}

	@After
	public void stopAdServer() {
		server.stop();
	}

	protected void setOnline(boolean online) {
		// A Wi-Fi network whose state and connected flag both follow the argument.
		shadowOf((ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
			online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, online));
	}

	/** The registration data the SDK keeps, as a previous run left it. */
	protected SharedPreferences registrationData() {
		return app.getSharedPreferences("BelmetixRegistrationData", Context.MODE_PRIVATE);
	}

	protected void storeRegistration(String... values) {
		// Needs at least four values; fewer throws ArrayIndexOutOfBoundsException.
		registrationData().edit().putString("first_name", values[0]).putString("last_name", values[1])
			.putString("email", values[2]).putString("zip", values[3]).commit();
	}

	/** Types the values into the form's fields in AppInfo.json's order (null leaves one as it is). */
	protected static void fill(OfferActivity form, String... values) {
		// More than four values throws; fewer fills only the leading fields.
		String[] names = { "first_name", "last_name", "email", "zip" };
		for (int i = 0; i < values.length; i++)
			if (values[i] != null)
				form.findRegistrationViewNamed(names[i]).setText(values[i]);
	}

	/** The statistics paths the stand-in received, without the time stamp. */
	protected List<String> stats() {
		List<String> result = new ArrayList<>();
		for (String stat : server.stats())
			result.add(stat.replaceAll("\\?\\d+$", ""));
		return result;
	}

	/** Waits for the stand-in to receive that many lead posts and returns them as text. */
	protected String leads(int count) throws InterruptedException {
		// Fails after five seconds with fewer posts; more than count also passes.
		settle(() -> server.leads().size() >= count);
		return server.leads().toString();
	}
}
