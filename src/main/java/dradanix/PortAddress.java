/*
 * Packs a 7-bit net, a 4-bit sub-net and a 4-bit universe into a 15-bit port-address, and checks
 * values against that range. portAddress throws on bad input; portAddressOrZero turns any failure
 * into 0.
 */
package dradanix;

// -------------------------------------------------------------------------------------------------
// Port-Address utils
// -------------------------------------------------------------------------------------------------
public final class PortAddress {

    public static final PortAddress INSTANCE = new PortAddress();

    private PortAddress() { }

    /**
     * For example, net 1, sub-net 2, universe 3 gives 0x0123, which is 291. The range checks come
     * first, so the masks never drop set bits.
     */
    final public int portAddress(final int netSwitch, final int subNetSwitch, final int universe) {
        if (netSwitch < 0 || netSwitch >= 0x80) {
            throw new IllegalArgumentException("Invalid net switch : " + netSwitch);
        }
        if (subNetSwitch < 0 || subNetSwitch >= 0x10) {
            throw new IllegalArgumentException("Invalid sub-net switch : " + subNetSwitch);
        }
        if (universe < 0 || universe >= 0x10) {
            throw new IllegalArgumentException("Invalid universe : " + universe);
        }
        return ((netSwitch << 8) & 0x7F00)
                | ((subNetSwitch << 4) & 0x00F0)
                | (universe & 0x000F);
    }

    /**
     * Valid values are 0 to 0x7FFF, matching the 15 bits that portAddress builds.
     */
    final public boolean isValidPortAddress(final int portAddress) { return portAddress >= 0 && portAddress < 0x8000 ; }

    final public boolean isValidPortAddressString(final String s) {
        // *DOC validating a port-address in decimal received as a string

        try {
            // Null, non-decimal and out-of-range strings all end in false.
            if (s != null && isValidPortAddress(Integer.parseInt(s))) return true;
        } catch (final Throwable t) {
            // Ignored
        }
        return false;
    }

    final public int portAddressOrZero(final int netSwitch, final int subNetSwitch, final int universe) {
        try {
            return portAddress(netSwitch, subNetSwitch, universe);
        } catch (final Throwable t) {
            // 0 is also the valid result for (0, 0, 0), so callers cannot tell failure from that
            // address.
            return 0;
        }
    }

}
