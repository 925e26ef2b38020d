package com.soldevia.security.network.validate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.soldevia.security.exceptions.NetworkNotAvailableException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * This class is responsible for checking network availability and server reachability.
 */
public class NetworkUtil {


    /**
     * Check network availability.
     *
     * @param tag  - String. Identifier used in our own application.
     * @param tag2 - Context. Class, which execute checkNetwork.
     * @throws NetworkNotAvailableException This exception is thrown if network is not available.
     */
    public static void checkNtwkAvailable(String tag, Context tag2) throws NetworkNotAvailableException {
        // Anything other than a connected Wi-Fi or mobile network counts as not connected and
        // raises error code 101.
        if (getConnectivityStatus(tag2).equals(ConnectionType.TYPE_NOT_CONNECTED)) {
            Log.e(tag, "Network connection not available");
            throw new NetworkNotAvailableException("Network connection is not available. Please check and try again.",
                    101);
        }
    }

    /**
     * Returns the Connectivity status of network.
     *
     * @param context - Context. Class, which execute checkNetwork.
     * @return ConnectionType
     */
    private static ConnectionType getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.isConnected()) {
                // Other connected types, such as ethernet or VPN, are reported as not connected.
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return ConnectionType.TYPE_WIFI;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return ConnectionType.TYPE_MOBILE;
                } else {
                    return ConnectionType.TYPE_NOT_CONNECTED;
                }
            } else {
                return ConnectionType.TYPE_NOT_CONNECTED;
            }
        } else {
            return ConnectionType.TYPE_NOT_CONNECTED;
        }
    }

    /**
     * Check server availability.
     *
     * @param strHostAddress URL of server
     * @param nTimeout       Timeout duration.
     * @return status of server.
     */
    public static boolean isServerReachable(String strHostAddress, int nTimeout) {
        // Returns false for a malformed URL, an unknown host, a refused connection or a timeout.
        // MalformedURLException is an IOException, so the IOException catch handles it.
        try {
            final URL serverUrl = new URL(strHostAddress);
            final String hostName = serverUrl.getHost();
            int serverPort = serverUrl.getPort();
            if (serverPort == -1) {
                serverPort = serverUrl.getDefaultPort();
            }
            if (serverPort == -1) {
                return false;
            }

            final SocketAddress sockaddr = new InetSocketAddress(InetAddress.getByName(hostName), serverPort);

            final Socket sock = new Socket();

            // nTimeout is in milliseconds. A value of 0 waits without limit.
            sock.connect(sockaddr, nTimeout);
            sock.close();

            return true;
        } catch (UnknownHostException un) {
            return false;
        } catch (IOException io) {
            return false;
        }
    }

    /**
     * Checks that the url is well formed and has an explicit or a default port.
     *
     * @param serverUrl url of server.
     * @throws com.soldevia.security.exceptions.SecurityException if the url is not in a proper format.
     */
    public static void validateUrl(String serverUrl) throws com.soldevia.security.exceptions.SecurityException {
        final URL urlInfo;

        // A malformed URL and a protocol with no port both raise the same message.
        try {
            urlInfo = new URL(serverUrl);
            final String hostName = urlInfo.getHost();
            final int serverPort = urlInfo.getPort();
            if (serverPort == -1 && urlInfo.getDefaultPort() == -1) {
                throw new com.soldevia.security.exceptions.SecurityException("Url is not Proper Format");
            }

        } catch (MalformedURLException e) {
            throw new com.soldevia.security.exceptions.SecurityException("Url is not Proper Format");
        }
    }
}
