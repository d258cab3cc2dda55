/*
 * Walks the network interfaces in the order the system lists them and returns the first IPv4
 * address that isn't loopback, so the result depends on that order.
 */
package ixdanex.com.yizhuan.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's own address: its first non-loopback IPv4 address, "" when none. Makes no request.
 */
public class IpUtils {

    public static String outerNetIP() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no interface has such an address or listing them failed.
        return "";
    }
}
