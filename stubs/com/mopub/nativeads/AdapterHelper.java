// Stand-in for the MoPub SDK (an ad service that can't be had here): only what the advertising SDK calls.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdapterHelper {

    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    /**
     * Inflates the layout of the renderer's view binder the ad was requested with (the binder
     * passed here is not used), unless a view to reuse is given. A click on the view (a tap, or
     * performClick) is reported to the ad's event listener.
     */
    public View getAdView(View convertView, ViewGroup parent, final NativeAd nativeAd, ViewBinder viewBinder) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(nativeAd.renderer.viewBinder.layoutId, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAd.eventListener != null) {
                    nativeAd.eventListener.onClick(v);
                }
            }
        });
        return view;
    }
}
