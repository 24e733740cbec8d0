package com.valnevio.advertising.sdk.common;

/**
 * an annotation is used to mark the api that should not be used in third-party applications
 */
public @interface PrivateApi {
}
