package dradanix;

import java.net.InetAddress;
import java.util.Collection;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Makes the controller a DradaNixAgent works through: a DradaNixAgentThread, started here, whose
 * sender the controller hands each request to.
 */
public final class ControllerFactory {
    public static final Companion Companion = new Companion(null);

    public interface DradaNixController {
        void sendDmx(InetAddress ipAddress, int portAddress, byte[] dmxData, int dmxSize);

        // The addresses (strings) that are polled directly, besides the broadcast
        void setIpAddresses(Collection ipAddressStrings);

        // Stops the thread; returns once it has shut down, or after its stop timeout
        void shutDown();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final DradaNixController create(DradaNixAgent.AgentSettings settings, DradaNixAgent.AgentCallbacks callbacks) {
            Intrinsics.checkNotNullParameter(settings, "settings");
            Intrinsics.checkNotNullParameter(callbacks, "callbacks");
            final DradaNixAgentThread.DmxSender sender = DradaNixAgentThread.FACTORY.create(settings, callbacks);
            return new DradaNixController() {
                public void sendDmx(InetAddress ipAddress, int portAddress, byte[] dmxData, int dmxSize) {
                    sender.sendDmx(ipAddress, portAddress, dmxData, dmxSize);
                }

                public void setIpAddresses(Collection ipAddressStrings) {
                    sender.updatePollAddresses(ipAddressStrings);
                }

                public void shutDown() {
                    sender.stop();
                }
            };
        }
    }
}
