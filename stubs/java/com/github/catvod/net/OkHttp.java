// Stand-in for catvod's shared HTTP client (see catvod/Init.java): an okhttp3 client whose proxy and
// DNS-over-HTTPS resolver follow the app's settings.
package com.github.catvod.net;

import android.text.TextUtils;

import com.github.catvod.bean.Doh;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.dnsoverhttps.DnsOverHttps;

public final class OkHttp {

    private static final OkHttp INSTANCE = new OkHttp();

    private OkHttpClient client = new OkHttpClient();

    public static OkHttp get() {
        return INSTANCE;
    }

    /** An empty setting means a direct connection; otherwise scheme://host:port, http or socks. */
    public void setProxy(String proxy) {
        Proxy selected = Proxy.NO_PROXY;
        if (!TextUtils.isEmpty(proxy)) {
            URI uri = URI.create(proxy);
            Proxy.Type type = uri.getScheme() != null && uri.getScheme().startsWith("socks") ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
            selected = new Proxy(type, InetSocketAddress.createUnresolved(uri.getHost(), uri.getPort()));
        }
        client = client.newBuilder().proxy(selected).build();
    }

    /** A Doh without a URL means the system resolver. */
    public void setDoh(Doh doh) {
        Dns dns = Dns.SYSTEM;
        if (!doh.getUrl().isEmpty()) {
            List<InetAddress> bootstrap = new ArrayList<>();
            try {
                for (String ip : doh.getIps()) bootstrap.add(InetAddress.getByName(ip));
            } catch (UnknownHostException ignored) {
            }
            DnsOverHttps.Builder builder = new DnsOverHttps.Builder().client(client).url(HttpUrl.get(doh.getUrl()));
            if (!bootstrap.isEmpty()) builder.bootstrapDnsHosts(bootstrap);
            dns = builder.build();
        }
        client = client.newBuilder().dns(dns).build();
    }
}
