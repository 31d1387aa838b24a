package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeSceneIndex;

/**
 * Native index of the scenes of a device's stand-alone memory.
 */
public class XHL_SceneIndex {
    long jsceneIndex;

    XHL_SceneIndex(long ptr) {
        jsceneIndex = ptr;
    }

    public void deleteSceneIndex() {
        NativeSceneIndex.jdeleteSceneIndex(jsceneIndex);
        jsceneIndex = 0;
    }
}
