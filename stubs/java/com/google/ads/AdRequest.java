// Stand-in for the old AdMob SDK's com.google.ads.AdRequest (just holds the request settings).
package com.google.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest
{
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode
	{
		INVALID_REQUEST("Invalid Google Ad request."),
		NO_FILL("No ad to show."),
		NETWORK_ERROR("A network error occurred."),
		INTERNAL_ERROR("There was an internal error.");

		private final String description;

		ErrorCode(String description)
		{
			this.description = description;
		}

		@Override
		public String toString()
		{
			return description;
		}
	}

	private boolean testing;
	private final List<String> testDevices = new ArrayList<String>();

	public AdRequest()
	{
	}

	/**
	 * These settings are stored but never read here; in the SDK they asked for test ads.
	 */
	public void setTesting(boolean testing)
	{
		this.testing = testing;
	}

	public void addTestDevice(String deviceId)
	{
		testDevices.add(deviceId);
	}
}
