package app.res;

/**
 * Where the app finds its servers and devices. Every address defaults to this machine; a system
 * property of the same name sets another.
 */
public class Settings {
    /** the backend: token at apiBaseUrl + "token", the APIs under apiBaseUrl + "app/" */
    public static String apiBaseUrl = System.getProperty("apart.api.url", "http://127.0.0.1:8080/");
    /** where the IR box discovery goes, and the box's UDP port */
    public static String irBroadcastHost = System.getProperty("apart.ir.host", "127.0.0.1");
    public static int irDevicePort = Integer.getInteger("apart.ir.port", 9500);
    /** the app's own UDP port for the IR box's replies */
    public static int irLocalPort = Integer.getInteger("apart.ir.localPort", 8500);
    /** the relay server that reaches IR boxes outside the LAN */
    public static String relayHost = System.getProperty("apart.relay.host", "127.0.0.1");
    public static int relayPort = Integer.getInteger("apart.relay.port", 9000);
    /** the IR-code database */
    public static String irDatabaseUrl = System.getProperty("apart.irdb.url", "http://127.0.0.1:8090/remote/");
}
