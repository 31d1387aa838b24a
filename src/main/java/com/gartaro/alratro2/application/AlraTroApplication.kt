package com.gartaro.alratro2.application

import android.app.Application
import app.database.AgentHub

/**
 * The app's Application: it holds the single [AgentHub] that presenters reach through
 * [instance], and the logging flags the agents, the service and the presenters read.
 */
class AlraTroApplication : Application() {

    /** The app's agents, created with the Application. */
    lateinit var component: AgentHub
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        component = AgentHub(this)
    }

    companion object {
        /** The running Application, set in onCreate. */
        @JvmStatic
        lateinit var instance: AlraTroApplication
            private set

        // Logging flags: all off unless set (e.g. by a debug run).
        var isDebugLogging = false
        var isNetworkLogging = false
        var isServiceLoggingEnabled = false
        var isLifecycleLoggingEnabled = false
        var isControllerLifecycleLoggingEnabled = false
        var isMessageLoggingEnabled = false
        var isDmxLoggingEnabled = false
        var isAudioLoggingEnabled = false
        var isProfileLoggingEnabled = false
        var isOverrideLoggingEnabled = false
    }
}
