package com.belmetix.mobile.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Checks registration values. The static check takes the field's name as its kind (email, zip
 * or a name field); an instance checks a value against the validations that AppInfo lists
 * for its field and collects readable errors.
 */
public class FieldValidator {
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
	private static final Pattern ZIP = Pattern.compile("\\d{5}(-\\d{4})?");
	private static final Pattern NAME = Pattern.compile("[\\p{L} .'-]+");

	/**
	 * Errors pile up over calls on the same instance, so use one validator per form check.
	 */
	private ArrayList<String> errors = new ArrayList<String>();

	/**
	 * An empty value passes only when it isn't required; any other value must suit the field.
	 */
	public static boolean validate(String fieldName, String value, boolean required) {
		if (isEmpty(value)) {
			return !required;
		}
		// Any field ending in "name" is checked as a name, e.g. "lastname" or "username", but not
		// "lastName". Other unknown kinds pass.
		String kind = fieldName != null && fieldName.endsWith("name") ? "name" : fieldName;
		// Trimmed, so " 12345 " counts as a valid zip.
		return matches(kind, value.trim());
	}

	/**
	 * Checks the value against each validation ("required", "email", "zip", "name") and
	 * keeps an error for each one that fails.
	 */
	public boolean isValid(String displayName, String value, String[] validations) {
		boolean valid = true;
		for (String validation : validations) {
			if ("required".equals(validation)) {
				if (isEmpty(value)) {
					errors.add(displayName + " is required.");
					// A missing required value ends the check at once: later validations are
					// skipped, and this is the only error added.
					return false;
				}
			} else if (!isEmpty(value) && !matches(validation, value.trim())) {
				errors.add(displayName + " is not valid.");
				valid = false;
			}
		}
		return valid;
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	public Collection<String> getErrors() {
		return errors;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	private static boolean matches(String kind, String value) {
		if ("email".equals(kind)) {
			return EMAIL.matcher(value).matches();
		} else if ("zip".equals(kind)) {
			return ZIP.matcher(value).matches();
		} else if ("name".equals(kind)) {
			return NAME.matcher(value).matches();
		}
		// Unknown validation names always pass.
		return true;
	}
}
