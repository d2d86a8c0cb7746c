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
        if (p.sequence < 0 || p.kind < 0 || p.kind >= SRCIDS || p.flags < 0 || p.destId < 0
                || null == p.data || p.destId > p.data.length) {
            return -1;
        }
        int n = findSlot(p.sourceId);
	int datLen;
	int offset;
        if (-1==n) {
            int last = (head-1+FRAME_BUFFERS)%FRAME_BUFFERS;
            if (totalLengths[last]>receivedLengths[last]) {
                Log.d("vz","total:"+""+totalLengths[last]+" I:"+""+receivedLengths[last]);
            }
            // start a new frame in the slot at head
            chunks[head] = new byte[p.sequence];
            totalLengths[head] = p.sequence;
            receivedLengths[head] = 0;
            seqNumbers[head] = p.sourceId;
            for (int i = 0; i < chunkSeqs.length; i++) {
                chunkSeqs[head][i] = (short)(p.sourceId - 1);
            }
            n = head;
            head = (n+1)%FRAME_BUFFERS;
        } else {
            if (receivedLengths[n] >= totalLengths[n]) {
                return -1;
            }
        }
    	if (chunkSeqs[n][p.kind]==p.sourceId) {
    		return -1;
        }
	if (p.sequence != totalLengths[n]) {
		return -1;
	}
	datLen = p.flags;
	offset = p.destId;
	if ((long)offset + (long)p.kind * (long)datLen > chunks[n].length) {
		return -1;
	}
        chunkSeqs[n][p.kind] = p.sourceId;
	System.arraycopy(p.data,0,chunks[n], p.kind*datLen, offset);
        receivedLengths[n] += p.destId;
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
