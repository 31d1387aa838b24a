package com.gartaro.xhl;

import androidx.annotation.Keep;

import com.gartaro.xhl.declaration.NativeRemoteControlInterface;

import java.util.ArrayList;

@Keep
public class XHL_RemoteControlInterface extends XHL_Interface {
    private ArrayList<StateListener> listeners;

    /**
     * getValue, starting at 1, is what reaches native code, not the ordinal. Values must stay
     * fixed when constants are added or reordered.
     */
    public enum EventType {
        evSingleClick(1),
        evTouched(2),
        evReleased(3),
        evDoubleCLick(4),
        evLongTouch(5),
        evUltraLong(6),
        evSemiTouch(7),
        evMove(8),
        evNoEvent(9);

        private final int value;

        EventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Values start at 0 and are sent to jtrigerScene through getValue.
     */
    public enum SceneState {
        eSceneOff(0),
        eSceneOn(1),
        eScenePauseOff(2),
        eScenePauseOn(3),
        eSceneReset(4),
        eSceneDimmerSet(5),
        eSceneSpeedSet(6),
        eSceneColorSet(7),
        eBlackOutOff(8),
        eBlackOutOn(9);
        private final int value;

        SceneState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Add a listener for the values provided by the server
     *
     * @param s the listener
     */
    public void addListener(StateListener s) {
        // Duplicates are not filtered. A listener added twice receives each event twice, and
        // removeListener drops only one occurrence.
        listeners.add(s);
    }

    /**
     * Emit all the status values
     */
    public void emitAllStatusValues() {
        NativeRemoteControlInterface.jemitAllStatusValues(jinterface);
    }

    @Override
    public void finalize() {
        // Unregisters the native listener added in the constructor, then zeroes the id.
        NativeRemoteControlInterface.jremoveListener(jinterface, jlistener);
        jlistener = 0;

    }

    /**
     * @return true if remote controlling has started
     */
    public boolean isRemoteControlStarted() {
        return NativeRemoteControlInterface.jisRemoteControlStarted(jinterface);
    }

    public boolean readRemoteFile(String filename, XHL_ByteArray buffer) {
        return NativeRemoteControlInterface.jreadRemoteFile(jinterface, filename, buffer.getCppPtr());
    }

    /**
     * Remove a listener for the values provided by the server
     *
     * @param s the listener
     */

    public void removeListener(StateListener s) {
        listeners.remove(s);
    }

    /**
     * @param label     the label
     * @param eventType the type of event evReleased, evTouched..
     * This function is used to send an event to the show, with a macro ID of 0.
     */

    public boolean sendEvent(String label, EventType eventType) {
        // Uses macro ID 0.
        return sendEvent(label, eventType, (short) 0);
    }

    public boolean startRemoteControling() {
        return NativeRemoteControlInterface.jstartRemoteControling(jinterface);
    }

    public void stopRemoteControling() {
        NativeRemoteControlInterface.jstopRemoteControling(jinterface, 0);
    }

    public boolean trigerScene(SceneState sceneState, int sceneId, int value, int fromSource, int fromSubSource) {
        return NativeRemoteControlInterface.jtrigerScene(jinterface, sceneState.getValue(), sceneId, value, fromSource, fromSubSource);
    }

    /**
     * @param label     the label
     * @param eventType the type of event evReleased, evTouched..
     * @param macroID   the ID of the button macro
     * This function is used to send an event to the show.
     */

    public boolean sendEvent(String label, EventType eventType, short macroID) {
        return NativeRemoteControlInterface.jsendEvent(jinterface, label, eventType.getValue(), macroID);
    }

    public XHL_RemoteControlInterface(long jinterface) {
        super(jinterface);
        jlistener = NativeRemoteControlInterface.jaddListener(jinterface, this);
        listeners = new ArrayList<>();
    }

    private long jlistener;
    @Keep
    private void onConnexionClosed(int closeReason) {
        // Iterates the plain list with no lock. A listener that adds or removes listeners inside
        // this callback makes the loop throw ConcurrentModificationException.
        for (StateListener s : listeners) {
            s.onConnexionClosed(closeReason);
        }
    }

    @Keep
    private void onPropertyChange(String propertyName, int value) {
        for (StateListener s : listeners) {
            s.onPropertyChange(propertyName, value);
        }
    }

    /**
     * Overload for properties whose value is a string rather than an int.
     */
    @Keep
    private void onPropertyChange(String propertyName, String s) {
        for (StateListener st : listeners) {
            st.onPropertyChange(propertyName, s);
        }
    }

}
