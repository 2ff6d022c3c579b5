// Stand-in for the old Android licensing library's Policy interface.
package com.android.vending.licensing;

public interface Policy
{
	enum LicenseResponse
	{
		LICENSED,
		NOT_LICENSED,
		RETRY
	}

	void processServerResponse(LicenseResponse response);

	boolean allowAccess();
}
