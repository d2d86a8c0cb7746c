/*
 * Runs the IR box's UDP protocol end to end with the app's own encoders and decoders under
 * Robolectric. A packet is built by SlaveProtocol, split into datagram chunks by UdpProtocol, and
 * parsed back chunk by chunk by UdpPacket. It is then reassembled in a FrameBuffer slot and
 * decoded into a header. Other tests cover the device-list reply feeding the slave registry,
 * record decoding as IR and RF, the time-sync offset, command cloning, sending to a box with no
 * master, and reuse of reassembly slots.
 */
package app.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalronex.deviceInfo.Slave;
import com.dalronex.devicesdk.DeviceType;
import com.dalronex.sdk.DalronexDevice;
import com.dalronex.sdk.tools.RecordData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import remote.frame.TaskCommand;
import task.codec.TaskUtil;

/** The IR box's UDP frames and "M:><" packets, built and read back by the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class UdpFrameTest {
    /**
     * Twelve bytes, the same length as the other ids built here.
     */
    private static final byte[] APP = "12345678abcd".getBytes();

    static {
        // Set once for the class before any packet is built; the discovery packet's header carries
        // it as its slave ids.
        SlaveProtocol.setUid(APP);
    }

    private final SlaveProtocol codec = new SlaveProtocol(null);
    private final UdpProtocol udp = new UdpProtocol(null);

    /** Reads the chunks, last first, as datagrams with the given sequence; the slot once complete. */
    private static int receive(FrameBuffer buffer, byte[][] chunks, short seq) {
        // Stays -1 if there are no chunks.
        int slot = -1;
        // Feeding the chunks last first checks that reassembly does not depend on arrival order.
        for (int i = chunks.length - 1; i >= 0; i--) {
            UdpPacket p = new UdpPacket();
            // parseFrame validates each chunk, checksum included, before it is buffered.
            assertTrue(p.parseFrame(chunks[i], chunks[i].length));
            // Every chunk gets the same sequence number, so they belong to one frame.
            p.sequence = seq;
            // Keeps the slot returned by the last append, which follows the final chunk.
            slot = buffer.append(p);
        }
        return slot;
    }

    private PacketHeader roundTrip(byte[] packet) {
        byte[][] chunks = udp.buildChunks(packet);
        FrameBuffer buffer = new FrameBuffer(null);
        int slot = receive(buffer, chunks, (short) 7);
        // Decodes the reassembled bytes in that slot back into a header.
        return codec.parseHeader(buffer.chunks[slot]);
    }

    @Test
    public void discoveryPacketRoundTrip() {
        // as WifiDeviceService.queryInnetDevices builds it
        byte[] none = new byte[12];
        byte[] all = new byte[12];
        Arrays.fill(all, (byte) 0xFF);
        // The arguments give an empty 12-byte payload, empty master ids and group ids of all 0xFF.
        byte[] packet = codec.buildPacket(0x09, none.clone(), 0x00, none, all);
        byte[][] chunks = udp.buildChunks(packet);
        // A 12-byte payload fits in a single chunk.
        assertEquals(1, chunks.length);
        PacketHeader header = roundTrip(packet);
        assertEquals(0x09, header.type);
        assertArrayEquals(APP, header.slaveIds);
        assertArrayEquals(none, header.masterIds);
        assertArrayEquals(all, header.groupIds);
        assertArrayEquals(none, header.payload);
        // a changed byte fails the checksum
        chunks[0][40] ^= 1;
        // A fresh UdpPacket parses the altered chunk, so no state left from the earlier parse
        // plays a part.
        assertFalse(new UdpPacket().parseFrame(chunks[0], chunks[0].length));
    }

    /** the box's device-list reply, with a temperature reading */
    private Slave[] reply(int temperature) {
        byte[] box = "KIWI00000001".getBytes();
        byte[] list = new byte[28];
        // One device in the list, followed by its 12-byte id at offsets 1 to 12.
        list[0] = 1;
        System.arraycopy(box, 0, list, 1, 12);
        list[13] = 1; // version
        list[14] = 1; // type: IR
        list[17] = 1; // status: temperature
        list[19] = 2;
        // (byte) 200 is stored as -56; the later check for 200 shows that the decoder reads this
        // byte unsigned.
        list[20] = (byte) temperature;
        // A name length of 5, with the name bytes at 23 to 27, fills the 28-byte list exactly.
        list[22] = 5;
        System.arraycopy("IRBox".getBytes(), 0, list, 23, 5);
        // The box id goes in the master-id field and the app id in the group-id field, through the
        // same chunk and reassembly path.
        PacketHeader header = roundTrip(codec.buildPacket(0x09, list, 0, box, APP));
        // The payload is read back as a list of slaves.
        return SlaveProtocol.decodeSlaves(null, header.payload);
    }

    @Test
    public void deviceListReplyGivesTheBox() {
        Slave[] slaves = reply(200);
        assertEquals(1, slaves.length);
        assertEquals("KIWI00000001", slaves[0].getSlaveID());
        assertEquals(1, slaves[0].getType());
        assertEquals("IRBox", slaves[0].getName());
        assertEquals(200, slaves[0].getTemperature());
        // in a search, the box's next reply refreshes the box found
        DalronexDevice.getInstance().searchSlaveDevice(DeviceType.DEVICE_TYPE_IR, 40, 10, null);
        SlaveRegistry.update(slaves, false);
        SlaveRegistry.update(reply(21), false);
        // The entry at index 0 now reads 21, so the second reply updated the box found earlier.
        assertEquals(21, ((Slave) SlaveRegistry.getSlaves().get(0)).getTemperature());
        // Stops the search so that the shared DalronexDevice instance does not carry a running
        // search into other tests.
        DalronexDevice.getInstance().stopSearch();
    }

    @Test
    public void learnedRfRecordDecodesItsPayload() {
        // Four ASCII bytes at 0, a payload length of 4 at 14, and the payload at 16 to 19.
        byte[] record = new byte[20];
        System.arraycopy("KIWI".getBytes(), 0, record, 0, 4);
        record[14] = 4; // payload length
        System.arraycopy(new byte[] {10, 20, 30, 40}, 0, record, 16, 4);
        RecordData ir = new RecordData(), rf = new RecordData();
        // The same record must decode as both IR and RF, and both must yield the same standard
        // data.
        assertTrue(ir.DecodeIRData(record) && rf.DecodeRFData(record));
        assertArrayEquals(ir.standardData, rf.standardData);
    }

    @Test
    public void taskPackets() {
        // outside daylight saving the time sync sends the standard offset, UTC+8 in quarter hours
        TimeZone zone = TimeZone.getDefault();
        // Swaps in a UTC+8 zone that has a daylight rule; the finally block restores the original
        // so other tests are not affected.
        TimeZone.setDefault(new SimpleTimeZone(8 * 3600000, "DST an hour a year", Calendar.JUNE, 15, 0, 0, Calendar.JUNE, 15, 0, 7200000));
        try {
            // Byte 5 of the sync frame holds the offset: 8 hours × 4 = 32.
            assertEquals(32, TaskUtil.buildTimeSync()[5]);
        } finally {
            TimeZone.setDefault(zone);
        }
        // a command's copy has its own payload
        TaskCommand command = new TaskCommand();
        ((TaskCommand) command.clone()).payload[0] = 1;
        // Writing to the clone's payload leaves the original's at 0, so clone gives the copy its
        // own array.
        assertEquals(0, command.payload[0]);
    }

    @Test
    public void sendToABoxWithNoMasterYet() {
        // An offline box with only an id set and no master assigned.
        Slave unassigned = new Slave();
        unassigned.setSlaveID("KIWI00000002");
        unassigned.setState(DeviceType.DEVICE_STATE_OFFLINE);
        WifiDeviceService driver = DalronexDevice.getInstance().driver;
        // With no master there is no frame to encode, so the result is null.
        assertNull(driver.encodeFrame(unassigned, 1, new byte[] {1}));
        driver.sendMProtocol(unassigned, 1, new byte[] {1}); // through the relay: no crash, no hang
    }

    @Test
    public void multiChunkFrameReassemblesInAReusedSlot() {
        // 1600 bytes, split over several chunks; i * 7 fills it with a varying pattern.
        byte[] message = new byte[1600];
        for (int i = 0; i < message.length; i++) {
            message[i] = (byte) (i * 7);
        }
        FrameBuffer buffer = new FrameBuffer(null);
        // Reassembles the full message into one slot under sequence 5.
        int slot = receive(buffer, udp.buildChunks(message), (short) 5);
        assertArrayEquals(message, buffer.chunks[slot]);
        // five one-chunk frames later, sequence 5 comes again and lands in the same slot
        for (short seq = 6; seq <= 10; seq++) {
            receive(buffer, udp.buildChunks(new byte[10]), seq);
        }
        int again = receive(buffer, udp.buildChunks(message), (short) 5);
        // Sequence 5 gets the same slot index, and the reassembled bytes again match the whole
        // message.
        assertEquals(slot, again);
        assertArrayEquals(message, buffer.chunks[again]);
    }
}
