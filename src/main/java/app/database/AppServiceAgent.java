/*
 * Connects the app to a bound background service by exchanging Android Messages. Outgoing commands
 * are built from a type code, optional ints and an optional Bundle. Incoming replies are matched
 * on their type code in AgentMessageHandler and most are written into the shared DataExchange
 * under a DataKey. Setup requests and decoded projects go to the AgentListener, and feature and
 * parameter strings go to one-shot callbacks held until their reply arrives. DMX output and audio
 * level are polled: subscriber-count listeners registered in onConnected start a request, each
 * reply sends the next request while its flag stays set, and zero subscribers or a disconnection
 * clear the flag so the chain ends.
 */
package app.database;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Message;

import app.core.ServiceAgent;
import app.debug.MessageDescriber;
import app.dialogs2.ObservableDataStore;
import app.ext.IntMathKt;
import app.fixture.ChannelConfig;
import app.fixture.Connectable;
import app.fixture.ConnectionTarget;
import app.fixture.FixtureTypeInfo;
import app.fixture.Project;
import app.live.messages.LiveMessageFactory;
import app.live.messages.Preset;
import app.live.setup.LiveSetupCodec;
import app.midi.MidiMessage;
import app.util.AppLog;
import app.util.GzipCodec;
import app.util.MessageFactory;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.alratro2.engine.Engine;
import com.gartaro.alratro2.service.AppService;
import com.gartaro.alratro2.service.ServiceMessageType;

import xhl.XhlErrorType;

import androidx.core.os.BundleKt;

import kotlin.Pair;
import kotlin.Unit;

import java.util.ArrayList;

import bralavel.BralaVel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Supplies the service class and the handler to ServiceAgent. Messages meant for the listener are
 * dropped while no listener is set.
 */
public final class AppServiceAgent extends ServiceAgent {
    public static final Companion Companion = new Companion(null);
    /**
     * Set while audio level polling runs. startAudioLevel sets it, stopAudioLevel and
     * onDisconnected clear it, and the AUDIO_LEVEL case checks it before asking for the next
     * reading.
     */
    private boolean audioLevelEnabled;
    private final DataExchange dataExchange;
    /**
     * Set while DMX polling runs, following the same rules as audioLevelEnabled but for the
     * DMX_OUTPUT replies.
     */
    private boolean dmxEnabled;
    /**
     * Pending one-shot receiver for the engine features string. A second request sent before the
     * reply overwrites it, so only the last callback is ever invoked.
     */
    private Function1 featuresCallback;
    /**
     * Receives the title of each connectable that a CONNECTABLE_STATE reply reports as connected.
     */
    private final PreRegisteredDeviceHelper deviceHelper;
    /**
     * Pending one-shot receiver for the engine parameters string; it is overwritten and cleared
     * the same way as featuresCallback.
     */
    private Function1 parametersCallback;
    private final Class serviceClass = AppService.class;
    /**
     * May be null, in which case setup requests, decoded projects and unknown messages are
     * dropped.
     */
    private AgentListener listener;

    /**
     * One codec instance serves both directions: loadProject encodes outgoing setups with it and
     * the SETUP case decodes incoming ones.
     */
    private final LiveSetupCodec projectLoader;

    /**
     * Receives the service messages that are not stored in the DataExchange: setup requests,
     * decoded projects with their preset, and codes that match no ServiceMessageType.
     */
    public interface AgentListener {
        void onSetupRequested();

        void onProjectLoaded(Project project, Preset preset);

        void onUnknownMessage(Message message);
    }

    /**
     * Every message from the service arrives through onServiceMessage and is handled in
     * handleMessage2 against the agent it was built with.
     */
    public static final class AgentMessageHandler extends ServiceAgent.ServiceHandler {
        public AgentMessageHandler(Context context, AppServiceAgent appServiceAgent) {
            super(context, appServiceAgent);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(appServiceAgent, "appServiceAgent");
        }

        @Override
        public void onServiceMessage(ServiceAgent serviceAgent, Message message, Bundle bundle) {
            // The constructor takes an AppServiceAgent, so the agent handed back here is cast to
            // that type; any other agent type would throw ClassCastException.
            handleMessage2((AppServiceAgent) serviceAgent, message, bundle);
        }

        /**
         * Maps message.what to a ServiceMessageType and acts on it. The bundle may be null and
         * each case checks it before reading, so a missing bundle or key usually leaves the store
         * unchanged. MIDI_MAP_ID, MIDI_RX_MESSAGE and SHOW_ANALYSIS instead store null.
         */
        public void handleMessage2(final AppServiceAgent serviceAgent, Message message, Bundle bundle) {
            Intrinsics.checkNotNullParameter(serviceAgent, "serviceAgent");
            Intrinsics.checkNotNullParameter(message, "message");
            ServiceMessageType serviceMessageTypeFromCode = ServiceMessageType.companion.fromCode(message.what);
            // DMX_OUTPUT replies repeat for as long as polling runs, so they are logged only under
            // the separate DMX switch. Every other code, including unknown ones, is logged under
            // the general message switch.
            if ((serviceMessageTypeFromCode != ServiceMessageType.DMX_OUTPUT && AlraTroApplication.Companion.isMessageLoggingEnabled()) || (serviceMessageTypeFromCode == ServiceMessageType.DMX_OUTPUT && AlraTroApplication.Companion.isDmxLoggingEnabled())) {
                AppLog.debug("AppServiceAgent", "Received message <-- " + MessageDescriber.describe(message));
            }
            // A code with no matching type goes to the listener, or is silently dropped when no
            // listener is set.
            if (serviceMessageTypeFromCode == null) {
                AgentListener agentListener = serviceAgent.getListener();
                if (agentListener != null) {
                    agentListener.onUnknownMessage(message);
                    return;
                }
                return;
            }
            switch (serviceMessageTypeFromCode) {
                case REQUEST_SETUP:
                    if (AlraTroApplication.Companion.isLifecycleLoggingEnabled()) {
                        AppLog.debug("AppServiceAgent", "LR2Lifecycle : (App) <-- REQUEST_SETUP -- (Service)");
                    }
                    // Without a listener the request is ignored and nothing is sent back to the
                    // service from here.
                    AgentListener agentListener2 = serviceAgent.getListener();
                    if (agentListener2 != null) {
                        agentListener2.onSetupRequested();
                        break;
                    }
                    break;
                case SETUP:
                    if (AlraTroApplication.Companion.isLifecycleLoggingEnabled()) {
                        AppLog.debug("AppServiceAgent", "LR2Lifecycle : (App) <-- SETUP -- (Service)");
                    }
                    // The codec gets arg1, arg2 and the bundle. The decoded project and preset
                    // reach the listener only through this callback; a setup without a preset
                    // leaves the app's own.
                    getProjectLoader(serviceAgent).handleMessage(serviceMessageTypeFromCode, message.arg1, message.arg2, bundle,
                            (project, flagged, preset) -> preset != null ? onSetupDecoded(serviceAgent, (Project) project, (Boolean) flagged, (Preset) preset) : Unit.INSTANCE);
                    break;
                case USER_ALERT:
                    // A USER_ALERT without a bundle shows nothing. A missing title or message on
                    // its own is replaced by "Unknown Error", so a bundle holding only a title
                    // still shows that title.
                    if (bundle != null) {
                        String string = bundle.getString("title");
                        if (string == null) {
                            string = "Unknown Error";
                        }
                        String str = string;
                        String string2 = bundle.getString("message");
                        String str2 = string2 == null ? "Unknown Error" : string2;
                        getDataExchange(serviceAgent).showMessage(str, str2);
                        break;
                    }
                    break;
                case IS_AUTO_PLAYING:
                    // arg1 carries the flag as an int and is turned into a boolean by
                    // MessageFactory.intToBoolean.
                    ObservableDataStore.setValue(getDataExchange(serviceAgent), DataKey.IS_AUTO_PLAYING, MessageFactory.INSTANCE.intToBoolean(message.arg1), null, 0, 12, null);
                    break;
                case FIXTURE_TYPE_INFO_LIST:
                    if (bundle != null) {
                        // The class loader must be set before reading parcelables so the Bundle
                        // can rebuild FixtureTypeInfo objects. A missing list leaves the stored
                        // list unchanged.
                        bundle.setClassLoader(FixtureTypeInfo.class.getClassLoader());
                        ArrayList<FixtureTypeInfo> arrayListParcelableArrayList = bundle.getParcelableArrayList("fixtureTypeInfoList");
                        if (arrayListParcelableArrayList != null) {
                            ObservableDataStore.setValue(getDataExchange(serviceAgent), DataKey.FIXTURE_TYPE_INFO_LIST, arrayListParcelableArrayList, null, 0, 12, null);
                            break;
                        }
                    }
                    break;
                case ENGINE_FEATURES_STRING:
                    // The callback is cleared before the bundle is checked, so a reply without
                    // compressedFeaturesString still uses up the request without calling it. With
                    // no pending callback, the reply is ignored.
                    Function1 featuresCallback = getFeaturesCallback(serviceAgent);
                    if (featuresCallback != null) {
                        setFeaturesCallback(serviceAgent, null);
                        if (bundle != null) {
                            byte[] byteArray = bundle.getByteArray("compressedFeaturesString");
                            if (byteArray != null) {
                                // The features string arrives as gzip-compressed bytes and is
                                // expanded by GzipCodec before it is delivered.
                                featuresCallback.invoke(GzipCodec.INSTANCE.gunzip(byteArray, true));
                                break;
                            }
                        }
                    }
                    break;
                case ENGINE_PARAMETERS_STRING:
                    // Same one-shot pattern as features, but the string arrives uncompressed.
                    // Replies to sendEngineState, which sets no callback, are ignored here unless
                    // a requestEngineParameters call is still waiting.
                    Function1 parametersCallback = getParametersCallback(serviceAgent);
                    if (parametersCallback != null) {
                        setParametersCallback(serviceAgent, null);
                        if (bundle != null) {
                            String string3 = bundle.getString("parametersString");
                            if (string3 != null) {
                                parametersCallback.invoke(string3);
                                break;
                            }
                        }
                    }
                    break;
                case DMX_OUTPUT:
                    // Each reply asks for the next frame only while dmxEnabled is set, and this
                    // forms the polling loop. Once the flag is cleared, the next reply is dropped
                    // and no further request goes out. A reply without bytes keeps the old value
                    // but still requests the next frame.
                    if (isDmxEnabled(serviceAgent)) {
                        if (bundle != null) {
                            byte[] byteArray2 = bundle.getByteArray("dmxOutput");
                            if (byteArray2 != null) {
                                ObservableDataStore.setValue(getDataExchange(serviceAgent), DataKey.ENGINE_DMX_OUTPUT, byteArray2, null, 0, 12, null);
                            }
                        }
                        serviceAgent.sendCommandMessage(ServiceMessageType.GET_DMX_OUTPUT.getCode(), null, null, null);
                        break;
                    }
                    break;
                case AUDIO_LEVEL:
                    if (isAudioLevelEnabled(serviceAgent)) {
                        // arg1 is the level scaled by 1024, so 512 is stored as 0.5f. Dividing by
                        // a float literal keeps the fraction, where integer division would give 0.
                        ObservableDataStore.setValue(getDataExchange(serviceAgent), DataKey.ENGINE_AUDIO_LEVEL, message.arg1 / 1024.0f, null, 0, 12, null);
                        serviceAgent.sendCommandMessage(ServiceMessageType.GET_AUDIO_LEVEL.getCode(), null, null, null);
                        break;
                    }
                    break;
                case BPM:
                    // arg1 holds the BPM as a fixed-point int, converted back by
                    // MessageFactory.fromFixed.
                    ObservableDataStore.setValue(getDataExchange(serviceAgent), DataKey.ENGINE_BPM, MessageFactory.INSTANCE.fromFixed(message.arg1), null, 0, 12, null);
                    break;
                case MIDI_MAP_ID:
                    // Stores null when the bundle or key is absent, which clears the map id rather
                    // than keeping the previous one.
                    ObservableDataStore.setValue(getDataExchange(serviceAgent), DataKey.MIDI_MAP_ID, bundle != null ? bundle.getString("midiMapUID") : null, null, 0, 12, null);
                    break;
                case MIDI_RX_MESSAGE:
                    if (bundle != null) {
                        // The class loader lets getParcelable rebuild the MidiMessage. A missing
                        // message is stored as null.
                        bundle.setClassLoader(MidiMessage.class.getClassLoader());
                    }
                    ObservableDataStore.setValue(getDataExchange(serviceAgent), DataKey.MIDI_RX_MESSAGE, bundle != null ? bundle.getParcelable("midiRXMessage") : null, null, 0, 12, null);
                    break;
                case CONNECTABLES_ARE_REFRESHING:
                    // Any nonzero arg1 counts as refreshing; for example, both 1 and -1 give true.
                    ObservableDataStore.setValue(getDataExchange(serviceAgent), DataKey.CONNECTABLES_ARE_REFRESHING, IntMathKt.isNonZero(message.arg1), null, 0, 12, null);
                    break;
                case CONNECTABLES:
                    if (bundle != null) {
                        bundle.setClassLoader(Connectable.class.getClassLoader());
                    }
                    // The list is stored only when it is present, so a reply without it keeps the
                    // previous list.
                    ArrayList parcelableArrayList = bundle != null ? bundle.getParcelableArrayList("connectableList") : null;
                    if (parcelableArrayList == null) {
                        parcelableArrayList = null;
                    }
                    if (parcelableArrayList != null) {
                        ObservableDataStore.setValue(getDataExchange(serviceAgent), DataKey.CONNECTABLE_LIST, parcelableArrayList, null, 0, 12, null);
                        break;
                    }
                    break;
                case CONNECTABLE_STATE:
                    if (bundle != null) {
                        bundle.setClassLoader(ConnectionTarget.class.getClassLoader());
                    }
                    if (AlraTroApplication.Companion.isMessageLoggingEnabled()) {
                        AppLog.debug("AppServiceAgent", "Received connectable state");
                    }
                    // The state is always stored first. Its title goes to the device helper only
                    // when the connectable exists, has a title and is connected; disconnected or
                    // untitled states only update the store.
                    ConnectionTarget connectionTarget = bundle != null ? (ConnectionTarget) bundle.getParcelable("connectableState") : null;
                    if (connectionTarget == null) {
                        connectionTarget = null;
                    }
                    if (connectionTarget != null) {
                        ObservableDataStore.setValue(getDataExchange(serviceAgent), DataKey.CONNECTABLE_STATE, connectionTarget, null, 0, 12, null);
                        Connectable connectable = connectionTarget.getConnectable();
                        if (connectable != null) {
                            String title = connectable.getTitle();
                            if (title != null && connectionTarget.isConnected()) {
                                getDeviceHelper(serviceAgent).addDevice(title);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    break;
                case XHL_ERROR:
                    // arg1 holds an error code that is mapped through
                    // XhlErrorType.Companion.fromCode before it is stored.
                    ObservableDataStore.setValue(getDataExchange(serviceAgent), DataKey.XHL_ERROR, XhlErrorType.Companion.fromCode(message.arg1), null, 1, 4, null);
                    break;
                case XHL_VERSION:
                    if (bundle != null) {
                        // A reply without a version string leaves the stored version unchanged.
                        String string4 = bundle.getString("xhlVersionString");
                        if (string4 != null) {
                            ObservableDataStore.setValue(getDataExchange(serviceAgent), DataKey.XHL_VERSION_STRING, string4, null, 0, 12, null);
                            break;
                        }
                    }
                    break;
                case SHOW_ANALYSIS:
                    if (bundle != null) {
                        bundle.setClassLoader(BralaVel.Fixture.class.getClassLoader());
                    }
                    // A missing analysis is stored as null, which replaces any earlier analysis.
                    BralaVel.Fixture fixture = bundle != null ? (BralaVel.Fixture) bundle.getParcelable("showAnalysis") : null;
                    ObservableDataStore.setValue(getDataExchange(serviceAgent), DataKey.SHOW_ANALYSIS, fixture, null, 0, 12, null);
                    break;
                case SHOW_ANALYSIS_FINISHED:
                    // Fires an event on EVENT_SHOW_ANALYSIS_FINISHED instead of storing a value.
                    ObservableDataStore.trigger(getDataExchange(serviceAgent), DataKey.EVENT_SHOW_ANALYSIS_FINISHED, 0, 2, null);
                    break;
                // Known types without a case here are ignored, and the listener is not told about
                // them.
                default:
                    break;
            }
        }

        /**
         * Passes the decoded project and preset to the listener and does nothing when no listener
         * is set. It returns Unit to fit the codec's callback type.
         */
        private static final Unit onSetupDecoded(AppServiceAgent serviceAgent, Project project, boolean flagged, Preset liveParameters) {
            Intrinsics.checkNotNullParameter(project, "project");
            Intrinsics.checkNotNullParameter(liveParameters, "liveParameters");
            AgentListener agentListener = serviceAgent.getListener();
            if (agentListener != null) {
                agentListener.onProjectLoaded(project, liveParameters);
            }
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * The DataExchange receives every value that the handler stores, and the device helper
     * receives connected device titles. Each agent owns a fresh LiveSetupCodec.
     */
    public AppServiceAgent(Context context, DataExchange dataExchange, PreRegisteredDeviceHelper preregisteredDeviceHelper) {
        super(context, false, null, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dataExchange, "dataExchange");
        Intrinsics.checkNotNullParameter(preregisteredDeviceHelper, "preregisteredDeviceHelper");
        this.dataExchange = dataExchange;
        this.deviceHelper = preregisteredDeviceHelper;
        this.projectLoader = new LiveSetupCodec();
    }

    @Override 
    public AgentMessageHandler getHandler() {
        return new AgentMessageHandler(getAppContext(), this);
    }

    @Override 
    public Class getServiceClass() {
        return this.serviceClass;
    }

    public final AgentListener getListener() {
        return this.listener;
    }

    /**
     * These static accessors let the nested handler read and change this agent's private state.
     */
    public static final boolean isAudioLevelEnabled(AppServiceAgent serviceAgent) {
        return serviceAgent.audioLevelEnabled;
    }

    public static final DataExchange getDataExchange(AppServiceAgent serviceAgent) {
        return serviceAgent.dataExchange;
    }

    public static final boolean isDmxEnabled(AppServiceAgent serviceAgent) {
        return serviceAgent.dmxEnabled;
    }

    public static final Function1 getFeaturesCallback(AppServiceAgent serviceAgent) {
        return serviceAgent.featuresCallback;
    }

    public static final LiveSetupCodec getProjectLoader(AppServiceAgent serviceAgent) {
        return serviceAgent.projectLoader;
    }

    public static final Function1 getParametersCallback(AppServiceAgent serviceAgent) {
        return serviceAgent.parametersCallback;
    }

    public static final PreRegisteredDeviceHelper getDeviceHelper(AppServiceAgent serviceAgent) {
        return serviceAgent.deviceHelper;
    }

    /**
     * The handler calls this with null to mark a features request as answered.
     */
    public static final void setFeaturesCallback(AppServiceAgent serviceAgent, Function1 callback) {
        serviceAgent.featuresCallback = callback;
    }

    public static final void setParametersCallback(AppServiceAgent serviceAgent, Function1 callback) {
        serviceAgent.parametersCallback = callback;
    }

    @Override 
    public void ensureConnectedToService(Bundle bundle) {
        if (AlraTroApplication.Companion.isServiceLoggingEnabled()) {
            AppLog.debug("AppServiceAgent", "ensureConnectedToService( data = " + bundle + " )");
        }
        Intent intent = new Intent(getAppContext(), getServiceClass());
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                getAppContext().startForegroundService(intent);
            } catch (IllegalStateException e) {
                AppLog.error("AppServiceAgent", "Unable to start service in foreground", e);
            }
        }
        super.ensureConnectedToService(bundle);
    }

    @Override 
    public void unbindFromService() {
        super.unbindFromService();
        if (AlraTroApplication.Companion.isServiceLoggingEnabled()) {
            AppLog.debug("AppServiceAgent", "ensureDisconnectedFromService()");
        }
    }

    @Override 
    public void onConnected() {
        super.onConnected();
        if (AlraTroApplication.Companion.isServiceLoggingEnabled()) {
            AppLog.debug("AServiceAgent", "onServiceConnected( className, service )");
        }
        // HELLO goes out directly through sendCommandMessage and not through sendOrQueueMessage.
        sendCommandMessage(ServiceMessageType.HELLO.getCode(), null, null, null);
        ObservableDataStore dataExchange = this.dataExchange;
        dataExchange.setSubscriberChangedListener(DataKey.MIDI_RX_MESSAGE,
                (key, count) -> onMidiRxSubscribersChanged(this, (DataKey) key, (Integer) count));
        dataExchange.setSubscriberChangedListener(DataKey.ENGINE_DMX_OUTPUT,
                (key, count) -> onDmxOutputSubscribersChanged(this, (DataKey) key, (Integer) count));
        dataExchange.setSubscriberChangedListener(DataKey.ENGINE_AUDIO_LEVEL,
                (key, count) -> onAudioLevelSubscribersChanged(this, (DataKey) key, (Integer) count));
    }

    /**
     * Tells the service whether to forward received MIDI: a count of 3 sends 1 and a count of 0
     * sends 0. It goes through sendOrQueueMessage rather than sendCommandMessage.
     */
    private static final Unit onMidiRxSubscribersChanged(AppServiceAgent serviceAgent, DataKey it, int subscriberCount) {
        Intrinsics.checkNotNullParameter(it, "<unused var>");
        ServiceAgent.sendOrQueueMessage$default(serviceAgent, ServiceMessageType.MIDI_SEND_MESSAGES.getCode(), ServiceAgent.Companion.booleanToInt(subscriberCount > 0), null, null, 12, null);
        return Unit.INSTANCE;
    }

    /**
     * Any positive count starts polling and zero stops it. A count that rises from 1 to 2 sends no
     * extra request, because startDmxOutput acts only while the flag is off.
     */
    private static final Unit onDmxOutputSubscribersChanged(AppServiceAgent serviceAgent, DataKey it, int subscriberCount) {
        Intrinsics.checkNotNullParameter(it, "<unused var>");
        if (subscriberCount > 0) {
            serviceAgent.startDmxOutput();
        } else {
            serviceAgent.stopDmxOutput();
        }
        return Unit.INSTANCE;
    }

    /**
     * Same start and stop rule as DMX output, applied to audio level polling.
     */
    private static final Unit onAudioLevelSubscribersChanged(AppServiceAgent serviceAgent, DataKey it, int subscriberCount) {
        Intrinsics.checkNotNullParameter(it, "<unused var>");
        if (subscriberCount > 0) {
            serviceAgent.startAudioLevel();
        } else {
            serviceAgent.stopAudioLevel();
        }
        return Unit.INSTANCE;
    }

    @Override 
    public void onDisconnected(boolean fullCleanup) {
        super.onDisconnected(fullCleanup);
        if (AlraTroApplication.Companion.isServiceLoggingEnabled()) {
            AppLog.debug("AServiceAgent", "onServiceDisconnected( className )");
        }
        ObservableDataStore dataExchange = this.dataExchange;
        dataExchange.clearValue(DataKey.ENGINE_DMX_OUTPUT);
        dataExchange.clearValue(DataKey.ENGINE_AUDIO_LEVEL);
        // A request in flight is lost with the connection: polling stops here, and the subscriber
        // counts reported on the next connection start it again.
        this.dmxEnabled = false;
        this.audioLevelEnabled = false;
    }

    private final void startDmxOutput() {
        // The flag guard keeps a single request in flight. The first request starts the loop in
        // the DMX_OUTPUT case, and a second one would start a parallel chain of requests.
        if (!this.dmxEnabled) {
            this.dmxEnabled = true;
            sendCommandMessage(ServiceMessageType.GET_DMX_OUTPUT.getCode(), null, null, null);
        }
    }

    private final void stopDmxOutput() {
        // Only clears the flag. The request already sent still gets a reply, which the handler
        // drops without asking again.
        this.dmxEnabled = false;
    }

    private final void startAudioLevel() {
        if (AlraTroApplication.Companion.isAudioLoggingEnabled()) {
            AppLog.debug("LR2Audio", "ensureAudioLevelStarted()");
        }
        // Same single-request guard as startDmxOutput, here for audio level polling.
        if (!this.audioLevelEnabled) {
            this.audioLevelEnabled = true;
            sendCommandMessage(ServiceMessageType.GET_AUDIO_LEVEL.getCode(), null, null, null);
        }
    }

    private final void stopAudioLevel() {
        if (AlraTroApplication.Companion.isAudioLoggingEnabled()) {
            AppLog.debug("LR2Audio", "ensureAudioLevelStopped()");
        }
        this.audioLevelEnabled = false;
    }

    /**
     * Builds a Message from the type code, the optional arg1 and arg2 and the bundle through
     * MessageFactory, then sends it at once.
     */
    private final boolean sendCommandMessage(int i, Integer num, Integer num2, Bundle bundle) {
        return sendMessage2(MessageFactory.INSTANCE.createMessage(i, num, num2, bundle));
    }

    /**
     * If the service process has died, the DeadObjectException is logged and recorded in
     * Crashlytics as a non-fatal, and the method returns false instead of throwing.
     */
    private final boolean sendMessage2(Message message) {
        try {
            // lets the compiler accept the catch of the checked DeadObjectException
            if (false) {
                throw (DeadObjectException) null;
            }
            return sendMessage(message);
        } catch (DeadObjectException e) {
            AppLog.error("AServiceAgent", "Unable to send mesage " + message + " to service", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final void sendEngineState() {
        // Asks for the parameters string without setting a callback, so the handler discards the
        // reply unless requestEngineParameters is waiting.
        sendCommandMessage(ServiceMessageType.GET_ENGINE_PARAMETERS_STRING.getCode(), null, null, null);
    }

    public final void sendUserLoggedOut() {
        sendCommandMessage(ServiceMessageType.USER_LOGGED_OUT.getCode(), null, null, null);
    }

    public final void refreshConnectables() {
        sendCommandMessage(ServiceMessageType.REFRESH_CONNECTABLES.getCode(), null, null, null);
    }

    /**
     * The callback is stored before the request is sent, so the reply cannot arrive before there
     * is a receiver for it. A callback from an earlier call that is still pending is overwritten.
     */
    public final void requestEngineFeatures(Function1 callbackFunction) {
        Intrinsics.checkNotNullParameter(callbackFunction, "callbackFunction");
        this.featuresCallback = callbackFunction;
        sendCommandMessage(ServiceMessageType.GET_ENGINE_FEATURES_STRING.getCode(), null, null, null);
    }

    public final void requestEngineParameters(Function1 callbackFunction) {
        Intrinsics.checkNotNullParameter(callbackFunction, "callbackFunction");
        this.parametersCallback = callbackFunction;
        sendCommandMessage(ServiceMessageType.GET_ENGINE_PARAMETERS_STRING.getCode(), null, null, null);
    }

    public final void sendEditingSnapshot(ChannelConfig snapshot) {
        // The snapshot is put in a Bundle under "snapshot" and is not null-checked here.
        ServiceAgent.sendOrQueueMessage$default(this, ServiceMessageType.EDITING_SNAPSHOT.getCode(), null, null, BundleKt.bundleOf(new Pair("snapshot", snapshot)), 6, null);
    }

    /**
     * The list travels in a Bundle under "manualDradaNixDevices" and goes through
     * sendOrQueueMessage.
     */
    public final void sendManualDradaNixDevices(ArrayList manualDradaNixDeviceList) {
        Intrinsics.checkNotNullParameter(manualDradaNixDeviceList, "manualDradaNixDeviceList");
        ServiceAgent.sendOrQueueMessage$default(this, ServiceMessageType.MANUAL_DRADANIX_DEVICES.getCode(), null, null, BundleKt.bundleOf(new Pair("manualDradaNixDevices", manualDradaNixDeviceList)), 6, null);
    }

    /**
     * The codec encodes the project, the flag and the preset, which may be null, and hands each
     * resulting message to sendSetupMessage. Send failures are only logged there.
     */
    public final void loadProject(Project project, boolean z, Preset liveParameters) {
        Intrinsics.checkNotNullParameter(project, "project");
        this.projectLoader.sendSetup(project, z, liveParameters, message -> sendSetupMessage(this, (Message) message));
    }

    private static final Unit sendSetupMessage(AppServiceAgent serviceAgent, Message message) {
        Intrinsics.checkNotNullParameter(message, "message");
        serviceAgent.sendMessage2(message);
        return Unit.INSTANCE;
    }

    /**
     * When bit value 2 is set in the mask, the password is replaced with null, so
     * toggleConnectable sends no password; for example, a mask of 2 drops it.
     */
    public static void toggleConnectableDefault(AppServiceAgent serviceAgent, Connectable connectable, String str, int i, Object obj) {
        if ((i & 2) != 0) {
            str = null;
        }
        serviceAgent.toggleConnectable(connectable, str);
    }

    public final void setAutoPlay(boolean autoPlay) {
        // MessageFactory.createBoolFloatMessage encodes the flag, and the message is sent directly
        // rather than queued.
        sendMessage2(MessageFactory.createBoolFloatMessage$default(MessageFactory.INSTANCE, ServiceMessageType.SET_AUTO_PLAY.getCode(), autoPlay, null, null, 12, null));
    }

    public final void setListener(AgentListener agentListener) {
        // Passing null detaches the listener, so later listener messages are dropped.
        this.listener = agentListener;
    }

    public final void toggleConnectable(Connectable connectable, String str) {
        // The password is added only when it is non-null, so with a null password the service sees
        // no "password" key.
        Intrinsics.checkNotNullParameter(connectable, "connectable");
        Bundle bundle = new Bundle();
        bundle.putParcelable("connectable", connectable);
        if (str != null) {
            bundle.putString("password", str);
        }
        sendCommandMessage(ServiceMessageType.TOGGLE_CONNECTABLE.getCode(), null, null, bundle);
    }
}
