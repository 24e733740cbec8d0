/*
 * Loads the libGDX native libraries, and falls back to loading them by hand when the standard
 * loader fails. The fallback finds the libraries in the app's own APK under lib/<abi>/, copies
 * them into a private "lib" directory and loads them with System.load. It then adds their names to
 * SharedLibraryLoader's private loaded set through reflection. Opening the APK and extracting a
 * library are each retried up to MAX_TRIES times. Failures are logged instead of thrown.
 */
package com.valnevio.solitaire.freecell.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.valnevio.advertising.sdk.utils.Logger;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SharedLibraryLoader;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class GdxLibraryHelper
{
    private static final String TAG = "NativeLibraryHelper";
    private static final String LIB_DIR_NAME = "lib";
    private static final String LIB_GDX = "gdx";
    private static final String LIB_GDX_FREETYPE = "gdx-freetype";
    /**
     * Size in bytes of the buffer used by copy for each read and write.
     */
    private static final int COPY_BUFFER_SIZE = 4096;
    /**
     * Limits both the attempts to open the APK and the attempts to extract one library. Because
     * the loops test i++ < MAX_TRIES, the value 5 allows five attempts.
     */
    private static final int MAX_TRIES = 5;

    /**
     * Try to load native libs with {@link com.badlogic.gdx.utils.GdxNativesLoader#load()}.
     * If the loading fails, load the native libs extracted manually from our own apk.
     */
    public static void loadGdxSafely(Context context) {
        try {
            GdxNativesLoader.load();
        } catch (GdxRuntimeException e) {
            loadNativeLibraries(context);

            // Mark libs as loaded in SharedLibraryLoader so that later load attempts skip them.
            try {
                // The field is private static, so get(null) reads the shared set. If the field is
                // missing or has another type, the exception is logged and the names are not
                // added.
                Field loadedLibraries = SharedLibraryLoader.class.getDeclaredField("loadedLibraries");
                loadedLibraries.setAccessible(true);
                HashSet<String> loadedLibrariesSet = (HashSet<String>) loadedLibraries.get(null);
                loadedLibrariesSet.add(LIB_GDX);
                loadedLibrariesSet.add(LIB_GDX_FREETYPE);
            } catch (Exception ex) {
                Logger.e(ex);
            }
        }
    }

    private static void loadNativeLibraries(Context context) {
        // Save library files in context.getDir("lib", Context.MODE_PRIVATE).
        File libPath = getLibPath(context);
        // A null path means the directory could not be created. In that case neither library is
        // loaded and no exception reaches the caller.
        if (libPath == null) {
            return;
        }

        // gdx is loaded before gdx-freetype.
        loadLibrary(context, libPath, LIB_GDX);
        loadLibrary(context, libPath, LIB_GDX_FREETYPE);
    }

    private static File getLibPath(Context context) {
        File libPath = context.getDir(LIB_DIR_NAME, Context.MODE_PRIVATE);
        if (!libPath.exists() && !libPath.mkdirs()) {
            Logger.e(TAG, "Unable to initialize 'lib' dir");
            return null;
        }

        return libPath;
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static void loadLibrary(Context context, File basePath, String libName) {
        // A bare name is mapped to its file name, so "gdx" becomes "libgdx.so", which is the name
        // searched for inside the APK.
        String mappedName = mapLibraryName(libName);
        // The target name is fixed per library, so a file left by an earlier run (cut short, or
        // from an older APK) is overwritten by the APK's copy before it is loaded.
        File file = new File(basePath, libName + "-1.6.1.so");

        // extract from the apk
        boolean extracted = extractLibrary(context, supportedAbis(), mappedName, file);

        // If extraction fails, nothing is loaded and the caller is not told.
        if (extracted) {
            System.load(file.getAbsolutePath());
        }
    }

    @SuppressLint("SetWorldReadable")
    private static boolean extractLibrary(Context context, String[] supportedAbis, String libName, File targetFile) {
        // Declared outside the try so that the outer finally can close the archive on every return
        // path.
        ZipFile zipFile = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();

            int i = 0;
            // i is tested before it is incremented, so the loop runs for i equal to 0 through 4,
            // which gives five attempts. It stops at the first open that succeeds.
            while (i++ < MAX_TRIES) {
                try {
                    zipFile = new ZipFile(new File(applicationInfo.sourceDir), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ignored) {
                }
            }
            if (zipFile == null) {
                Logger.e(TAG, "Couldn't find application APK!");
                return false;
            }

            // The counter is reused, so extraction gets its own five attempts.
            i = 0;
            while (i++ < MAX_TRIES) {
                // holds the last path tried, whether found or not
                String lastEntryPath = null;
                ZipEntry zipEntry = null;
                // The ABIs are tried in the order given, so the first ABI whose entry exists in
                // the APK is used. For example, "arm64-v8a" gives the entry
                // "lib/arm64-v8a/libgdx.so".
                for (final String abi : supportedAbis) {
                    final String entryPath = LIB_DIR_NAME + File.separatorChar + abi + File.separatorChar + libName;
                    lastEntryPath = entryPath;
                    zipEntry = zipFile.getEntry(entryPath);
                    if (zipEntry != null) {
                        break;
                    }
                }
                // lastEntryPath stays null only when supportedAbis is empty.
                if (lastEntryPath != null)
                    Logger.d(TAG, String.format("Looking for %s in APK...", lastEntryPath));
                // A missing entry returns at once rather than retrying, because a retry would
                // search the same archive again.
                if (zipEntry == null) {
                    if (lastEntryPath != null) {
                        Logger.e(TAG, lastEntryPath + " Does not exist in the APK");
                    } else {
                        Logger.e(TAG, libName + " Does not exist in the APK");
                    }
                    return false;
                }
                Logger.d(TAG, String.format("Found %s! Extracting...", lastEntryPath));
                FileOutputStream fileOutputStream = null;
                InputStream inputStream = null;
                long totalReadCount = 0;
                boolean isFileCopied = true;
                try {
                    // If the target cannot be created, the loop moves to its next attempt, and
                    // that attempt still counts toward MAX_TRIES.
                    if (!targetFile.exists() && !targetFile.createNewFile())
                        continue;
                    try {
                        inputStream = zipFile.getInputStream(zipEntry);
                        // FileOutputStream truncates an existing file, so leftover bytes from a
                        // longer earlier file cannot disturb the length check below.
                        fileOutputStream = new FileOutputStream(targetFile);
                        totalReadCount = copy(inputStream, fileOutputStream);
                        // sync forces the bytes to disk before the file's length is compared and
                        // the file is loaded.
                        fileOutputStream.getFD().sync();
                    } catch (FileNotFoundException e) {
                        isFileCopied = false;
                    } catch (IOException e) {
                        isFileCopied = false;
                    } finally {
                        // The input stream is closed in this inner finally and the output stream
                        // in the outer one, so both are closed even when an attempt ends with
                        // continue.
                        closeSilently(inputStream);
                    }
                } catch (IOException e) {
                    // An IOException from createNewFile leads to a new attempt.
                    continue;
                } finally {
                    closeSilently(fileOutputStream);
                }
                // Success requires a copy without exceptions and an on-disk length equal to the
                // bytes copied. For example, 1,048,576 bytes copied and a file length of 1,048,576
                // passes, while a shorter file leads to another attempt.
                boolean success = isFileCopied && totalReadCount == targetFile.length();
                if (success) {
                    // Make the extracted file loadable.
                    targetFile.setReadable(true, false);
                    targetFile.setExecutable(true, false);
                    targetFile.setWritable(true);
                    return true;
                }
            }

            // Reached only after five attempts that each failed to copy or verify the file.
            Logger.e(TAG, "Couldn't extract the library from the APK!");
            return false;
        } catch (Exception exception) {
            Logger.e(exception);
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Copies until read returns -1 and returns the number of bytes written, which extractLibrary
     * compares against the file's length.
     */
    private static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        long writeCount = 0;
        byte[] buffer = new byte[COPY_BUFFER_SIZE];
        while (true) {
            int readCount = inputStream.read(buffer);
            if (readCount == -1)
                break;
            outputStream.write(buffer, 0, readCount);
            writeCount += readCount;
        }
        outputStream.flush();
        return writeCount;
    }

    private static String mapLibraryName(String name) {
        // Names already in file form, such as "libgdx.so", pass through unchanged.
        if (name.startsWith("lib") && name.endsWith(".so")) {
            return name;
        }
        return System.mapLibraryName(name);
    }

    private static String[] supportedAbis() {
        // On API 21 and later, the preference-ordered SUPPORTED_ABIS list is used when it is not
        // empty. Older devices fall back to CPU_ABI, followed by CPU_ABI2 when that is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS;
        } else if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
            return new String[] {Build.CPU_ABI, Build.CPU_ABI2};
        } else {
            return new String[]{Build.CPU_ABI};
        }
    }
}
