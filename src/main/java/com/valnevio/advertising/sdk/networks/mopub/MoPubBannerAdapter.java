/*
 * Wraps a MoPub banner view as a ValnevioBanner network adapter. init works out the placement and
 * ad unit id from the network info, attaches a listener that passes load, failure and click events
 * to the base adapter, and then starts a main-thread poll that calls loadAd once the MoPub SDK
 * reports it is initialized. The fields mAdView, currentUnitId and handler are shared: the poll
 * reads mAdView, the listener reports currentUnitId, and kill cancels the poll and destroys the
 * view. A successful load calls show, which goes back to polling if the SDK is not yet
 * initialized.
 */
package com.valnevio.advertising.sdk.networks.mopub;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valnevio.advertising.sdk.Constants;
import com.valnevio.advertising.sdk.BannerPlacements;
import com.valnevio.advertising.sdk.common.AdvertisingConfiguration;
import com.valnevio.advertising.sdk.common.AdvertisingNetworkInfo;
import com.valnevio.advertising.sdk.common.ValnevioBanner;
import com.valnevio.advertising.sdk.common.ValnevioBannerAdapter;
import com.valnevio.advertising.sdk.utils.Logger;
import com.valnevio.advertising.sdk.utils.StringUtils;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerAdapter extends ValnevioBannerAdapter {

	public final static String TAG = "MoPubBannerAdapter";
	private MoPubView mAdView;
	private String currentUnitId;

	/**
	 * Bound to the main looper, so the delayed poll runs on the UI thread whatever thread init is
	 * called from.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Re-posts itself every 1000 ms until MoPub.isSdkInitialized is true, then loads once. Because
	 * init and show call run directly, the first check happens synchronously.
	 */
	private final Runnable waitForInitializationAndLoad = new Runnable() {
		@Override
		public void run() {
			boolean sdkAlreadyInitialized = MoPub.isSdkInitialized();
			if (sdkAlreadyInitialized) {
				Logger.d(TAG, "MoPub initialization is finished, loading ad");
				// mAdView is null after kill, so a poll that fires late does nothing.
				if (mAdView != null) {
					// clear out any previously set load failed and reload
					getOwnerBanner().setFailedToLoad(false);
					mAdView.loadAd();
				}
			} else {
				// Check again in 1 second
				Logger.d(TAG, "MoPub initialization is not finished, trying after 1 second");
				// Removing any queued copy first keeps at most one pending check, even when both
				// init and show start the sequence.
				handler.removeCallbacks(this);
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void init(final ValnevioBanner banner, final ValnevioBanner.Config config, AdvertisingNetworkInfo info) {
		super.init(banner, config, info);
		mAdView = new MoPubView(config.getContext());

		String placement = config.getPlacement();
		// Returning here leaves no listener attached and no load started, though the view created
		// above already exists.
		if (StringUtils.isNullOrEmpty(placement)) {
			this.onBannerNetworkFailed(null, "Invalid parameters: placement is not specified", null);
			Logger.e(TAG, "Invalid parameters: placement is not specified");
			return;
		}
		// NATIVE requests are served through the medium-rectangle unit ids.
		if (placement.equalsIgnoreCase(BannerPlacements.NATIVE))
			placement = BannerPlacements.MEDIUM_RECTANGLE;

		String name = config.getName();
		currentUnitId = null;
		// In test mode the test lookup runs first. If it returns null, the normal lookup below
		// fills in, so a name with no test id still gets its normal id. setTesting stays true
		// either way.
		if (AdvertisingConfiguration.getInstance().isTestMode()) {
			if (StringUtils.isNullOrEmpty(name)) currentUnitId = info.getTestUnitIdByPlacement(placement);
			else currentUnitId = info.getTestUnitIdByNameAndPlacement(name, placement);
			mAdView.setTesting(true);
		}

		// Dealing with normal mode
		if (currentUnitId == null) {
			if (StringUtils.isNullOrEmpty(name)) currentUnitId = info.getUnitIdByPlacement(placement);
			else currentUnitId = info.getUnitIdByNameAndPlacement(name, placement);
		}

		mAdView.setAdUnitId(currentUnitId);
		mAdView.setAutorefreshEnabled(true);

		// A null or empty id reports failure with no unit id and ends init, so no listener is
		// attached and nothing loads.
		if (StringUtils.isNullOrEmpty(currentUnitId)) {
			this.onBannerNetworkFailed(null, "Invalid parameters: unitId is not specified", null);
			Logger.e(TAG, "Invalid parameters: unitId is not specified");
			return;
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mAdView.setLayoutParams(params);

		this.onAdsBannerStartedLoading(currentUnitId);

		mAdView.setBannerAdListener(new MoPubView.BannerAdListener() {

			@Override
			public void onBannerLoaded(MoPubView moPubView) {
				Logger.d(TAG, "MoPub onBannerLoaded");
				onBannerNetworkLoaded(currentUnitId);
				show();
			}

			@Override
			public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
				Logger.d(TAG, "MoPub banner is failed to load: " + errorCode.toString());
				// The enum ordinal is used as the numeric error code, so the code follows the
				// declaration order of MoPubErrorCode.
				onBannerNetworkFailed(errorCode.ordinal(), errorCode.toString(), currentUnitId);
			}

			@Override
			public void onBannerClicked(MoPubView moPubView) {
				Logger.d(TAG, "MoPub Banner is clicked");
				onAdsBannerClicked(currentUnitId);
			}

			@Override
			public void onBannerExpanded(MoPubView moPubView) {
				//Unused method from the interface
			}

			@Override
			public void onBannerCollapsed(MoPubView moPubView) {
				//Unused method from the interface
			}
		});

        // runs the sequence to wait for MoPub initialization
        waitForInitializationAndLoad.run();
	}
	
	@Override
	public void show() {
		// A show that arrives before initialization restarts the poll, which loads instead of
		// displaying.
		if (MoPub.isSdkInitialized()) {
		    super.show();
        } else {
			// runs the sequence to wait for MoPub initialization again
		    waitForInitializationAndLoad.run();
        }
	}

	@Override
	public void kill() {
	    super.kill();
        // Cancels any pending poll so it cannot reach the view after destroy.
        handler.removeCallbacks(waitForInitializationAndLoad);
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
	}

	@Override
	protected Class<? extends View> getBannerViewClass() {
		return MoPubView.class;
	}

	@Override
	protected View getBannerView(ValnevioBanner.Config config) {
		return mAdView;
	}

	@Override
	protected String getId() {
		return Constants.MOPUB_ID;
	}
}
