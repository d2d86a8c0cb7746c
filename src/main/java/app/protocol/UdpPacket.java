package app.protocol;

public class UdpPacket {
    public short sequence, chunkLength;
    public int totalLength;
    public short chunkIndex;
    public short chunkStride;
    public byte[] data = null;

    /**
     * Layout: "UDP:><", then little-endian sequence and chunk length (2 bytes each), total length
     * (4), the checksum (2, not kept), chunk index and chunk stride (2 each), two skipped bytes, and
     * the payload from byte 22. The 23-byte minimum guarantees at least one payload byte.
     */
    public boolean parseFrame(byte[] data, int length) {
        int calscore = 0;
        if (data == null || length < 23 || length > data.length)
            return false;
        calscore = checksum(data, length);
        // The frame is accepted only when its 16-bit word sum is 0xFFFF, which the short cast
        // turns into -1.
        if (calscore != -1)
            return false;
        if (
                (data[0] != 'U') ||
                        (data[1] != 'D') ||
                        (data[2] != 'P') ||
                        (data[3] != ':') ||
                        (data[4] != '>') ||
                        (data[5] != '<')
        ) {
            return false;
        }

        if (length < 23)
            return false;
        int inx = 6;
        sequence = (short) (((data[inx + 0] & 0xFF) << 0) | ((data[inx + 1] & 0xFF) << 8));
        inx += 2;
        chunkLength = (short) (((data[inx + 0] & 0xFF) << 0) | ((data[inx + 1] & 0xFF) << 8));
        inx += 2;
        totalLength = (
                ((data[inx + 0] & 0xFF) << 0) |
                        ((data[inx + 1] & 0xFF) << 8) |
                        ((data[inx + 2] & 0xFF) << 16) |
                        ((data[inx + 3] & 0xFF) << 24)
        );
        inx += 4;
        byte checksumLow = data[inx++];
        byte checksumHigh = data[inx++];
        chunkIndex = (short) (((data[inx + 0] & 0xFF) << 0) | ((data[inx + 1] & 0xFF) << 8));
        inx += 2;
        chunkStride = (short) (((data[inx + 0] & 0xFF) << 0) | ((data[inx + 1] & 0xFF) << 8));
        inx += 2;
        // skip two unused bytes
        inx += 2;
        this.data = new byte[length - inx];
        System.arraycopy(data, inx, this.data, 0, this.data.length);
        return true;
    }

    // Sum of little-endian 16-bit words (odd trailing byte added as is), truncated to a short
    public final short checksum(byte[] dataArray, int length) {
        int iCheck = 0;
        int i;
        for (i = 0; i < length - 1; i += 2)
            iCheck = iCheck + ((dataArray[i] & 0xFF) | ((dataArray[i + 1] & 0xFF) << 8));
        // Example: bytes 01 02 03 sum to 0x0201 + 0x03 = 0x0204.
        if ((length % 2) != 0)
            iCheck = iCheck + (dataArray[length - 1] & 0xFF);
        // Bits above 16 are dropped, so a sum of 0x1FFFF becomes 0xFFFF, which is -1.
        return (short) (iCheck);
    }
}
