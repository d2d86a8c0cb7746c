// Stand-in for the IR box (the "Kiwi" WiFi IR blaster), a device that can't be had here.
// A UDP peer on 127.0.0.1: reads "UDP:><" frames with the app's
// UdpPacket and FrameBuffer and "M:><" packets with its SlaveProtocol; acks each message with
// "reply:" + its sequence, answers discovery (0x09) with its device list and records IR sends
// (0x01). It can also answer the esptouch stand-in's provisioning datagram.
package standin.ir;

import app.protocol.FrameBuffer;
import app.protocol.PacketHeader;
import app.protocol.SlaveProtocol;
import app.protocol.UdpPacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class IrBox {
    /** message sequences of every stand-in reply: fresh and non-zero, as the app's FrameBuffer needs */
    private static final AtomicInteger SEQUENCE = new AtomicInteger(1 + (int) (Math.random() * 20000));

    public final String id;
    private final int wantedPort;
    private final FrameBuffer frames = new FrameBuffer(null);
    private final SlaveProtocol packets = new SlaveProtocol(null);
    private final List<byte[]> irSends = new CopyOnWriteArrayList<>();
    private final BlockingQueue<byte[]> newIrSends = new LinkedBlockingQueue<>();
    private DatagramSocket socket, provisioning;
    /** ssid, bssid and password of the last provisioning datagram, or null */
    public volatile String[] provisioned;

    /** @param id12 the box ID, 12 ASCII characters; @param port its UDP port, 0 for any free one */
    public IrBox(String id12, int port) {
        if (id12.getBytes(StandardCharsets.US_ASCII).length != 12) {
            throw new IllegalArgumentException("the box ID has 12 ASCII characters: " + id12);
        }
        id = id12;
        wantedPort = port;
    }

    public IrBox start() throws IOException {
        socket = new DatagramSocket(wantedPort, InetAddress.getLoopbackAddress());
        serve(socket, p -> {
            UdpPacket frame = new UdpPacket();
            if (frame.parseFrame(p.getData(), p.getLength())) {
                handle(frames, frame, socket, p.getSocketAddress());
            }
        });
        return this;
    }

    /** Answers the esptouch stand-in's "ssid\0bssid\0password" datagram on this port (0: any) with the box ID. */
    public int listenForProvisioning(int port) throws IOException {
        provisioning = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        serve(provisioning, p -> {
            provisioned = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\0", -1);
            byte[] answer = id.getBytes(StandardCharsets.US_ASCII);
            sendQuietly(provisioning, new DatagramPacket(answer, answer.length, p.getSocketAddress()));
        });
        return provisioning.getLocalPort();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        for (DatagramSocket s : new DatagramSocket[] {socket, provisioning}) {
            if (s != null) {
                s.close();
            }
        }
    }

    /** every IR send body (type 0x01) received so far, in order */
    public List<byte[]> irSends() {
        return irSends;
    }

    /** the next IR send body not yet taken by this method, or null after the timeout */
    public byte[] awaitIrSend(long millis) throws InterruptedException {
        return newIrSends.poll(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Adds one chunk to the reassembly; a complete message is acked and acted on, a repeat of one
     * only acked again. Replies go through via to reply.
     */
    void handle(FrameBuffer buffer, UdpPacket chunk, DatagramSocket via, SocketAddress reply) {
        byte[] message;
        boolean repeat;
        synchronized (buffer) {
            int known = buffer.findSlot(chunk.sequence);
            repeat = known >= 0 && buffer.receivedLengths[known] >= buffer.totalLengths[known];
            int slot = buffer.append(chunk);
            message = slot < 0 ? null : buffer.chunks[slot];
        }
        PacketHeader header = message == null ? null : packets.parseHeader(message);
        if (repeat || header != null) {
            send(via, reply, new byte[] {'r', 'e', 'p', 'l', 'y', ':', (byte) chunk.sequence, (byte) (chunk.sequence >> 8)});
        }
        if (header == null) {
            return;
        }
        if (header.type == 0x09) {
            send(via, reply, packet(0x09, header.slaveIds, deviceList()));
        } else if (header.type == 0x01) {
            irSends.add(header.payload);
            newIrSends.add(header.payload);
        }
    }

    /** Legacy records: count, then id, version, type 1, function, status, no status bytes, name */
    private byte[] deviceList() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        out.writeBytes(id.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(new byte[] {1, 1, 0, 0, 0, 0, 0, 5});
        out.writeBytes("IRBox".getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    /** an "M:><" packet from this box: blocks box ID, box ID, the requester's ID */
    private byte[] packet(int type, byte[] to, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] self = id.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(new byte[] {'M', ':', '>', '<', 0, 1, 1, 1, 0, 0, 0, 0, '>', '<'});
        out.writeBytes(self);
        out.writeBytes(self);
        out.writeBytes(to);
        out.writeBytes(new byte[] {'>', '<', (byte) type, '>', '<'});
        out.writeBytes(body);
        return out.toByteArray();
    }

    /** Sends a message as "UDP:><" chunks of at most 396 bytes under one fresh sequence. */
    static void send(DatagramSocket via, SocketAddress to, byte[] message) {
        int sequence;
        do {
            sequence = SEQUENCE.incrementAndGet() & 0xFFFF;
        } while (sequence == 0);
        for (int index = 0; index == 0 || index * 396 < message.length; index++) {
            int length = Math.min(396, message.length - index * 396);
            byte[] d = new byte[22 + length];
            System.arraycopy("UDP:><".getBytes(StandardCharsets.US_ASCII), 0, d, 0, 6);
            putLe(d, 6, sequence, 2);
            putLe(d, 8, length, 2);
            putLe(d, 10, message.length, 4);
            putLe(d, 16, index, 2);
            putLe(d, 18, 396, 2);
            System.arraycopy(message, index * 396, d, 22, length);
            int sum = 0;
            for (int i = 0; i < d.length; i += 2) {
                sum += (d[i] & 0xFF) | (i + 1 < d.length ? (d[i + 1] & 0xFF) << 8 : 0);
            }
            putLe(d, 14, ~sum, 2);
            sendQuietly(via, new DatagramPacket(d, d.length, to));
        }
    }

    /** The tick bytes of an IR send body: CodeEncoder.encodeFrame undone, up to its 20 % snapping. */
    public static byte[] ticks(byte[] body) {
        int n = (body[0] & 0xFF) | (body[1] & 0xFF) << 8, elements = 10 + (n + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int k = 0; k < n; k++) {
            int e = body[elements + k];
            if ((body[10 + k / 8] >> (k % 8) & 1) == 0) {
                out.write(e);
                continue;
            }
            for (int bit = 0; bit < 8; bit++) {
                int pair = (e >> bit & 1) == 1 ? 6 : 8;
                out.write(body[pair]);
                out.write(body[pair + 1]);
            }
        }
        return out.toByteArray();
    }

    private static void putLe(byte[] d, int at, int value, int length) {
        for (int i = 0; i < length; i++) {
            d[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static void sendQuietly(DatagramSocket via, DatagramPacket p) {
        try {
            via.send(p);
        } catch (IOException closed) {
            // stopped
        }
    }

    /** Hands each datagram to handler on a daemon thread until the socket closes. */
    static void serve(DatagramSocket socket, Consumer<DatagramPacket> handler) {
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
                try {
                    socket.receive(p);
                } catch (IOException closed) {
                    return;
                }
                handler.accept(p);
            }
        }, "standin-" + socket.getLocalPort());
        t.setDaemon(true);
        t.start();
    }
}
