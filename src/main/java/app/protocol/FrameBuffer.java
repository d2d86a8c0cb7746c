/*
 * Reassembles chunked frames in a ring of three slots, each keyed by its frame's sequence number.
 * append checks a chunk and finds the slot that already holds its sequence, or claims the slot at
 * head for a new frame. It copies the chunk to chunkIndex times stride and returns the slot once
 * the received byte count reaches the frame's total length. Callers then read chunks and
 * totalLengths for that slot.
 */
package app.protocol;

import android.content.Context;
import android.util.Log;

public class FrameBuffer {
    private final int FRAME_BUFFERS = 3;
    private final int MAX_CHUNKS = 100;
    public short[] seqNumbers = new short[FRAME_BUFFERS];
    public int[] totalLengths = new int[FRAME_BUFFERS];
    public int[] receivedLengths = new int[FRAME_BUFFERS];
    public byte[][] chunks = new byte[FRAME_BUFFERS][];
    /**
     * For each slot, the sequence last stored at each chunk index; an entry equal to the frame's
     * sequence marks that chunk as already copied.
     */
    public short[][] chunkSeqs= new short[FRAME_BUFFERS][MAX_CHUNKS];
    public int head=0;
    public FrameBuffer(Context ctx) {
    }
    /**
     * Store a received chunk.
     * @return the slot index once its frame is complete, otherwise -1
     */
    public int append(UdpPacket p) {
        if (p.totalLength < 0 || p.chunkIndex < 0 || p.chunkIndex >= MAX_CHUNKS || p.chunkStride < 0
                || p.chunkLength < 0 || null == p.data || p.chunkLength > p.data.length) {
            return -1;
        }
        int n = findSlot(p.sequence);
	int stride;
	int length;
        if (-1==n) {
            // Slot written just before head, e.g. head 0 gives (0-1+3)%3 = 2; it is logged only
            // when it stopped short of its total.
            int last = (head-1+FRAME_BUFFERS)%FRAME_BUFFERS;
            if (totalLengths[last]>receivedLengths[last]) {
                Log.d("vz","total:"+""+totalLengths[last]+" I:"+""+receivedLengths[last]);
            }
            // start a new frame in the slot at head
            chunks[head] = new byte[p.totalLength];
            totalLengths[head] = p.totalLength;
            receivedLengths[head] = 0;
            seqNumbers[head] = p.sequence;
            // Filling with sequence-1 means no entry matches the new sequence, so every index
            // counts as not yet received.
            for (int i = 0; i < chunkSeqs[head].length; i++) {
                chunkSeqs[head][i] = (short)(p.sequence - 1);
            }
            n = head;
            // A fourth new sequence reuses the oldest slot and drops any frame still incomplete
            // there.
            head = (n+1)%FRAME_BUFFERS;
        } else {
            if (receivedLengths[n] >= totalLengths[n]) {
                return -1;
            }
        }
    	// A repeated chunk is refused so that it cannot be counted twice in receivedLengths.
    	if (chunkSeqs[n][p.chunkIndex]==p.sequence) {
    		return -1;
        }
	if (p.totalLength != totalLengths[n]) {
		return -1;
	}
	stride = p.chunkStride;
	length = p.chunkLength;
	// Long math keeps index times stride from overflowing; e.g. index 2, stride 396, length 100
	// needs at least 892 bytes.
	if ((long)length + (long)p.chunkIndex * (long)stride > chunks[n].length) {
		return -1;
	}
        chunkSeqs[n][p.chunkIndex] = p.sequence;
	System.arraycopy(p.data,0,chunks[n], p.chunkIndex*stride, length);
        receivedLengths[n] += p.chunkLength;
        // Once complete, later chunks for this sequence are refused by the received-versus-total
        // check above.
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
