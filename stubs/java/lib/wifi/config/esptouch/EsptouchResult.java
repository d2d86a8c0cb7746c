// Stand-in for EspTouch's result (WiFi provisioning library): one device that answered; the
// app reads nothing from it.
package lib.wifi.config.esptouch;

public class EsptouchResult {
    EsptouchResult() {
    }
}
