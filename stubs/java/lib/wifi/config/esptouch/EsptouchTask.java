// Stand-in for EspTouch's provisioning task (WiFi provisioning library, not on Maven Central).
// Instead of EspTouch's encoding it sends one UDP datagram "ssid\0bssid\0password" (UTF-8) to
// 127.0.0.1 on the port of system property "esptouch.port" (default 18266); each reply datagram
// within about 2 s is one provisioned device.
package lib.wifi.config.esptouch;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements EsptouchTaskHandle {
    private static final int WAIT_MILLIS = 2000;

    private final String ssid;
    private final String bssid;
    private final String password;
    private EsptouchListener listener;
    private volatile DatagramSocket socket;
    private volatile boolean stopped;

    public EsptouchTask(String ssid, String bssid, String password, Context context) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
    }

    @Override
    public void setListener(EsptouchListener listener) {
        this.listener = listener;
    }

    /** Blocks until expectedCount devices answered, about 2 s passed, or stop() was called. */
    @Override
    public List<EsptouchResult> getResults(int expectedCount) {
        List<EsptouchResult> results = new ArrayList<EsptouchResult>();
        try (DatagramSocket s = new DatagramSocket()) {
            socket = s;
            if (stopped) {
                return results;
            }
            byte[] request = (ssid + "\0" + bssid + "\0" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8);
            int port = Integer.getInteger("esptouch.port", 18266);
            s.send(new DatagramPacket(request, request.length, InetAddress.getByName("127.0.0.1"), port));
            long end = System.currentTimeMillis() + WAIT_MILLIS;
            while (results.size() < expectedCount) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                s.setSoTimeout((int) left);
                s.receive(new DatagramPacket(new byte[256], 256));
                EsptouchResult result = new EsptouchResult();
                results.add(result);
                if (listener != null) {
                    listener.onEsptouchResultAdded(result);
                }
            }
        } catch (SocketTimeoutException timedOut) {
            // no more answers
        } catch (IOException e) {
            // stopped (socket closed) or no network
        }
        return results;
    }

    @Override
    public void stop() {
        stopped = true;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }
}
