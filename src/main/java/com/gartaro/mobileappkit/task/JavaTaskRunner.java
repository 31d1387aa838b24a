package com.gartaro.mobileappkit.task;

/**
 * A task runner created without an initial lifecycle state and with state change logging off.
 */

public class JavaTaskRunner extends ATaskRunner<JavaTaskRunner> {

    /**
     * No initial state: one must be set before tasks are run or checked.
     */
    protected JavaTaskRunner() {
        super(null, false);
    }
}
