/*
 * Turns one line of a RemoteData sequence into a byte list of scaled durations. getCommand
 * extracts the line, places it in a copy of the format template, renders the frame as uppercase
 * hex text, and parseBytes walks that text as opcode records, sending each duration through
 * addTime. getIndex separately packs state values into a single number. All methods are static.
 */
package net.alvotec;

import android.util.Log;

import java.util.ArrayList;

public class CommandCodec {
    /**
     * Packs the values into one mixed-radix number with weights chosen by keySequence. For 3000,
     * values 1,2,10,1,0 give 1500+600+200+5+0 = 2305. A keySequence other than 15000, 3000 or 14
     * returns 0.
     */
    public static int getIndex(int keySequence,int switchStatus,int mode,int temperature,int windSpeed,int windSweep,int key)
    {
        int i=0;if(keySequence==15000)i=(i+(switchStatus)*7500+(mode)*1500+(temperature)*100+(windSpeed)*25+(windSweep)*5+key);
        if(keySequence==3000)i=(i+(switchStatus)*1500+(mode)*300+(temperature)*20+(windSpeed)*5+windSweep);
        // For 14, key 4 toggles: windSweep 0 gives 13 and windSweep 1 gives 12. Keys outside 0 to
        // 4 leave 0.
        if(keySequence==14)
        {
            if(key==0)i=key+0;
            else if(key==1)i=mode+1;
            else if(key==2)
            {
                if(temperature>=7)i=6;
                else i=7;
            }
            else if(key==3)i=windSpeed+8;
            else if(key==4)i=(windSweep+1)%2+12;
        }
        Log.d("vz", "getIndex:"+keySequence+":"+i+":"+switchStatus+","+mode+","+temperature+","+windSpeed+","+windSweep+","+key);
        return i;
    }
    /**
     * Pads each byte to two uppercase hex digits, so {0x0A,(byte)0xFF} becomes "0A,FF". parseBytes
     * needs this to match "C1" and "00".
     */
    public static String toHex(byte[] d)
    {
        if(d==null)return "null";
        String str="";
        for(int i=0;i<d.length;i++)
        {
            String s = Integer.toHexString(d[i] & 0xFF);
            if(s.length() == 1)str=str+'0'+s;else str=str+s;
            if(i<(d.length-1))str=str+",";
        }
        return str.toUpperCase();
    }
    /**
     * Scales and truncates, so 1000 becomes 66 in one byte. From 255 up it writes 0xFF, the low
     * byte and the next byte, so 4000 scales to 264 and gives FF,08,01.
     */
    public static void addTime(ArrayList<Byte> at,long time)
    {
        time=(long)(time*0.06611570247933884);
        if(time>=255)
        {
            at.add((byte)0xFF);
            at.add((byte)(time&0xFF));
            time=time>>8;
        }
        at.add((byte)(time&0xFF));
    }
    /**
     * Byte i of d goes to the unsigned position e[i] in out, so d must be at least as long as e.
     */
    public static void encode(byte[] out,byte[] d,byte[] e)
    {
        for(int i=0;i<(e.length);i++)
        {
            out[e[i]&0xFF]=d[i];
        }
    }
    /**
     * Uses line ir of the first sequence string, counting from 0, or the first line if there are
     * fewer lines.
     */
    public static byte[] extractCommand(RemoteData remoteData,int ir)
    {
        // start of the ir-th line, or 0 if there are fewer lines
        int b=0;
        while(true) {
            if(b>=remoteData.sequenceStrings[0].length()){b=0;break;}
            if(ir==0)break;
            if(remoteData.sequenceStrings[0].charAt(b)=='\n'){ir--;}
            b++;
        }
        int e=remoteData.sequenceStrings[0].length()-1;
        for(int i=b;i<remoteData.sequenceStrings[0].length();i++)
        {
            // Stopping two characters early drops the newline and the character before it. An
            // empty line puts e+1 before b, so substring throws and null is returned.
            if(remoteData.sequenceStrings[0].charAt(i)=='\n'){e=(i-2);break;}
    }
        try {
            return hexToBytes(remoteData.sequenceStrings[0].substring(b,e+1));
        } catch (Exception e1) {
            Log.d("vz", e1.toString());
            return null;
        }
    }
    /**
     * Reads records from field 15 until a field equals "00". C1 holds a two-byte duration, C2 a
     * three-byte one, and C3 a bit count and packed bits. Any other opcode throws
     * IllegalArgumentException.
     */
    public static byte[] parseBytes(String s)
    {
        String[] ss=s.split(",");
        String op=ss[15];
        ArrayList<Byte> bs=new ArrayList<>();
        int pos=15;
        String t="";
        do{
            switch (op) {
                case "C1":{
                    long len=Long.parseLong(ss[pos+1]+ss[pos+2],16);
                    t+=len+",";
                    addTime(bs,len);
                    pos+=3;}
                    break;
                case "C2":{
                    long len=Long.parseLong(ss[pos+1]+ss[pos+2]+ss[pos+3],16);
                    t+=len+",";
                    addTime(bs,len);
                    pos+=4;}
                    break;
                case "C3":{
                    long bits=Long.parseLong(ss[pos+1]+ss[pos+2],16);
                    Log.d("vz", "bits:"+bits);
                    // A 0 bit emits the pair from fields 7 to 10 and a 1 bit the pair from fields
                    // 11 to 14. A nonzero low nibble in field 5 reads bits high first.
                    for(int du=0;du<bits;du++)
                    {
                        int byteIndex=du/8;
                        int bitIndex=(du%8);
                        if((Long.parseLong(ss[5],16)&0x0F)!=0)
                        {
                            bitIndex=7-bitIndex;
                        }
                        if((Long.parseLong(ss[pos+1+2+byteIndex],16)&(1<<bitIndex))==0)
                        {
                            long len=((Long.parseLong(ss[7],16)&0x7f)*0x100)+(Long.parseLong(ss[7+1],16));
                            t+=len+",";
                            addTime(bs,len);
                            len=Long.parseLong(ss[7+2]+ss[7+3],16);
                            t+=len+",";
                            addTime(bs,len);
                        }
                        else
                        {
                            long len=((Long.parseLong(ss[7+4],16)&0x7f)*0x100)+(Long.parseLong(ss[7+5],16));
                            t+=len+",";
                            addTime(bs,len);
                            len=Long.parseLong(ss[7+6]+ss[7+7],16);
                            t+=len+",";
                            addTime(bs,len);
                        }
                    }
                    // A zero high nibble in field 5 adds one trailing duration from fields 7 and
                    // 8.
                    if((Long.parseLong(ss[5],16)&0xF0)==0)
                    {
                        long len=((Long.parseLong(ss[7],16)&0x7f)*0x100)+(Long.parseLong(ss[7+1],16));
                        t+=len+",";
                        addTime(bs,len);
                    }
                    // Skips the three fields and the data bytes, rounded up: 18 bits take 3 bytes,
                    // so pos moves by 6.
                    long b=bits/8;
                    if((bits%8)!=0)b++;
                    pos+=3+b;
                }
                break;
                default:
                    throw new IllegalArgumentException("op:"+op);
            }
            op=ss[pos];
        }while(!op.equals("00"));
        Long.parseLong(ss[6],16);
        // Each result ends with 263, which addTime scales to 17.
        addTime(bs,263L);
        byte[] out=new byte[bs.size()];
        for(int i=0;i<out.length;i++)
        {
            out[i]=bs.get(i);
        }
        return out;
    }
    public static byte[] getCommand(RemoteData remoteData,int ir) {
        // Cloning keeps the stored template unchanged. Key bytes beginning 0,0 mean the line
        // already is the whole frame.
        byte[] frame=remoteData.getFormatBytes().clone();
        boolean format=false;
        byte[] keyBytes=remoteData.getKeyBytes();
        if(keyBytes.length>=2)
        {
            if((keyBytes[0]==0)&&(keyBytes[1]==0)){format=true;Log.d("vz", "formatSpecial");}
        }
        byte[] line=extractCommand(remoteData,ir);
        if (!format) {
            encode(frame, line, remoteData.getKeyBytes());
        }else frame=line.clone();
        return parseBytes(toHex(frame));
    }
    /**
     * "0A,ff" gives {10,-1}. Any non-hex field, including the lone field of an empty string, logs
     * and returns null.
     */
    public static byte[] hexToBytes(String s)
    {
        try{
            String[] ss=s.split(",");
            byte[] data=new byte[ss.length];
            for(int i=0;i<ss.length;i++)
            {
                data[i]= (byte) (Integer.parseInt(ss[i],16));
            }
            return data;

    }
        catch (Exception e)
        {
            Log.d("vz", "hex2byte:"+e.toString());
            return null;
        }

}}
