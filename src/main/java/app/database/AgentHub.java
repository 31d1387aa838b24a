/*
 * Owns the app's long-lived agents and starts or stops two groups of them as presenters register
 * interest in a Feature. Presenters call startUsing2 and stopUsingEverything2, and the
 * ChangeTracker turns that into onFeatureStart and onFeatureStop, reached through
 * FeatureStartHandler and FeatureStopHandler. Most agents sit in nullable fields filled by getters
 * that build their own dependencies first, so the getters fix the construction order and the stop
 * methods reset a group by nulling fields. The service, cloud and connectivity listeners feed
 * project, user and live-parameter data into the DataExchange as keyed values.
 */
package app.database;

import android.app.Application;
import android.content.Context;
import android.os.Message;

import app.agent.AgentPresenter;
import app.cloud.CloudCredentials;
import app.core.ChangeWatcher;
import app.core.ResourceReader;
import app.core.ServiceAgent;
import app.dialogs2.ObservableDataStore;
import app.fixture.FixtureIndex;
import app.fixture.Project;
import app.live.messages.LiveMessageFactory;
import app.live.messages.LiveMessageTypes;
import app.live.messages.LiveParameterType;
import app.live.messages.Preset;
import app.sync2.ProjectSyncer;
import app.util.AppLog;
import app.util.ChangeTracker;

import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.mobileappkit.cloud.CloudAgent;
import com.gartaro.mobileappkit.cloud.model.User;
import com.gartaro.mobileappkit.task.KotlinTaskRunner;

import androidx.core.os.BundleKt;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AgentHub {
    public static final Companion companion = new Companion(null);
    private final Context appContext;
    private final ChangeTracker featureManager;
    /**
     * Every field from here on except cloudAgent is null until its getter first runs.
     * stopAppAgents nulls all of them except serviceConnection, and stopServiceConnection nulls
     * serviceConnection, after which the matching getter builds a new instance.
     */
    private PreferencesAgent projectStore;
    private DeviceCredentialsStore sessionStore;
    private ProjectSyncer projectSyncer;
    private ProjectDatabase userSettings;
    private ChangeWatcher connectivityMonitor;
    /**
     * Built once in the constructor and final. No stop method clears it, so each run of
     * startAppAgents reuses this same instance.
     */
    private final CloudAgent cloudAgent;
    private DmxOutput lightStore;
    private AppServiceAgent serviceConnection;
    private DataExchange parameterHub;
    private ResourceReader appSettings;
    private FixtureProfileHelper cloudSession;
    private PreRegisteredDeviceHelper cloudSync;
    private KotlinTaskRunner taskRunner;
    private ProjectManager projectController;

    /**
     * Static accessors that let the handler classes and the anonymous listener reach private
     * members; each one forwards to the hub passed in.
     */
    public static final Context access$getApplicationContext$p(final AgentHub hub) {
        return hub.appContext;
    }

    public static final void access$onFeatureStart(final AgentHub hub, final Feature feature) {
        hub.onFeatureStart(feature);
    }

    public static final void access$onFeatureStop(final AgentHub hub, final Feature feature) {
        hub.onFeatureStop(feature);
    }

    public AgentHub(final Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        final Context applicationContext = application.getApplicationContext();
        // Every lazily built agent that takes a Context receives this application context.
        this.appContext = applicationContext;
        // Starts and stops each feature as presenters begin and stop using it
        this.featureManager = new ChangeTracker(new FeatureStartHandler(this), new FeatureStopHandler(this));
        final Object companion = CloudAgent.companion;
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        this.cloudAgent = new CloudAgent(applicationContext, "2.1.2", true, new CloudCredentials("TyZkVvbeahdY4jIZFNxP+SFsBsoOSBa1Lh/tVa1gjOt=", "2c165d8859ba840b7f89891b2a0a1f554c20f1579ecbadcece9bcc7d3da23e94f72301e06a2631ab3117f57ff383b680cf729c156e37aeacc732b5a48906ff8a", "7e1a5045dbc0357846151c5eec491ea26e33b11b6b6007549eb332c46f2c7966d24609852bdfb16ab09b2f0eac", "24118f96c5a5a6f76f066761b7571ce3836b9a95af9e91a61fa81bee0361fb74"));
    }

    /**
     * Reached from the tracker through FeatureStartHandler and access$onFeatureStart; it maps each
     * Feature to its start routine.
     */
    private final void onFeatureStart(final Feature feature) {
        final AlraTroApplication.Companion companion = AlraTroApplication.Companion;
        if (companion.isDebugLogging()) {
            AppLog.debug("AgentHub", "LR2Lifecycle : onFeatureStart( feature = " + feature + " )");
        }

        switch (feature) {
            case APP_AGENTS -> {
                startAppAgents();
            }

            case SERVICE_CONNECTION -> {
                startServiceConnection();
            }

            // Both enum values are handled above, so this branch runs only if Feature gains a
            // value without a matching case.
            default -> {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Mirrors onFeatureStart. Stopping APP_AGENTS leaves the service connection in place, and
     * stopping SERVICE_CONNECTION leaves the cloud agent and stores in place, so each group is
     * torn down on its own.
     */
    private final void onFeatureStop(final Feature feature) {
        final AlraTroApplication.Companion companion = AlraTroApplication.Companion;
        if (companion.isDebugLogging()) {
            AppLog.debug("AgentHub", "LR2Lifecycle : onFeatureStop( feature = " + feature + " )");
        }

        switch (feature) {
            case APP_AGENTS -> {
                stopAppAgents();
            }

            case SERVICE_CONNECTION -> {
                stopServiceConnection();
            }

            default -> {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Installs the listener before asking the agent to connect, so callbacks that come from the
     * connection find it in place. getServiceConnection creates the agent, and with it the
     * parameter hub and cloud sync helper, if they do not exist yet.
     */
    private final void startServiceConnection() {
        final AlraTroApplication.Companion companion = AlraTroApplication.Companion;
        if (companion.isDebugLogging()) {
            AppLog.debug("AgentHub", "LR2Lifecycle : startServiceConnection()");
        }

        this.getServiceConnection().setListener(new AppServiceAgent.AgentListener() {
            @Override
            public void onSetupRequested() {
                final AlraTroApplication.Companion companion = AlraTroApplication.Companion;
                if (companion.isDebugLogging()) {
                    AppLog.debug("AgentHub", "LR2Lifecycle : serviceRequestListener.onRequestSetup()");
                }

                if (AgentHub.this.getParameterHub().getProject() != null) {
                    DataExchange.runWithProjectDefault(AgentHub.this.getParameterHub(), null, project -> {
                        Intrinsics.checkNotNullParameter(project, "project");
                        AgentHub.this.getServiceConnection().loadProject((Project) project, true, AgentHub.this.getParameterHub().getLiveParameters());
                        return Unit.INSTANCE;
                    }, 1, null);
                } else {
                    AgentHub.this.getProjectController().loadProject(false, true, null);
                }

            }

            @Override
            public void onProjectLoaded(Project project, Preset liveParameters) {
                Intrinsics.checkNotNullParameter(project, "project");
                Intrinsics.checkNotNullParameter(liveParameters, "liveParameters");
                final AlraTroApplication.Companion companion = AlraTroApplication.Companion;
                if (companion.isDebugLogging()) {
                    AppLog.debug("AgentHub", "LR2Lifecycle : serviceRequestListener.onSetup( project = " + project + ", liveParameters = " + liveParameters + " ))");
                }

                AgentHub.this.getProjectController().openProject(project);
                ObservableDataStore.setValue(AgentHub.this.getParameterHub(), DataKey.FIXTURE_LOOKUPS, project.buildFixtureIndex(), null, 0, 12, null);
                ObservableDataStore.setValue(AgentHub.this.getParameterHub(), DataKey.LIVE_PARAMETERS, liveParameters, null, 0, 12, null);
            }

            @Override
            public void onUnknownMessage(final Message liveParameterChangeMessage) {
                Intrinsics.checkNotNullParameter(liveParameterChangeMessage, "liveParameterChangeMessage");
                DataExchange.runWithProjectParamsDefault(AgentHub.this.getParameterHub(), null, (projectValue, liveValue) -> {
                    final Project project = (Project) projectValue;
                    final Preset liveParameters = (Preset) liveValue;
                    Intrinsics.checkNotNullParameter(project, "project");
                    Intrinsics.checkNotNullParameter(liveParameters, "liveParameters");
                    // The message's what field selects the parameter type. A SELECTED_PRESET
                    // change only refreshes the fixture selection using arg1, and it returns
                    // without storing live parameters again.
                    final LiveParameterType type = LiveMessageTypes.parameterTypeOf(liveParameterChangeMessage.what);
                    if (type == LiveParameterType.SELECTED_PRESET) {
                        AgentHub.this.getProjectController().refreshFixtureSelection(liveParameterChangeMessage.arg1, true, false);
                        return Unit.INSTANCE;
                    }

                    // Any other type passes the live parameters to LiveMessageFactory.applyMessage
                    // along with the stored fixture index and fixture type list. The same
                    // liveParameters object is then stored again under LIVE_PARAMETERS, with the
                    // triggering message placed in a bundle under "message".
                    final LiveMessageFactory dispatcher = LiveMessageFactory.INSTANCE;
                    final Context context = AgentHub.access$getApplicationContext$p(AgentHub.this);
                    Intrinsics.checkNotNullExpressionValue(context, "access$getApplicationContext$p(...)");
                    dispatcher.applyMessage(context, project, (FixtureIndex) ObservableDataStore.getValue(AgentHub.this.getParameterHub(), DataKey.FIXTURE_LOOKUPS, null, 2, null), liveParameterChangeMessage, liveParameters, (List) ObservableDataStore.getValue(AgentHub.this.getParameterHub(), DataKey.FIXTURE_TYPE_INFO_LIST, null, 2, null));
                    return ObservableDataStore.setValue(AgentHub.this.getParameterHub(), DataKey.LIVE_PARAMETERS, liveParameters, BundleKt.bundleOf(new Pair("message", liveParameterChangeMessage)), 0, 8, null);
                }, 1, null);
            }
        });
        ServiceAgent.ensureConnectedToService$default(this.getServiceConnection(), null, 1, null);
    }

    /**
     * Tears down the APP_AGENTS group. The syncer is sent requestImmediateSync and loses its
     * delegate before it is dropped. The connectivity monitor is stopped before it is dropped. The
     * remaining on-demand fields are simply nulled, so the next getter call rebuilds them.
     * serviceConnection is not touched here.
     */
    private final void stopAppAgents() {
        final AlraTroApplication.Companion companion = AlraTroApplication.Companion;
        if (companion.isDebugLogging()) {
            AppLog.debug("AgentHub", "LR2Lifecycle : stopAppAgents()");
        }

        final ProjectSyncer syncer = this.projectSyncer;
        if (syncer != null) {
            if (companion.isDebugLogging()) {
                AppLog.debug("AgentHub", "LR2Lifecycle : Stopping Project Syncer ...");
            }

            syncer.requestImmediateSync(false, null, null);
            syncer.attachDelegate(null);
            this.projectSyncer = null;
        }

        // The controller is dropped because it was built with the syncer, stores and hub that are
        // being cleared in this method.
        this.projectController = null;
        final ChangeWatcher monitor = this.connectivityMonitor;
        if (monitor != null) {
            if (companion.isDebugLogging()) {
                AppLog.debug("AgentHub", "LR2Lifecycle : Stopping Internet Connectivity Monitor ...");
            }

            monitor.stop();
            this.connectivityMonitor = null;
        }

        this.cloudSync = null;
        this.cloudSession = null;
        final CloudAgent agent = this.cloudAgent;
        if (companion.isDebugLogging()) {
            AppLog.debug("AgentHub", "LR2Lifecycle : Stopping Cloud Agent ...");
        }

        agent.checkLoginState();
        if (companion.isDebugLogging()) {
            AppLog.debug("AgentHub", "LR2Lifecycle : Clearing on-demand agents ...");
        }

        // After these assignments, for example, getParameterHub builds a new DataExchange over a
        // new ResourceReader instead of returning the old one.
        this.lightStore = null;
        this.sessionStore = null;
        this.projectStore = null;
        this.taskRunner = null;
        this.appSettings = null;
        this.userSettings = null;
        this.parameterHub = null;
    }

    /**
     * Does nothing when no connection was ever created. Otherwise it unbinds, detaches the
     * listener and drops the agent and the controller, so the next getter calls build new ones.
     */
    private final void stopServiceConnection() {
        final AlraTroApplication.Companion companion = AlraTroApplication.Companion;
        if (companion.isDebugLogging()) {
            AppLog.debug("AgentHub", "LR2Lifecycle : stopServiceConnection()");
        }

        final AppServiceAgent agent = this.serviceConnection;
        if (agent != null) {
            if (companion.isDebugLogging()) {
                AppLog.debug("AgentHub", "LR2Lifecycle : Stopping App Service Agent ...");
            }

            agent.unbindFromService();
            agent.setListener(null);
            this.serviceConnection = null;
            // The controller is dropped along with the connection it was built with, so a later
            // controller sends to the new connection.
            this.projectController = null;
        }
    }

    /**
     * Records the presenter against the feature in the tracker, which reaches onFeatureStart
     * through FeatureStartHandler when it starts that feature.
     */
    public final void startUsing2(final AgentPresenter presenter, final Feature feature) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        Intrinsics.checkNotNullParameter(feature, "feature");
        final AlraTroApplication.Companion companion = AlraTroApplication.Companion;
        if (companion.isDebugLogging()) {
            AppLog.debug("AgentHub", "LR2Lifecycle : startUsing( presenter = " + presenter + ", feature = " + feature + " )");
        }

        this.featureManager.add(presenter, feature);
    }

    /**
     * Removes the presenter from every feature it was registered for in one call, which may lead
     * the tracker to call onFeatureStop through FeatureStopHandler.
     */
    public final void stopUsingEverything2(final AgentPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        final AlraTroApplication.Companion companion = AlraTroApplication.Companion;
        if (companion.isDebugLogging()) {
            AppLog.debug("AgentHub", "LR2Lifecycle : stopUsingEverything( presenter = " + presenter + " )");
        }

        this.featureManager.removeFromAll(presenter);
    }

    /**
     * Built on first use with the parameter hub and the cloud sync helper, each created first if
     * needed. stopServiceConnection clears it, so the next call makes a new one.
     */
    public final AppServiceAgent getServiceConnection() {
        AppServiceAgent agent = this.serviceConnection;
        if (agent == null) {
            final Context context = this.appContext;
            Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
            agent = new AppServiceAgent(context, this.getParameterHub(), this.getCloudSync());
            this.serviceConnection = agent;
        }

        return agent;
    }

    public final CloudAgent getCloudAgent() {
        return this.cloudAgent;
    }

    /**
     * The hub that every listener reads and writes through. It wraps the ResourceReader from
     * getAppSettings, so the first call creates that too.
     */
    public final DataExchange getParameterHub() {
        DataExchange hub = this.parameterHub;
        if (hub == null) {
            hub = new DataExchange(this.getAppSettings());
            this.parameterHub = hub;
        }

        return hub;
    }

    public final app.database.ProjectDatabase getUserSettings() {
        app.database.ProjectDatabase settings = this.userSettings;
        if (settings == null) {
            final Context context = this.appContext;
            Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
            settings = new app.database.ProjectDatabase(context);
            this.userSettings = settings;
        }

        return settings;
    }

    public final DmxOutput getLightStore() {
        DmxOutput store = this.lightStore;
        if (store == null) {
            store = new DmxOutput();
            this.lightStore = store;
        }

        return store;
    }

    /**
     * Needs the task runner, user settings database, cloud agent and parameter hub, and builds any
     * of them that are missing before constructing the helper.
     */
    public final FixtureProfileHelper getCloudSession() {
        FixtureProfileHelper session = this.cloudSession;
        if (session == null) {
            final Context context = this.appContext;
            Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
            final KotlinTaskRunner runner = this.getTaskRunner();
            final app.database.ProjectDatabase settings = this.getUserSettings();
            final CloudAgent agent = this.cloudAgent;
            final DataExchange hub = this.getParameterHub();
            session = new FixtureProfileHelper(context, runner, settings, agent, hub);
            this.cloudSession = session;
        }

        return session;
    }

    /**
     * Obtained from KotlinTaskRunner.Factory.create rather than a constructor, and shared by the
     * fixture profile helper and the project controller.
     */
    public final KotlinTaskRunner getTaskRunner() {
        KotlinTaskRunner runner = this.taskRunner;
        if (runner == null) {
            runner = KotlinTaskRunner.Factory.create();
            this.taskRunner = runner;
        }

        return runner;
    }

    public final DeviceCredentialsStore getSessionStore() {
        DeviceCredentialsStore store = this.sessionStore;
        if (store == null) {
            final Context context = this.appContext;
            Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
            store = new DeviceCredentialsStore(context);
            this.sessionStore = store;
        }

        return store;
    }

    public final PreferencesAgent getProjectStore() {
        PreferencesAgent store = this.projectStore;
        if (store == null) {
            final Context context = this.appContext;
            Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
            store = new PreferencesAgent(context);
            this.projectStore = store;
        }

        return store;
    }

    /**
     * Has the widest set of dependencies. If they are absent, it creates the task runner, project
     * store, user settings, service connection (along with the hub and cloud sync), project syncer
     * and parameter hub, in that order.
     */
    public final ProjectManager getProjectController() {
        ProjectManager controller = this.projectController;
        if (controller == null) {
            final Context context = this.appContext;
            Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
            final KotlinTaskRunner runner = this.getTaskRunner();
            final PreferencesAgent store = this.getProjectStore();
            final app.database.ProjectDatabase settings = this.getUserSettings();
            final AppServiceAgent agent = this.getServiceConnection();
            final ProjectSyncer syncer = this.getProjectSyncer();
            final DataExchange hub = this.getParameterHub();
            controller = new ProjectManager(context, runner, store, settings, agent, syncer, hub);
            this.projectController = controller;
        }

        return controller;
    }

    /**
     * Built from the context and the long-lived cloud agent. stopAppAgents sends it a sync request
     * and detaches its delegate before dropping it.
     */
    public final ProjectSyncer getProjectSyncer() {
        ProjectSyncer syncer = this.projectSyncer;
        if (syncer == null) {
            final Object companion = ProjectSyncer.Companion;
            final Context context = this.appContext;
            Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
            syncer = new ProjectSyncer(context, this.cloudAgent);
            this.projectSyncer = syncer;
        }

        return syncer;
    }

    public final ResourceReader getAppSettings() {
        ResourceReader settings = this.appSettings;
        if (settings == null) {
            final Context context = this.appContext;
            Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
            settings = new ResourceReader(context);
            this.appSettings = settings;
        }

        return settings;
    }

    /**
     * startAppAgents starts this monitor and sets its listener; stopAppAgents stops it and drops
     * it.
     */
    private final ChangeWatcher getConnectivityMonitor() {
        ChangeWatcher monitor = this.connectivityMonitor;
        if (monitor == null) {
            monitor = new ChangeWatcher(0L, 1, null);
            this.connectivityMonitor = monitor;
        }

        return monitor;
    }

    /**
     * Combines the project store with the cloud agent. The cloud state listener in startAppAgents
     * switches it with setActive as cloud availability changes.
     */
    private final PreRegisteredDeviceHelper getCloudSync() {
        PreRegisteredDeviceHelper helper = this.cloudSync;
        if (helper == null) {
            helper = new PreRegisteredDeviceHelper(this.getProjectStore(), this.cloudAgent);
            this.cloudSync = helper;
        }

        return helper;
    }

    /**
     * Starts the cloud agent thread and installs its listeners, then prepares the fixture profile
     * helper and project controller, and last starts the connectivity monitor, whose changes feed
     * back into the cloud agent.
     */
    private final void startAppAgents() {
        final AlraTroApplication.Companion companion = AlraTroApplication.Companion;
        if (companion.isDebugLogging()) {
            AppLog.debug("AgentHub", "LR2Lifecycle : startAppAgents()");
        }

        final CloudAgent cloudAgent = this.cloudAgent;
        if (companion.isDebugLogging()) {
            AppLog.debug("AgentHub", "LR2Lifecycle : Starting Cloud Agent ...");
        }

        cloudAgent.startAgentThread();
        // Each user and availability update goes to the syncer, the fixture profile helper and the
        // cloud sync helper, and is then stored in the hub under CLOUD_LOGGED_IN_USER and
        // CLOUD_IS_AVAILABLE. Because every access goes through a getter, a call made after
        // stopAppAgents has cleared the fields builds fresh instances rather than failing on null.
        cloudAgent.setUserStateListener((userValue, availableValue) -> {
            final User user = (User) userValue;
            final boolean cloudIsAvailable = (Boolean) availableValue;
            if (AlraTroApplication.Companion.isNetworkLogging()) {
                AppLog.debug("AgentHub", "LR2NetworkCloud : cloudAgent.onStateListener : user = " + user + ", cloudIsAvailable = " + cloudIsAvailable);
            }

            AgentHub.this.getProjectSyncer().onCloudAvailabilityChanged(cloudIsAvailable);
            AgentHub.this.getCloudSession().onCloudUserChanged(user);
            AgentHub.this.getCloudSync().setActive(cloudIsAvailable);
            ObservableDataStore.setValue(AgentHub.this.getParameterHub(), DataKey.CLOUD_LOGGED_IN_USER, user, null, 0, 12, null);
            ObservableDataStore.setValue(AgentHub.this.getParameterHub(), DataKey.CLOUD_IS_AVAILABLE, cloudIsAvailable, null, 0, 12, null);
            return Unit.INSTANCE;
        });
        // Errors are logged with their throwable and go no further. Nothing is stored in the hub,
        // and the query type does not change how an error is handled.
        cloudAgent.setErrorListener((queryValue, throwableValue) -> {
            final CloudAgent.QueryType queryType = (CloudAgent.QueryType) queryValue;
            final Throwable throwable = (Throwable) throwableValue;
            Intrinsics.checkNotNullParameter(queryType, "queryType");
            Intrinsics.checkNotNullParameter(throwable, "throwable");
            if (AlraTroApplication.Companion.isNetworkLogging()) {
                AppLog.debug("AgentHub", "LR2NetworkCloud : cloudAgent.onErrorListener : throwable = " + throwable);
            }

            AppLog.error("ProjectHelper", "Cloud agent error", throwable);
            final CloudAgent.QueryType otherQueryType = CloudAgent.QueryType.OTHER;
            return Unit.INSTANCE;
        });
        if (companion.isDebugLogging()) {
            AppLog.debug("AgentHub", "LR2Lifecycle : Refreshing fixture profiles ...");
        }

        // Clears the fixture profile helper's caches, creating the helper and its dependencies
        // first if needed.
        this.getCloudSession().resetCaches();
        // Called to build the controller and everything it depends on; the returned value is not
        // used here.
        this.getProjectController();
        final ChangeWatcher connectivityMonitor = this.getConnectivityMonitor();
        if (companion.isDebugLogging()) {
            AppLog.debug("AgentHub", "LR2Lifecycle : Starting Internet Connectivity Monitor ...");
        }

        connectivityMonitor.start2();
        // Each change in internet reachability is passed to setLoggingInAndNotify on the cloud
        // agent and then reported to the fixture profile helper.
        connectivityMonitor.setListener(connectedValue -> {
            final boolean connected = (Boolean) connectedValue;
            if (AlraTroApplication.Companion.isNetworkLogging()) {
                AppLog.debug("AgentHub", "LR2NetworkCloud : internetConnectivityMonitor.onConnectionStateListener : internetConnectionIsAvailable = " + connected);
            }

            AgentHub.this.cloudAgent.setLoggingInAndNotify(connected);
            AgentHub.this.getCloudSession().onConnectivityChanged();
            return Unit.INSTANCE;
        });
    }

    /**
     * Holds no members; AgentHub.companion is created through the marker constructor.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The two feature groups a presenter can request. Each maps to one start routine in
     * onFeatureStart and one stop routine in onFeatureStop.
     */
    public static enum Feature {
        APP_AGENTS,
        SERVICE_CONNECTION;

        /**
         * Lists the values in declaration order, built from values().
         */
        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }
}
