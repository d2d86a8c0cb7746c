/*
 * Converts durations to and from a byte form counted in units of 15.0625. Under 255 units a value
 * takes one byte; larger values take the marker 0xFF and then two bytes, low byte first.
 * Truncation means a round trip can come back smaller.
 */
package net.alvotec;

import java.util.ArrayList;

public class DurationCodec {
    static public byte[] encodeDurations(int[] durations,int freq)
    {
        if(durations==null)return null;
        ArrayList<Byte> eds=new ArrayList<>();
        for(int i=0;i<durations.length;i++)
        {
            // Truncating division: 1000 becomes 66 units, which decodes to 994.
            int ticks=(int)(durations[i]/15.0625);
            if(ticks<0xFF) eds.add((byte) (ticks&0xFF));
            else {
                eds.add((byte) 0xFF);
                eds.add((byte) (ticks&0xFF));
                eds.add((byte) ((ticks>>8)&0xFF));
            }
        }
        byte[] d=new byte[eds.size()];
        for(int i=0;i<d.length;i++)
        {
            d[i]=eds.get(i);
        }
        return d;
    }
    static public int[] decodeDurations(byte[] d)
    {
        ArrayList<Integer> ds=new ArrayList<>();
        for(int i=0;i<d.length;i++)
        {
            int duration;
            if((d[i]&0xFF)==0xFF)
            {
                // A marker without two following bytes ends decoding, and that marker is dropped.
                if((i+2)>=d.length)break;
                duration=(int)(((d[i+1]&0xFF)+((d[i+2]&0xFF)*256))*15.0625);
                i+=2;
            }
            else duration=(int)((d[i]&0xFF)*15.0625);
            ds.add(duration);
        }
        int[] out=new int[ds.size()];
        for(int i=0;i<out.length;i++)
        {
            out[i]=ds.get(i);
        }
        return out;
    }
}
