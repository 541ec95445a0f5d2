/*
 * Starts the server before each test and points the JVM's HTTP proxy at it, so a request to any
 * http host arrives there with its full URL in the request line. After the test the proxy settings
 * are cleared first, then the server is shut down, ignoring a failed shutdown.
 */
package com.garvevel.clientproject.obd.reader.config;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.rules.ExternalResource;

/**
 * A MockWebServer that the JVM's proxy setting points at, so that the app's fixed server addresses
 * reach it unchanged.
 */
public class ProxiedServer extends ExternalResource {

    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        try {
            server.shutdown();
        } catch (java.io.IOException ignored) {
        }
    }
}
