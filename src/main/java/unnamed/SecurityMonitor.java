/*
 * Two checks that each log an error and then kill the app's own process at once, with no cleanup.
 * One fires when the active network carries a VPN transport, the other when the http.proxyHost
 * system property is set.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

// Description: Ends the app when its traffic runs through a VPN or a proxy

public final class SecurityMonitor {

    public static void terminateIfVpnDetected(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // With no connectivity service, no active network or no capabilities, the VPN check passes
        // without logging anything.
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            Log.e("SecurityMonitor", "检测到VPN连接，应用将退出");
            Process.killProcess(Process.myPid());
        }
    }

    public static void terminateIfProxyDetected(Context context) {
        // An absent or empty host counts as no proxy.
        String host = System.getProperty("http.proxyHost");
        if (!TextUtils.isEmpty(host)) {
            Log.e("SecurityMonitor", "检测到代理设置，应用将退出");
            Process.killProcess(Process.myPid());
        }
    }
}
