// Stand-in for EspTouch's task interface (WiFi provisioning library, not on Maven Central).
package lib.wifi.config.esptouch;

import java.util.List;

public interface EsptouchTaskHandle {
    void setListener(EsptouchListener listener);

    List<EsptouchResult> getResults(int expectedCount);

    void stop();
}
