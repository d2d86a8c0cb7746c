package app.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalronex.deviceInfo.Slave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The IR box's UDP frames and "M:><" packets, built and read back by the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class UdpFrameTest {
    private static final byte[] APP = "12345678abcd".getBytes();

    static {
        SlaveProtocol.setCachedBytes(APP);
    }

    private final SlaveProtocol codec = new SlaveProtocol(null);
    private final UdpProtocol udp = new UdpProtocol(null);

    /** Reads the chunks, last first, as datagrams with the given sequence; the slot once complete. */
    private static int receive(FrameBuffer buffer, byte[][] chunks, short seq) {
        int slot = -1;
        for (int i = chunks.length - 1; i >= 0; i--) {
            UdpPacket p = new UdpPacket();
            assertTrue(p.parseFrame(chunks[i], chunks[i].length));
            p.src_id = seq;
            slot = buffer.append(p);
        }
        return slot;
    }

    private PacketHeader roundTrip(byte[] packet) {
        byte[][] chunks = udp.buildChunks(packet);
        FrameBuffer buffer = new FrameBuffer(null);
        int slot = receive(buffer, chunks, (short) 7);
        return codec.parseHeader(buffer.chunks[slot]);
    }

    @Test
    public void discoveryPacketRoundTrip() {
        // as WifiDeviceService.queryInnetDevices builds it
        byte[] none = new byte[12];
        byte[] all = new byte[12];
        Arrays.fill(all, (byte) 0xFF);
        byte[] packet = codec.buildPacket(0x09, none.clone(), 0x00, none, all);
        byte[][] chunks = udp.buildChunks(packet);
        assertEquals(1, chunks.length);
        PacketHeader header = roundTrip(packet);
        assertEquals(0x09, header.type);
        assertArrayEquals(APP, header.slaveIds);
        assertArrayEquals(none, header.masterIds);
        assertArrayEquals(all, header.groupIds);
        assertArrayEquals(none, header.payload);
        // a changed byte fails the checksum
        chunks[0][40] ^= 1;
        assertFalse(new UdpPacket().parseFrame(chunks[0], chunks[0].length));
    }

    @Test
    public void deviceListReplyGivesTheBox() {
        byte[] box = "KIWI00000001".getBytes();
        byte[] list = new byte[26];
        list[0] = 1;
        System.arraycopy(box, 0, list, 1, 12);
        list[13] = 1; // version
        list[14] = 1; // type: IR
        list[20] = 5;
        System.arraycopy("IRBox".getBytes(), 0, list, 21, 5);
        PacketHeader header = roundTrip(codec.buildPacket(0x09, list, 0, box, APP));
        Slave[] slaves = SlaveProtocol.decodeSlaves(null, header.payload);
        assertEquals(1, slaves.length);
        assertEquals("KIWI00000001", slaves[0].getSlaveID());
        assertEquals(1, slaves[0].getType());
        assertEquals("IRBox", slaves[0].getName());
    }

    @Test
    public void multiChunkFrameReassemblesInAReusedSlot() {
        byte[] message = new byte[1600];
        for (int i = 0; i < message.length; i++) {
            message[i] = (byte) (i * 7);
        }
        FrameBuffer buffer = new FrameBuffer(null);
        int slot = receive(buffer, udp.buildChunks(message), (short) 5);
        assertArrayEquals(message, buffer.chunks[slot]);
        // five one-chunk frames later, sequence 5 comes again and lands in the same slot
        for (short seq = 6; seq <= 10; seq++) {
            receive(buffer, udp.buildChunks(new byte[10]), seq);
        }
        int again = receive(buffer, udp.buildChunks(message), (short) 5);
        assertEquals(slot, again);
        assertArrayEquals(message, buffer.chunks[again]);
    }
}
