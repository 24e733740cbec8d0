/*
 * Holds an immutable snapshot of MoPub's privacy state: whether GDPR applies, whether personal
 * information may be collected, and the consent status. fromMoPub() builds it and toString()
 * prints all three.
 */
package com.valnevio.advertising.sdk.common;

import android.support.annotation.NonNull;

import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.PersonalInfoManager;

public class GDPRStatus {

    private final boolean GDPRApplies;
    private final boolean canCollectPersonalInformation;
    private final ConsentStatus consentStatus;

    private GDPRStatus(boolean GDPRApplies, boolean canCollectPersonalInformation, ConsentStatus consentStatus) {
        this.GDPRApplies = GDPRApplies;
        this.canCollectPersonalInformation = canCollectPersonalInformation;
        this.consentStatus = consentStatus;
    }

    /**
     * MoPub reports gdprApplies as a nullable Boolean, and null, meaning unknown, is stored as
     * false; the other two values are kept as returned.
     */
    public static GDPRStatus fromMoPub(@NonNull PersonalInfoManager personalInfoManager) {
        boolean gdprFlag = false;

        Boolean gdprApplies = personalInfoManager.gdprApplies();
        if (gdprApplies != null) {
            try {
                gdprFlag = gdprApplies;
            } catch (Exception ignore) {}
        }

        return new GDPRStatus(gdprFlag, personalInfoManager.canCollectPersonalInformation(), personalInfoManager.getPersonalInfoConsentStatus());
    }

    @Override
    public String toString() {
        return "GDPRStatus{" +
                "GDPRApplies=" + GDPRApplies +
                ", canCollectPersonalInformation=" + canCollectPersonalInformation +
                ", consentStatus=" + consentStatus +
                '}';
    }
}
