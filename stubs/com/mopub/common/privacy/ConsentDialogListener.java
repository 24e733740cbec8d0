// Stand-in for the MoPub SDK (an ad service that can't be had here): only what the advertising SDK calls.
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public interface ConsentDialogListener {
    void onConsentDialogLoaded();

    void onConsentDialogLoadFailed(MoPubErrorCode errorCode);
}
