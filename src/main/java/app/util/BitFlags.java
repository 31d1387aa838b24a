/*
 * Sets or clears bits in an int; withFlag shifts a bit index into a mask, so bit 3 gives 8.
 */
package app.util;

public final class BitFlags {

	public static final BitFlags INSTANCE = new BitFlags();

	private BitFlags() {
	}

	public int withFlags(int flags, int mask, boolean enabled) {
		return enabled ? flags | mask : flags & ~mask;
	}

	public int withFlag(int flags, int bit, boolean enabled) {
		return withFlags(flags, 1 << bit, enabled);
	}

}
