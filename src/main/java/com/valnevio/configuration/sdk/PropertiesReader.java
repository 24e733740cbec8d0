/*
 * Loads properties files for Configuration: the mandatory one bundled in the app's assets and an
 * optional one found in fixed device folders. Asset failures are reported as fatal through
 * SdkUtils, while device file failures are only logged; both cases return null.
 */
package com.valnevio.configuration.sdk;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class PropertiesReader {

    @Nullable
    static Properties getPropertiesFromAssets(Context context) {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream on every path.
        try (InputStream is = context.getAssets().open(Constants.PROPERTIES_FILE_NAME)) {
            if (is != null) {
                properties.load(is);
            }
        } catch (FileNotFoundException e) {
            // A missing asset file means the SDK has no configuration at all.
            SdkUtils.generateFatalException(Constants.ERROR_SDK_NOT_CONFIGURED);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            SdkUtils.generateFatalException(Constants.ERROR_UNABLE_TO_LOAD_PREFS);
            return null;
        }
        return properties;
    }

    @Nullable
    static Properties getPropertiesFromDevice() {
        // Folders are searched in PARAM_SEARCH_PATH order, checking the plain name before the
        // dot-prefixed one in each. The first file that exists is returned even if it cannot be
        // read, so later folders are not tried.
        for (File folder : Constants.PARAM_SEARCH_PATH) {
            File propFile = new File(folder, Constants.PROPERTIES_FILE_NAME);
            if (propFile.exists()) {
                return getPropertiesFromFile(propFile);
            }
            propFile = new File(folder, Constants.PROPERTIES_FILE_NAME_HIDDEN);
            if (propFile.exists()) {
                return getPropertiesFromFile(propFile);
            }
        }

        return null;
    }

    @Nullable
    private static Properties getPropertiesFromFile(File file) {
        Properties properties = new Properties();
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            properties.load(fis);
        } catch (FileNotFoundException e) {
            Log.w(Constants.TAG, "Unable to access file " + file.getAbsolutePath());
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(Constants.TAG, "Unable to read file " + file.getAbsolutePath());
            return null;
        } finally {
            // The stream is closed on every path, and close errors are ignored because the outcome
            // is already decided.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ig) {
                    // Intentionally empty
                }
            }
        }
        return properties;
    }

}
