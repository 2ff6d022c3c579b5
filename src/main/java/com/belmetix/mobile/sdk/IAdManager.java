package com.belmetix.mobile.sdk;

/**
 * What an app that embeds the SDK calls on its ad manager; AdManagerFactory hands it out.
 */
public interface IAdManager {

	/**
	 * When the registration screen appears: at each launch, when the app asks for it, or every
	 * n-th launch.
	 */
	public enum RegistrationMode {
		/**
		 * The declaration order fixes each constant's ordinal, so keep it wherever ordinals are
		 * stored or compared.
		 */
		RegistrationAtLaunch, RegistrationAdHoc, RegistrationAfterIntervalInLaunches
	}

	public void setRegistrationMode(RegistrationMode registrationMode);

	public RegistrationMode getRegistrationMode();

	public void setRegistrationRequired(boolean isRegistrationRequired);

	public boolean hasValidRegistrationData();

	public void startRegistrationActivity();

	public void startMultiOfferActivity();

	public String getSdkVersionCode();

	public String getSdkVersionName();
}
