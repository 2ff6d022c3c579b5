// Stand-in for the old Android licensing library's LicenseChecker; its licence server always refuses.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker
{
	private final Policy policy;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Ignores context and publicKey, unlike the real checker.
	 */
	public LicenseChecker(Context context, Policy policy, String publicKey)
	{
		this.policy = policy;
	}

	public void checkAccess(final LicenseCheckerCallback callback)
	{
		// The stand-in licence server answers NOT_LICENSED to every request.
		policy.processServerResponse(Policy.LicenseResponse.NOT_LICENSED);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (policy.allowAccess())
					callback.allow();
				else
					callback.dontAllow();
			}
		});
	}

	public void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
	}
}
