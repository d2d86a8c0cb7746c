/*
 * Turns raw byte buffers into Slave objects and builds and reads "M:><" frames. decodeSlaves picks
 * a decoder by checking whether the buffer starts with 'K','W'. Both decoders walk one cursor
 * through fixed-width fields and then the length-prefixed state and name bytes, returning null on
 * a zero count or on any exception. buildPacket writes frames in the layout parseHeader reads
 * back, with the static uid as the first ID block, so setUid must be called before any packet is
 * built.
 */
package app.protocol;

import android.content.Context;
import android.util.Log;

import com.dalronex.deviceInfo.Slave;

import java.util.ArrayList;

/**
 * Static decoders for slave lists, plus instance methods that frame "M:><" packets. uid is
 * static, so every instance shares it.
 */
public class SlaveProtocol {
    /**
     * Static and null until setUid runs; buildPacket copies it as the first 12-byte ID block.
     */
    public static byte[] uid;
    public String tag = "MProtocol";

    public SlaveProtocol(Context cntxt) {
    }

    public static byte[] getUid() {
        return uid;
    }

    public static void setUid(byte[] uid) {
        SlaveProtocol.uid = uid;
    }

    /**
     * Layout: count at byte 0, then per slave a 12-byte ID, version byte, type byte, 2-byte
     * function, 2-byte status, length-prefixed state and length-prefixed name, so 20 bytes minimum
     * per slave.
     */
    public static Slave[] decodeLegacySlaves(Context context, byte[] datasub) {
        try {

            int slave_count = 0, inx = 0;
            // Read unsigned, giving 0 to 255; a zero count returns null rather than an empty
            // array.
            slave_count = (datasub[0] & 0xFF);
            if (slave_count == 0)
                return null;
            Slave[] slaves = new Slave[slave_count];

            inx = 1;
            for (int i = 0; i < slave_count; i++) {
                slaves[i] = new Slave();
                byte[] sdata = new byte[12];
                System.arraycopy(datasub, inx, sdata, 0, 12);
                inx += 12;
                // All 12 bytes are kept, padding included, and decoded with the platform default
                // charset.
                String sID = new String(sdata);
                slaves[i].setSlaveID(sID);
                slaves[i].setVersion(datasub[inx++]);

                slaves[i].setType(datasub[inx++]);
                //Function:
                int function = (((datasub[inx++] & 0xFF) << 0) | ((datasub[inx++] & 0xFF) << 8));

                slaves[i].setFunction(function);

                int status = (((datasub[inx++] & 0xFF) << 0) | ((datasub[inx++] & 0xFF) << 8));
                slaves[i].setStatus(status);
                // Status
                int statelen = (datasub[inx++] & 0xFF);
                if (statelen < 0)
                    return null;
                byte[] state = new byte[statelen];

                for (int j = 0; j < statelen; j++)
                    state[j] = datasub[inx++];
                slaves[i].setStatusValue(state.clone());

                //Name
                statelen = (datasub[inx++] & 0xFF);
                // The cursor moves past the name only after it is read, so the next slave starts
                // right after it.
                String sName = new String(datasub, inx, statelen);
                slaves[i].setName(sName);
                inx += statelen;
            }
            return slaves;
        } catch (Exception ex) {
            Log.d("vz", "MProtocol:Decode:" + ex.toString());
            return null;
        }
    }

    /**
     * Layout: count at byte 3, then per slave a 12-byte ID, eight little-endian 2-byte fields,
     * length-prefixed state and length-prefixed name, so 30 bytes minimum per slave.
     */
    public static Slave[] decodeExtendedSlaves(Context context, byte[] datasub) {
        try {
            int slave_count = 0, inx = 0;
            // Bytes 0 to 2 hold the prefix decodeSlaves checked and are not read here.
            slave_count = (datasub[3] & 0xFF);
            if (slave_count == 0)
                return null;
            Slave[] slaves = new Slave[slave_count];

            inx = 4;
            for (int i = 0; i < slave_count; i++) {
                slaves[i] = new Slave();
                byte[] sdata = new byte[12];
                System.arraycopy(datasub, inx, sdata, 0, 12);
                inx += 12;
                String sID = new String(sdata);
                slaves[i].setSlaveID(sID);
                // Version and type take two bytes each here, where the legacy layout uses one byte
                // for each.
                int val = (((datasub[inx++] & 0xFF) << 0) | ((datasub[inx++] & 0xFF) << 8));
                slaves[i].setVersion(val);

                val = (((datasub[inx++] & 0xFF) << 0) | ((datasub[inx++] & 0xFF) << 8));
                slaves[i].setType(val);

                val = (((datasub[inx++] & 0xFF) << 0) | ((datasub[inx++] & 0xFF) << 8));
                slaves[i].setManufacturer(val);

                val = (((datasub[inx++] & 0xFF) << 0) | ((datasub[inx++] & 0xFF) << 8));
                slaves[i].setManufacturerDeviceType(val);

                val = (((datasub[inx++] & 0xFF) << 0) | ((datasub[inx++] & 0xFF) << 8));
                slaves[i].setManufacturerDeviceModel(val);

                val = (((datasub[inx++] & 0xFF) << 0) | ((datasub[inx++] & 0xFF) << 8));
                // After the 12-byte ID the cursor has advanced 12 bytes over six fields; function
                // and status follow, so the state length sits 28 bytes past the ID start.
                slaves[i].setRouterDepth(val);
                int function = (((datasub[inx++] & 0xFF) << 0) | ((datasub[inx++] & 0xFF) << 8));
                slaves[i].setFunction(function);
                int status = (((datasub[inx++] & 0xFF) << 0) | ((datasub[inx++] & 0xFF) << 8));
                slaves[i].setStatus(status);

                int statelen = (datasub[inx++] & 0xFF);
                if (statelen < 0) {
                    Log.d("vz", "statelen:" + statelen);
                    return null;
                }

                byte[] state = new byte[statelen];
                for (int j = 0; j < statelen; j++)
                    state[j] = datasub[inx++];
                slaves[i].setStatusValue(state.clone());
                //Name
                statelen = (datasub[inx++] & 0xFF);
                String sName = new String(datasub, inx, statelen);
                slaves[i].setName(sName);
                inx += statelen;
            }
            return slaves;
        } catch (Exception ex) {
            Log.d("vz", "MProtocol:Decode:" + ex.toString());
            return null;
        }
    }

    /**
     * A 3-byte buffer starting 'K','W' passes this check, but reading byte 3 then throws inside
     * the decoder, which returns null.
     */
    public static Slave[] decodeSlaves(Context context, byte[] data) {
        if (data.length < 3)
            return null;
        if ((data[0] == 'K') && (data[1] == 'W'))
            return decodeExtendedSlaves(context, data);
        return decodeLegacySlaves(context, data);
    }

    public PacketHeader parseHeader(byte[] data) {
        // 53 is 14 fixed bytes, three 12-byte blocks and 3 more; the exact tail length is checked
        // again once the counts are known.
        if (data.length < 14 + 3 * 12 + 3)
            return null;
        if (
                (data[0] != 'M') ||
                        (data[1] != ':') ||
                        (data[2] != '>') ||
                        (data[3] != '<')
        )
            return null;
        // Bytes 4 to 11 hold the packet id, the three counts and four bytes that are not read.
        if (
                (data[12] != '>') ||
                        (data[13] != '<')
        )
            return null;
        PacketHeader header = new PacketHeader();
        int inx = 4;
        byte packet_id = data[inx++];
        // Counts are signed bytes, so values 128 and up read as negative and fail the checks
        // below.
        header.slaveCount = data[inx++];
        header.masterCount = data[inx++];
        header.groupCount = data[inx++];
        if ((header.slaveCount < 1))
            return null;
        if ((header.masterCount < 1))
            return null;
        if ((header.groupCount < 1))
            return null;
        // Each array holds 12 bytes, so only a count of 1 passes; the ID blocks then start at 14,
        // 26 and 38.
        if (header.slaveCount * 12 > header.slaveIds.length
                || header.masterCount * 12 > header.masterIds.length
                || header.groupCount * 12 > header.groupIds.length)
            return null;
        inx = 14;
        System.arraycopy(data, inx, header.slaveIds, 0, header.slaveCount * 12);
        inx += 12 * header.slaveCount;
        System.arraycopy(data, inx, header.masterIds, 0, header.masterCount * 12);
        inx += 12 * header.masterCount;
        System.arraycopy(data, inx, header.groupIds, 0, header.groupCount * 12);
        inx += 12 * header.groupCount;
        // With all counts 1, inx is 50: "><" at 50 to 51, type at 52, two bytes at 53 to 54, and
        // the payload from 55, which may be empty.
        if (data.length < inx + 5)
            return null;
        if ((data[inx] != '>') ||
                (data[inx + 1] != '<')
        )
            return null;
        inx += 2;
        header.type = data[inx++];
        // Skips, unchecked, the two bytes buildPacket fills with "><".
        inx += 2;
        header.payload = new byte[data.length - inx];
        System.arraycopy(data, inx, header.payload, 0, data.length - inx);
        return header;
    }

    /**
     * Counts are always written as 1 and bytes 8-11 as zero. The ID blocks are written in the
     * order uid, slaves, masters, so parseHeader reads them back as slaveIds, masterIds
     * and groupIds. Each block must be exactly 12 bytes for that parse to line up. A null
     * uid or data throws, is caught, and gives null.
     */
    public byte[] buildPacket(int type, byte[] data, int packet_id, byte[] slaves, byte[] masters) {
        try {
            byte slave_count = 1, master_count = 1, group_count = 1;
            ArrayList<Byte> data_array = new ArrayList<>();
            if ((slaves == null) || (masters == null))
                return null;
            byte[] slave_ids = getUid();
            byte[] header = "M:><".getBytes();
            for (int i = 0; i < header.length; i++)
                data_array.add(header[i]);
            // The cast keeps only the low 8 bits, so 300 becomes 44; type is cast the same way.
            data_array.add((byte) packet_id);
            data_array.add(slave_count);
            data_array.add(master_count);
            data_array.add(group_count);
            data_array.add((byte) 0);
            data_array.add((byte) 0);
            data_array.add((byte) 0);
            data_array.add((byte) 0);
            data_array.add((byte) '>');
            data_array.add((byte) '<');
            for (int i = 0; i < slave_ids.length; i++)
                data_array.add(slave_ids[i]);
            for (int i = 0; i < slaves.length; i++)
                data_array.add(slaves[i]);
            for (int i = 0; i < masters.length; i++)
                data_array.add(masters[i]);
            data_array.add((byte) '>');
            data_array.add((byte) '<');
            data_array.add((byte) type);
            data_array.add((byte) '>');
            data_array.add((byte) '<');
            for (int i = 0; i < data.length; i++)
                data_array.add(data[i]);
            // With 12-byte blocks the frame is 55 bytes plus data.length; each Byte is unboxed
            // into the array.
            byte[] data_sub = new byte[data_array.size()];
            for (int i = 0; i < data_sub.length; i++)
                data_sub[i] = data_array.get(i);
            return data_sub;
        } catch (Exception ex) {
            // The exception is logged under tag and control falls through to return null.
            Log.d(tag, ex.toString());
        }
        return null;
    }
}
