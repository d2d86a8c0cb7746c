/*
 * Tests the air conditioner's IR send. A remote file is given as JSON whose "sequence" field is
 * the hex of a gzipped text with one comma-separated line per state. CommandCodec.getIndex picks a
 * line, getCommand turns it into tick bytes, and CodeEncoder.encodeFrame packs the ticks with the
 * frequency into the send body. Other tests check broken input and WebTools.httpGet with a
 * gzip-encoded page.
 */
package net.alvotec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalronex.ir.WebTools;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/** The air conditioner's IR send: remote file → state line → ticks → the encoded send body. */
@RunWith(RobolectricTestRunner.class)
public class IrCodeTest {

    /**
     * Closing the stream in the try block writes the gzip trailer before the bytes are read; read
     * any earlier, the data would be cut short.
     */
    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(text.getBytes("US-ASCII"));
        }
        return zipped.toByteArray();
    }

    /** A 14-state remote: line n is an NEC-like frame with the bytes A5 and n. */
    private static RemoteData remote() throws Exception {
        return remote("\r\n");
    }

    /** the same, its last line ended by lastEnd */
    private static RemoteData remote(String lastEnd) throws Exception {
        StringBuilder lines = new StringBuilder();
        // The 14 lines differ only in the field after A5: n = 7 gives "A5,07". Every line but the
        // last ends in CRLF, and the last ends in lastEnd.
        for (int n = 0; n < 14; n++) {
            lines.append(String.format("00,00,00,00,00,01,00,02,30,02,30,02,30,06,90,C1,23,28,C1,11,94,C3,00,10,A5,%02X,00,%s", n, n < 13 ? "\r\n" : lastEnd));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : gzip(lines.toString())) {
            // Two lowercase hex digits per byte; a negative byte such as −1 formats as "ff".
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
        // Escaped durations are FF followed by two little-endian bytes: 83 + 2·256 = 595 ticks for
        // 9000 µs and 41 + 256 = 297 for 4500 µs, about 15.1 µs per tick, which also fits 37 for
        // 560 µs and 111 for 1680 µs.
        assertArrayEquals(new byte[]{(byte) 255, 83, 2, (byte) 255, 41, 1, 37, 111, 37, 37}, Arrays.copyOf(ticks, 10));
        byte[] body = new CodeEncoder().encodeFrame(ticks, data.getFrequency());
        // The first two bytes give the length after the 12-byte header, here 10; the next two give
        // 124 + 256 = 380 for 38000 Hz.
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
        // For 3000-state files the index is 1·1500 + 4·300 + 10·20 + 3·5 + 2 = 2917.
        assertEquals(1 * 1500 + 4 * 300 + 10 * 20 + 3 * 5 + 2, CommandCodec.getIndex(3000, 1, 4, 10, 3, 2, 0));
        // line 7 carries A5 07: its second byte's bits differ from line 0's
        byte[] line0 = CommandCodec.getCommand(remote(), 0);
        byte[] line7 = CommandCodec.getCommand(remote(), 7);
        assertArrayEquals(Arrays.copyOf(line0, 22), Arrays.copyOf(line7, 22));
        assertEquals(111, line7[33]);
    }

    @Test
    public void aTextWithoutItsLastLineEnd() throws Exception {
        assertArrayEquals(CommandCodec.getCommand(remote(), 13), CommandCodec.getCommand(remote(""), 13));
    }

    @Test
    public void brokenFilesFail() {
        // a file without its brand names, a line with an op the codec does not know
        assertFalse(new RemoteData().parseJson(new String[]{"{\"type\":4,\"brand\":\"b\"}"}));
        // Run on another thread with a 10 s limit, so a hang fails the test instead of blocking
        // it; the IllegalArgumentException comes back as the cause of an ExecutionException.
        CompletableFuture<byte[]> line = CompletableFuture.supplyAsync(
                () -> CommandCodec.parseBytes("00,00,00,00,00,01,00,02,30,02,30,02,30,06,90,C4,23,28,00"));
        ExecutionException failed = assertThrows(ExecutionException.class, () -> line.get(10, TimeUnit.SECONDS));
        assertTrue(failed.getCause() instanceof IllegalArgumentException);
    }

    @Test
    public void aFrameEndingInALongGap() {
        // the last space is 511 ticks, escaped as FF FF 01: all raw, as the pairs before it
        byte[] ticks = {37, 37, 37, 37, 37, 37, 37, 37, 37, 111, 37, 37, 37, (byte) 255, (byte) 255, 1};
        byte[] body = new CodeEncoder().encodeFrame(ticks, 38000);
        // The length bytes are 16, 0 for the 16 raw ticks, and bytes 10 and 11 are 0, 0 here where
        // the power frame had 192, 0.
        assertArrayEquals(new byte[]{16, 0, 124, 1, 0, 0, 37, 37, 37, 111, 0, 0}, Arrays.copyOf(body, 12));
        assertArrayEquals(ticks, Arrays.copyOfRange(body, 12, body.length));
    }

    @Test
    public void aGzippedPageIsUnzipped() throws Exception {
        byte[] page = gzip("{\"code\":200}");
        // Port 0 lets the system choose a free loopback port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            byte[] body = WebTools.getInstance().httpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            assertEquals("{\"code\":200}", new String(body, "US-ASCII"));
        } finally {
            server.stop(0);
        }
    }
}
