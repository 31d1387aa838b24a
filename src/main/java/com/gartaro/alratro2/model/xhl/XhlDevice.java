/*
 * Holds one hardware device's identity, bus, product naming and firmware details as an immutable
 * value that moves between Android components as a Parcelable. writeToParcel and
 * DeviceCreator.createFromParcel must write and read the thirteen fields in the same order, so
 * adding, removing or moving a field means changing both together. equals and hashCode cover all
 * thirteen fields in constructor order, so two devices are equal only when every field matches.
 * XhlEvent stores these objects in a Bundle under "device" and reads lists of them from "devices".
 */
package com.gartaro.alratro2.model.xhl;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import hardware.BusType;

public final class XhlDevice implements Parcelable {
    public static final Companion Companion = new Companion(null);
    /**
     * Android finds this static field by its name, CREATOR, when it rebuilds devices from a
     * parcel.
     */
    public static final Parcelable.Creator<XhlDevice> CREATOR = new DeviceCreator();
    private final int authorisedUniverseCount;
    /**
     * Written to the parcel as the enum name and read back with BusType.valueOf, so it must be
     * non-null and its name must still exist when read, or parcelling throws.
     */
    private final BusType busType;
    private final String deviceTypeName;
    private final String displayIdentifier;
    private final String displayProductName;
    private final int firmwareVersionBcd;
    private final String firmwareVersionString;
    private final String ipAddress;
    private final String name;
    private final String pathUid;
    private final String productName;
    /**
     * Kept as a nullable boxed Integer so that a missing serial number survives parcelling through
     * the presence flag in writeToParcel.
     */
    private final Integer serialNumber;
    private final String uid;

    @Override
    public final int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public XhlDevice(String pathUid, String uid, String name, BusType busType, String ipAddress, Integer serialNumber, String deviceTypeName, String productName, String displayProductName, String displayIdentifier, int firmwareVersionBcd, String firmwareVersionString, int authorisedUniverseCount) {
        this.pathUid = pathUid;
        this.uid = uid;
        this.name = name;
        this.busType = busType;
        this.ipAddress = ipAddress;
        this.serialNumber = serialNumber;
        this.deviceTypeName = deviceTypeName;
        this.productName = productName;
        this.displayProductName = displayProductName;
        this.displayIdentifier = displayIdentifier;
        this.firmwareVersionBcd = firmwareVersionBcd;
        this.firmwareVersionString = firmwareVersionString;
        this.authorisedUniverseCount = authorisedUniverseCount;
    }

    public static final class DeviceCreator implements Parcelable.Creator<XhlDevice> {
        @Override
        public final XhlDevice createFromParcel(Parcel parcel) {
            // Java evaluates these arguments left to right, which keeps the reads in the order
            // writeToParcel wrote them. The serial number's leading int is a flag: 0 means null
            // and no value follows, while any other value is followed by the number itself, so 1
            // then 4711 yields Integer 4711.
            return new XhlDevice(parcel.readString(), parcel.readString(), parcel.readString(),
                    BusType.valueOf(parcel.readString()), parcel.readString(),
                    parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(),
                    parcel.readString(), parcel.readInt());
        }

        @Override
        public final XhlDevice[] newArray(int size) {
            // Android calls this when it unparcels arrays of devices; every slot starts as null.
            return new XhlDevice[size];
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    public final int getAuthorisedUniverseCount() {
        return this.authorisedUniverseCount;
    }

    public final BusType getBusType() {
        return this.busType;
    }

    public final String getDeviceTypeName() {
        return this.deviceTypeName;
    }

    public final String getDisplayProductName() {
        return this.displayProductName;
    }

    public final int getFirmwareVersionBcd() {
        return this.firmwareVersionBcd;
    }

    public final String getIpAddress() {
        return this.ipAddress;
    }

    public final String getName() {
        return this.name;
    }

    public final String getProductName() {
        return this.productName;
    }

    public final Integer getSerialNumber() {
        return this.serialNumber;
    }

    public final String getUid() {
        return this.uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof XhlDevice)) {
                return false;
            }
            XhlDevice xhlDevice = (XhlDevice) obj;
            // Nullable fields go through Intrinsics.areEqual, which treats two nulls as equal.
            // busType is compared by identity, which is enough for enum constants.
            if (!Intrinsics.areEqual(this.pathUid, xhlDevice.pathUid) || !Intrinsics.areEqual(this.uid, xhlDevice.uid) || !Intrinsics.areEqual(this.name, xhlDevice.name) || this.busType != xhlDevice.busType || !Intrinsics.areEqual(this.ipAddress, xhlDevice.ipAddress) || !Intrinsics.areEqual(this.serialNumber, xhlDevice.serialNumber) || !Intrinsics.areEqual(this.deviceTypeName, xhlDevice.deviceTypeName) || !Intrinsics.areEqual(this.productName, xhlDevice.productName) || !Intrinsics.areEqual(this.displayProductName, xhlDevice.displayProductName) || !Intrinsics.areEqual(this.displayIdentifier, xhlDevice.displayIdentifier) || this.firmwareVersionBcd != xhlDevice.firmwareVersionBcd || !Intrinsics.areEqual(this.firmwareVersionString, xhlDevice.firmwareVersionString) || this.authorisedUniverseCount != xhlDevice.authorisedUniverseCount) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        String pathUid = this.pathUid;
        int displayProductNameHash = 0;
        // Builds the usual 31-multiplier hash over the same fields as equals, and a null field
        // adds 0. hashCode is called directly on uid, busType, displayIdentifier and
        // firmwareVersionString, so these must be non-null or this throws NullPointerException.
        int uidHash = (((pathUid == null ? 0 : pathUid.hashCode()) * 31) + this.uid.hashCode()) * 31;
        String name = this.name;
        int ipHash = (((((uidHash + (name == null ? 0 : name.hashCode())) * 31) + this.busType.hashCode()) * 31) + (this.ipAddress == null ? 0 : this.ipAddress.hashCode())) * 31;
        Integer serialNumber = this.serialNumber;
        int serialHash = (ipHash + (serialNumber == null ? 0 : serialNumber.hashCode())) * 31;
        String deviceTypeName = this.deviceTypeName;
        int typeNameHash = (serialHash + (deviceTypeName == null ? 0 : deviceTypeName.hashCode())) * 31;
        String productName = this.productName;
        int productNameHash = (typeNameHash + (productName == null ? 0 : productName.hashCode())) * 31;
        String displayProductName = this.displayProductName;
        if (displayProductName != null) {
            displayProductNameHash = displayProductName.hashCode();
        }
        // Folds in the last four fields. Integer.hashCode of an int is the int itself, so
        // firmwareVersionBcd and authorisedUniverseCount enter the sum unchanged.
        return ((((((((productNameHash + displayProductNameHash) * 31) + this.displayIdentifier.hashCode()) * 31) + Integer.hashCode(this.firmwareVersionBcd)) * 31) + this.firmwareVersionString.hashCode()) * 31) + Integer.hashCode(this.authorisedUniverseCount);
    }

    @Override
    public String toString() {
        // Some labels differ from the field names (ipAddressString, authorisedEDMXUniverseCount),
        // so log searches must use these labels.
        return "XHLDevice(pathUID=" + this.pathUid + ", uid=" + this.uid + ", name=" + this.name + ", busType=" + this.busType + ", ipAddressString=" + this.ipAddress + ", serialNumber=" + this.serialNumber + ", deviceTypeName=" + this.deviceTypeName + ", productName=" + this.productName + ", displayProductName=" + this.displayProductName + ", displayIdentifier=" + this.displayIdentifier + ", firmwareVersionBCD=" + this.firmwareVersionBcd + ", firmwareVersionString=" + this.firmwareVersionString + ", authorisedEDMXUniverseCount=" + this.authorisedUniverseCount + ')';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pathUid);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.busType.name());
        dest.writeString(this.ipAddress);
        // The serial number is written as a presence flag, followed by its value when present.
        Integer num = this.serialNumber;
        int value;
        // A null serial writes only the 0 flag, taking one int, while a present serial writes 1
        // and then its value, taking two ints, which matches the conditional read in
        // createFromParcel.
        if (num == null) {
            value = 0;
        } else {
            dest.writeInt(1);
            value = num.intValue();
        }
        dest.writeInt(value);
        dest.writeString(this.deviceTypeName);
        dest.writeString(this.productName);
        dest.writeString(this.displayProductName);
        dest.writeString(this.displayIdentifier);
        dest.writeInt(this.firmwareVersionBcd);
        dest.writeString(this.firmwareVersionString);
        dest.writeInt(this.authorisedUniverseCount);
    }
}
