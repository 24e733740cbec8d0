/*
 * Bundle keys for ad event arguments; every value is put as a string, including the error code.
 */
package com.valnevio.advertising.sdk.common;

public class ValnevioArgs {

    public static final String AD_TYPE = "ad_type";
    public static final String NETWORK_NAME = "network_name";
    public static final String AD_UNIT_ID = "ad_unit_id";

    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_DESCRIPTION = "error_description";
}
