/*
 * Wraps one native zone of a show and keeps the Java scenes added to it, so that deleting the zone
 * also deletes those scenes. Each public constructor creates the native zone and then sets its
 * merge mode to SMM_OnlyOneScene. Once deleteZone has zeroed the handle, the guarded methods throw
 * IllegalStateException. Scenes join the list only through addScene, which createScene also uses.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNsaZone;

import java.util.ArrayList;

public class XHL_NsaZone {
    ArrayList<XHL_NsaScene> xhlNsaSceneList = new ArrayList<>();
    /**
     * These constants are sent to native code by ordinal, so reordering or inserting one changes
     * the value passed; SMM_Ltp currently goes as 1.
     */
    public enum SceneMergeMode{
        SMM_OnlyOneScene,
        SMM_Ltp,
        SMM_Htp
    };
    long jNsaZoneHandle;
    long jNsaShowHandle;

    private XHL_NsaZone(long jNsaShowHandle) {
        this.jNsaShowHandle = jNsaShowHandle;
    }

    private void checkZoneHandle() {
        if (jNsaZoneHandle == 0) {
            throw new IllegalStateException("Zone handle is zero - are you using the zone after it has been deleted?");
        }
    }

    public void addScene(XHL_NsaScene scene) {
        checkZoneHandle();
        NativeNsaZone.jAddScene(jNsaShowHandle, jNsaZoneHandle, scene.jNsaSceneHandle);
        xhlNsaSceneList.add(scene);
    }

    public XHL_NsaScene createScene(String name) {
        checkZoneHandle();
        XHL_NsaScene s = new XHL_NsaScene(jNsaShowHandle, jNsaZoneHandle, name);
        addScene(s);
        return s;
    }

    public void deleteZone() {
        checkZoneHandle();
        // The scenes are deleted before the zone itself. Clearing the list then keeps no deleted
        // scene referenced.
        for (XHL_NsaScene ss : xhlNsaSceneList) {
            ss.deleteScene();
        }
        xhlNsaSceneList.clear();
        NativeNsaZone.jDeleteZone(jNsaZoneHandle);
        jNsaZoneHandle = 0;
    }

    public void setName(String name) {
        checkZoneHandle();
        NativeNsaZone.jSetName(jNsaZoneHandle, name);
    }

    public void setSceneMergeMode(SceneMergeMode sceneMergeMode) {
        checkZoneHandle();
        NativeNsaZone.jSetSceneMergeMode(jNsaZoneHandle, sceneMergeMode.ordinal());
    }

    public void setStartScene(XHL_NsaScene startScene) {
        checkZoneHandle();
        NativeNsaZone.jSetStartScene(jNsaZoneHandle, startScene.jNsaSceneHandle);
    }

    public XHL_NsaZone(long jNsaShowHandle, boolean addDasFlag) {
        this(jNsaShowHandle);
        jNsaZoneHandle = NativeNsaZone.jCreateZone1(jNsaShowHandle, addDasFlag);
        // Called only after the handle is assigned, because setSceneMergeMode checks it.
        setSceneMergeMode(SceneMergeMode.SMM_OnlyOneScene);
    }

    public XHL_NsaZone(long jNsaShowHandle, boolean[] deviceUseFlags, String name) {
        this(jNsaShowHandle);
        jNsaZoneHandle = NativeNsaZone.jCreateZone2(jNsaShowHandle, deviceUseFlags);
        setName(name);
        setSceneMergeMode(SceneMergeMode.SMM_OnlyOneScene);
    }
}
