// Stand-in for EspTouch's result listener (WiFi provisioning library, not on Maven Central).
package lib.wifi.config.esptouch;

public interface EsptouchListener {
    void onEsptouchResultAdded(EsptouchResult result);
}
