/*
 * Client side of a Messenger link to a bound Android service. Subclasses name the service class
 * and supply the handler that receives replies. Each outgoing message gets the reply Messenger and
 * is queued. It is sent at once if the service is connected, or flushed when onServiceConnected
 * fires after ensureConnectedToService has bound. unbindFromService clears the queue and unbinds.
 * ServiceHandler runs on the main looper and holds the agent only weakly, so replies that arrive
 * after the agent is gone are dropped.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.util.AppLog;
import app.util.MessageFactory;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ServiceAgent {
    public static final ServiceAgentCompanion Companion = new ServiceAgentCompanion(null);
    private final HashSet activeRequests;
    private final Context appContext;
    private final boolean debugLogging;
    private final String debugLogTag;
    /**
     * Messages waiting for a connection, kept in send order. flushQueue drains them from the
     * front.
     */
    private final LinkedList pendingMessages;
    private Messenger replyMessenger;
    private final ConnectionListener serviceConnection;
    /**
     * Set in onServiceConnected and cleared on disconnect or unbind. While it is null, sends only
     * add to the queue.
     */
    private Messenger serviceMessenger;
    /**
     * Set as soon as bindService is requested, before any connection exists, so that
     * unbindFromService knows a binding is held.
     */
    private boolean isBound;

    public static final class ServiceAgentCompanion {
        private ServiceAgentCompanion() {
        }

        public ServiceAgentCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final int booleanToInt(boolean value) {
            return value ? 1 : 0;
        }
    }

    public final class ConnectionListener implements ServiceConnection {
        public ConnectionListener() {
        }

        /**
         * The messenger is stored before onConnected runs and before the queue is flushed, so
         * queued messages go out in order once the subclass has been told.
         */
        public void onServiceConnected(ComponentName className, IBinder serviceIBinder) {
            Intrinsics.checkNotNullParameter(className, "className");
            Intrinsics.checkNotNullParameter(serviceIBinder, "serviceIBinder");
            ServiceAgent.this.serviceMessenger = new Messenger(serviceIBinder);
            ServiceAgent.this.onConnected();
            ServiceAgent.this.flushQueue();
        }

        /**
         * Only the messenger is dropped here. isBound stays true and the queue is kept, so pending
         * messages go out if the system reconnects the binding. onDisconnected(false) tells
         * subclasses this is not a full cleanup.
         */
        public void onServiceDisconnected(ComponentName className) {
            Intrinsics.checkNotNullParameter(className, "className");
            ServiceAgent.this.serviceMessenger = null;
            ServiceAgent.this.onDisconnected(false);
        }
    }

    public static abstract class ServiceHandler extends Handler {
        private final Context context;
        /**
         * Weak, so a message still waiting on the main looper does not keep the agent alive.
         */
        private final WeakReference serviceAgentRef;

        public ServiceHandler(Context context, ServiceAgent serviceAgent) {
            super(Looper.getMainLooper());
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(serviceAgent, "serviceAgent");
            this.context = context;
            this.serviceAgentRef = new WeakReference(serviceAgent);
        }

        public abstract void onServiceMessage(ServiceAgent serviceAgent, Message message, Bundle data);

        /**
         * A message that arrives after the agent has been garbage collected is dropped without any
         * callback.
         */
        public final void handleMessage(Message message) {
            Intrinsics.checkNotNullParameter(message, "message");
            ServiceAgent serviceAgent = (ServiceAgent) this.serviceAgentRef.get();
            if (serviceAgent != null) {
                onServiceMessage(serviceAgent, message, message.getData());
            }
        }
    }

    /**
     * Bits 2 and 4 of i mark debugLogging and debugLogTag as omitted, and they then default to
     * false and AServiceAgent.
     */
    public ServiceAgent(Context context, boolean z, String str, int i, DefaultConstructorMarker $constructor_marker) {
        this(context, (i & 2) != 0 ? false : z, (i & 4) != 0 ? "AServiceAgent" : str);
    }

    public ServiceAgent(Context context, boolean debugLogging, String debugLogTag) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(debugLogTag, "debugLogTag");
        this.appContext = context;
        this.debugLogging = debugLogging;
        this.debugLogTag = debugLogTag;
        this.activeRequests = new HashSet();
        this.serviceConnection = new ConnectionListener();
        // getHandler is the subclass's override and runs during construction, before subclass
        // field initializers, so it must not rely on them.
        this.replyMessenger = new Messenger(getHandler());
        this.pendingMessages = new LinkedList();
    }

    public abstract Class getServiceClass();

    public abstract ServiceHandler getHandler();

    protected final Context getAppContext() {
        return this.appContext;
    }

    /**
     * Bit 1 of i marks data as omitted, and it then defaults to null.
     */
    public static void ensureConnectedToService$default(ServiceAgent serviceAgent, Bundle bundle, int i, Object obj) {
        Bundle actualData;
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureConnectedToService");
        }
        if ((i & 1) != 0) {
            actualData = null;
        } else {
            actualData = bundle;
        }
        serviceAgent.ensureConnectedToService(actualData);
    }

    public void ensureConnectedToService(Bundle data) {
        if (this.debugLogging) {
            AppLog.debug(this.debugLogTag, "AServiceAgent.ensureConnectedToService( data = " + data + " )");
        }
        // Binding is skipped once a messenger is connected. Any data given travels to the service
        // as extras on the bind intent.
        if (this.serviceMessenger == null) {
            Intent serviceIntent = new Intent(this.appContext, getServiceClass());
            if (data != null) {
                serviceIntent.putExtras(data);
            }
            // BIND_AUTO_CREATE creates the service if it is not running. The connection arrives
            // later through ConnectionListener.
            this.appContext.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            this.isBound = true;
        }
    }

    /**
     * Bits 2, 4 and 8 of i2 mark arg1, arg2 and data as omitted, and each then defaults to null.
     */
    public static boolean sendOrQueueMessage$default(ServiceAgent serviceAgent, int i, Integer num, Integer num2, Bundle bundle, int i2, Object obj) {
        Integer actualArg1;
        Integer actualArg2;
        Bundle actualData;
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendOrQueueMessage");
        }
        if ((i2 & 2) != 0) {
            actualArg1 = null;
        } else {
            actualArg1 = num;
        }
        if ((i2 & 4) != 0) {
            actualArg2 = null;
        } else {
            actualArg2 = num2;
        }
        if ((i2 & 8) != 0) {
            actualData = null;
        } else {
            actualData = bundle;
        }
        return serviceAgent.sendOrQueueMessage(i, actualArg1, actualArg2, actualData);
    }

    protected final boolean sendOrQueueMessage(int what, Integer arg1, Integer arg2, Bundle data) {
        if (this.debugLogging) {
            AppLog.debug(this.debugLogTag, "AServiceAgent.sendOrQueueMessage( what = " + what + ", data = " + data + " )");
        }
        return sendMessage(MessageFactory.INSTANCE.createMessage(what, arg1, arg2, data));
    }

    /**
     * Returns true when the queue, this message included, was delivered now. It returns false when
     * there is no connection yet and the message waits in the queue.
     */
    public final boolean sendMessage(Message message) {
        Intrinsics.checkNotNullParameter(message, "message");
        message.replyTo = this.replyMessenger;
        this.pendingMessages.addLast(message);
        return flushQueue();
    }

    /**
     * Sends from the front until the queue is empty. pollFirst removes each message before send.
     * If send throws RemoteException, that message has already left the queue, and the exception
     * propagates unchecked.
     */
    private final boolean flushQueue() {
        try {
            Message message;
            Messenger messenger = this.serviceMessenger;
            if (messenger == null) {
                return false;
            }
            do {
                message = (Message) this.pendingMessages.pollFirst();
                if (message != null) {
                    messenger.send(message);
                }
            } while (message != null);
            return this.pendingMessages.isEmpty();
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Hook called after the messenger is set and before queued messages are sent.
     */
    public void onConnected() {
    }

    /**
     * fullCleanup is true after unbindFromService and false when the system reports a lost
     * connection.
     */
    public void onDisconnected(boolean fullCleanup) {
    }

    public void unbindFromService() {
        if (this.isBound) {
            // Does nothing when no binding is held. Otherwise it drops queued messages and
            // request state, then reports onDisconnected(true).
            this.activeRequests.clear();
            this.pendingMessages.clear();
            this.appContext.unbindService(this.serviceConnection);
            this.isBound = false;
            this.serviceMessenger = null;
            onDisconnected(true);
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
