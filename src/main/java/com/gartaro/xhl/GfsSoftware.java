/*
 * Holds a software version, a release time and an expiry flag. The constructor reads the time as
 * seconds since the epoch, and equals compares all three fields.
 */
package com.gartaro.xhl;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.Objects;

@Keep
public class GfsSoftware {
    private int version;
    private boolean expired = true;
    private Date date = null;

    public Date getDate() {
        return date;
    }

    public boolean isExpired() {
        return expired;
    }

    public int getVersion() {
        return version;
    }

    public GfsSoftware(int version, long date, boolean expired) {
        this.version = version;
        // The seconds are multiplied by 1000L in long arithmetic because Date counts milliseconds,
        // so an input of 1 becomes 1000 ms.
        this.date = new Date(date * 1000L);
        this.expired = expired;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GfsSoftware))
            return false;

        GfsSoftware gfsSoftware = (GfsSoftware) obj;
        return gfsSoftware.version == this.version && Objects.equals(gfsSoftware.date, this.date) && gfsSoftware.expired == this.expired;
    }
}
