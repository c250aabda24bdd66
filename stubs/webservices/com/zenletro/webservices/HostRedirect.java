// Test-side wiring for the WebServices stand-in: sends the app's https requests for the web services it
// names to that server on this machine, so main code keeps its URLs. Not part of the app.
package com.zenletro.webservices;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.util.List;

/**
 * A URL stream handler factory, installed once per JVM, that opens https://&lt;named host&gt;/path?query
 * as http://127.0.0.1:port/&lt;named host&gt;/path?query (a java.net.HttpURLConnection, as the app
 * casts). Any other https host is refused: tests reach only this machine. The target is kept in a
 * system property, so the factory installed by one class loader (e.g. a Robolectric sandbox) follows
 * the server another one started.
 */
public final class HostRedirect implements URLStreamHandlerFactory {
    public static final List<String> HOSTS = List.of("api.sunrise-sunset.org", "overpass-api.de", "router.project-osrm.org", "maps-service.example",
            "www.rfs.nsw.gov.au", "emergency.vic.gov.au", "www.qfes.qld.gov.au", "data.cem.sa.gov.au", "www.emergency.wa.gov.au", "www.fire.tas.gov.au",
            // raster tiles (share images, waypoint cards): TileSource's tile servers
            "tile.openstreetmap.org", "a.tile.openstreetmap.org", "server.arcgisonline.com", "maps.six.nsw.gov.au", "spatial-img.information.qld.gov.au",
            "services.thelist.tas.gov.au", "services.ga.gov.au", "a.tile-cyclosm.openstreetmap.fr", "live.getlost.com.au");
    private static final String TARGET = "zenletro.webservices.base";

    /** Points the named hosts at baseUrl, e.g. WebServices.start(dir, 0).baseUrl(). */
    public static synchronized void install(String baseUrl) {
        System.setProperty(TARGET, baseUrl);
        try {
            URL.setURLStreamHandlerFactory(new HostRedirect());
        } catch (Error alreadyInstalled) {
            // installed before (by this class or its copy in another class loader): it reads TARGET
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        return !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String base = System.getProperty(TARGET);
                if (base == null || !HOSTS.contains(url.getHost())) throw new UnknownHostException(url.getHost() + " (tests reach only the web services stand-in)");
                return new URL(base + "/" + url.getHost() + url.getFile()).openConnection(Proxy.NO_PROXY);
            }
        };
    }
}
