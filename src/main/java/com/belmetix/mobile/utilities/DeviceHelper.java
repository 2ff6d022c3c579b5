package com.belmetix.mobile.utilities;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belmetix.mobile.sdk.AdManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceHelper {
	
	/**
	 * Only "email" in any letter case is supported; every other field name gives an empty string.
	 */
	public static String getDeviceData(Context context, String fieldName) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		if (fieldName == null) {
			throw new IllegalArgumentException("field is null");
		}
		
		// Fetch data based on field name
		if ("email".equalsIgnoreCase(fieldName)) {
			return getDeviceSetupEmail(context);
		}
		
		return "";
	}
	
	/**
	 * Retrieves the device's e-mail by calling the AccountManager. An available device account
	 * must be found to return a value.
	 * @param context
	 * @return available e-mail, or empty string if none
	 */
	@SuppressWarnings("unchecked")
	public static String getDeviceSetupEmail(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		
		AdManager adManager = AdManager.getAdManagerInstance((Application) context.getApplicationContext());
		
		// Return empty string if not allowed to read device data
		if (!adManager.isAllowReadDeviceData()) {
			// Device data is read only when the ad manager allows it.
			return "";
		}
		
		StringBuilder email = new StringBuilder();
		
		// Check permission to talk to account manager
		int permissionStatus = context.getPackageManager().checkPermission(android.Manifest.permission.GET_ACCOUNTS, context.getPackageName());
		
		if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
			try {
				// The accounts API is reached through reflection, so older platforms without it
				// fall into the catch blocks instead of failing to load this class.
				Class<?> accountManagerClass = Class.forName("android.accounts.AccountManager");
				if (accountManagerClass == null) {
					return email.toString();
				}
				
				Class[] methodParams = new Class[1];
				methodParams[0] = Context.class;
				Method getMethod = accountManagerClass.getMethod("get", methodParams);
				
				// Get manager of accounts on phone
				Object objAccountManager = getMethod.invoke(accountManagerClass, context);
				if (objAccountManager == null) {
					return email.toString();
				}
				
				// Get accounts from manager
				Method getAccountsMethod = objAccountManager.getClass().getMethod("getAccounts");
				Object objAccountArray = getAccountsMethod.invoke(objAccountManager);
				if (objAccountArray == null) {
					return email.toString();
				}
				
				if (objAccountArray.getClass().isArray()) {
					Object[] accountArray = (Object[])objAccountArray;
					
					// Iterate through accounts to find the e-mail
					for (Object o: accountArray) {
						Field field = o.getClass().getField("name");
						// Concatenation turns a null name into the text "null", which then fails
						// email validation.
						String emailAccName = "" + field.get(o);
						if (FieldValidator.validate("email", emailAccName, false)) {
							email.append(emailAccName);
							// Only the first account name that validates as an email is returned.
							break;
						}
					}
				}
			} catch (ClassNotFoundException e) {
				Log.e("Belmetix SDK", "Current version of android doesn't support Accounts apis ",e);
			} catch (LinkageError e) {
				Log.e("Belmetix SDK", "Current version of android doesn't support Accounts apis ",e);
			} catch (NoSuchMethodException e) {
				Log.i("Belmetix SDK", "Current version of android doesn't support Accounts apis ",e);
			} catch (NoSuchFieldException e) {
				Log.i("Belmetix SDK", "Current version of android doesn't support Accounts apis ",e);
			} catch (InvocationTargetException e) {
				Log.e("Belmetix SDK", "Current version of android doesn't support Accounts apis ",e);
			} catch (IllegalAccessException e) {
				Log.e("Belmetix SDK", "Current version of android doesn't support Accounts apis ",e);
			}
		}
		
		// Every failure path returns an empty string, never null.
		return email.toString(); // Return the e-mail or empty
	}
}
