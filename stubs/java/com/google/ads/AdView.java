// Stand-in for the old AdMob SDK's com.google.ads.AdView: a plain placeholder banner, no network.
package com.google.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad
{
	private static final int BACKGROUND = 0xFF2E7D32;

	private final AdSize size;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean ready;

	public AdView(Activity activity, AdSize size, String publisherId)
	{
		super(activity);
		this.size = size;
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(20 * activity.getResources().getDisplayMetrics().density);
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void loadAd(AdRequest request)
	{
		// Every load succeeds at once with no network call, and onReceiveAd is posted to the main
		// thread; the SDK fetched an ad and could report onFailedToReceiveAd instead.
		ready = true;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
					listener.onReceiveAd(AdView.this);
			}
		});
	}

	@Override
	public boolean isReady()
	{
		return ready;
	}

	public boolean isRefreshing()
	{
		return false;
	}

	@Override
	public void stopLoading()
	{
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			width = Math.round(size.getWidth() * density);
		int height = resolveSize(Math.round(size.getHeight() * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(BACKGROUND);
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText("Ad", getWidth() / 2f, y, textPaint);
	}
}
