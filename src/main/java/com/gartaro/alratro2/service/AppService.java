/*
 * Runs as a bound and started Android service that stays in the foreground with an ongoing
 * notification and talks to one client over a Messenger link. Each incoming message is handled by
 * IncomingHandler on the main looper. It saves the sender's replyTo as the reply target, turns
 * msg.what into a ServiceMessageType and routes the message to the live parameter controller.
 * Codes with no matching type are passed on as live parameter changes. Outbound traffic goes the
 * other way: the controller calls ServiceSender methods, and each one packs a code, int args and a
 * Bundle into a Message for sendToClient. The client only gets replies after it has sent at least
 * one message that carries a replyTo. Notification id 17 is shared by the foreground start and
 * later connected-device updates.
 */
package com.gartaro.alratro2.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.core.app.ServiceCompat;
import androidx.core.os.BundleKt;

import bralavel.BralaVel;
import app.debug.MessageDescriber;
import live.ParameterSource;
import app.live.messages.Preset;
import app.midi2.MacroPreset;
import app.midi.MidiMessage;
import app.fixture.Connectable;
import app.fixture.ConnectionTarget;
import app.fixture.ChannelConfig;
import app.fixture.HostAddress;
import app.fixture.Project;
import app.live.setup.LiveSetupCodec;
import app.util.AppLog;
import app.util.MessageFactory;
import xhl.XhlErrorType;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.firebase.FirebaseApp;
import com.gartaro.alratro2.R;
import com.gartaro.alratro2.application.AlraTroApplication;
import com.gartaro.alratro2.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.NotificationCompat;

public final class AppService extends Service {
    /**
     * Set true by onBind, onRebind and any start with a non-null intent, and false by onUnbind or
     * a null-intent start; onDestroy hands the last value to the controller.
     */
    private boolean bound;
    /**
     * Created once in the constructor from a new AppServiceController that gets this service and a
     * ServiceSender, so the controller reaches back through ServiceSender to message the client
     * and update the notification.
     */
    private AppServiceController.LiveParameterController controller;
    /**
     * Becomes true only after startForeground succeeds; while it stays false, each bind, rebind or
     * plain start tries again.
     */
    private boolean isForeground;
    /**
     * Replaced on every onBind with a Messenger around a new IncomingHandler; onRebind keeps the
     * existing one.
     */
    private Messenger localMessenger;
    private final LiveSetupCodec setupCodec;
    /**
     * Reply target for all outbound messages. Each incoming message overwrites it with that
     * message's replyTo. It is cleared on unbind or when the client process is found dead, and
     * sendToClient drops messages while it is null.
     */
    private Messenger clientMessenger;
    
    public static final Companion companion = new Companion(null);
    
    /**
     * The controller and codec are built here, before any lifecycle callback, so onCreate and
     * onBind can use them straight away.
     */
    public AppService() {
        controller = new AppServiceController(
                AppService.this, new ServiceSender()
        ).getLiveParameterController();
        
        setupCodec = new LiveSetupCodec();
    }
    
    /**
     * Binding makes the service foreground with the idle notification and creates the Messenger
     * whose binder is returned, then enables live control in the controller.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (AlraTroApplication.Companion.isLifecycleLoggingEnabled()) {
            AppLog.debug("AppService", "LR2Lifecycle : onBind( intent = " + intent + " )");
        }
        
        bound = true;
        ensureForeground();
        localMessenger = new Messenger(new IncomingHandler());
    
        controller.enableLiveControl();
        
        IBinder binder = localMessenger.getBinder();
        //noinspection UnnecessaryLocalVariable
        return binder;
    }
    
    @Override
    public void onCreate() {
        if (AlraTroApplication.Companion.isLifecycleLoggingEnabled()) {
            AppLog.debug("AppService", "LR2Lifecycle : onCreate()");
        }
        // Firebase is initialised with the application context before the controller's create hook
        // runs, so work started there runs after it.
        FirebaseApp.initializeApp(getApplicationContext());
    
        controller.onServiceCreate();
    }
    
    @Override
    public void onDestroy() {
        if (AlraTroApplication.Companion.isLifecycleLoggingEnabled()) {
            AppLog.debug("AppService", "LR2Lifecycle : onDestroy()");
        }
        
        // The controller is told whether a client was still counted as bound when the service is
        // destroyed.
        controller.onServiceDestroy(bound);
    }
    
    /**
     * The system delivers a null intent when it restarts a START_STICKY service after its process
     * was killed. Here that case stops the service and returns START_NOT_STICKY so it is not
     * restarted again. Any real intent keeps the service sticky and counts it as bound.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (AlraTroApplication.Companion.isLifecycleLoggingEnabled()) {
            AppLog.debug("AppService", "LR2Lifecycle : onStartCommand(" +
                    " intent = " + intent + ", flags = " + flags + ", startId = " + startId + " )");
        }
        if (intent != null) {
            // The notification's disconnect action sends this extra; an ordinary start leaves it
            // false and only ensures foreground state.
            boolean disconnect = intent.getBooleanExtra("disconnect", false);
            if (disconnect) {
                if (AlraTroApplication.Companion.isLifecycleLoggingEnabled()) {
                    AppLog.debug("AppService", "LR2Lifecycle : Found disconnect action");
                }
                controller.onDisconnectAction();
            } else {
                ensureForeground();
            }
            bound = true;
            return START_STICKY;
        } else {
            bound = false;
            AppLog.info("AppService", "LR2Lifecycle : Invalid start-up detected - stopping immediately");
            stopSelf();
            return START_NOT_STICKY;
        }
    }
    
    /**
     * Returning true makes the system call onRebind rather than onBind for the next client, so the
     * Messenger from the first bind stays in use.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (AlraTroApplication.Companion.isLifecycleLoggingEnabled()) {
            AppLog.debug("AppService", "LR2Lifecycle : onUnbind( intent = " + intent + " )");
        }
        // The reply target is cleared before the controller hears of the unbind, so any message
        // the controller sends from onServiceUnbound is dropped.
        clientMessenger = null;
        controller.onServiceUnbound();
        bound = false;
        return true;
    }
    
    @Override
    public void onRebind(Intent intent) {
        if (AlraTroApplication.Companion.isLifecycleLoggingEnabled()) {
            AppLog.debug("AppService", "LR2Lifecycle : onRebind( intent = " + intent + " )");
        }
        
        bound = true;
        ensureForeground();
        controller.enableLiveControl();
    }
    
    /**
     * A null identifier gives the idle text with no action. A non-null one shows the
     * connected-device text and adds a Disconnect action. Both variants open HomeActivity when
     * tapped.
     */
    private Notification notificationFor(String connectedDeviceDisplayIdentifier) {
        int SDK_INT = Build.VERSION.SDK_INT;
        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists only refreshes its name and description, so calling this on every rebuild is
        // harmless.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            Object systemService = getSystemService(NOTIFICATION_SERVICE);
            NotificationManager notificationManager =
                    systemService instanceof NotificationManager ? (NotificationManager)systemService : null;
            
            if (notificationManager != null) {
                // This id must match the channel id passed to the builder below, or the
                // notification is posted to a channel that does not exist.
                String CHANNEL_ID = "NotificationChannelID";
                NotificationChannel channel =
                        new NotificationChannel(
                                CHANNEL_ID,
                                getString(R.string.notification_channel_name),
                                NotificationManager.IMPORTANCE_LOW
                        );
                channel.setDescription(getString(R.string.notification_channel_desc));
                notificationManager.createNotificationChannel(channel);
            }
        }
        
        // Passing 0 to setForegroundServiceBehavior selects the default foreground display
        // behaviour.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "NotificationChannelID")
                .setSmallIcon(R.drawable.ic_status_icon)
                .setContentTitle(getString(R.string.app_name))
                .setPriority(Notification.PRIORITY_LOW)
                .setOngoing(true)
                .setForegroundServiceBehavior(0)
                .setCategory(Notification.CATEGORY_SERVICE);
        
        if (connectedDeviceDisplayIdentifier != null) {
            builder.setContentText(getString(R.string.notification_connected_format, connectedDeviceDisplayIdentifier));
            // The action's intent targets this same service, so tapping it reaches onStartCommand
            // with the disconnect extra set.
            Intent disconnectIntent = new Intent(this, AppService.class);
            disconnectIntent.putExtra("disconnect", true);
            Unit unit = Unit.INSTANCE;
            // FLAG_IMMUTABLE gives the pending intent the explicit mutability that recent Android
            // versions require.
            PendingIntent disconnectPendingIntent = PendingIntent.getService(
                    /* context = */ this,
                    /* requestCode = */ 29,
                    /* intent = */ disconnectIntent,
                    /* flags = */ PendingIntent.FLAG_IMMUTABLE
            );
            NotificationCompat.Action disconnectAction =
                    new NotificationCompat.Action.Builder(R.drawable.ic_action_logout,
                            getString(R.string.action_disconnect),
                            disconnectPendingIntent
                    ).build();
            builder.addAction(disconnectAction);
        } else {
            builder.setContentText(getString(R.string.idle_notification_content));
        }
        Intent clickIntent = new Intent(this, HomeActivity.class);
        PendingIntent clickPendingIntent = PendingIntent.getActivity(
                this,
                0,
                clickIntent,
                PendingIntent.FLAG_IMMUTABLE
        );
        builder.setContentIntent(clickPendingIntent);
        return builder.build();
    }
    
    /**
     * Posts the idle notification as the foreground notification only while the flag is false. If
     * startForeground throws IllegalStateException, the error is logged and the flag stays false,
     * so a later bind, rebind or start retries.
     */
    private void ensureForeground() {
        if (AlraTroApplication.Companion.isLifecycleLoggingEnabled()) {
            AppLog.debug("AppService",
                         "LR2Lifecycle : ensureForeground() : isForeground = " + isForeground);
        }
        if (!isForeground) {
            String connectedDeviceDisplayIdentifier = null;
            Notification notification = notificationFor(connectedDeviceDisplayIdentifier);
            // This id is also used by displayConnectedDevice. Using the same id makes that update
            // replace this notification.
            int notificationId = 17;
            // From Android Q the foreground service is declared as the connected-device type; on
            // older versions no type is passed.
            int serviceType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE : 0;
            try {
                ServiceCompat.startForeground(this, notificationId, notification, serviceType);
                isForeground = true;
            } catch (IllegalStateException e) {
                AppLog.error("AppService", "LR2Lifecycle : Unable to bring service to foreground", e);
            }
        }
    }
    
    /**
     * Null arg1 or arg2 become 0 and a null payload leaves the message without data. For example,
     * sendXhlError passes the error code as arg1 and null, null, so arg2 is 0 and there is no
     * Bundle.
     */
    private void sendMessage(
            int messageCode,
            Integer arg1,
            Integer arg2,
            Bundle payload
    ) {
        // The message has no local target handler because it is delivered through the client's
        // Messenger, not dispatched here.
        Message message = Message.obtain(null, messageCode);
        //noinspection ConstantConditions
        message.arg1 = arg1 != null ? arg1 : 0;
        //noinspection ConstantConditions
        message.arg2 = arg2 != null ? arg2 : 0;
        message.setData(payload);
        sendToClient(message);
    }
    
    /**
     * Reads the field once so the null check and the send use the same Messenger even if the field
     * is cleared in between.
     */
    private void sendToClient(Message message) {
        Messenger clientMessenger = this.clientMessenger;
        if (clientMessenger == null) {
            return;
        }
        try {
            clientMessenger.send(message);
        } catch (DeadObjectException e) {
            // A DeadObjectException means the client process is gone. Clearing the target makes
            // later sends drop silently until a new incoming message supplies a replyTo.
            this.clientMessenger = null;
        } catch (RemoteException e) {
            // Any other remote failure is rethrown unchecked
            throw sneakyThrow(e);
        }
    }
    
    /**
     * Throws any Throwable without declaring it, because the cast to T is erased at runtime. The
     * RuntimeException return type only lets callers write "throw sneakyThrow(e)" so the branch
     * visibly ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     * Uses the main looper, so all incoming messages reach the controller one at a time on the
     * main thread.
     */
    private final class IncomingHandler extends Handler {
        public IncomingHandler() {
            // Set this handler to run in the main Looper
            super(Looper.getMainLooper());
        }
    
        @Override
        public void handleMessage(Message msg) {
            int arg1 = msg.arg1;
            int arg2 = msg.arg2;
            Bundle data = msg.getData();
            Messenger receivedReplyTo = msg.replyTo;
            // The latest sender becomes the reply target. A message sent without replyTo sets it
            // to null and silences replies until the next message that has one.
            clientMessenger = receivedReplyTo;
            
            // fromCode returns null for any code outside the enum's range; those messages go to
            // applyLiveParameterChange in the else branch.
            ServiceMessageType messageType = ServiceMessageType.companion.fromCode(msg.what);
            // GET_DMX_OUTPUT requests are logged under the DMX logging flag, while every other
            // type uses the general message flag, so the two can be switched separately.
            if ((messageType != ServiceMessageType.GET_DMX_OUTPUT &&
                    AlraTroApplication.Companion.isMessageLoggingEnabled()) ||
                    (messageType == ServiceMessageType.GET_DMX_OUTPUT &&
                            AlraTroApplication.Companion.isDmxLoggingEnabled())
            ) {
                AppLog.debug(
                        "AppService",
                        "Received message --> " + MessageDescriber.describe(msg)
                );
            }
            if (messageType != null) {
                switch (messageType) {
                    case HELLO:
                        if (AlraTroApplication.Companion.isControllerLifecycleLoggingEnabled()) {
                            AppLog.debug("LR2Lifecycle : AppServiceController", "(App) -- HELLO --> (Service)");
                        }
                        controller.onServiceConnected();
                        break;
                    case SETUP:
                        if (AlraTroApplication.Companion.isControllerLifecycleLoggingEnabled()) {
                            AppLog.debug("LR2Lifecycle : AppServiceController", "(App) -- SETUP --> (Service)");
                        }
                        // The codec decodes arg1, arg2 and the Bundle, then calls back with the
                        // project, online flag and live parameters, which the controller applies
                        // as its project state.
                        setupCodec.handleMessage(
                                /* messageType = */ messageType,
                                /* arg1 = */ arg1,
                                /* arg2 = */ arg2,
                                /* data = */ data,
                                /* onSetup = */ (project, isOnline, liveParameters) -> {
                                    controller.applyProjectState(project, isOnline, liveParameters);
                                    return Unit.INSTANCE;
                                }
                        );
                        break;
                    case EDITING_SNAPSHOT:
                        // The Bundle needs the app's class loader to unparcel app-defined
                        // Parcelable classes; the same is done before each custom getParcelable
                        // below.
                        data.setClassLoader(ChannelConfig.class.getClassLoader());
                        // A missing "snapshot" key yields null, which is passed to the controller
                        // as is.
                        ChannelConfig snapshot = (ChannelConfig)data.getParcelable("snapshot");
                        controller.setEditingSnapshot(snapshot);
                        break;
                    case MANUAL_DRADANIX_DEVICES:
                        data.setClassLoader(HostAddress.class.getClassLoader());
                        ArrayList<HostAddress> manualDradaNixHostAddresses =
                                data.getParcelableArrayList("manualDradaNixDevices");
                        // A missing list is ignored, while an empty list is still forwarded and
                        // replaces the manual device set.
                        if (manualDradaNixHostAddresses != null) {
                            controller.setManualDradaNixDevices(manualDradaNixHostAddresses);
                        }
                        break;
                    case TOGGLE_CONNECTABLE:
                        data.setClassLoader(Connectable.class.getClassLoader());
                        Connectable connectable =
                                (Connectable)data.getParcelable("connectable");
                        if (connectable != null) {
                            // The password is optional; without the key the controller receives
                            // null.
                            String password = data.getString("password");
                            controller.selectConnectable(connectable, password);
                        }
                        break;
                    case USER_LOGGED_OUT:
                        controller.clearProjectState();
                        break;
                    case MIDI_MAP:
                        data.setClassLoader(MacroPreset.class.getClassLoader());
                        MacroPreset macroPreset = (MacroPreset)data.getParcelable("midiMap");
                        if (macroPreset != null) {
                            // arg1 carries a flag that intToBoolean turns into a boolean;
                            // MIDI_MAP_ID below reads arg1 the same way.
                            controller.selectMidiMap(macroPreset, MessageFactory.INSTANCE.intToBoolean(arg1));
                        }
                        break;
                    case MIDI_MAP_ID:
                        String midiMapId = data.getString("midiMapUID");
                        if (midiMapId != null) {
                            controller.selectMidiMapId(midiMapId, MessageFactory.INSTANCE.intToBoolean(arg1));
                        }
                        break;
                    case GET_ENGINE_FEATURES_STRING:
                        controller.requestEngineFeatures();
                        break;
                    case GET_ENGINE_PARAMETERS_STRING:
                        controller.requestEngineParameters();
                        break;
                    case SET_AUTO_PLAY:
                        boolean isRunning =
                                MessageFactory.INSTANCE.intToBoolean(arg1);
                        controller.setAutoPlay(isRunning);
                        break;
                    case GET_DMX_OUTPUT:
                        controller.requestDmxOutput();
                        break;
                    case GET_AUDIO_LEVEL:
                        if (AlraTroApplication.Companion.isAudioLoggingEnabled()) {
                            AppLog.debug("LR2Audio", "AppService : Received message: GET_AUDIO_LEVEL");
                        }
                        controller.requestAudioLevel();
                        break;
                    case MIDI_SEND_MESSAGES:
                        controller.setMidiForwarding(MessageFactory.INSTANCE.intToBoolean(arg1));
                        break;
                    case REFRESH_CONNECTABLES:
                        controller.refreshConnectables();
                        break;
                    case ANALYSE_SHOW:
                        if (data != null) {
                            // ANALYSE_SHOW and WRITE_SHOW carry the same index array and differ
                            // only in the flag given to startShow: false here, true for
                            // WRITE_SHOW.
                            int[] selectedPresentIndexArray = data.getIntArray("selectedPresentIndexArray");
                            if (selectedPresentIndexArray != null) {
                                controller.startShow(selectedPresentIndexArray, false);
                            }
                        }
                        break;
                    case WRITE_SHOW:
                        if (data != null) {
                            int[] selectedPresentIndexArray = data.getIntArray("selectedPresentIndexArray");
                            if (selectedPresentIndexArray != null) {
                                controller.startShow(selectedPresentIndexArray, true);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Messages with unknown codes are handed whole to the controller as a live
                // parameter change from the UI.
                controller.applyLiveParameterChange(ParameterSource.UI, msg);
            }
        }
    }
    
    /**
     * The controller's outbound API: each method turns one event into one message code for the
     * client, and the Bundle keys used here must match the ones the client reads.
     */
    public final class ServiceSender {
        public final void stopForegroundService() {
            // Removes the notification as well as leaving foreground state, then stops the
            // service.
            ServiceCompat.stopForeground(AppService.this, ServiceCompat.STOP_FOREGROUND_REMOVE);
            AppService.this.stopSelf();
        }
        
        /**
         * Fills in defaults for the optional parameters of sendUserAlert: bit 2 of mask clears
         * messageResourceId and bit 4 clears message. For example, mask 6 sends an alert that has
         * only its title.
         */
        public static/* synthetic */ void sendUserAlert$default(
                ServiceSender alertSender,
                int titleResourceId,
                Integer messageResourceId,
                String message,
                int mask,
                Object unusedDefaultMarker
        ) {
            if ((mask & 2) != 0) messageResourceId = null;
            if ((mask & 4) != 0) message = null;
            alertSender.sendUserAlert(titleResourceId, messageResourceId, message);
        }
        
        public final void sendXhlVersion(String versionNumber) {
            AppService.this.sendMessage(
                    ServiceMessageType.XHL_VERSION.getCode(),
                    null,
                    null,
                    BundleKt.bundleOf(
                            new Pair<>("xhlVersionString", versionNumber)
                    )
            );
        }
        
        /**
         * The error type travels as its int code in arg1, with no Bundle.
         */
        public final void sendXhlError(XhlErrorType errorType) {
            AppService.this.sendMessage(
                    ServiceMessageType.XHL_ERROR.getCode(),
                    errorType.getCode(),
                    null,
                    null
            );
        }
        
        /**
         * The title is always taken from a string resource. For the body, explicit text takes
         * priority and the resource id is used only when the text is null. With both null,
         * "message" maps to null.
         */
        public final void sendUserAlert(
                int titleResourceId,
                Integer messageResourceId,
                String message
        ) {
            AppService.this.sendMessage(
                    ServiceMessageType.USER_ALERT.getCode(),
                    null,
                    null,
                    BundleKt.bundleOf(
                            new Pair<>(
                                    "title",
                                    /* value = */ AppService.this.getString(titleResourceId)
                            ),
                            new Pair<>(
                                    "message",
                                    /* value = */
                                ((message == null) && (messageResourceId != null)) ?
                                        AppService.this.getString(messageResourceId) :
                                        message
                            )
                    )
            );
        }
        
        public final void sendIsAutoPlaying(boolean isAutoPlaying) {
            // The flag is sent in arg1 as an int from boolToInt.
            AppService
                .this.sendMessage(
                    ServiceMessageType.IS_AUTO_PLAYING.getCode(),
                    MessageFactory.INSTANCE.boolToInt(isAutoPlaying),
                    null,
                    null
                );
        }
        
        /**
         * The byte array is sent under the "compressedFeaturesString" key without conversion.
         */
        public final void sendEngineFeatures(byte[] feature) {
            AppService.this.sendMessage(
                    ServiceMessageType.ENGINE_FEATURES_STRING.getCode(),
                    null,
                    null,
                    BundleKt.bundleOf(
                            new Pair<>("compressedFeaturesString", feature)
                            )
                    );
        }
        
        public final void sendEngineParameters(String parametersString) {
            AppService.this.sendMessage(
                    ServiceMessageType.ENGINE_PARAMETERS_STRING.getCode(),
                    null,
                    null,
                    BundleKt.bundleOf(
                            new Pair<>("parametersString", parametersString)
                    )
            );
        }
        
        public final void sendDmxOutput(byte[] arrayFromArray) {
            AppService.this.sendMessage(
                    ServiceMessageType.DMX_OUTPUT.getCode(),
                    null,
                    null,
                    BundleKt.bundleOf(
                            new Pair<>("dmxOutput", arrayFromArray)
                    )
            );
        }
        
        public final void sendFixtureTypeInfoList(List channelIdentifiers) {
            AppService.this.sendMessage(
                    ServiceMessageType.FIXTURE_TYPE_INFO_LIST.getCode(),
                    null,
                    null,
                    BundleKt.bundleOf(
                            new Pair<>("fixtureTypeInfoList", channelIdentifiers)
                    )
            );
        }
        
        /**
         * Sends only the REQUEST_SETUP code, with zero args and no data, asking the client to
         * reply with SETUP.
         */
        public final void requestSetup() {
            ServiceMessageType messageType = ServiceMessageType.REQUEST_SETUP;
            AppService.this.sendMessage(
                    messageType.getCode(),
                    null,
                    null,
                    null);
        }
        
        public final void sendProject(Project project, Preset liveParameters) {
            Bundle bundle = BundleKt.bundleOf(
                    new Pair<>("project", project)
            );
            if (liveParameters != null) {
                bundle.putParcelable("liveParameters", liveParameters);
            }
            // The codec builds the setup message itself with the online flag set to false. It
            // hands each result to sendRawMessage, so the codec, not sendMessage, chooses the code
            // and args.
            setupCodec.sendSetup(
                    project,
                   false,
                    liveParameters,
                    /* onSend = */ msg -> {
                        sendRawMessage(msg);
                        return Unit.INSTANCE;
                    }
            );
        }
        
        public final void sendAudioLevel(float level) {
            // Message args are ints, so the float level is packed into arg1 by toFixedPoint.
            AppService.this.sendMessage(ServiceMessageType.AUDIO_LEVEL.getCode(),
                    MessageFactory.INSTANCE.toFixedPoint(level), null, null);
        }
        
        public final void sendBpm(float bpm) {
            AppService.this.sendMessage(ServiceMessageType.BPM.getCode(),
                    MessageFactory.INSTANCE.toFixedPoint(bpm), null, null);
        }
        
        /**
         * Reposts the notification under id 17, which replaces the foreground notification in
         * place; a null identifier switches it back to the idle text. It uses notify, not
         * startForeground, so foreground state is unchanged.
         */
        public final void displayConnectedDevice(String displayIdentifier) {
            if (AlraTroApplication.Companion.isLifecycleLoggingEnabled()) {
                AppLog.debug("AppService",
                        "LR2Lifecycle : displayConnectedDevice( connectedDeviceDisplayIdentifier = " + displayIdentifier + " )");
            }
            Notification notification = notificationFor(displayIdentifier);
            Object systemService = getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            NotificationManager notificationManager =
                    systemService instanceof NotificationManager ?
                            (NotificationManager)systemService : null;
            if (notificationManager != null) {
                notificationManager.notify(17, notification);
            }
        }
        
        public final void sendMidiMapId(String midiMapUID) {
            // MIDI_MAP_ID and the "midiMapUID" key are used in both directions: the client selects
            // a map with them and the service reports the current one back.
            AppService
                    .this.sendMessage(
                    ServiceMessageType.MIDI_MAP_ID.getCode(),
                    null,
                    null,
                    BundleKt.bundleOf(
                            new Pair<>("midiMapUID", midiMapUID)
                            )
            );
        }
        
        public final void sendMidiRxMessage(MidiMessage midiRXMessage) {
            AppService
                    .this.sendMessage(
                    ServiceMessageType.MIDI_RX_MESSAGE.getCode(),
                    null,
                    null,
                    BundleKt.bundleOf(
                            new Pair<>("midiRXMessage", midiRXMessage)
                            )
            );
        }
        
        public final void sendShowAnalysisFinished() {
            AppService.this
                    .sendMessage(
                ServiceMessageType.SHOW_ANALYSIS_FINISHED.getCode(),
                null,
                null,
                null
            );
        }
        
        public final void sendShowAnalysis(BralaVel.Fixture showAnalysis) {
            AppService.this.sendMessage(ServiceMessageType.SHOW_ANALYSIS.getCode(),
                    null,
                    null,
                    BundleKt.bundleOf(
                            new Pair<>("showAnalysis", showAnalysis)
                            )
            );
        }
        
        /**
         * The list goes into the Bundle unchanged under "connectableList", so its elements must be
         * types a Bundle can store.
         */
        public final void sendConnectables(ArrayList connectables) {
            AppService.this.sendMessage(ServiceMessageType.CONNECTABLES.getCode(),
                    null,
                    null,
                    BundleKt.bundleOf(
                            new Pair<>("connectableList", connectables)
                            )
            );
        }
    
        public final void sendConnectableState(ConnectionTarget connectableState) {
            AppLog.debug("AppService", "sendConnectableState( connectableState = " + connectableState + " )");
            AppService.this.sendMessage(ServiceMessageType.CONNECTABLE_STATE.getCode(),
                    null,
                    null,
                    BundleKt.bundleOf(
                            new Pair<>("connectableState", connectableState)
                    )
            );
        }
        
        public final void sendConnectablesRefreshing(boolean areRefreshing) {
            // The refreshing flag is sent in arg1 via boolToInt.
            AppService.this.sendMessage(ServiceMessageType.CONNECTABLES_ARE_REFRESHING.getCode(),
                    MessageFactory.INSTANCE.boolToInt(areRefreshing), null, null);
        }
        
        /**
         * Sends an already built Message as is, without the arg and payload defaults of
         * sendMessage.
         */
        public final void sendRawMessage(Message message) {
            AppService.this.sendToClient(message);
        }
    }
    
    public static final class Companion {
        private Companion() {}
        
        public Companion(DefaultConstructorMarker constructorMarker) { this(); }
    }
}
