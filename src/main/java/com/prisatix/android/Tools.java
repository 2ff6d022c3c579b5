package com.prisatix.android;

import java.util.Locale;

/**
 * Plain Java helpers for texts, paths, file names and numbers. Not to be instantiated.
 */
public final class Tools {

	private static final String[] IMAGE_FILE_EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };
	private static final String[] HTML_FILE_EXTENSIONS = { ".html", ".htm" };

	private Tools() {}

	/**
	 * Joins a path and a name with one slash; an empty or null part gives the other one.
	 * Example: ("data", "") gives "data", ("data/", "a.png") gives "data/a.png".
	 */
	public static String appendPath(String path, String name) {
		if (path == null || path.length() == 0)
			return name != null ? name : "";
		if (name == null || name.length() == 0)
			return path;
		// Only one slash is removed from each side, so "a//" with "b" gives "a//b".
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		if (name.startsWith("/"))
			name = name.substring(1);
		return path + "/" + name;
	}

	public static <T extends Comparable<T>> T clamp(T value, T min, T max) {
		// Assumes min <= max. A value equal to a bound comes back as it is.
		if (value.compareTo(min) < 0)
			return min;
		if (value.compareTo(max) > 0)
			return max;
		return value;
	}

	/**
	 * The content this project ships is plain text, so it is returned as it is.
	 */
	public static String decodeText(String text) {
		return text;
	}

	/**
	 * The device's language code, for example "en" or "de"; empty when there is no default locale.
	 */
	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		return locale != null ? locale.getLanguage() : "";
	}

	public static double getSeconds() {
		// For measuring intervals only, since nanoTime has no fixed origin.
		return System.nanoTime() / 1e9;
	}

	public static boolean hasHtmlFileExtension(String path) {
		return hasFileExtension(path, HTML_FILE_EXTENSIONS);
	}

	public static boolean hasImageFileExtension(String path) {
		return hasFileExtension(path, IMAGE_FILE_EXTENSIONS);
	}

	private static boolean hasFileExtension(String path, String[] extensions) {
		if (path != null) {
			// Locale.US keeps case folding fixed, so Turkish dotless i rules can't break ".GIF".
			String lowerCasePath = path.toLowerCase(Locale.US);
			for (String extension : extensions)
				if (lowerCasePath.endsWith(extension))
					return true;
		}
		return false;
	}

	/**
	 * True when both locales name the same language, or both are null.
	 */
	public static boolean isLanguageEqual(Locale locale1, Locale locale2) {
		if (locale1 == null || locale2 == null)
			return locale1 == locale2;
		return locale1.getLanguage().equals(locale2.getLanguage());
	}

	public static String lineSeparatorsToUnix(String text) {
		// CRLF is replaced first, so "\r\n" becomes one newline, not two.
		return text == null ? null : text.replace("\r\n", "\n").replace('\r', '\n');
	}

	/**
	 * Replaces the target until none is left, so "\n\t\t\t" with ("\n\t\t", "\n\t") gives "\n\t".
	 */
	public static String replaceAll(String text, String target, String replacement) {
		// A replacement containing the target would never run out of matches, so the text is
		// returned unchanged.
		if (text == null || target == null || target.length() == 0 || replacement == null || replacement.contains(target))
			return text;
		while (text.contains(target))
			text = text.replace(target, replacement);
		return text;
	}

	/**
	 * Replaces what follows the last dot of the name; an empty extension drops the dot as well.
	 * Example: ("a.jpg", "png") gives "a.png", ("com.example.app.pro", "") gives "com.example.app".
	 */
	public static String replaceExtension(String fileName, String extension) {
		if (fileName == null)
			return null;
		int dot = fileName.lastIndexOf('.');
		// Without a dot, the extension is appended: "a" with "png" gives "a.png".
		String base = dot >= 0 ? fileName.substring(0, dot) : fileName;
		return (extension == null || extension.length() == 0) ? base : base + "." + extension;
	}

	/**
	 * Replaces a number that starts a line by the replacement when it is a multiple of the given
	 * number; a multiple below 1 leaves the text as it is.
	 */
	public static String replaceLeadingLineNumbersWhichAreMultiplesOf(String text, int multiple, String replacement) {
		if (text == null || multiple < 1)
			return text;
		StringBuilder result = new StringBuilder();
		// Limit -1 keeps trailing empty lines, so a final newline survives.
		String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int digits = 0;
			// At most 9 digits, so the number always fits an int.
			while (digits < line.length() && digits < 9 && Character.isDigit(line.charAt(digits)))
				digits++;
			if (i > 0)
				result.append('\n');
			// With multiple 5, "10 x" becomes the replacement plus " x", while "7 x" stays.
			if (digits > 0 && Integer.parseInt(line.substring(0, digits)) % multiple == 0)
				result.append(replacement).append(line.substring(digits));
			else
				result.append(line);
		}
		return result.toString();
	}

	public static String replaceNewlinesWithBrTags(String text) {
		// Normalized first, so "\r\n" gives a single <br>.
		return text == null ? null : lineSeparatorsToUnix(text).replace("\n", "<br>");
	}

	/**
	 * Turns a file or folder name into a button text: the extension goes and underscores become
	 * spaces. Example: "F-14A_Tomcat.png" gives "F-14A Tomcat".
	 */
	public static String toButtonText(String name) {
		if (name == null)
			return "";
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps ".hidden" whole. A dot before the last slash belongs to a folder, so
		// "v1.2/a_b" gives "v1.2/a b".
		if (dot > 0 && dot > name.lastIndexOf('/'))
			name = name.substring(0, dot);
		return name.replace('_', ' ');
	}

	/**
	 * Puts the separator between the characters, so "OK" with "\n" is written top down.
	 */
	public static String verticalText(String text, String separator) {
		if (text == null)
			return "";
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			if (i > 0)
				result.append(separator);
			result.append(text.charAt(i));
		}
		return result.toString();
	}
}
