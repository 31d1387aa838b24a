/*
 * Connects a subclass to the shared data exchange held by the application-wide hub.
 * subscribeToAgents registers three listeners: user alerts go to the view, loaded projects go to
 * onProjectLoaded with two flags read from the bundle, and flame-warning dismissal events go to
 * onFlameWarningDismissed. The accessor methods fetch their component from the hub on each call
 * and do not cache it. tryCatchAlert runs a block through the base runSafely and records any
 * caught throwable with Crashlytics, while the fixture helpers read stored values and the current
 * project to build lists.
 */
package app.agent

import android.os.Bundle
import app.core.DialogConfig
import app.core.ResourceReader
import app.database.AgentHub
import app.database.AppServiceAgent
import app.database.DataExchange
import app.database.DataKey
import app.database.DeviceCredentialsStore
import app.database.DmxOutput
import app.database.FixtureProfileHelper
import app.database.PreferencesAgent
import app.database.ProjectDatabase
import app.database.ProjectManager
import app.dialogs2.Presenter
import app.ext.SparseArrayKt
import app.fixture.ConnectionTarget
import app.fixture.FixtureIndex
import app.fixture.Profile
import app.fixture.Project
import app.patch.FixtureEntry
import app.sync2.ProjectSyncer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.gartaro.alratro2.application.AlraTroApplication
import com.gartaro.mobileappkit.cloud.CloudAgent
import com.gartaro.mobileappkit.task.KotlinTaskRunner

/**
 * A presenter that provides convenience methods for interacting with the [AgentHub], its [DataExchange]
 * and its [AppServiceAgent].
 *
 * Subclasses implement [onProjectLoaded] in order to be notified when a project is available.
 */
abstract class AgentPresenter(viewContract: AppViewPresenter) : Presenter(viewContract) {

    /**
     * The payload is cast straight to DialogConfig and the view contract to AppViewPresenter; the
     * key and bundle are not used.
     */
    private fun handleUserAlert(key: DataKey, o: Any?, bundle: Bundle?) {
        (viewContract as AppViewPresenter).showUserAlert(o as DialogConfig)
    }

    private fun handleProjectLoaded(key: DataKey, o: Any?, bundle: Bundle?) {
        // A null or non-Project payload returns early, so onProjectLoaded is not called for it.
        val project = o as? Project ?: return
        // A missing bundle or missing keys make both flags false.
        onProjectLoaded(
            project,
            bundle?.getBoolean("projectWasLoaded", false) ?: false,
            bundle?.getBoolean("projectFlameWarningWasDisplayed", false) ?: false
        )
    }

    private fun handleFlameWarningDismissed(key: DataKey) {
        onFlameWarningDismissed()
    }

    abstract fun onProjectLoaded(
        project: Project,
        projectWasLoaded: Boolean,
        flameWarningWasDisplayed: Boolean
    )

    /**
     * The default is a no-op, so subclasses override it only if they need the event.
     */
    open fun onFlameWarningDismissed() {}

    fun activateFeature(feature: AgentHub.Feature) = getAppComponent().startUsing2(this, feature)

    /**
     * Forwards every argument unchanged to subscribeWith, passing the receiving exchange as the
     * first argument.
     */
    protected fun DataExchange.subscribe(
        key: DataKey,
        replay: Boolean,
        bundle: Bundle? = null,
        notifyInitial: Boolean = true,
        listener: (key: DataKey, o: Any?, bundle: Bundle?) -> Unit
    ) = subscribeWith(this, key, replay, bundle, notifyInitial, listener)

    protected fun DataExchange.subscribeToEvent(key: DataKey, onEventListener: (key: DataKey) -> Unit) = listen(this, key, onEventListener)

    /**
     * The two subscriptions differ in replay: alerts use false and projects use true. The handlers
     * above are reached only through these listeners.
     */
    fun subscribeToAgents() {
        val dataExchange = getParameterState()

        // Subscribe to user alerts so we can present them to the user.
        dataExchange.subscribe(
            DataKey.USER_ALERT,
            false,
            notifyInitial = true
        ) { key: DataKey, o: Any?, bundle: Bundle? -> handleUserAlert(key, o, bundle) }

        // Receive Projects as they are loaded.
        dataExchange.subscribe(
            DataKey.PROJECT,
            replay = true,
            notifyInitial = true
        ) { key: DataKey, o: Any?, bundle: Bundle? -> handleProjectLoaded(key, o, bundle) }

        // Receive Flame warning acknowledgements
        dataExchange.subscribeToEvent(DataKey.EVENT_FLAME_WARNING_DISMISSED) { key: DataKey -> handleFlameWarningDismissed(key) }
    }

    /**
     * Resolves the resource id to a string and delegates to the string overload, so the resolved
     * text becomes the log message.
     */
    fun tryCatchAlert(
        messageResId: Int,
        onErrorAction: (() -> Unit)? = null,
        tryBlock: () -> Any?
    ): Any? = tryCatchAlert(getResourceReader().getString(messageResId), onErrorAction, tryBlock)

    /**
     * The throwable handler passed to runSafely is logCrash, so every error it reports is sent to
     * Crashlytics. The result is whatever runSafely returns.
     */
    fun tryCatchAlert(
        onErrorLogMessage: String = "Caught error",
        onErrorAction: (() -> Unit)? = null,
        tryBlock: () -> Any?
    ): Any? = super.runSafely(
        onErrorLogMessage,
        { t: Throwable -> logCrash(t) },
        onErrorAction,
        tryBlock
    )

    private fun logCrash(t: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(t)
    }

    fun withFixtureData(
        block: (FixtureIndex, List<*>) -> Any?
    ): Any? {
        // If either stored value is absent, the method returns null without calling block.
        val fixtureLookups = getParameterState().getValue(
            DataKey.FIXTURE_LOOKUPS, null
        ) as FixtureIndex? ?: return null

        val typeInfoList = getParameterState().getValue(
            DataKey.FIXTURE_TYPE_INFO_LIST, null
        ) as List<*>? ?: return null

        return block.invoke(fixtureLookups, typeInfoList)
    }

    companion object {
    }

    /** Returns the central [AlraTroApplication.component] for this presenter. */
    fun getAppComponent(): AgentHub {
        // Reads the hub from the application singleton on each call, and every getter below goes
        // through it.
        return AlraTroApplication.instance.component
    }

    fun getGateway(): AppServiceAgent {
        return getAppComponent().getServiceConnection()
    }

    protected fun getCloudClient(): CloudAgent {
        return getAppComponent().getCloudAgent()
    }

    /**
     * Reads false when no ConnectionTarget is stored under CONNECTABLE_STATE.
     */
    protected val isConnectable: Boolean
        get() = (getParameterState().getValue(
            DataKey.CONNECTABLE_STATE,
            null
        ) as ConnectionTarget?)?.isConnected ?: false

    protected fun collectFixtures(): ArrayList<FixtureEntry> {
        val fixtureList = ArrayList<FixtureEntry>()
        // The callback appends entries to fixtureList. If runWithProject does not invoke it, the
        // returned list is empty.
        getParameterState().runWithProject(null) { project: Any? ->
            collectFixtureIds(
                fixtureList,
                project as Project
            )
        }
        return fixtureList
    }

    private fun collectFixtureIds(list: ArrayList<FixtureEntry>, project: Project) {
        // Each fixture is cast to Profile before it is added.
        project.forEachFixture { profile -> addFixtureEntry(list, profile as Profile) }
    }

    private fun addFixtureEntry(list: ArrayList<FixtureEntry>, profile: Profile) {
        // Profiles with a null groupId are skipped and add no entry.
        val deviceId = profile.groupId?.toInt() ?: return
        list.add(
            FixtureEntry(
                deviceId,
                SparseArrayKt.lastKey(profile.channelSparseArray) + 1
            )
        )
    }

    fun getParameterState(): DataExchange {
        return getAppComponent().parameterHub
    }

    protected fun getSettings(): DmxOutput {
        return getAppComponent().lightStore
    }

    protected fun getBuildInfo(): FixtureProfileHelper {
        return getAppComponent().cloudSession
    }

    protected fun getUserSession(): ProjectDatabase {
        return getAppComponent().userSettings
    }

    /** Returns the central [KotlinTaskRunner] component. */
    protected fun getTaskRunner(): KotlinTaskRunner {
        return getAppComponent().taskRunner
    }

    protected fun getEnvironment(): DeviceCredentialsStore {
        return getAppComponent().sessionStore
    }

    protected fun getRuntimeState(): PreferencesAgent {
        return getAppComponent().projectStore
    }

    protected fun getFixtures(): ProjectManager {
        return getAppComponent().projectController
    }

    protected fun getPlatform(): ProjectSyncer {
        return getAppComponent().projectSyncer
    }

    protected fun getResourceReader(): ResourceReader {
        return getAppComponent().appSettings
    }
}
