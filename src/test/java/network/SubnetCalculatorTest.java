/*
 * Checks SubnetCalculator's IPv4 helpers with fixed addresses and masks: broadcast addresses,
 * netmasks for prefix lengths 8 to 32, full-address validation, and the looser partial checks used
 * while an address, mask or prefix is still being typed.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.Inet4Address;
import java.net.InetAddress;
import org.junit.Test;

public class SubnetCalculatorTest {

    private static final SubnetCalculator calc = SubnetCalculator.INSTANCE;

    private static Inet4Address ip(String dotted) throws Exception {
        return (Inet4Address) InetAddress.getByName(dotted);
    }

    /**
     * Converts the result to dotted text, mapping a null result to null so that assertNull can
     * test it directly.
     */
    private static String broadcast(String address, String mask) throws Exception {
        Inet4Address result = calc.getBroadcastAddress(ip(address), ip(mask));
        return result == null ? null : result.getHostAddress();
    }

    @Test
    public void broadcastAddressKeepsNetworkBitsAndSetsHostBits() throws Exception {
        assertEquals("192.168.1.255", broadcast("192.168.1.10", "255.255.255.0"));
        // The mask keeps the top four bits of the third octet: 37 is 00100101, which keeps
        // 00100000 = 32. Setting the four host bits gives 32 + 15 = 47, and the last octet becomes
        // 255.
        assertEquals("10.1.47.255", broadcast("10.1.37.5", "255.255.240.0"));
        assertEquals("200.255.255.255", broadcast("200.100.50.25", "255.0.0.0"));
        // A /32 mask has no host bits, so the broadcast address is the address itself.
        assertEquals("172.16.5.4", broadcast("172.16.5.4", "255.255.255.255"));
    }

    @Test
    public void broadcastAddressIsNullForMasksOutsideTheTable() throws Exception {
        assertNull(broadcast("192.168.1.10", "255.0.255.0"));
        assertNull(broadcast("192.168.1.10", "255.255.255.1"));
        assertNull(broadcast("192.168.1.10", "254.0.0.0"));
        assertNull(broadcast("192.168.1.10", "0.0.0.0"));
    }

    @Test
    public void netmaskForPrefixHasPrefixLeadingOnesFrom8To32() throws Exception {
        for (int prefix = 8; prefix <= 32; prefix++) {
            // The expected mask is computed independently. For prefix 20, the bits are 0xFFFFF000,
            // which gives 255.255.240.0.
            long bits = (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
            String expected = (bits >> 24) + "." + ((bits >> 16) & 0xFF) + "." + ((bits >> 8) & 0xFF) + "." + (bits & 0xFF);
            assertEquals("/" + prefix, expected, calc.getNetmaskForPrefix(prefix).getHostAddress());
        }
        assertNull(calc.getNetmaskForPrefix(7));
        assertNull(calc.getNetmaskForPrefix(33));
    }

    @Test
    public void addressChecksAcceptOnlyFourOctetsFrom0To255() {
        assertTrue(calc.isValidIPv4Address("0.0.0.0"));
        assertTrue(calc.isValidIPv4Address("255.255.255.255"));
        assertFalse(calc.isValidIPv4Address(null));
        assertFalse(calc.isValidIPv4Address("256.1.1.1"));
        assertFalse(calc.isValidIPv4Address("1.2.3"));
        assertFalse(calc.isValidIPv4Address("1.2.3.4.5"));
        assertFalse(calc.isValidIPv4Address("1.2.x.4"));
        assertFalse(calc.isValidIPv4Address("1..3.4"));

        // While typing: an empty last octet is allowed, an empty inner one is not.
        assertTrue(calc.isValidPartialIPv4Address(""));
        // A trailing dot leaves the last octet empty, which is allowed while typing.
        assertTrue(calc.isValidPartialIPv4Address("192.168."));
        assertTrue(calc.isValidPartialIPv4Address("192.168.1.255"));
        assertFalse(calc.isValidPartialIPv4Address("192..1"));
        // Text after the fourth octet's dot would start a fifth octet, so it is rejected.
        assertFalse(calc.isValidPartialIPv4Address("1.2.3.4."));
        assertFalse(calc.isValidPartialIPv4Address("192.300"));
    }

    @Test
    public void partialMaskAndPrefixMustBePartOfAKnownMask() {
        assertTrue(calc.isValidPartialNetmaskIPv4("255.255."));
        assertTrue(calc.isValidPartialNetmaskIPv4("255.255.240.0"));
        // 3 is not a value any mask octet can take, so no complete mask can start this way.
        assertFalse(calc.isValidPartialNetmaskIPv4("255.255.255.3"));
        assertFalse(calc.isValidPartialNetmaskIPv4("256"));
        // A single "2" is accepted because it can still become 24, whereas "33" and "40" are
        // already above 32.
        assertTrue(calc.isValidPartialPrefixLength("2"));
        assertTrue(calc.isValidPartialPrefixLength("24"));
        assertFalse(calc.isValidPartialPrefixLength("33"));
        assertFalse(calc.isValidPartialPrefixLength("40"));
    }
}
