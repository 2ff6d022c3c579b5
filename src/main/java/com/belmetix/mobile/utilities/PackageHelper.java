package com.belmetix.mobile.utilities;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The PackageHelper is a singleton that aids in retrieving application resource ids.
 */
public class PackageHelper {
	private static PackageHelper instance = null;
	private final static String BelmetixStringsBasename = "pflx_strings";
	private final static String BelmetixSdkVersionBasename = "pflx_version";
	private static final int BUFFERED_READER_SIZE = 256;

	private HashMap<String, Integer> layoutIdCache;
	private HashMap<String, Integer> drawableIdCache;
	private HashMap<String, Integer> itemIdCache;

	//Constructor, used by createInstance;
	public PackageHelper(Context context) {
		layoutIdCache = new HashMap<String, Integer>();
		drawableIdCache = new HashMap<String, Integer>();
		itemIdCache = new HashMap<String, Integer>();
	}

	//getInstance will check for a current instance, and create one if it's not there.
	//This method will never return a null instance. 
	public static PackageHelper getInstance(Context context) {
		// The first caller's context is kept for good; later calls with other contexts return the
		// same instance.
		if (instance == null) {
			instance = createInstance(context);
		}
		
		if (instance == null) {
			throw new IllegalStateException();
		}
		
		return instance;
	}

	// createInstance creates the instance only if none exists yet.
	public static PackageHelper createInstance(Context context) {

		if (instance == null) {
			// The context is unused; ids are resolved with the context passed to each lookup.
			instance = new PackageHelper(context);
		}

		return instance;
	}	

	public int getLayoutId(String layoutIdString, Context context) {
		Integer layoutId = layoutIdCache.get(layoutIdString);

		// getIdentifier returns 0 for an unknown name, and that 0 is cached too, so a missing
		// resource is not looked up again.
		if (layoutId == null) {
			layoutId = getIdentifier(layoutIdString, "layout", context);
			layoutIdCache.put(layoutIdString, layoutId);
		}

		return layoutId.intValue();
	}

	public int getDrawableId(String drawableIdString, Context context) {
		Integer drawableId = drawableIdCache.get(drawableIdString);

		if (drawableId == null) {
			drawableId = getIdentifier(drawableIdString, "drawable", context);
			drawableIdCache.put(drawableIdString, drawableId);
		}

		return drawableId.intValue();
	}

	public int getItemId(String itemIdString, Context context) {
		Integer itemId = itemIdCache.get(itemIdString);

		if (itemId == null) {
			itemId = getIdentifier(itemIdString, "id", context);
			itemIdCache.put(itemIdString, itemId);
		}

		return itemId.intValue();
	}

	public int getIdentifier(String id, String resource, Context context) {

		if (context == null) {
			throw new IllegalArgumentException();
		}
		
		return context.getResources().getIdentifier(id, resource, context.getPackageName());
	}
	
	/**
	 * Loads Belmetix version strings, which contain SDK version numbers.
	 */
	public Properties loadBelmetixSdkVersion(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}

		Properties pflxSdkVersionStrings = new Properties();

		// Get the input stream from the jar resource
		InputStream rawStream = getRawStringResource(BelmetixSdkVersionBasename, context);

		// Parse the inputstream to load strings into the properties object
		pflxSdkVersionStrings =  parseBelmetixStrings(rawStream, pflxSdkVersionStrings);

		return pflxSdkVersionStrings;
	}

	public Properties loadBelmetixStrings(Context context) {

		// Locale strings are parsed into the same Properties as the defaults, so keys they define
		// replace default values and others stay.
		if (context == null) {
			throw new IllegalArgumentException();
		}
		
		/*
		 * Step 1. Get strings from the default resource file.
		 */
		Properties pflxStrings = loadBelmetixDefaultStrings(context);
		
		// Step 2: search for pflx_strings for specific language for device and overlay.  
		pflxStrings = loadBelmetixLocaleStrings(pflxStrings, context);
		
		return pflxStrings;
	}
	
	public Properties loadBelmetixDefaultStrings(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		
		Properties pflxDefaultStrings = new Properties();
		
		// Get strings from the default resource file.
		InputStream rawStream = getRawStringResource(BelmetixStringsBasename, context);
		pflxDefaultStrings =  parseBelmetixStrings(rawStream, pflxDefaultStrings);
			
		return pflxDefaultStrings;
	}
	
	// Private method to step through and find the locale specific strings. 
	private Properties loadBelmetixLocaleStrings(Properties pflxStrings, Context context) {
		InputStream rawStream;
		// Find the language for this device
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		String country = locale.getCountry();


		if (lang != null) {

			// Order is language plus country, then language alone; the first match wins and no
			// further file is merged.
			if (country != null) { // Look for language_country locale pair.
				// For example, lang "en" and country "US" give "pflx_strings_en_US", then
				// "pflx_strings_en".
				String tryStr = BelmetixStringsBasename + "_" + lang + "_" + country;
				rawStream = getRawStringResource(tryStr, context);
				if (rawStream != null) { 
					return parseBelmetixStrings(rawStream, pflxStrings);
				}
			}

			// if we haven't found a match 
			// Look for language string only
			String tryStr = BelmetixStringsBasename + "_" + lang;
			rawStream = getRawStringResource(tryStr, context);
			if (rawStream != null) { 
				return parseBelmetixStrings(rawStream, pflxStrings);
			}
		}

		return pflxStrings;
	}
	
	/**
	 * On any parse error the passed Properties come back, possibly holding entries added before
	 * the error.
	 */
	private Properties parseBelmetixStrings(InputStream rawXml, Properties pflxStrings) {
		// Get the XMLReader of the SAXParser we created
		SAXParserFactory spf = SAXParserFactory.newInstance();

		try {
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities; ignore parsers that lack these features
			try {
				// Turning off external entities stops resource XML from pulling in outside
				// content; parsers without these features carry on unchanged.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
			}
			// Create a new ContentHandler and apply it to the XML-Reader
			BelmetixStringsHandler stringsHandler = new BelmetixStringsHandler(pflxStrings);;
			xr.setContentHandler(stringsHandler);

			// Parse the xml-data from the input stream
			try {
				// A null stream, as when no resource was found, ends here with an exception and
				// the input Properties are returned.
				xr.parse(new InputSource(rawXml));

				// Parsing has finished.
				return stringsHandler.getProperties();

			} catch (IOException e) {//Nothing interesting to do here. 
			} finally {
				try {
					if (rawXml != null)
						rawXml.close();
				} catch (IOException e) {
				}
			}

		} catch (ParserConfigurationException e) {
			// Parsing errors
			Log.e("Belmetix SDK", "Error parsing string properties", e);
		} catch (SAXException e) {
			Log.e("Belmetix SDK", "Error on SAX parsing string properties", e);
		}
		
		return pflxStrings;
	}
	
	private InputStream getRawStringResource(String resourceName, Context context) {
		InputStream rawStream = null; 
		JarInputStream jstream = getJarInputStream(context);
		// Resources come from a bundled jar in assets when one exists; otherwise from raw app
		// resources.
		if (jstream == null) { // Looks like there is no jar. Let's try to load the resource normally.
			int rawResourceId = getIdentifier(resourceName, "raw", context);
			// 0 means no raw resource of that name exists.
			if (rawResourceId > 0) {
				rawStream = context.getResources().openRawResource(rawResourceId);
			} 
		}
		else {// Now that we have the jar input stream, let's look the resource up in there. 
			// When a jar exists, raw resources are never tried, even if the jar lacks this entry.
			rawStream = getJarResource(jstream, resourceName);
		}
		
		return rawStream;
	}


	private JarInputStream getJarInputStream(Context context) {
		JarInputStream jstream = null;

		try { 
			jstream = new JarInputStream(context.getAssets().open("belmetix_sdk.jar"));
		} catch (IOException ioe) { // Just fall through and return null; 
		}

		return jstream;
	}

	/**
	 * Parses through a jar to find a particular resource
	 * 
	 * @param jarStream
	 * @param resourceName
	 * @return the jar stream positioned at the matching entry, or null if none
	 */
	public InputStream getJarResource(JarInputStream jarStream, String resourceName) {

		try {

			JarEntry j;

			while ((j = jarStream.getNextJarEntry()) != null) {
				String entryStr = j.getName();
				// Matching is by file name without extension, so "pflx_strings" does not match
				// "pflx_strings_en.xml".
				entryStr = entryStr.substring(entryStr.lastIndexOf('/') + 1);
				if (entryStr.equals(resourceName) || entryStr.startsWith(resourceName + ".")) {
					// The jar stream itself is returned, positioned at the entry, so reading it
					// yields only that entry's bytes.
					return jarStream;
				}
			}
			jarStream.close();

		} 
		catch (IOException ioe) { 
			// There was a problem walking the jar entries. 
			Log.e("Belmetix SDK", "Unknown jar resource", ioe);
		}

		return null;
	}

	public static String convertStreamToString(InputStream is) throws IOException {
		if (is != null) {
			StringBuilder sb = new StringBuilder();

			BufferedReader reader = null;
			try {
				reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), BUFFERED_READER_SIZE);
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Line breaks are dropped, so lines are joined with no separator.
					sb.append(line);
				}
			} finally {
				if (reader != null) {
					reader.close();
				}
				is.close();
			}
			return sb.toString();
		} 
		// A null stream yields an empty string, which JSONArray then rejects as a parse error.
		return "";
	}
}
