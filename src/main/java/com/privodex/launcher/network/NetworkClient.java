/*
 * Every request goes through one shared pooled client. execute builds a fresh config for each
 * call, with connect and socket timeouts and, on a WAP connection with a proxy set, a proxy route,
 * and passes it to the client in a new context.
 */
package com.privodex.launcher.network;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.io.IOException;

/**
 * Sends HTTP requests with timeouts, through the system proxy on a WAP connection.
 */
public class NetworkClient {
	/**
	 * In milliseconds, so 20 seconds, both for connecting and for waiting on data.
	 */
	private static final int TIMEOUT = 20000;
	// Plain http only: the platform's own org.apache.http.conn.ssl classes, older than the
	// library's, stand before them and break its TLS socket factory.
	private static final CloseableHttpClient client = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.build();

	public static HttpResponse execute(HttpUriRequest request) throws IOException {
		RequestConfig.Builder config = RequestConfig.custom()
				.setConnectTimeout(TIMEOUT)
				.setSocketTimeout(TIMEOUT);
		ConnectionType current = NetworkStateHolder.getCurrent();
		String proxyHost = System.getProperty("http.proxyHost");
		// The proxy is used only when NetworkStateHolder reports a CMWAP or CTWAP connection and
		// the http.proxyHost system property is set; any other connection goes direct.
		if ((current == ConnectionType.CONNECTION_CMWAP || current == ConnectionType.CONNECTION_CTWAP)
				&& proxyHost != null) {
			String proxyPort = System.getProperty("http.proxyPort");
			// A missing port falls back to 80; a non-numeric one throws NumberFormatException from
			// Integer.parseInt.
			config.setProxy(new HttpHost(proxyHost, proxyPort == null ? 80 : Integer.parseInt(proxyPort)));
		}
		// A new context per call keeps each request's config apart on the shared client.
		HttpClientContext context = HttpClientContext.create();
		context.setRequestConfig(config.build());
		// The caller owns the response and must consume or close its entity so that the pooled
		// connection is returned.
		return client.execute(request, context);
	}
}
