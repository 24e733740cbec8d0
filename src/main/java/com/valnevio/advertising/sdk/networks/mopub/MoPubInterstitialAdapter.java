/*
 * Drives a MoPub full-screen interstitial as a ValnevioInterstitial network adapter. init picks
 * the ad unit id and defers creation to a callback that runs when MoPub initialization finishes.
 * That callback builds the MoPubInterstitial and then, on the main thread, attaches a listener,
 * optionally preloads and marks the adapter ready. show displays a ready ad, or starts a load and
 * sets mIsShowWhenLoaded, which the load callback consumes. Dismissal reports the close and starts
 * the next load.
 */
package com.valnevio.advertising.sdk.networks.mopub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valnevio.advertising.sdk.Constants;
import com.valnevio.advertising.sdk.common.AdvertisingConfiguration;
import com.valnevio.advertising.sdk.common.AdvertisingNetworkInfo;
import com.valnevio.advertising.sdk.common.ValnevioInterstitial;
import com.valnevio.advertising.sdk.common.ValnevioInterstitialAdapter;
import com.valnevio.advertising.sdk.utils.Logger;
import com.mopub.common.MoPub;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialAdapter extends ValnevioInterstitialAdapter {

	private final static String TAG = "MoPubInterstitialAdapter";

	private MoPubInterstitial mInterstitial;
	/**
	 * volatile, so a flag set by show on one thread is seen by the listener callback on another.
	 */
	private volatile boolean mIsShowWhenLoaded;

	@Override
	protected void init(final ValnevioInterstitial interstitial, final ValnevioInterstitial.Builder builder, AdvertisingNetworkInfo info) {
		super.init(interstitial, builder, info);

		String adUnitId = null;
		// A non-null test id wins in test mode. A null test id falls back to the normal
		// interstitial id below.
		if (AdvertisingConfiguration.getInstance().isTestMode()) {
			adUnitId = info.getInterstitialTestPlc();
		}
		if (adUnitId == null) {
			adUnitId = info.getInterstitialPlc();
		}
		final String finalAdUnitId = adUnitId;

		AdvertisingConfiguration.getInstance().runOnMoPubInitialization(new SdkInitializationListener() {
			@Override
			public void onInitializationFinished() {
				onInterstitialStartedLoading(finalAdUnitId);
				// The builder's context must be an Activity, or this cast throws
				// ClassCastException.
				mInterstitial = new MoPubInterstitial((Activity) builder.getContext(), finalAdUnitId);
				mInterstitial.setTesting(AdvertisingConfiguration.getInstance().isTestMode());

				Handler mainHandler = new Handler(Looper.getMainLooper());
				
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

							@Override
							public void onInterstitialLoaded(MoPubInterstitial interstitialAd) {
								Logger.d(TAG, "MoPub InterstitialAd is loaded");
								onInterstitialNetworkLoaded(finalAdUnitId);
								// The flag is cleared after one show, so the reload started on
								// dismissal does not display the ad by itself.
								if (mIsShowWhenLoaded) {
									mInterstitial.show();
									mIsShowWhenLoaded = false;
								}
							}

							@Override
							public void onInterstitialFailed(MoPubInterstitial interstitialAd, MoPubErrorCode errorCode) {
								Logger.d(TAG, "MoPub InterstitialAd is failed to load");
								onInterstitialNetworkFailed(null, errorCode.toString(), finalAdUnitId);
								// A failure is reported both through this adapter's own method and
								// to the manager, with this adapter as the argument.
								getManager().onInterstitialNetworkFailed(MoPubInterstitialAdapter.this);
							}

							@Override
							public void onInterstitialDismissed(MoPubInterstitial interstitialAd) {
								Logger.d(TAG, "MoPub InterstitialAd is closed");
								OnAdClosed();
								mInterstitial.load();
							}

							@Override
							public void onInterstitialClicked(MoPubInterstitial interstitialAd) {
								Logger.d(TAG, "MoPub InterstitialAd is clicked");
								OnAdClicked(finalAdUnitId);
							}

							@Override
							public void onInterstitialShown(MoPubInterstitial interstitialAd) {
								//No implementation
							}
						});

						// Without preload, the first load waits for a show call.
						if (getBuilder().isPreloadEnabled() && MoPub.isSdkInitialized()) {
							mInterstitial.load();
						}

						// Ready is set here only when the ad is already loaded at setup; otherwise
						// the base adapter's state is left as it is.
						if (MoPub.isSdkInitialized() && mInterstitial.isReady()) {
							setReady(true);
						}
					}
				});
			}
		});
	}

	@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "RedundantSuppression"})
	@Override
	public boolean isReady() {
		return super.isReady();
	}

	@Override
	public void show() {
		// Until the initialization callback has run there is no interstitial, so show does
		// nothing.
		if (mInterstitial != null) {
			if (isReady()) {
				mInterstitial.show();
			} else {
				mInterstitial.load();
				mIsShowWhenLoaded = true;
			}
		}
	}

	@Override
	public void kill() {
		if (mInterstitial != null) {
			mInterstitial.destroy();
		}
		setReady(false);
	}

	@Override
	public String getId() {
		return Constants.MOPUB_ID;
	}
}
