// Stand-in for the IR boxes' relay server, a server that commands devices and can't be had here.
// UDP on 127.0.0.1: takes "SER:><" frames (a 40-byte header whose bytes
// 20-31 name the target box, then one "UDP:><" frame), reassembles the inner frames with the app's
// FrameBuffer and hands each message to the box it names, which acks and answers (a keep-alive
// gets the box's device list) to the sender. Frames for an unknown box get no answer.
package standin.ir;

import app.protocol.FrameBuffer;
import app.protocol.UdpPacket;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RelayServer {
    private final int wantedPort;
    private final Map<String, IrBox> boxes = new HashMap<>();
    private final FrameBuffer frames = new FrameBuffer(null);
    private DatagramSocket socket;

    /** @param port the UDP port, 0 for any free one; @param knownBoxes the boxes it reaches */
    public RelayServer(int port, IrBox... knownBoxes) {
        wantedPort = port;
        for (IrBox box : knownBoxes) {
            boxes.put(box.id, box);
        }
    }

    public RelayServer start() throws IOException {
        socket = new DatagramSocket(wantedPort, InetAddress.getLoopbackAddress());
        IrBox.serve(socket, p -> {
            byte[] d = p.getData();
            int length = p.getLength();
            if (length < 40 || !new String(d, 0, 6, StandardCharsets.US_ASCII).equals("SER:><")) {
                return;
            }
            IrBox box = boxes.get(new String(d, 20, 12, StandardCharsets.US_ASCII));
            int inner = Math.min((d[6] & 0xFF) | (d[7] & 0xFF) << 8, length - 40);
            UdpPacket frame = new UdpPacket();
            if (box != null && frame.parseFrame(Arrays.copyOfRange(d, 40, 40 + inner), inner)) {
                box.handle(frames, frame, socket, p.getSocketAddress());
            }
        });
        return this;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }
}
