/*
 * Serialises a frame description into a fixed byte layout followed by the bytes of its tail
 * command. Setters fill the fields, and toBytes writes them in a set order. The tail is the only
 * part whose length varies.
 */
package remote.frame;

import java.util.ArrayList;
import java.util.Arrays;

public class FramePacket {
    public int deviceType = 0xff;
    public int channel = 1;
    public int code = 2;
    public boolean active = true;      //1:activity  0:notactivity
    public int frequency = 0;
    public int timing = 0;
    public int delay = 0;
    public String name = "";
    public String brand = "";

    public TaskCommand tail = new TaskCommand();


    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }


    public void setTail(TaskCommand command) {
        this.tail = command;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public boolean isActive() {
        return active;
    }

    public String getName() {
        return name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setTiming(int timing) {
        this.timing = timing;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Layout: bytes 0-2 hold the device type, channel and code, one byte each; byte 3 is the
     * active flag. Bytes 4-7 hold the frequency and 8-11 the timing, low byte first, and 12-19 are
     * zero. Bytes 20-21 hold the low 16 bits of delay, 22-53 the name and 54-65 the brand, with
     * the tail after them.
     */
    public byte[] toBytes() {
        ArrayList<Byte> data = new ArrayList<>();
        data.add((byte) deviceType);
        data.add((byte) channel);
        data.add((byte) code);
        if (active) {
            data.add((byte) 1);
        } else {
            data.add((byte) 0);
        }
        data.add((byte) ((frequency >> 0) & 0xff));
        data.add((byte) ((frequency >> 8) & 0xff));
        data.add((byte) ((frequency >> 16) & 0xff));
        data.add((byte) ((frequency >> 24) & 0xff));
        data.add((byte) ((timing >> 0) & 0xff));
        data.add((byte) ((timing >> 8) & 0xff));
        data.add((byte) ((timing >> 16) & 0xff));
        data.add((byte) ((timing >> 24) & 0xff));
        for (int i = 0; i < 8; i++) {
            data.add((byte) 0);
        }
        data.add((byte) ((delay >> 0) & 0xff));
        data.add((byte) ((delay >> 8) & 0xff));

        byte[] buf = new byte[32];
        Arrays.fill(buf, (byte) 0);

        // The name is cut to 31 bytes in the platform charset, so its 32-byte field always ends
        // with at least one zero byte.
        int nameLength = (name.getBytes().length <= buf.length - 1)? name.getBytes().length:buf.length-1;

        System.arraycopy(name.getBytes(), 0, buf, 0, nameLength);
        for (int i = 0; i < buf.length; i++) {
            data.add(buf[i]);
        }

        buf = new byte[12];
        Arrays.fill(buf, (byte) 0);

        // A brand of 12 bytes or more fills the field with no zero terminator; anything longer is
        // cut.
        System.arraycopy(brand.getBytes(), 0, buf, 0, Math.min(brand.getBytes().length, buf.length));
        for (int i = 0; i < buf.length; i++) {
            data.add(buf[i]);
        }

        // The tail's byte length decides the total size of the result.
        buf = tail.toBytes();
        for (int i = 0; i < buf.length; i++) {
            data.add(buf[i]);
        }

        byte[] result = new byte[data.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = data.get(i);
        }
        return result;
    }
}
