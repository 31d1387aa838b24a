package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNsaShow;

import java.util.ArrayList;

public class XHL_NsaShow {

    /**
     * Every value fits in the low 8 bits, so it survives CHANNEL_INFO_DETAILS_TYPE_MASK in
     * setChannelsInfo.
     */
    public static enum ChannelType {
        SSL_CH_UNDEF(0),
        SSL_CH_DIMMER(7),
        SSL_CH_RED(25),
        SSL_CH_GREEN(26),
        SSL_CH_BLUE(27),
        SSL_CH_EXTRA_COLOUR(31);

        private final int value;
        private ChannelType(int value) {
            this.value = value;
        }
        public int getValue() { return value; }
    }

    public static enum ZoneMergeMode {
        ZMM_NA(0),
        // Latest Takes Precedence.
        ZMM_Ltp(1),
        ZMM_ZoneOrder(2),
        // Highest Takes Precedence.
        ZMM_Htp(3);

        private final int value;
        private ZoneMergeMode(int value) {
            this.value = value;
        }
        public int getValue() { return value; }
    }


    ArrayList<XHL_NsaZone> xhlNsaZoneList =  new ArrayList<XHL_NsaZone>();
    long jNsaShowHandle;
    /**
     * This is set only by reindexScenes(XHL_NsaInterface) and is deleted together with the show.
     */
    XHL_SceneIndex xhlSceneIndex;

    int channelCount = 0;
    /**
     * This always holds channelCount * CHANNEL_INFO_STRIDE ints.
     */
    int[] channelInfoArray = new int[0];


    /**
     * There are three ints per channel, so STRIDE is 3. For channel 10, details are at 30, minimum
     * at 31 and maximum at 32.
     */
    static final int CHANNEL_INFO_OFFSET_DETAILS = 0;
    static final int CHANNEL_INFO_OFFSET_COLOUR_MIN = CHANNEL_INFO_OFFSET_DETAILS + 1;
    static final int CHANNEL_INFO_OFFSET_COLOUR_MAX = CHANNEL_INFO_OFFSET_COLOUR_MIN + 1;
    static final int CHANNEL_INFO_STRIDE = CHANNEL_INFO_OFFSET_COLOUR_MAX + 1;

    /**
     * In the details int, bits 0-7 are the type, bit 8 is dimmer and bit 9 is fade. For example,
     * RED (25) with both flags gives 25 | 0x100 | 0x200 = 0x319 = 793.
     */
    static final int CHANNEL_INFO_DETAILS_TYPE_MASK = 0x00FF;
    static final int CHANNEL_INFO_DETAILS_DIMMER_FLAG = 0x0100;
    static final int CHANNEL_INFO_DETAILS_FADE_FLAG = 0x0200;


    private void checkShowHandle() {
        if(jNsaShowHandle == 0) {
            throw new IllegalStateException("Show handle is zero - are you using the show after it has been deleted?");
        }
    }

    /**
     * Construct a show with a default number of channels (512).
     */
    public XHL_NsaShow() {
        this(512);
    }

    /**
     * Construct a show with the given number of channels.
     */
    public XHL_NsaShow(int channelTotal) {
        // The native show is created before the local array is sized, and both use the same count.
        jNsaShowHandle = NativeNsaShow.jCreateShow(channelTotal);
        onSetChannelCount(channelTotal);
    }

    private void onSetChannelCount(int channelTotal) {
        channelCount = channelTotal;
        // This allocates a new, zeroed array, so any info set earlier is lost. Zero details mean
        // type SSL_CH_UNDEF with no flags.
        channelInfoArray = new int[channelTotal * CHANNEL_INFO_STRIDE];
    }


    /**
     * Returns a new Trigger, which can be used in the show.
     */
    public XHL_NsaTca addTca() {
        // The trigger is not tracked, so deleteShow does not delete it.
        return new XHL_NsaTca(jNsaShowHandle);
    }


    public void addZone(XHL_NsaZone zone) {
        checkShowHandle();
        NativeNsaShow.jAddZone(jNsaShowHandle,zone.jNsaZoneHandle);
        xhlNsaZoneList.add(zone);
    }

    public XHL_NsaZone createZone(boolean[] trueActive, String zoneName) {
        checkShowHandle();
        XHL_NsaZone zone = new XHL_NsaZone(jNsaShowHandle,trueActive,zoneName);
        // createZone already adds the zone, so do not pass it to addZone again.
        addZone(zone);
        return zone;
    }

    /**
     * The order is zones, then the kept scene index, then the show. The zeroed handle makes later
     * checked calls throw IllegalStateException.
     */
    public void deleteShow() {
        checkShowHandle();
        for(XHL_NsaZone zone:xhlNsaZoneList) {
            zone.deleteZone();
        }
        xhlNsaZoneList.clear();
        if(xhlSceneIndex != null) {
            xhlSceneIndex.deleteSceneIndex();
            xhlSceneIndex = null;
        }
        NativeNsaShow.jDeleteShow(jNsaShowHandle);
        jNsaShowHandle = 0;
    }

    /**
     * Converts the internal #NsaShow to its equivalent #CsaShow.
     *
     */
    public XHL_CsaShow exportToCsaShow() {
        long jShowHandleNsaTmp = NativeNsaShow.jExportToCsaShow(jNsaShowHandle);
        // The NSA show is left as it is, and the returned show wraps a separate handle.
        XHL_CsaShow cshow = new XHL_CsaShow(jShowHandleNsaTmp);
        return cshow;
    }


    /**
     * Creates a scene index from the given interface, keeps it for deletion with the show
     * and reindexes the scenes with it.
     */
    public void reindexScenes(XHL_NsaInterface xhlNsaInterface) {
        // Only this kept index is deleted by deleteShow.
        XHL_SceneIndex previousSceneIndex = xhlSceneIndex;
        xhlSceneIndex = xhlNsaInterface.createSceneIndex();
        reindexScenes(xhlSceneIndex);
        if(previousSceneIndex != null) {
            previousSceneIndex.deleteSceneIndex();
        }
    }

    /**
     * Sets the channel info of the show: three ints per channel
     * (details, minimum colour correction, maximum colour correction).
     */
    public void setAllShowChannelTypes(int[] channelTypeIndexes) {
        NativeNsaShow.jSetAllShowChannelTypes(jNsaShowHandle,channelTypeIndexes);
    }

    public void setChannelCount(int channelCount) {
        NativeNsaShow.jSetChannelCount(jNsaShowHandle, channelCount);
        // This resets the local channel info, so call it before setChannelsInfo.
        onSetChannelCount(channelCount);
    }

    /**
     * Stores the info of a set of channels in the local channel info array.
     *
     * @param firstChan         Index of the first channel.
     * @param numberMatching    Number of channels to set.
     * @param step              Distance between two channels.
     * @param typeMask          Channel type (lower 8 bits are kept).
     * @param isDimmer          Sets the dimmer flag.
     * @param isFade            Sets the fade flag.
     * @param minimumColourCorr Minimum colour correction.
     * @param maximumColourCorr Maximum colour correction.
     */
    public void setChannelsInfo(int firstChan, int numberMatching, int step, int typeMask, boolean isDimmer, boolean isFade, int minimumColourCorr, int maximumColourCorr)
    {
        int aDetails = (typeMask & CHANNEL_INFO_DETAILS_TYPE_MASK) | (isDimmer ? CHANNEL_INFO_DETAILS_DIMMER_FLAG : 0) | (isFade ? CHANNEL_INFO_DETAILS_FADE_FLAG : 0);

        // Channels are step apart, so their entries are step * 3 ints apart. For firstChan=0,
        // step=3 and numberMatching=4, channels 0, 3, 6 and 9 are written at offsets 0, 9, 18 and
        // 27.
        int step2 = step * CHANNEL_INFO_STRIDE;
        int offset = firstChan * CHANNEL_INFO_STRIDE;

        // When numberMatching is 0, nothing is written. A channel at or beyond channelCount throws
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i < numberMatching; i++)
        {
            this.channelInfoArray[offset + CHANNEL_INFO_OFFSET_DETAILS] = aDetails;
            this.channelInfoArray[offset + CHANNEL_INFO_OFFSET_COLOUR_MIN] = minimumColourCorr;
            this.channelInfoArray[offset + CHANNEL_INFO_OFFSET_COLOUR_MAX] = maximumColourCorr;
            offset += step2;
        }
    }

    public void setName(String showName) {
        NativeNsaShow.jSetName(jNsaShowHandle,showName);
    }

    public void setScene(int sceneIndex, long sceneHandle) {
        NativeNsaShow.jSetScene(jNsaShowHandle,sceneIndex,sceneHandle);
    }

    public void setZoneMergeMode(ZoneMergeMode zoneMergeMode) {
        NativeNsaShow.jSetZoneMergeMode(jNsaShowHandle,zoneMergeMode.getValue());
    }

    public void writeToXMLFile(String fullPathFile) {
        NativeNsaShow.jWriteToXMLFile(jNsaShowHandle,fullPathFile);
    }


    // Sends the channel info collected by setChannelsInfo to the native show.
    public void setAllShowChannelTypes() {
        // The native show sees the values only once this is called, after all the setChannelsInfo
        // calls.
        setAllShowChannelTypes(channelInfoArray);
    }

    public void reindexScenes(XHL_SceneIndex xhlSceneIndex) {
        // The index is used but not kept, so deleteShow does not delete it.
        NativeNsaShow.jReindexScenes(jNsaShowHandle,xhlSceneIndex.jsceneIndex);
    }
}
