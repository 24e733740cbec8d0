/*
 * A FrameLayout that hosts a network banner chosen by AdvertisingManager. Setters fill a Config,
 * and load() asks the manager for a ValnevioBannerAdapter built from it; the adapter places its
 * view inside this layout and forwards play, pause, refresh and kill. A null adapter means not
 * loaded or failed: the lifecycle calls then do nothing. isShown remembers a show request so
 * reinitialize() can repeat it on a replacement adapter.
 */
package com.valnevio.advertising.sdk.common;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valnevio.advertising.sdk.Constants;

public class ValnevioBanner extends FrameLayout {

    private static final String TAG = "ValnevioBanner";

    /**
     * Settings handed to AdvertisingManager on load; only the banner writes the private fields,
     * and others read them through the getters.
     */
    public class Config {
        private Integer refreshInterval = Constants.DEFAULT_REFRESH_INTERVAL_SECONDS;
        private Context context;
        private String name;
        private String placement;
        private ValnevioAdvertisingListener listener;

        private Config(Context context) {
            this.context = context;
        }

        public ValnevioAdvertisingListener getListener() {
            return listener;
        }

        public Integer getRefreshInterval() {
            return refreshInterval;
        }

        public Context getContext() {
            return context;
        }

        public String getPlacement() {
            return placement;
        }

        public String getName() {
            return name;
        }
    }

    private Config config;

    private ValnevioBannerAdapter adapter;

    private boolean isShown;
    private boolean hasFailedToLoad;

    private AdvertisingManager manager;

    public ValnevioBanner(Context context) {
        super(context);
        hasFailedToLoad = false;
        // Config starts with the view's own context, which setContext() can replace later.
        this.config = new Config(getContext());
        manager = new AdvertisingManager();
    }

    public ValnevioBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        hasFailedToLoad = false;
        this.config = new Config(getContext());
        manager = new AdvertisingManager();
    }

    public ValnevioBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hasFailedToLoad = false;
        this.config = new Config(getContext());
        manager = new AdvertisingManager();
    }

    protected ValnevioBannerAdapter getAdapter() {
        return adapter;
    }

    @CallSuper
    protected void setAdapter(ValnevioBannerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Does nothing once an adapter exists. When the manager returns null, the failure flag is set
     * and the banner stays uninitialized, so a later load() asks again.
     */
    public ValnevioBanner load() {
        if (!isInitialized()) {
            ValnevioBannerAdapter adapter = manager.getValnevioBannerAdapter(this, config);
            if (adapter == null)
                setFailedToLoad(true);
            setAdapter(adapter);
        }

        return this;
    }

    public ValnevioBanner setListener(ValnevioAdvertisingListener listener) {
        this.config.listener = listener;

        return this;
    }

    public ValnevioBanner setRefreshInterval(Integer refreshInterval) {
        this.config.refreshInterval = refreshInterval;

        return this;
    }

    /**
     * Before an adapter exists this only loads; the view is added by the adapter's show(), reached
     * on a later show() or through reinitialize() when isShown is set.
     */
    public void show() {
        isShown = true;
        if (isInitialized()) {
            adapter.show();
        } else {
           load();
        }
    }

    public void play() {
        if (isInitialized()) {
            adapter.play();
        }
    }

    public void pause() {
        if (isInitialized()) {
            adapter.pause();
        }
    }

    public void kill() {
        if (isInitialized()) {
            adapter.kill();
        }
    }

    public void refresh() {
        if (isInitialized()) {
            adapter.refresh();
        }
    }

    public String getNetworkName() {
        if (isInitialized()) {
            return adapter.getNetworkInfo().name;
        }

        return null;
    }

    public void setContext(Context context) {
        this.config.context = context;
    }

    public void setPlacement(String placement) {
        this.config.placement = placement;
    }

    /**
     * Swaps in a new adapter built from the current adapter's Config. If the manager returns null,
     * the banner becomes uninitialized and failed, and the following show(), when isShown, falls
     * back to load() with this banner's Config.
     */
    protected void reinitialize() {
        if (!isInitialized()) {
            return;
        }

        ValnevioBannerAdapter adapter = manager.getValnevioBannerAdapter(this, this.adapter.getConfig());
        if (adapter == null)
            setFailedToLoad(true);
        setAdapter(adapter);

        if (isShown) {
            show();
        }
    }

    protected AdvertisingManager getManager() {
        return manager;
    }

    private boolean isInitialized() {
        return (adapter != null);
    }

    /**
     * Needs a loaded adapter, or this throws. Runs the adapter's failure path with no error code,
     * reason or unit id.
     */
    public void forceFailedBanner() {
        this.adapter.onBannerNetworkFailed(null, null, null);
    }

    public void setName(String name) {
        this.config.name = name;
    }

    public boolean hasFailedToLoad() {
        return hasFailedToLoad;
    }

    public void setFailedToLoad(boolean hasFailedToLoad) {
        this.hasFailedToLoad = hasFailedToLoad;
    }
}
