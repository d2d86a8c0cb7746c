/*
 * Holds what parseHeader extracts: counts, three 12-byte ID blocks, type and payload.
 */
package app.protocol;

public class PacketHeader {
    public byte slaveCount, masterCount, groupCount;
    public byte[] slaveIds = new byte[12], masterIds = new byte[12], groupIds = new byte[12];
    public byte type;
    public byte[] payload;
}
