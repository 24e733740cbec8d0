package com.valnevio.configuration.sdk;

/**
 * Told the outcome of a configuration update from the server.
 */
public interface ValnevioConfigurationListener {

    /**
     * @param isSuccessful    true when the server answered with the parameters.
     * @param isConfigChanged true when those parameters differ from the current configuration.
     * @param errorCode       a {@link StatusCodes} value; 0 on success.
     * @param errorMessage    the reason of a failure, or null.
     */
    void onValnevioConfigurationUpdated(boolean isSuccessful, boolean isConfigChanged, int errorCode, String errorMessage);
}
