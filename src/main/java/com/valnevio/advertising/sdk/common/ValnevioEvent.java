package com.valnevio.advertising.sdk.common;

/**
 * Event types passed to ValnevioAdvertisingListener. In these classes AD_CLOSED is sent only for
 * interstitials.
 */
public enum ValnevioEvent {
    AD_STARTED_LOADING,

    AD_FAILED,
    AD_LOADED,
    AD_CLOSED,
    AD_CLICKED,
}
