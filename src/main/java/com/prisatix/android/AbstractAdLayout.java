/*
 * Manages one banner ad shared by every layout of this kind: a single static AdView sits in a
 * single static vertical container, and the static s_adOwner field records which layout instance
 * currently hosts that container. The constructor creates the AdView and container once.
 * setPortraitOrLandscape makes the calling layout the owner and detaches the container from the
 * previous owner. onDraw later appends the container to the owner's app area once that area has
 * been measured wide enough. updateAds and requestNewAdIfNecessary reload the ad, the first only
 * after a minimum interval has passed.
 */
package com.prisatix.android;

import android.app.Activity;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public abstract class AbstractAdLayout extends AbstractBasicLayout {
  protected static final String       TAG                      = "AbstractAdLayout";

  /**
   * Seconds that must pass between two reloads in updateAds, measured as a difference of
   * Tools.getSeconds values.
   */
  private static final double         MIN_TIME_BETWEEN_AD_UPDATES = 10.0;

  protected enum                      AdProvider               {NONE, ADMOB, GOOGLE}

  private static final AdProvider     DEFAULT_AD_PROVIDER      = AdProvider.NONE;

  /**
   * Lock for the ownership handover in setPortraitOrLandscape; it is static because s_adOwner is
   * shared by all instances.
   */
  private static Object               s_mutex                  = new Object();
  /**
   * Layout that currently hosts s_linearLayoutAds; an Android view can have only one parent, so
   * the container must be removed from this owner before another layout adds it.
   */
  private static AbstractAdLayout     s_adOwner                = null;
  private static boolean              s_allowGoogleAdSense     = false;
  private static LinearLayout         s_linearLayoutAds        = null;
  private static AdView               s_adMobAdView            = null;
  private static AdProvider           s_adProvider             = DEFAULT_AD_PROVIDER;
  /**
   * Set when the class loads, so updateAds does nothing during the first 10 seconds after that.
   */
  private static double               s_timeOfAdUpdate         = Tools.getSeconds();
  private static AdRequest            s_adRequest              = AbstractBasicActivity.getAdMobAdRequest();

  private Object                      _mutex                   = new Object();
  /**
   * True once this instance has put the ad container into its app area; it is reset on each
   * orientation change so onDraw adds the container again.
   */
  private boolean                     _adViewAdded             = false;

  // --------------------------------------------------------------------------

  public AbstractAdLayout(Activity activity) {
    super(activity);

    // Only when this check is false are the AdView and container set up; otherwise this
    // constructor leaves the static ad state untouched.
    if (!AbstractBasicActivity.hasBelmetixAd()) {
      initializeAdMobAds(activity);

      // The container is created once and then shared; PRO editions never get one, which makes the
      // visibility, update and draw code skip ads entirely.
      if (s_linearLayoutAds == null && Program.getEdition() != Program.Edition.PRO) {
        s_linearLayoutAds = new LinearLayout(activity);
        s_linearLayoutAds.setOrientation(LinearLayout.VERTICAL);
        s_linearLayoutAds.setGravity(Gravity.CENTER);
        s_linearLayoutAds.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      }

      // Refills the shared container for the current provider even when it already existed, so
      // each new layout starts with the right child.
      setProperAdView();
    }
  }

  //============================================================================
  // Publisher-ID
  //============================================================================

  public static boolean isPublisherIdOk() {
    // Any provider other than ADMOB reports false, NONE included.
    boolean result = false;

    if (s_adProvider == AdProvider.ADMOB) {
      result = AbstractBasicActivity.hasValidAdMobPublisherId();
    }

    return result;
  }

  //============================================================================
  // AdMob ads
  //============================================================================

  protected static void initializeAdMobAds(Activity activity) {
    // Any Throwable is logged and swallowed so layout construction goes on, including a
    // ClassCastException from the AdListener cast.
    try {
      // Runs at most once per process, because later calls see the existing AdView; PRO editions,
      // a missing request or an invalid publisher id leave the provider unchanged.
      if (s_adMobAdView == null &&
          activity != null &&
          Program.getEdition() != Program.Edition.PRO &&
          s_adRequest != null &&
          AbstractBasicActivity.hasValidAdMobPublisherId()) {
        // The provider is switched before the AdView is built, so setProperAdView knows to add it.
        s_adProvider = AdProvider.ADMOB;
        s_adMobAdView = new AdView(activity, AdSize.BANNER, AbstractBasicActivity.getAdMobPublisherId());

        s_adMobAdView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        s_adMobAdView.setPadding(0, 0, 0, 0);
        // Precondition: the activity must implement AdListener, otherwise the cast throws.
        s_adMobAdView.setAdListener((AdListener)activity);
        // The test devices are registered on the shared request, which every later loadAd call
        // reuses.
        s_adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        s_adRequest.addTestDevice("F54D99A64E5685E13330865BAABEB7C7");
        s_adRequest.addTestDevice("37251C875305FFF038271A542E349803");
        s_adMobAdView.loadAd(s_adRequest);

        Log.e("AbstractAdLayout.initializeAdMobAds", "***** AdView: loadAd started");
      }
    } catch (Throwable error) {
      Log.e("AbstractAdLayout.initializeAdMobAds", error.getMessage(), error);
    }
  }

  public static void setAdVisibility(boolean showAds) {
    // Without a container nothing happens; GONE, unlike INVISIBLE, also releases the space the
    // banner took.
    if (s_linearLayoutAds != null) {
      int visibility = View.GONE;
      if (showAds) {
        visibility = View.VISIBLE;
      }

      s_linearLayoutAds.setVisibility(visibility);
      // Forces a remeasure and redraw so the surrounding layout closes or opens the gap at once.
      s_linearLayoutAds.forceLayout();
      s_linearLayoutAds.invalidate();
      s_linearLayoutAds.requestLayout();
    }
  }

  public static void setProperAdView() {
    if (s_linearLayoutAds != null) {
      // Clears first so that switching providers never leaves the old ad view behind as a second
      // child.
      s_linearLayoutAds.removeAllViews();

      // Only ADMOB adds a child; GOOGLE and NONE both reach the default branch and leave the
      // container empty.
      switch (s_adProvider) {
      case ADMOB:
        if (s_adMobAdView != null) {
          s_linearLayoutAds.addView(s_adMobAdView);
        }
        break;
      case NONE:
      default:
        break;
      }

      s_linearLayoutAds.forceLayout();
      s_linearLayoutAds.invalidate();
      s_linearLayoutAds.requestLayout();
    }
  }

  public static void setAdProvider(AdProvider adProvider) {
    // An unchanged provider skips the rebuild, avoiding a needless remove and re-add of the
    // AdView.
    if (adProvider != s_adProvider) {
      s_adProvider = adProvider;
      setProperAdView();
    }
  }

  //============================================================================
  // AdSense
  //============================================================================

  public static void setAllowGoogleAdSense(boolean allowGoogleAdSense) {
    s_allowGoogleAdSense = allowGoogleAdSense;
  }

  public static void setAdSenseChannel(String adSenseChannel) {
    // intentionally empty
  }

  //============================================================================
  // Start and stop ads
  //============================================================================

  public static AdProvider getNextAdProvider() {
    // Returns GOOGLE whenever AdSense is allowed and ADMOB otherwise; it does not change
    // s_adProvider itself.
    return (s_allowGoogleAdSense ? AdProvider.GOOGLE : AdProvider.ADMOB);
  }

  public static void updateAds() {
    // Throttle example: with the last update at 100.0 s, a call at 105.0 s gives 5.0 < 10.0 and is
    // skipped, while a call at 110.0 s passes and moves the timestamp to 110.0. The timestamp
    // moves even if no load is issued.
    double now = Tools.getSeconds();

    if (s_linearLayoutAds != null &&
        now - s_timeOfAdUpdate >= MIN_TIME_BETWEEN_AD_UPDATES) {
      s_timeOfAdUpdate = now;

      switch (s_adProvider) {
      case ADMOB:
        // Reloads only when no ad is ready and no refresh is running, so an ad that is showing or
        // still loading is not interrupted.
        if (s_adMobAdView != null &&
            !s_adMobAdView.isReady() &&
            !s_adMobAdView.isRefreshing()) {
          s_adMobAdView.loadAd(s_adRequest);
        }
        break;
      case NONE:
      default:
        break;
      }
    }
  }

  //============================================================================
  // Draw
  //============================================================================

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Insertion waits until at least one earlier draw has happened, and only the current owner
    // inserts; _adViewAdded limits this to a single insert per orientation change.
    if (_hasBeenDrawn &&
        s_adOwner == this &&
        s_adMobAdView != null &&
        s_linearLayoutAds != null &&
        !_adViewAdded) {
      try {
        // The app area must be measured at least as wide as the shorter display side before the
        // container is attached, e.g. 480 on a 480x800 screen; a narrower layout that is still
        // settling is skipped and retried on the next draw.
        if (_linearLayoutApp.getMeasuredWidth() >= Math.min(_displayWidth, _displayHeight)) {

          // Detaches the container from this layout first, so addViewToApp never receives a view
          // that already has a parent here.
          removeAdView();
          addViewToApp(s_linearLayoutAds);

          _adViewAdded = true;
        }

        // Requests another frame either way, so the width check repeats until it passes.
        invalidate();
        postInvalidate();

      } catch (Throwable error) {
        Log.e("AbstractAdLayout.onDraw", error.getMessage(), error);
      }
    }

    // Set only after the check, so the very first draw never inserts the ad.
    _hasBeenDrawn = true;

    if (s_adMobAdView != null) {
      // While an AdView exists but this layout has not inserted it, redraws keep being scheduled;
      // this applies to layouts that are not the owner too.
      if (!_adViewAdded) {
        invalidate();
        postInvalidate();
      }
    }
  }

  //============================================================================
  // Orientation
  //============================================================================

  @Override
  public void setPortraitOrLandscape() {
    // Uses this class's own _mutex, which is separate from the private lock in
    // AbstractBasicLayout.
    synchronized(_mutex) {
      super.setPortraitOrLandscape();

      if (s_linearLayoutAds != null && s_adMobAdView != null) {
        synchronized(s_mutex) {
          // Removes the container from this layout and from the previous owner before taking
          // ownership, because a view can have only one parent.
          removeAdView();

          if (s_adOwner != null) {
            s_adOwner.removeAdView();
          }

          s_adOwner = this;
          // Clearing the drawn state and the flag lets onDraw insert the ad again after a fresh
          // draw in the new orientation.
          resetDrawnState();
          _adViewAdded = false;
        }
      }
    }
  }

  protected void requestNewAdIfNecessary() {
    // Reloads when an ad is ready but the container has been measured with a height below one
    // pixel, so the banner takes no visible space.
    if (s_adMobAdView != null &&
        s_linearLayoutAds != null &&
        s_adMobAdView.isReady() &&
        s_linearLayoutAds.getMeasuredHeight() < 1) {
      s_adMobAdView.loadAd(s_adRequest);
    }
  }

  // --------------------------------------------------------------------------

  private void removeAdView() {
    // Removes the container from both this layout and its app area, since onDraw places it in the
    // app area.
    removeView(s_linearLayoutAds);
    removeViewFromApp(s_linearLayoutAds);
  }
}
