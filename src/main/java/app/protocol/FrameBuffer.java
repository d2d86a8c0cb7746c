package app.protocol;

import android.content.Context;
import android.util.Log;

public class FrameBuffer {
    private final int FRAME_BUFFERS = 3;
    private final int SRCIDS = 100;
    public short[] seqNumbers = new short[FRAME_BUFFERS];
    public int[] totalLengths = new int[FRAME_BUFFERS];
    public int[] receivedLengths = new int[FRAME_BUFFERS];
    public byte[][] chunks = new byte[FRAME_BUFFERS][];
    public short[][] chunkSeqs= new short[FRAME_BUFFERS][SRCIDS];
    public int head=0;
    public FrameBuffer(Context ctx) {
    }
    /**
     * Store a received chunk.
     * @return the slot index once its frame is complete, otherwise -1
     */
    public int append(UdpPacket p) {
        if (p.inc_id < 0 || p.command < 0 || p.command >= SRCIDS || p.feature < 0 || p.dest_id < 0
                || null == p.data || p.dest_id > p.data.length) {
            return -1;
        }
        int n = findSlot(p.src_id);
	int datLen;
	int offset;
        if (-1==n) {
            int last = (head-1+FRAME_BUFFERS)%FRAME_BUFFERS;
            if (totalLengths[last]>receivedLengths[last]) {
                Log.d("vz","total:"+""+totalLengths[last]+" I:"+""+receivedLengths[last]);
            }
            // start a new frame in the slot at head
            chunks[head] = new byte[p.inc_id];
            totalLengths[head] = p.inc_id;
            receivedLengths[head] = 0;
            seqNumbers[head] = p.src_id;
            for (int i = 0; i < chunkSeqs[head].length; i++) {
                chunkSeqs[head][i] = (short)(p.src_id - 1);
            }
            n = head;
            head = (n+1)%FRAME_BUFFERS;
        } else {
            if (receivedLengths[n] >= totalLengths[n]) {
                return -1;
            }
        }
    	if (chunkSeqs[n][p.command]==p.src_id) {
    		return -1;
        }
	if (p.inc_id != totalLengths[n]) {
		return -1;
	}
	datLen = p.feature;
	offset = p.dest_id;
	if ((long)offset + (long)p.command * (long)datLen > chunks[n].length) {
		return -1;
	}
        chunkSeqs[n][p.command] = p.src_id;
	System.arraycopy(p.data,0,chunks[n], p.command*datLen, offset);
        receivedLengths[n] += p.dest_id;
        if (receivedLengths[n]>=totalLengths[n]) {
            return n;
        }
        return -1;
    }
    public final int findSlot(short sourceId) {
        for(int i=0;i<FRAME_BUFFERS;i++) {
            if (sourceId==seqNumbers[i]) {
                return i;
            }
        }
        return -1;
    }
}
