/*
 * Reports on the device's connectivity: whether any network is active, whether it is Wi-Fi,
 * whether an HTTP proxy is set and whether a VPN-style interface exists. getNetworkState combines
 * the proxy and VPN checks into one of four string codes. The active-network checks first require
 * ACCESS_NETWORK_STATE and answer false without it. On API 23 and above they use the Network and
 * NetworkCapabilities APIs, and below that the older NetworkInfo.
 */
package com.android.sns.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;

import com.android.sns.sdk.base.util.StringUtil;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    /**
     * These are the codes returned by getNetworkState: none, VPN only, proxy only, and both proxy
     * and VPN.
     */
    private static final String STATE_NONE = "0";
    private static final String STATE_VPN = "1";
    private static final String STATE_PROXY = "2";
    private static final String STATE_PROXY_VPN = "3";
    private static final String TUN_INTERFACE = "tun0";
    private static final String PPP_INTERFACE = "ppp0";
    private static final String PROXY_HOST_KEY = "http.proxyHost";
    private static final String PROXY_PORT_KEY = "http.proxyPort";

    private NetworkUtil() {
    }

    public static boolean hasVpnInterface() {
        try {
            // Every interface is scanned by name. One named tun0 or ppp0 counts as a VPN whether
            // it is up or not.
            List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator<NetworkInterface> iterator = list.iterator();

            while(iterator.hasNext()) {
                NetworkInterface networkInterface = iterator.next();
                String name = networkInterface.getName();
                if (TUN_INTERFACE.equals(name) || PPP_INTERFACE.equals(name)) {
                    return true;
                }
            }
        } catch (SocketException e) {
            // A failure to list the interfaces is reported as no VPN.
            e.printStackTrace();
        }

        return false;
    }

    @SuppressLint({"MissingPermission"})
    public static final boolean isNetworkAvailable(Context context) {
        boolean isConnect = false;
        ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null && PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above, any active network counts as available, without further
                // checks on its state.
                Network network = mgr.getActiveNetwork();
                return network != null;
            }

            NetworkInfo info = mgr.getActiveNetworkInfo();
            // Below API 23, the active network must also report isAvailable.
            if (info != null && info.isAvailable()) {
                isConnect = true;
            }
        }

        return isConnect;
    }

    public static boolean isProxySet(Context context) {
        String host = "";
        String port = "";
        // From API 14 the proxy is read from JVM system properties, and before that from the
        // android.net.Proxy settings for the context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            host = System.getProperty(PROXY_HOST_KEY);
            port = System.getProperty(PROXY_PORT_KEY);
        } else {
            host = Proxy.getHost(context);
            port = String.valueOf(Proxy.getPort(context));
        }

        // A proxy counts only when both host and port pass StringUtil.isNotEmptyString.
        return StringUtil.isNotEmptyString(host) && StringUtil.isNotEmptyString(port);
    }

    @SuppressLint({"MissingPermission"})
    public static boolean isWifiConnected(Context context) {
        boolean isWifiConnected = false;
        if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectMgr.getActiveNetwork();
                NetworkCapabilities networkCapabilities = connectMgr.getNetworkCapabilities(network);
                // The result depends on whether the active network's capabilities include the
                // Wi-Fi transport.
                if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    isWifiConnected = true;
                }
            } else {
                NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
                String netType = "wifi";
                // Below API 23, the active network's type name is compared with "wifi", ignoring
                // case and surrounding spaces.
                if (null != netInfo && netType.equalsIgnoreCase(netInfo.getTypeName().trim())) {
                    isWifiConnected = true;
                }
            }
        }

        return isWifiConnected;
    }

    public static String getNetworkState(Context context) {
        // The proxy check comes before the VPN check. A set proxy plus a tun0 interface gives "3",
        // a proxy alone gives "2" and a VPN alone gives "1". isProxySet and hasVpnInterface may
        // each run twice here.
        if (isProxySet(context) && hasVpnInterface()) {
            return STATE_PROXY_VPN;
        } else if (isProxySet(context)) {
            return STATE_PROXY;
        } else {
            return hasVpnInterface() ? STATE_VPN : STATE_NONE;
        }
    }
}
