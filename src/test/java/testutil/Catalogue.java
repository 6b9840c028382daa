/*
 * Starts the content server on the sample catalogue and passes its ten URLs to PluginClass.Set, as
 * Unity would, returning the server's base URL.
 */
package testutil;

import com.fenveren.PluginClass;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;

/** The content server replacement with its sample catalogue, its URLs handed over as Unity does. */
public final class Catalogue {

    private Catalogue() {
    }

    /** Starts the server, calls PluginClass.Set with its URLs and returns its base URL. */
    public static String serve() throws IOException {
        String base = ContentServer.start(new File("stubs/contentserver/catalogue"));
        String[] u = ContentServer.setUrls();
        PluginClass.Set(u[0], u[1], u[2], u[3], u[4], u[5], u[6], u[7], u[8], u[9]);
        return base;
    }
}
