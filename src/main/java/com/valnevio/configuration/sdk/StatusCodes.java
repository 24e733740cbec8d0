/*
 * Integer status codes reported by the SDK, with 0 meaning success; Updater treats any code other
 * than STATUS_CODE_SUCCESS as a failed request and records the error time.
 */
package com.valnevio.configuration.sdk;

/**
 * Status codes that can be returned by Valnevio Configuration SDK.
 */
public final class StatusCodes {

    public static final int STATUS_CODE_SUCCESS         = 0;

    public static final int STATUS_CODE_FAILED          = 1;

    public static final int STATUS_CODE_INTERNAL_ERROR              = 103;

    public static final int STATUS_CODE_MISSING_API_KEY             = 201;

    public static final int STATUS_CODE_INVALID_PRODUCT_ID          = 202;

    public static final int STATUS_CODE_INVALID_PARAM_3             = 203;

    public static final int STATUS_CODE_INVALID_PARAM_4             = 204;

}
