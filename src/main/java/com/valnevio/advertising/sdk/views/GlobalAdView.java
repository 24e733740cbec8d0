/*
 * A FrameLayout subclass that adds no behavior of its own; each of its three constructors passes
 * the context, optional XML attributes and default style attribute straight to FrameLayout.
 */
package com.valnevio.advertising.sdk.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GlobalAdView extends FrameLayout {
    public GlobalAdView(@NonNull Context context) {
        super(context);
    }

    public GlobalAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
