package com.prisatix.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.LinkedList;

/**
 * A text view that is scrollable.
 * 
 * Uses a {@link ScalableTextView} instance as the text view.
 */
public class ScrollTextView extends ScrollView {
	// Protected Constants
	protected static final String TAG = "ScrollTextView";
	
	// Private Constants
	/** Error (out-of-bound access) indicator value for calls of variants of 
	 	{@link #getScrollTextOffset()}. */
	private static final int SCROLL_TEXT_OFFSET_ERROR_VALUE = -1;
	/** Key for Bundle containing scroll text offset */ 
	private static final String KEY_SCROLL_TEXT_OFFSET = "scrollTextOffset";
	
	// Private Static Fields
	/** Text offset for saving {@link #_scrollTextOffset}'s scrolling position. */
	private static int s_savedScrollTextOffset = 0;
	
	// Private Fields
	private boolean _hasBeenDrawn = false;
	/** Text offset used as the saved scrolling position. */
	private int _scrollTextOffset = 0;
	/** The {@link ScalableTextView} that serves as the actual text view.  */
	private ScalableTextView _textView = null;
	private Bundle _savedInstanceState = null;
	/** Queue, containing scrolling offsets to which will be scrolled lately. */
	private LinkedList<Integer> _scrollQueue = new LinkedList<Integer>();
	private OnScrollChangedListener _onScrollChangedListener = null;
	
	// Constructors
	/**
	 * Creates a scrollable view with a text view. 
	 * Calls {@link #initialize(Context)}.
	 * 
	 * @param context the context.
	 */
	public ScrollTextView(Context context) {
		super(context);
		initialize(context);
	}
	
	public ScrollTextView(Context context, Bundle savedInstanceState) {
		super(context);
		_savedInstanceState = savedInstanceState;
		initialize(context);
		applySavedScroll();
	}

	// Methods
	// - Misc
	/**
	 * Is called by constructors.<br>
	 * Initializes member variables.
	 * 
	 * @param context the context.
	 */
	public void initialize(Context context) {
		_textView = new ScalableTextView(context);
		_textView.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		this.addView(_textView);
		this.setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// WORKAROUND scrolling to scrollTextOffset
		if(!_scrollQueue.isEmpty()) { // 
			// The layout can still be null before the first layout pass, so the queued offset
			// waits. invalidate() keeps onDraw coming until the queue is empty.
			if(_hasBeenDrawn && (_textView != null) && (_textView.getLayout() != null)) { // Draw has been invoked, but possibly not been finished 
				Integer scrollTextOffset = _scrollQueue.poll();
				if(scrollTextOffset != null) {
					Logging.log(TAG, "onDraw: Delayed scrolling - scrollTextOffset=" + scrollTextOffset + " ++++++++++");
					setScrollTextOffset(scrollTextOffset.intValue());
				}
			}
			invalidate();
		} // if
		// Set only after the check above, so the very first draw never consumes the queue.
		_hasBeenDrawn = true;
	}
	
	/**
	 * Saves scrolling position.
	 * 
	 * Is called by the system.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		saveScroll();
		if(_onScrollChangedListener != null)
			_onScrollChangedListener.onScrollChanged(this);
	}
	
	/**
	 * Sets padding of text view.
	 * 
	 * @param padding the padding.
	 */
	public void setTextPadding(int padding) {
		if(_textView != null)
			_textView.setPadding(padding, padding, padding, padding);
	}
	
	/**
	 * Resets draw-state (forces redraw).
	 */
	public void resetDrawnState() { 
		_hasBeenDrawn = false;
		if(_textView != null) {
			_textView.forceLayout();
			_textView.requestLayout();
			_textView.invalidate();
		}
		this.forceLayout();
		this.requestLayout();
		this.invalidate();
		this.postInvalidate();
	}
	
	/**
	 * Saves text offset.
	 * Used for scrolling activities when screen layout changes.
	 * 
	 * @see Activity#onSaveInstanceState(Bundle)
	 */
	protected void saveScroll(int scrollTextOffset) {
		_scrollTextOffset = scrollTextOffset;
		// The static copy lets a new instance created without a Bundle restore the last position.
		s_savedScrollTextOffset = _scrollTextOffset;
		Logging.log(TAG, "saveScroll: _scrollTextOffset=" + _scrollTextOffset);
		if(_savedInstanceState != null)
			_savedInstanceState.putInt(KEY_SCROLL_TEXT_OFFSET, _scrollTextOffset);
	}
	
	protected void saveScroll() { 
		if(_hasBeenDrawn) // Avoids saving 0 when layout performed several times
			saveScroll(this.getScrollTextOffset());
	}
	
	/**
	 * Handles configuration changed.
	 * 
	 * @see Activity#onConfigurationChanged(Configuration)
	 */
	public void onConfigurationChanged() {
		resetDrawnState();
		applySavedScroll();
	}
	
	/**
	 * WORKAROUND scrolling to scrollTextOffset
	 */
	protected void applySavedScroll() {
		if(_savedInstanceState != null)
			_scrollTextOffset = _savedInstanceState.getInt(KEY_SCROLL_TEXT_OFFSET, 0);
		else
			_scrollTextOffset = s_savedScrollTextOffset;	
		Logging.log(TAG, ".applySavedScroll: _scrollTextOffset=" + _scrollTextOffset);
		// A restored offset of 0 scrolls to the top at once. Any other value is scrolled later,
		// once a layout exists.
		setScrollTextOffset(_scrollTextOffset); // Scrolls, saves
	}
	
	/**
	 * Scrolls vertically to the given position, saves it and forces a redraw.
	 * 
	 * @param value the vertical scroll position.
	 */
	protected void scrollTo(int value) {
		scrollTo(0, value);
		saveScroll();
		// The draw state is reset after saving, so later saveScroll() calls are skipped until the
		// next draw.
		resetDrawnState();
	}
	
	// - Methods Concerning Text Offsets and Handling of Text
	/**
	 * Returns the complete plain text.
	 * 
	 * @return the text.
	 */
	public String getText() {
		return _textView.getText().toString();
	}

	/**
	 * Returns the text after the current scrolling position.
	 * 
	 * @return the text.
	 */
	public String getTextAfterScrollPosition() {
		// The error value -1 is not above 0, so a failed offset returns the whole text.
		int offset = getScrollTextOffset();
		String result = _textView.getText().toString();
		if(offset > 0)
			result = result.substring(offset);
		return result;
	}
	
	/**
	 * Returns the text after the current scrolling position, prepared for
	 * voice output and split into chunks.
	 * 
	 * @return the array.
	 * 
	 * @see #splitTextForVoiceOutput(String)
	 */
	public String[] getTextForVoiceOutput() {
		String text = getTextAfterScrollPosition();
		text = Tools.lineSeparatorsToUnix(text);
		
		// HACK to force pausing for square brackets
		for(int i = 0; i < 10; i++)
			text = text.replace(i + "]", i + "\n");
		
		text = text.replace("<br>", "\n")
				.replace("<br/>", "\n")
				.replace("<br />", "\n")
				.replaceAll("\n\n", "\n") // Normalize newlines
				.replace("[", " ")	// Ignore contents of square brackets
				.replace("]", " ")
				.replace("\t", " ") // Ignore tabs
				.replace("art.", "art ."); // Artifact TODO Find better workaround.

		return splitTextForVoiceOutput(text);
	} // getTextForVoiceOutput()
	
	/**
	 * Splits a long line of text into paragraphs (chunks).
	 * 
	 * @param text the text.
	 * 
	 * @return the chunks.
	 */
	public String[] splitTextForVoiceOutput(String text) {
		// Doubles the sentence periods so each chunk keeps its period after splitting at ". "
		String withDoubledPeriods = Tools.lineSeparatorsToUnix(text.replace(". ", ".. "));
		// Newlines become sentence breaks so they also serve as split points and speech pauses.
		String withSentenceBreaks = withDoubledPeriods.replace("\n", ". ");
		String[] result;
		// Text of up to 3999 characters stays one chunk. Longer text splits at ". ", and each
		// chunk keeps one period thanks to the doubling. For example, "A. B" becomes "A.. B",
		// which splits into "A." and "B".
		if(withSentenceBreaks.length() <= 3999) {
			result = new String[1];
			result[0] = withSentenceBreaks;
		} else
			result = withSentenceBreaks.split("\\. ");
		return result;
	}

	/**
	 * Returns scrolling position as text offset (index).
	 * 
	 * The scrolling queue has nothing to do with this method.
	 * 
	 * @return the text offset or
	 * <li> {@value #SCROLL_TEXT_OFFSET_ERROR_VALUE}, 
	 * if offset calculation failed or is performed too early.
	 * <li> 0, if the text is empty or the scroll position is at the beginning.
	 * 
	 * @see ScrollTextView#SCROLL_TEXT_OFFSET_ERROR_VALUE
	 * @see TextView#getLayout()
	 * @see ScrollTextView#setScrollTextOffset(int)
	 */
	public int getScrollTextOffset() {
		int result = 0;
		int line = 0;
		// A negative scroll value, for example during overscroll, leaves the result at 0.
		int scroll = getScrollY();
		if (_textView != null && scroll >= 0) {
			Layout layout = _textView.getLayout();
			if (layout != null) {
				line = layout.getLineForVertical(scroll);
				// This is the offset of the first character of the line at the top edge of the
				// view.
				result = layout.getOffsetForHorizontal(line, 0);
			} else
				result = SCROLL_TEXT_OFFSET_ERROR_VALUE;
		}

		Logging.log(TAG, ".getScrollTextOffset: result=" + result
				+ " line=" + line + " scroll=" + scroll);
		return result;
	}
	
	/**
	 * Sets scrolling position using a text offset (index).<br>
	 * Schedules a (lately-executed) scrolling operation, if 
	 * <li> the draw state has been reset (because of possible layout 
	 * 		computations involved) or
	 * <li> the layout hasn't been computed yet.<p>
	 * The scrolling queue has nothing to do with the method
	 * {@link #getScrollTextOffset()}.
	 * 
	 * @param textOffset the text offset or 0 to reset.
	 * 
	 * @see ScrollTextView#getScrollTextOffset()
	 * @see ScrollTextView#scrollTo(int, int)
	 */
	public void setScrollTextOffset(final int textOffset) {
		// An offset of 0 never goes through the queue or the delay. It scrolls to the top at once.
		if(_textView != null && textOffset != 0) {
			if(!_hasBeenDrawn) {
				_scrollQueue.add(textOffset);
				resetDrawnState();
				Logging.log(TAG, ".setScrollTextOffset: not yet drawn - scrolling enqueued. **********");
			} else if(textOffset < 0) {
				// A negative offset means the earlier calculation failed, so the current offset is
				// queued and retried after the next draw.
				_scrollQueue.add(getScrollTextOffset());
				resetDrawnState();
				Logging.log(TAG, ".setScrollTextOffset: offset error - scrolling enqueued. **********");
			} else
				postDelayed(new Runnable() {
					public void run() {
						Layout layout = _textView.getLayout();
						if(layout == null) {
							_scrollQueue.add(textOffset);
							resetDrawnState();
							Logging.log(TAG, ".setScrollTextOffset: layout==null - scrolling enqueued. **********");
						} else {
							final int line = layout.getLineForOffset(textOffset);
							final int lineTop = layout.getLineTop(line);
							scrollTo(0, lineTop);
							// The requested offset is saved, not the start of its line, so
							// repeated restores keep the exact value.
							saveScroll(textOffset);
							Logging.log(TAG, ".setScrollTextOffset: textOffset=" + textOffset + 
								" line=" + line + " lineTop=" + lineTop);
						}
					}
				}, 100);
		} else {
			scrollTo(0, 0);
			saveScroll(0);
			Logging.log(TAG, ".setScrollTextOffset: textOffset=0 line=0 lineTop=0");
		}
	}
	
	/**
	 * Sets the text.
	 * 
	 * @param s the text.
	 * 
	 * @see TextView#setText(java.lang.CharSequence)
	 */
	public void setText(String s) {
		if (s == null)
			s = "";
		_textView.setText(s);
		// New text always starts scrolled to the top.
		setScrollTextOffset(0);
		resetDrawnState();
	}
	
	public void setHtmlText(String s, Html.ImageGetter imageGetter, boolean replaceNewlinesWithBrTags) {
		if(s == null)
			s = "";
		_textView.setHtmlText(s, imageGetter, replaceNewlinesWithBrTags);
		setScrollTextOffset(0);
		resetDrawnState();
	}

	// - Setters / Getters
	/**
	 * Sets text color.
	 * 
	 * @param color the text color.
	 * 
	 * @see TextView#setTextColor(int)
	 */
	public void setTextColor(int color) {
		_textView.setTextColor(color);
		resetDrawnState();
	}

	/**
	 * Sets text size multiplication factor.
	 * 
	 * @param factor the size multiplication factor
	 * 
	 * @see ScalableTextView#setTextSizeFactor(float)
	 */
	public void setTextSizeFactor(float factor) {
		_textView.setTextSizeFactor(factor);
	}

	/**
	 * Returns typeface.
	 * 
	 * @return the typeface.
	 * 
	 * @see ScalableTextView#getTypeface()
	 */
	public Typeface getTypeface() {
		return _textView.getTypeface();
	}
	
	/**
	 * Sets typeface.
	 * 
	 * @param typeface the typeface.
	 * @param style the style.
	 */
	public void setTypeface(Typeface typeface, int style) {
		_textView.setTypeface(typeface, style);
	}
	
	/**
	 * Sets style.
	 * @param style the style.
	 * 
	 * @see ScalableTextView#setTypeface(android.graphics.Typeface, int)
	 */
	public void setStyle(int style) {
		_textView.setTypeface(_textView.getTypeface(), style);
	}

	// Inner Classes
	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollTextView view);
	}
} // class ScrollTextView
