/*
 * Compresses a stream of timing samples into a frame. compressSamples reads the bytes as (x, y)
 * pairs and picks an average pair and a replacement pair. Runs of pairs that match either one
 * become bitmap bytes with one bit per pair, and other bytes are copied through. A parallel flag
 * list marks which output bytes are bitmaps. encodeFrame runs it and writes a header, the packed
 * flags and the compressed bytes.
 */
package net.alvotec;

import java.util.ArrayList;

public class CodeEncoder {
    /**
     * A sample s matches a reference r when |s - r| < r * tolerance + 1. With r = 50 the bound is
     * 11, so 60 matches and 61 does not.
     */
    public double tolerance = 0.2;

    /**
     * Appends one flag per output byte, true only for bitmap bytes. params needs four slots and is
     * not written for inputs under 15 bytes.
     */
    public void compressSamples(byte[] data, ArrayList<Byte> output, ArrayList<Boolean> flagList, byte[] params) {
        int[] samples = new int[data.length];
        int i;
        int cnt = 4;
        int bitmap;
        for (i = 0; i < data.length; i++) {
            samples[i] = data[i] & 0xff;
        }

        if (data.length < 15) {
            for (i = 0; i < data.length; i++) {
                output.add(data[i]);
                flagList.add(false);
            }
            return;
        }
        // Skip the leading samples; 0xff marks a three-byte sample
        i = 0;
        int ix;
        // For 10, 20, 0xff, a, b, 30, ... ix ends at 6. If the walk runs off the end, the average
        // pair is taken from the start instead.
        for (ix = 0; ix < data.length; ) {
            if (i >= cnt) break;
            i++;
            ix += (samples[ix] == 0xff) ? 3 : 1;
        }
        if (ix >= data.length) ix = 0;


        int averageX = samples[ix];
        int averageY = samples[ix + 1];
        int replaceX = 0;
        int replaceY = 0;
        // The replacement is the first later pair outside the average's window. If there is none
        // it stays 0, 0, which then matches only exact zeros.
        for (i = ix + 2; i < samples.length - 1; i += 2) {
            if (Math.abs(samples[i] - averageX) >= averageX * tolerance + 1
                    || Math.abs(samples[i + 1] - averageY) >= averageY * tolerance + 1) {
                replaceX = samples[i];
                replaceY = samples[i + 1];
                break;
            }
        }

        bitmap = 0;
        int j = 0;
        // Each matching pair sets bit j: 1 for the average, 0 for the replacement. Eight matches
        // complete one bitmap byte.
        for (i = 0; i < samples.length - 1; i += 2) {
            boolean isAverage = false;
            if (Math.abs(samples[i] - averageX) < averageX * tolerance + 1) {
                if (Math.abs(samples[i + 1] - averageY) < averageY * tolerance + 1) {
                    isAverage = true;
                }
            }

            if (isAverage) {
                bitmap += 1 << j;
            } else {
                boolean isReplace = false;
                if (Math.abs(samples[i] - replaceX) < replaceX * tolerance + 1) {
                    if (Math.abs(samples[i + 1] - replaceY) < replaceY * tolerance + 1) {
                        isReplace = true;
                    }
                }

                if (isReplace) {
                    bitmap += 0 << j;
                } else {
                    // A pair matching neither reference flushes the j pending pairs plus this one
                    // as literals, from index i - 2j to i + 1, and drops the partial bitmap. A
                    // bitmap therefore always covers eight consecutive matches.
                    for (int k = i - j * 2; k < i + 2; k++) {
                        output.add(data[k]);
                        flagList.add(false);
                    }
                    // A 0xff x sample carries one more byte, which is copied; i is advanced so the
                    // loop's step lands after it.
                    if (samples[i] == 0xff && i + 2 < data.length) {
                        i++;
                        output.add(data[i + 1]);
                        flagList.add(false);
                    }
                    bitmap = 0;
                    j = 0;
                    continue;
                }
            }
            j++;
            if (j == 8) {
                output.add((byte) bitmap);
                flagList.add(true);
                bitmap = j = 0;
            }
        }
        // Pending pairs of an unfinished bitmap are written literally, and so is a last byte the
        // pair loop stopped short of, as with an odd length.
        if (j != 0) {
            for (int k = i - j * 2; k < i; k++) {
                output.add(data[k]);
                flagList.add(false);
            }
        }
        if (i < data.length) {
            output.add(data[data.length - 1]);
            flagList.add(false);
        }
        params[0] = (byte) averageX;
        params[1] = (byte) averageY;
        params[2] = (byte) replaceX;
        params[3] = (byte) replaceY;
    }

    public byte[] encodeFrame(byte[] data, int frequency) {
        // The frequency is stored in units of 100, so 38000 becomes 380, written low byte first as
        // 0x7C, 0x01.
        int freqIn100Hz = frequency / 100;
        byte[] params = new byte[4];
        ArrayList<Byte> elements = new ArrayList<>();
        ArrayList<Boolean> flags = new ArrayList<>();
        compressSamples(data, elements, flags, params);
        boolean[] flagArray = new boolean[flags.size()];
        for (int i = 0; i < flagArray.length; i++) {
            flagArray[i] = flags.get(i).booleanValue();
        }
        ArrayList<Byte> out = new ArrayList<>();
        // The header holds the element count (low byte first), the frequency, two zero bytes and
        // then the four reference bytes.
        out.add((byte) (elements.size() & 0xff));
        out.add((byte) (elements.size() >> 8));
        out.add((byte) (freqIn100Hz & 0xff));
        out.add((byte) (freqIn100Hz >> 8));
        out.add((byte) 0);
        out.add((byte) 0);
        out.add(params[0]);
        out.add(params[1]);
        out.add(params[2]);
        out.add(params[3]);
        int b = 0;
        int p = 0;
        // Flags are packed eight per byte, with the first in the lowest bit, so true, false,
        // false, true gives 9. A partial last byte is zero-padded.
        for (int i = 0; i < flagArray.length; i++) {
            b += (flagArray[i] ? 1 : 0) << p;
            p++;
            if (p == 8) {
                out.add((byte) b);
                p = b = 0;
            }
        }
        if (p != 0) {
            out.add((byte) b);
        }
        for (int i = 0; i < elements.size(); i++) {
            out.add(elements.get(i));
        }
        byte[] result = new byte[out.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = out.get(i);
        }
        return result;
    }
}
