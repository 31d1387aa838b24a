package network

import android.content.Context
import android.net.ConnectivityManager
import java.io.IOException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Subnet mask helper using a pre-computed Map.
 * All 25 subnet masks (/8 to /32) are computed once, on first use.
 *
 * Example usage:
 * val broadcast = SubnetCalculator.getBroadcastAddress(ipAddr, mask)
 * val mask2 = SubnetCalculator.getNetmaskForPrefix(24)
 */
object SubnetCalculator {

    /**
     * Immutable data holder for a subnet mask.
     * Stored as raw octets.
     */
    private class SubnetMask(
        val prefixLength: Int,
        val octet0: Int,
        val octet1: Int,
        val octet2: Int,
        val octet3: Int,
    ) {
        // Pre-compute inverted octets for broadcast calculation
        private val invertedOctet0: Int = octet0.inv()
        private val invertedOctet1: Int = octet1.inv()
        private val invertedOctet2: Int = octet2.inv()
        private val invertedOctet3: Int = octet3.inv()

        val dottedString: String = "$octet0.$octet1.$octet2.$octet3"
        val prefixString: String = prefixLength.toString()

        /**
         * Checks whether the given netmask equals this subnet mask.
         */
        fun matchesNetmask(networkMask: Inet4Address): Boolean {
            val bytes = networkMask.address
            return (bytes[0].toInt() and 0xFF) == octet0 &&
                    (bytes[1].toInt() and 0xFF) == octet1 &&
                    (bytes[2].toInt() and 0xFF) == octet2 &&
                    (bytes[3].toInt() and 0xFF) == octet3
        }

        /**
         * Computes the broadcast address: (ip AND mask) OR (NOT mask)
         */
        fun computeBroadcast(ipInet4Address: Inet4Address): Inet4Address {
            val ipOctets = splitOctets(ipInet4Address)
            val broadcast = ByteArray(4)
            broadcast[0] = ((ipOctets[0] or invertedOctet0) and 0xFF).toByte()
            broadcast[1] = ((ipOctets[1] or invertedOctet1) and 0xFF).toByte()
            broadcast[2] = ((ipOctets[2] or invertedOctet2) and 0xFF).toByte()
            broadcast[3] = ((ipOctets[3] or invertedOctet3) and 0xFF).toByte()
            return InetAddress.getByAddress(broadcast) as Inet4Address
        }

        /**
         * Reconstructs the Inet4Address from raw octets.
         */
        fun toInetAddress(): Inet4Address = InetAddress.getByAddress(
            byteArrayOf(
                octet0.toByte(), octet1.toByte(), octet2.toByte(), octet3.toByte()
            )
        ) as Inet4Address

        /**
         * Splits an IPv4 address into its 4 octets, each ANDed with this mask.
         */
        fun splitOctets(ipInet4Address: Inet4Address): IntArray {
            val ipOctets = intArrayOf(0, 0, 0, 0)
            val rawAddress = ipInet4Address.address
            ipOctets[0] = rawAddress[0].toInt() and octet0
            ipOctets[1] = rawAddress[1].toInt() and octet1
            ipOctets[2] = rawAddress[2].toInt() and octet2
            ipOctets[3] = rawAddress[3].toInt() and octet3
            return ipOctets
        }
    }

    // Map of prefix length to subnet mask
    private val netmaskTable by lazy { buildNetmaskTable() }

    /**
     * Builds the netmask table for the prefixes 8 to 32.
     */
    private fun buildNetmaskTable(): Map<Int, SubnetMask> = mapOf(
        32 to SubnetMask(32, 255, 255, 255, 255),
        31 to SubnetMask(31, 255, 255, 255, 254),
        30 to SubnetMask(30, 255, 255, 255, 252),
        29 to SubnetMask(29, 255, 255, 255, 248),
        28 to SubnetMask(28, 255, 255, 255, 240),
        27 to SubnetMask(27, 255, 255, 255, 224),
        26 to SubnetMask(26, 255, 255, 255, 192),
        25 to SubnetMask(25, 255, 255, 255, 128),
        24 to SubnetMask(24, 255, 255, 255, 0),
        23 to SubnetMask(23, 255, 255, 254, 0),
        22 to SubnetMask(22, 255, 255, 252, 0),
        21 to SubnetMask(21, 255, 255, 248, 0),
        20 to SubnetMask(20, 255, 255, 240, 0),
        19 to SubnetMask(19, 255, 255, 224, 0),
        18 to SubnetMask(18, 255, 255, 192, 0),
        17 to SubnetMask(17, 255, 255, 128, 0),
        16 to SubnetMask(16, 255, 255, 0, 0),
        15 to SubnetMask(15, 255, 254, 0, 0),
        14 to SubnetMask(14, 255, 252, 0, 0),
        13 to SubnetMask(13, 255, 248, 0, 0),
        12 to SubnetMask(12, 255, 240, 0, 0),
        11 to SubnetMask(11, 255, 224, 0, 0),
        10 to SubnetMask(10, 255, 192, 0, 0),
        9 to SubnetMask(9, 255, 128, 0, 0),
        8 to SubnetMask(8, 255, 0, 0, 0),
    )

    /**
     * Finds the SubnetMask equal to the given netmask address.
     * Returns null if no match is found.
     */
    private fun findByNetmask(networkMask: Inet4Address): SubnetMask? =
        netmaskTable.values.firstOrNull { it.matchesNetmask(networkMask) }

    private fun findByPrefixString(partialNetworkMaskPrefixLengthString: String): SubnetMask? =
        netmaskTable.values.firstOrNull {
            it.prefixString.contains(partialNetworkMaskPrefixLengthString)
        }

    private fun findByMaskString(partialNetworkMaskIPv4String: String): SubnetMask? =
        netmaskTable.values.firstOrNull {
            it.dottedString.contains(partialNetworkMaskIPv4String)
        }

    private fun findByPrefixLength(partialNetworkMaskPrefixLengthInt: Int): SubnetMask? =
        netmaskTable[partialNetworkMaskPrefixLengthInt]

    /**
     * Computes the broadcast address for the given IP and netmask.
     *
     *
     * @param ipInet4Address The IP address
     * @param networkMaskInet4Address The netmask
     * @return The broadcast address, or null if netmask is invalid
     */
    fun getBroadcastAddress(
        ipInet4Address: Inet4Address,
        networkMaskInet4Address: Inet4Address
    ): Inet4Address? =
        findByNetmask(networkMaskInet4Address)?.computeBroadcast(ipInet4Address)

    fun getConnectivityManager(context: Context?): ConnectivityManager? =
        context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager?

    fun isInternetReachable(): Boolean {
        try {
            val socketAddress = InetSocketAddress("8.8.8.8", 53)
            val socket = Socket()
            socket.connect(socketAddress, 5000)

            socket.close()
            return true
        } catch (e: IOException) {
            return false
        }
    }

    fun hasActiveNetwork(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetwork != null


    /**
     * Validates an IPv4 address string in the format "a.b.c.d"
     * where each octet is an integer between 0 and 255.
     */
    fun isValidIPv4Address(ipAddress: String?): Boolean {
        if (ipAddress == null) return false
        val parts = ipAddress.split('.')
        if (parts.size != 4) return false

        return parts.all { part ->
            val number = part.toIntOrNull() ?: -1
            number in 0..255
        }
    }

    /**
     * Validates a partial IPv4 address string containing at most 4 octets.
     */
    fun isValidPartialIPv4Address(candidatePartialIPAddress: String): Boolean {
        val octets = candidatePartialIPAddress.split('.')
        // At most four octets; an empty last octet counts as 0,
        // every other octet must be a number from 0 to 255.
        if (octets.size > 4) return false
        return octets.withIndex().all {
            val number = if (it.value.isEmpty() && it.index == octets.lastIndex) 0
            else it.value.toIntOrNull() ?: -1
            number in 0..255
        }
    }

    /**
     * Validates if a partial prefix length string is part of any known prefix string.
     */
    fun isValidPartialPrefixLength(partialNetworkMaskPrefixLengthString: String): Boolean =
        findByPrefixString(partialNetworkMaskPrefixLengthString) != null


    /**
     * Validates if a partial mask IPv4 string is part of any known dotted netmask string.
     */
    fun isValidPartialNetmaskIPv4(partialNetworkMaskIPv4String: String): Boolean =
        findByMaskString(partialNetworkMaskIPv4String) != null


    /**
     * Gets the netmask for a specific prefix length.
     *
     * @param prefixLength The CIDR prefix
     * @return The netmask, or null if there is no netmask for the prefix length
     */
    fun getNetmaskForPrefix(prefixLength: Int): Inet4Address? =
        findByPrefixLength(prefixLength)?.toInetAddress()
}
