/*
 * Declares static native entry points for a show. jCreateShow returns the long that the other
 * methods take as jNsaShowHandle. Through that long, zones and scenes are attached, channel types,
 * channel count and merge mode are set, and the show is exported, written to an XML file or
 * reindexed.
 */
package com.gartaro.xhl.declaration;

/**
 * Native methods of the hardware library (XHardwareLibrary) behind XHL_NsaShow.
 */
public class NativeNsaShow {
    public static native long jCreateShow(int channelTotal);
    public static native void jAddZone(long jNsaShowHandle, long jNsaZoneHandle);
    public static native void jDeleteShow(long jNsaShowHandle);
    public static native long jExportToCsaShow(long jNsaShowHandle);
    public static native void jSetAllShowChannelTypes(long jNsaShowHandle, int[] channelTypeIndexes);
    public static native void jSetChannelCount(long jNsaShowHandle, int channelCount);
    public static native void jSetName(long jNsaShowHandle, String showName);
    /**
     * Places a scene at an explicit index, whereas jAddZone takes no position.
     */
    public static native void jSetScene(long jNsaShowHandle, int sceneIndex, long sceneHandle);
    public static native void jSetZoneMergeMode(long jNsaShowHandle, int zoneMergeMode);
    public static native void jWriteToXMLFile(long jNsaShowHandle, String fullPathFile);
    public static native void jReindexScenes(long jNsaShowHandle, long jsceneIndex);
}
