/*
 * Creates a native trigger inside the show at jNsaShowHandle, then attaches actions and conditions
 * both natively and in Java lists, which keep the wrapper objects referenced while the trigger
 * lives.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNsaTca;

import java.util.ArrayList;

/**
 * A trigger of an NSA show: when its conditions hold, its actions run.
 */
public class XHL_NsaTca {
    ArrayList<XHL_NsaTcaAction> actions = new ArrayList<>();
    ArrayList<XHL_NsaTcaCondition> conditions = new ArrayList<>();
    long jNsaTcaHandle;
    long jNsaShowHandle;

    public XHL_NsaTca(long jNsaShowHandle) {
        this.jNsaShowHandle = jNsaShowHandle;
        jNsaTcaHandle = NativeNsaTca.jCreateTca(jNsaShowHandle);
    }

    public void addAction(XHL_NsaTcaAction action) {
        // The native attach runs before the Java list records the action, so both sides list
        // actions in the same order.
        NativeNsaTca.jAddAction(jNsaTcaHandle, action.jNsaTcaActionHandle);
        actions.add(action);
    }

    public void addCondition(XHL_NsaTcaCondition condition) {
        NativeNsaTca.jAddCondition(jNsaTcaHandle, condition.jNsaTcaConditionHandle);
        conditions.add(condition);
    }

    /**
     * Clears the Java lists and frees the native trigger; the handle is then 0, so this object
     * must not be used again.
     */
    public void deleteNsaTca() {
        actions.clear();
        conditions.clear();
        NativeNsaTca.jDeleteTca(jNsaTcaHandle);
        jNsaTcaHandle = 0;
    }
}
