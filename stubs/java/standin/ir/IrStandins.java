// Starts the IR stand-ins of this folder (box, relay server, IR-code database) on the ports the
// app's settings name (app.res.Settings: apart.ir.port, apart.relay.port, apart.irdb.url), for
// `mvn -q compile exec:java -Dexec.mainClass=standin.ir.IrStandins`. The box ID comes from
// "ir.box.id"; the app key and secret from "ir.appKey" and "ir.appSecret", by default the
// stand-in values that stubs/cipher/cipher.c returns; provisioning answers on "esptouch.port".
package standin.ir;

import app.res.Settings;

import java.net.URI;

public class IrStandins {
    public static void main(String[] args) throws Exception {
        IrBox box = new IrBox(System.getProperty("ir.box.id", "KIWI00000001"), Settings.irDevicePort).start();
        int provisioning = box.listenForProvisioning(Integer.getInteger("esptouch.port", 18266));
        RelayServer relay = new RelayServer(Settings.relayPort, box).start();
        IrDatabaseServer database = new IrDatabaseServer(URI.create(Settings.irDatabaseUrl).getPort(),
                System.getProperty("ir.appKey", "0123456789abcdefstandinkiwiappkey"),
                System.getProperty("ir.appSecret", "standin-kiwi-app-secret")).start();
        System.out.println("IR box " + box.id + " on udp 127.0.0.1:" + box.getPort() + " (provisioning on udp " + provisioning + ")");
        System.out.println("relay server on udp 127.0.0.1:" + relay.getPort());
        System.out.println("IR-code database at " + database.getBaseUrl());
        Thread.currentThread().join();
    }
}
