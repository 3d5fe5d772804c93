/*
 * Supplies the Drive client's HTTP transport: the static transport if it is set, else a new
 * NetHttpTransport on each call.
 */
package http;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;

/**
 * The HTTP transport of the Drive client.
 */
public class TransportFactory {
    /** A transport a run or a test here hands in (the Drive server stand-in); null goes to Google. */
    public static HttpTransport transport;

    public static HttpTransport createTransport() {
        return transport != null ? transport : new NetHttpTransport();
    }
}
