// Stand-in for the IR-code database server, an outside server that can't be had here.
// Plain HTTP on 127.0.0.1: POST /remote/get/ checks the app key and the
// request's sign, then answers the remote file for the asked id from the data file
// stubs/data/ir-remotes.json (its "sequence" line template made into one line per state, gzipped
// and hex-encoded), the whole answer AES-encrypted with the app's own AesCipher under the key
// the app derives from the app key.
package standin.ir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.alvotec.AesCipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Security;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

public class IrDatabaseServer {
    private final int wantedPort;
    private final String appKey, appSecret;
    private final JsonObject remotes;
    private HttpServer server;

    /** @param port the HTTP port, 0 for any free one; the remotes come from system property "ir.remotes" or stubs/data/ir-remotes.json */
    public IrDatabaseServer(int port, String appKey, String appSecret) throws IOException {
        this.wantedPort = port;
        this.appKey = appKey;
        this.appSecret = appSecret;
        String file = System.getProperty("ir.remotes", "stubs/data/ir-remotes.json");
        remotes = new JsonParser().parse(Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public IrDatabaseServer start() throws IOException {
        try {
            Cipher.getInstance(new String(AesCipher.cipherName));
        } catch (GeneralSecurityException missing) {
            // a plain JVM lacks the app's transformation; under Robolectric Conscrypt has it
            Security.addProvider(new BouncyCastleProvider());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        server.createContext("/remote/get/", this::get);
        server.start();
        return this;
    }

    /** the form of app.res.Settings.irDatabaseUrl */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/remote/";
    }

    public void stop() {
        server.stop(0);
    }

    private void get(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 400);
        try {
            JsonObject request = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject system = request.getAsJsonObject("system"), params = request.getAsJsonObject("params");
            StringBuilder signed = new StringBuilder();
            for (String name : new TreeSet<>(params.keySet())) {
                signed.append(name).append(':').append(params.get(name).getAsString()).append(',');
            }
            signed.append("timestamp:").append(system.get("timestamp").getAsString()).append(",secret:").append(appSecret);
            String id = params.get("id").getAsString();
            JsonObject remote = remotes.getAsJsonObject(id);
            if (!appKey.equals(system.get("key").getAsString()) || !md5(signed.toString()).equals(system.get("sign").getAsString())) {
                answer.addProperty("msg", "wrong key or sign");
            } else if (remote == null) {
                answer.addProperty("msg", "no remote " + id);
            } else {
                answer.addProperty("code", 200);
                answer.addProperty("msg", "ok");
                JsonObject data = new JsonObject(), result = new JsonObject();
                data.add("remote_file", remoteFile(remote));
                result.add("data", data);
                answer.add("result", result);
            }
        } catch (RuntimeException malformed) {
            answer.addProperty("msg", "malformed request");
        }
        byte[] key = appKey.getBytes();
        int from = (key[0] & 0xFF) % 16;
        byte[] body;
        try {
            body = AesCipher.encrypt(Arrays.copyOfRange(key, from, from + 16), answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(answer.get("code").getAsInt(), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** lower-case hex MD5, as the app signs (DalronexIRDatabase.stringToMD5, a class a plain JVM can't load for its org.json) */
    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the data file's entry; its sequence: m_key_squency lines (the template with each line's number, ended by "\r\n") as hex of their gzip */
    private static JsonObject remoteFile(JsonObject remote) {
        JsonObject file = remote.deepCopy();
        StringBuilder text = new StringBuilder();
        String line = remote.get("sequence").getAsString();
        for (int i = 0; i < remote.get("m_key_squency").getAsInt(); i++) {
            text.append(String.format(line, i >> 8, i & 0xFF)).append("\r\n");
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(text.toString().getBytes(StandardCharsets.US_ASCII));
        } catch (IOException inMemory) {
            throw new IllegalStateException(inMemory);
        }
        file.addProperty("sequence", hex(zipped.toByteArray()));
        return file;
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
