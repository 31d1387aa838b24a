package com.gartaro.xhl;

import androidx.annotation.Keep;

/**
 * Device identifier made of a developer, a software, a feature and a value part.
 */
@Keep
public class Gfs {

    /**
     * All four parts are set only by the constructor and have no setters, so a Gfs never changes
     * after it is built.
     */
    private long value;
    private long feature;
    private int software;
    private int developer;

    /**
     * Construct a new Gfs, based on the supplied device information.
     *
     * @param developerId
     *         The developer identifier portion of the device identifier.
     * @param softwareId
     *         The software designator portion of the device identifier.
     * @param featureId
     *         The feature identifier portion of the device identifier.
     * @param valueId
     *         The value portion of the device identifier.
     */
    public Gfs(int developerId, int softwareId, long featureId, long valueId) {
        // No range checks are made: any int or long, including negative values, is stored exactly
        // as given.
        developer = developerId;
        software = softwareId;
        feature = featureId;
        value = valueId;
    }

    /**
     * Retrieve the developer identifier portion of the identifier.
     *
     * @return The developer portion of the identifier, as a 32-bit integer.
     */
    public int getDeveloper() {
        return developer;
    }

    /**
     * Retrieve the 64-bit feature portion of the identifier.
     *
     * @return The feature portion of the identifier, as a 64-bit integer.
     */
    public long getFeature() {
        return feature;
    }

    /**
     * Retrieve the software designator portion of the identifier.
     *
     * @return The software designator of the identifier, as a 32-bit integer.
     */
    public int getSoftware() {
        return software;
    }

    /**
     * Retrieve the 64-bit value portion of the identifier.
     *
     * @return The value portion of the identifier, as a 64-bit integer.
     */
    public long getValue() {
        return value;
    }
}
