/*
 * Builds one scene of a show in native memory and tracks the Java objects that belong to it. The
 * constructor creates the native scene for a given show and zone. Steps and triggers made through
 * this object are recorded in two lists, so deleteScene can delete them before the scene itself.
 * After deletion the handle is zero, and checkSceneHandle makes every later method throw. Each
 * trigger helper builds a start-scene action and adds one condition.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNsaScene;

import java.util.ArrayList;

public class XHL_NsaScene {

    /**
     * Triggers created by this scene, including ones that start another scene; deleteScene deletes
     * them all.
     */
    ArrayList<XHL_NsaTca> xhlNsaTcaList  =  new ArrayList<XHL_NsaTca>();
    ArrayList<XHL_NsaStep> xhlNsaStepList =  new ArrayList<XHL_NsaStep>();
    long jNsaSceneHandle;
    long jNsaShowHandle;
    long jNsaZoneHandle;


    /**
     * Each method calls this guard first; a zero handle means deleteScene has already run.
     */
    private void checkSceneHandle() {
        if(jNsaSceneHandle == 0) {
            throw new IllegalStateException("Scene handle is zero - are you using the scene after it has been deleted?");
        }
    }


    public XHL_NsaScene(long jnsaShowHandle, long jnsaZoneHandle) {
        jNsaShowHandle = jnsaShowHandle;
        jNsaZoneHandle = jnsaZoneHandle;
        jNsaSceneHandle = NativeNsaScene.jCreateScene(jnsaShowHandle,jnsaZoneHandle);
    }


    public XHL_NsaScene(long jnsaShowHandle, long jnsaZoneHandle, String sceneName) {
        // Delegating first makes sure the native scene exists before setName checks the handle.
        this(jnsaShowHandle,jnsaZoneHandle);
        setName(sceneName);
    }

    public XHL_NsaTca addStartSceneNsaTca(XHL_NsaScene startScene) {
        checkSceneHandle();
        XHL_NsaTca tca = new XHL_NsaTca(jNsaShowHandle);
        // Only the target scene's raw handle is read here; that scene's own guard is not called.
        tca.addAction(new XHL_NsaTcaAction.XHL_NsaTcaActionStartScene(tca, startScene.jNsaSceneHandle ));
        xhlNsaTcaList.add(tca);
        return tca;
    }

    /**
     * The step is registered natively and in the list, so deleteScene will delete it along with
     * the scene.
     */
    public void addStep(XHL_NsaStep step) {
        checkSceneHandle();
        NativeNsaScene.jAddStep(jNsaSceneHandle,step.jNsaStepHandle);
        xhlNsaStepList.add(step);
    }

    public XHL_NsaStep createStep(int[] arrayChannels) {
        checkSceneHandle();
        XHL_NsaStep step = new XHL_NsaStep(jNsaShowHandle,jNsaZoneHandle,jNsaSceneHandle,arrayChannels);
        addStep(step);
        return step;
    }

    public XHL_NsaStep createStep(long startTime, long time, byte[] arrayChannels) {
        checkSceneHandle();
        XHL_NsaStep step = new XHL_NsaStep(jNsaShowHandle,jNsaZoneHandle,jNsaSceneHandle,startTime,time,arrayChannels);
        addStep(step);
        return step;
    }

    public void deleteScene() {
        checkSceneHandle();
        // Triggers and steps are deleted before the native scene, and the handle is then zeroed so
        // a second deleteScene throws.
        for(XHL_NsaTca tca:xhlNsaTcaList) {
            tca.deleteNsaTca();
        }
        xhlNsaTcaList.clear();
        for(XHL_NsaStep step:xhlNsaStepList) {
            step.deleteStep();
        }
        xhlNsaStepList.clear();
        NativeNsaScene.jDeleteScene(jNsaSceneHandle);
        jNsaSceneHandle = 0;
    }


    public void setLoopCount(int loopCount) {
        checkSceneHandle();
        NativeNsaScene.jSetLoopCount(jNsaSceneHandle,loopCount);
        // Setting a loop count also turns on stop-at-end for the scene.
        NativeNsaScene.jSetStopAtEnd(jNsaSceneHandle,true);
    }

    public void setName(String name) {
        checkSceneHandle();
        NativeNsaScene.jSetName(jNsaSceneHandle,name);
    }

    public XHL_NsaTca setNextScene(XHL_NsaScene nextScene) {
        checkSceneHandle();
        XHL_NsaTca tca = addStartSceneNsaTca(nextScene);
        // The condition watches this scene, so nextScene starts when this scene is about to stop.
        tca.addCondition(new XHL_NsaTcaCondition.XHL_NsaTcaConditionStateIsAboutToStop(tca,jNsaSceneHandle));
        return tca;
    }

    public  XHL_NsaTca setPortTrigger(int port, boolean up) {
        checkSceneHandle();
        //Default on port rise up:  starts the current scene
        XHL_NsaTca tca = addStartSceneNsaTca(this);
        // The action starts this same scene, and the port condition decides when it fires.
        tca.addCondition(new XHL_NsaTcaCondition.XHL_NsaTcaConditionPortRiseUp(tca,port,up));
        return tca;
    }

}
