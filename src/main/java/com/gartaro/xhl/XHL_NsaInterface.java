package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeNsaInterface;

/**
 * A device's stand-alone memory for NSA shows: its limits, and the writing of a show.
 */
@Keep
public class XHL_NsaInterface extends XHL_Interface {
    public XHL_NsaInterface(long ptr) {
        super(ptr);
    }

    public XHL_SceneIndex createSceneIndex() {
        return new XHL_SceneIndex(NativeNsaInterface.jcreateSceneIndex(jinterface));
    }

    public int getMaxChannelCount() {
        return NativeNsaInterface.jgetMaxChannelCount(jinterface);
    }

    public int getMaxZoneCount() {
        return NativeNsaInterface.jgetMaxZoneCount(jinterface);
    }

    public int getMaxSceneCount() {
        return NativeNsaInterface.jgetMaxSceneCount(jinterface);
    }

    /**
     * The step limit for a show of that many channels and scenes.
     */
    public int getMaxStepCount(int channelCount, int sceneCount) {
        return NativeNsaInterface.jgetMaxStepCount(jinterface, channelCount, sceneCount);
    }

    public int getMaxStepCountInsideScene() {
        return NativeNsaInterface.jgetMaxStepCountInsideScene(jinterface);
    }

    public boolean writeShow(XHL_NsaShow show) {
        return NativeNsaInterface.jwriteShow(jinterface, show.jNsaShowHandle);
    }
}
