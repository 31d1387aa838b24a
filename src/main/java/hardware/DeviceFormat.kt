package hardware

/**
 * Display texts of a device.
 */
object DeviceFormat {
	/** The device's own name, or its type's name when it has none. */
	@JvmStatic
	fun displayName(deviceName: String?, typeName: String): String =
		if (deviceName.isNullOrBlank()) typeName else deviceName

	/** A BCD firmware version as major.minor, e.g. 0x0126 gives "1.26". */
	@JvmStatic
	fun firmwareVersion(bcdVersion: Int): String {
		val digits = Integer.toHexString(bcdVersion).padStart(3, '0')
		return digits.substring(0, digits.length - 2) + "." + digits.substring(digits.length - 2)
	}
}
