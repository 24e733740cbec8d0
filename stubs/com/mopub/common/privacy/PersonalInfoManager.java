// Stand-in for the MoPub SDK (an ad service that can't be had here): only what the advertising SDK calls.
package com.mopub.common.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

/**
 * GDPR consent: GDPR applies when the device's country is in the EU/EEA or the UK. The consent
 * the user gives in the dialog is kept in the app's preferences.
 */
public class PersonalInfoManager {

    private static final List<String> GDPR_COUNTRIES = Arrays.asList(("AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT "
            + "LV LT LU MT NL PL PT RO SK SI ES SE IS LI NO GB").split(" "));
    private static final String PREFS_NAME = "mopub_consent";
    private static final String KEY_STATUS = "consent_status";

    private final Context context;
    private final SharedPreferences preferences;
    private boolean isDialogLoaded;

    public PersonalInfoManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public Boolean gdprApplies() {
        return GDPR_COUNTRIES.contains(context.getResources().getConfiguration().locale.getCountry());
    }

    public ConsentStatus getPersonalInfoConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public boolean canCollectPersonalInformation() {
        return !gdprApplies() || getPersonalInfoConsentStatus() == ConsentStatus.EXPLICIT_YES;
    }

    public boolean shouldShowConsentDialog() {
        return gdprApplies() && getPersonalInfoConsentStatus() == ConsentStatus.UNKNOWN;
    }

    /**
     * Loads on the main looper; showConsentDialog works only after this.
     */
    public void loadConsentDialog(final ConsentDialogListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                isDialogLoaded = true;
                listener.onConsentDialogLoaded();
            }
        });
    }

    /**
     * Asks the user; "Agree" records EXPLICIT_YES, "Disagree" EXPLICIT_NO.
     */
    public void showConsentDialog() {
        if (!isDialogLoaded) {
            return;
        }
        isDialogLoaded = false;
        new AlertDialog.Builder(context)
                .setMessage("Allow personalized ads based on your personal information?")
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setStatus(ConsentStatus.EXPLICIT_YES);
                    }
                })
                .setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setStatus(ConsentStatus.EXPLICIT_NO);
                    }
                })
                .show();
    }

    public void revokeConsent() {
        setStatus(ConsentStatus.EXPLICIT_NO);
    }

    private void setStatus(ConsentStatus status) {
        preferences.edit().putString(KEY_STATUS, status.name()).apply();
    }
}
