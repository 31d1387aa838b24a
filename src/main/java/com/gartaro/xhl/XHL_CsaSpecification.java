package com.gartaro.xhl;

/**
 * Limits of a device's computed stand-alone memory.
 */
public interface XHL_CsaSpecification {
    XHL_SceneIndex createSceneIndex();

    int getMaxChannelCount();

    int getMaxPortTriggerCount();

    int getMaxSceneCount();

    int getMaxTimeTriggerCount();

    XHL.XHL_StandAloneType getStandAloneType();
}
