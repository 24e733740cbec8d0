package com.valnevio.advertising.sdk.common;

import android.os.Bundle;

public interface ValnevioAdvertisingListener {

    /**
     * Receives ad events. The args keys are the ValnevioArgs constants.
     */
    void onValnevioAdvertisingEvent(ValnevioEvent valnevioEvent, Bundle args);
}
