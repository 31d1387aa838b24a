package com.gartaro.xhl;

import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeSystem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

@Keep
public class XHL_System {
    private static final String LOG_TAG = "XHL_System";
    /**
     * Holds a single file and hash pair. A later setPreLoadedFileSHA replaces the earlier pair.
     */
    private static String sPreLoadedFile = null;
    private static String sPreLoadedSHAHash = null;


    public static String getCountry() {
        return NativeSystem.jgetCountry();
    }

    public static double getDasClock() {
        return NativeSystem.jgetDasClock();
    }

    /**
     * Return the hashed machine UID.
     */
    public static String getHachedMachineUID() {
        return NativeSystem.jgetHachedMachineUID();
    }

    /**
     * Return the machine info.
     */
    public static String getMachineInfo() {
        return NativeSystem.jgetMachineInfo();
    }

    /**
     * @return machine UID
     */
    public static String getMachineUID() {
        return NativeSystem.jgetMachineUID();
    }

    /**
     * @return The machine owner name.
     */
    public static String getOwnerName() {
        return NativeSystem.jgetOwnerName();
    }

    /**
     * @param file the file to get the sha from (as stored in manifest)
     * @return the SHA digest of the file, the pre-loaded one if set for this file, or an empty string
     */
    @Keep
    public static String getShaFromManifest(String file) {
        Log.d(LOG_TAG, "Requested SHA for file " + file);
        // The preloaded hash wins over any manifest entry, and it is returned even if it was set
        // to null.
        if (sPreLoadedFile != null) {
            if (sPreLoadedFile.equals(file)) {
                return sPreLoadedSHAHash;
            }
        }

        try {
            // Entry names are compared with equals, so file must match the manifest entry name
            // exactly.
            String targetPath = "META-INF/MANIFEST.MF";
            ClassLoader cl = XHL_System.class.getClassLoader();
            // Every MANIFEST.MF visible to the class loader is searched. The first matching entry
            // found in enumeration order is returned.
            Enumeration<URL> urls = cl.getResources(targetPath);
            while (urls.hasMoreElements()) {
                try (InputStream is = urls.nextElement().openStream()) {
                    Manifest manifest = new Manifest(is);
                    for (Map.Entry<String, Attributes> element : manifest.getEntries().entrySet()) {
                        if (element.getKey().equals(file)) {
                            // SHA-256 is preferred over SHA1 for the same entry. An entry with
                            // neither digest lets the search continue.
                            if (element.getValue().getValue("SHA-256-Digest") != null) {
                                return element.getValue().getValue("SHA-256-Digest");
                            }
                            if (element.getValue().getValue("SHA1-Digest") != null) {
                                return element.getValue().getValue("SHA1-Digest");
                            }
                        }
                    }
                } catch (IOException e) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty string means no digest was found or the resource lookup failed.
        return "";
    }

    /**
     * @param mgr Asset access (usefull on android to open data files).
     */
    public static void setAssetManager(AssetManager mgr) {
        NativeSystem.jsetAssetManager(mgr);

    }

    /**
     * Set a file and its pre-computed SHA, returned by getShaFromManifest for that file.
     */
    public static void setPreLoadedFileSHA(String file, String sha) {
        sPreLoadedFile = file;
        sPreLoadedSHAHash = sha;
    }


}
