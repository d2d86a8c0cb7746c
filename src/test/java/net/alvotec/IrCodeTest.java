package net.alvotec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

/** The air conditioner's IR send: remote file → state line → ticks → the encoded send body. */
@RunWith(RobolectricTestRunner.class)
public class IrCodeTest {

    /** A 14-state remote: line n is an NEC-like frame with the bytes A5 and n. */
    private static RemoteData remote() throws Exception {
        StringBuilder lines = new StringBuilder();
        for (int n = 0; n < 14; n++) {
            lines.append(String.format("00,00,00,00,00,01,00,02,30,02,30,02,30,06,90,C1,23,28,C1,11,94,C3,00,10,A5,%02X,00,\r\n", n));
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(lines.toString().getBytes("US-ASCII"));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : zipped.toByteArray()) {
            hex.append(String.format("%02x", b));
        }
        RemoteData data = new RemoteData();
        assertTrue(data.parseJson(new String[]{"{\"type\":4,\"brand\":\"b\",\"brand_chn\":\"b\",\"model\":\"m\",\"desc\":\"\",\"signal\":1,"
                + "\"freq\":38000,\"protocal\":0,\"format_string\":\"00\",\"m_key_squency\":14,\"\":\"00,00\",\"matchs\":\"\","
                + "\"sequence\":\"" + hex + "\",\"buttons\":[]}"}));
        assertTrue(data.isValid());
        return data;
    }

    @Test
    public void powerKeyEncodesToTheSendBody() throws Exception {
        RemoteData data = remote();
        int index = CommandCodec.getIndex(14, 0, (0 + 1) % 5, 26 - 16, 3, 1, 0);
        assertEquals(0, index);
        byte[] ticks = CommandCodec.getCommand(data, index);
        // 9000 µs and 4500 µs escaped, 16 bits of 560/560 or 560/1680 µs, a zero mark and the tail
        assertEquals(40, ticks.length);
        assertArrayEquals(new byte[]{(byte) 255, 83, 2, (byte) 255, 41, 1, 37, 111, 37, 37}, Arrays.copyOf(ticks, 10));
        byte[] body = new CodeEncoder().encodeFrame(ticks, data.getFrequency());
        assertArrayEquals(new byte[]{10, 0, 124, 1, 0, 0, 37, 37, 37, 111, (byte) 192, 0,
                (byte) 255, 83, 2, (byte) 255, 41, 1, 90, (byte) 255, 37, 17}, body);
    }

    @Test
    public void eachKeyPicksItsStateLine() throws Exception {
        // 14-state files: mode, temperature, speed and sweep keys
        assertEquals(4, CommandCodec.getIndex(14, 0, 3, 10, 3, 1, 1));
        assertEquals(6, CommandCodec.getIndex(14, 0, 1, 7, 3, 1, 2));
        assertEquals(7, CommandCodec.getIndex(14, 0, 1, 6, 3, 1, 2));
        assertEquals(10, CommandCodec.getIndex(14, 0, 1, 10, 2, 1, 3));
        assertEquals(12, CommandCodec.getIndex(14, 0, 1, 10, 3, 1, 4));
        assertEquals(1 * 1500 + 4 * 300 + 10 * 20 + 3 * 5 + 2, CommandCodec.getIndex(3000, 1, 4, 10, 3, 2, 0));
        // line 7 carries A5 07: its second byte's bits differ from line 0's
        byte[] line0 = CommandCodec.getCommand(remote(), 0);
        byte[] line7 = CommandCodec.getCommand(remote(), 7);
        assertArrayEquals(Arrays.copyOf(line0, 22), Arrays.copyOf(line7, 22));
        assertEquals(111, line7[33]);
    }
}
