package com.prisatix.android;

import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A scalable text view.
 */
public class ScalableTextView extends TextView {
	// Protected Constants
	protected static final String TAG = "ScalableTextView";

	// Public Constants
	/** Preferences key for the text size factor. */
	public static final String KEY_TEXT_SIZE_FACTOR = "TextSizeFactor";
	/** Minimum text size multiplication factor. */
	public static final float MIN_TEXT_SIZE_FACTOR = 0.5F;
	/** Maximum text size multiplication factor. */
	public static final float MAX_TEXT_SIZE_FACTOR = 2.0F;
	/** Default text size multiplication factor. */
	public static final float DEFAULT_TEXT_SIZE_FACTOR = 1.25F;
	/** Text size multiplication factor increment/decrement. */
	public static final float TEXT_SIZE_FACTOR_STEP_WIDTH = 0.001F;

	public enum ParagraphHandling {
		/** Do not handle paragraphs. */
		NONE,
		/** Replace tab characters at the start of a line with an empty line. */
		REPLACE_TAB_WITH_EMPTY_LINE
	}
	
	public static final ParagraphHandling DEFAULT_PARAGRAPH_HANDLING = ParagraphHandling.NONE;
	
	// Fields
	private Object _mutex = new Object();;
	protected float _textSize;
	protected float _textSizeFactor = 1.0F; // Text size multiplication factor.
	
	private static Object s_mutex = new Object();
	protected static ParagraphHandling s_paragraphHandling = DEFAULT_PARAGRAPH_HANDLING;
	
	// Constructors
	public ScalableTextView(Context context) {
		super(context);
		synchronized(_mutex) {
			// A length filter of Integer.MAX_VALUE allows text of any length.
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.MAX_VALUE) });
			// The unscaled base size is captured before the factor is applied, so the factor
			// always multiplies the base size and never compounds.
			_textSize = this.getTextSize();
			setTextSizeFactor(Program.getFloatPreference(KEY_TEXT_SIZE_FACTOR, DEFAULT_TEXT_SIZE_FACTOR));
		}
	}
	
	// Methods
	// - Setters / Getters
	/**
	 * Enables/disables special paragraph handling.
	 * 
	 * @param value enables/disables.
	 */
	public static void setParagraphHandling(ParagraphHandling value) {
		synchronized(s_mutex) {
			s_paragraphHandling = value;
		}
	}
	
	// - Static
	/**
	 * Handles paragraphs in a text.
	 * 
	 * @param text the text nad returns a new string.
	 * 
	 * @return the modified text.
	 */
	public static String handleParagraphs(String text) {
		if(text == null)
			text = "";
		else if(text.length() >= 1 && text.contains("\t")) {
			// Handle paragraphs
			final String[] LINE_FEEDS = { "\r\n", "\n", "\r", "<br>", "<BR>", "<br/>", "<BR/>",  "<br />", "<BR />"};
			final String[] STRINGS_WITHOUT_FOLLOWING_EMPTY_LINE = { "h1>", "h2>", "h3>", "h4>", "h5>", "h6>",
																	"H1>", "H2>", "H3>", "H4>", "H5>", "H6>"};
			boolean doParagraphHandling = false;
			// The mode is read under the static lock so a concurrent setParagraphHandling() is
			// seen consistently.
			synchronized(s_mutex) {
				doParagraphHandling = (s_paragraphHandling == ParagraphHandling.REPLACE_TAB_WITH_EMPTY_LINE);
			}
			if (doParagraphHandling) 
				for (String lineFeed : LINE_FEEDS) {
					// Order matters. Double tabs collapse to one first. After a heading closing
					// tag the tab is dropped. Any remaining tab after a line feed becomes an empty
					// line. Example: "a\n\tb" becomes "a\n\nb", while "</h1>\n\tb" becomes
					// "</h1>\nb".
					text = Tools.replaceAll(text, lineFeed + "\t\t", lineFeed + '\t');
					for (String string : STRINGS_WITHOUT_FOLLOWING_EMPTY_LINE)
						text = text.replace(string + lineFeed + '\t', string + lineFeed);
					text = text.replace(lineFeed + '\t', lineFeed + lineFeed);
				} // for
		} // else if
		return text;
	} // handleParagraphs()

	// - Methods
	@Override
	public void setTextSize(float size) {
		synchronized(_mutex) {
			_textSize = Math.max(0, size);
			// The base size is kept unscaled in pixels, and the displayed size is the base size
			// times the current factor.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize * _textSizeFactor);
		}
	}
	
	@Override
	public void setTextSize(int unit, float size) {
		synchronized(_mutex) {
			// Converted to pixels, so the base size and the factor apply as in setTextSize(float).
			setTextSize(TypedValue.applyDimension(unit, size, getContext().getResources().getDisplayMetrics()));
		}
	}

	public void setHtmlText(String text, Html.ImageGetter imageGetter, boolean replaceNewlinesWithBrTags) {
		synchronized(_mutex) {
			String htmlText = new String(text);
			
			if(replaceNewlinesWithBrTags)
				htmlText = Tools.replaceNewlinesWithBrTags(htmlText);

			// Two spaces become two non-breaking spaces because Html.fromHtml would otherwise
			// collapse them into one.
			Spanned html = Html.fromHtml(
				handleParagraphs(htmlText).replace("  ", "&nbsp;&nbsp;"), imageGetter, null);

			super.setText(html);
		}
	}

	public float getTextSizeFactor() {
		return _textSizeFactor;
	}	
	
	/**
	 * Sets the text size multiplication factor, clamped to
	 * {@link #MIN_TEXT_SIZE_FACTOR} and {@link #MAX_TEXT_SIZE_FACTOR}.
	 * 
	 * @param factor the size multiplication factor.
	 */
	public void setTextSizeFactor(float factor) {
		synchronized(_mutex) {
			// Values outside 0.5 to 2.0 are clamped, for example 3.0 becomes 2.0.
			_textSizeFactor = Tools.clamp(factor, 
				MIN_TEXT_SIZE_FACTOR, MAX_TEXT_SIZE_FACTOR).floatValue();
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize * _textSizeFactor);
		}
	}
}
