package net.alvotec;

import java.util.ArrayList;

public class CodeEncoder {
    public double tolerance = 0.2;

    public void compressSamples(byte[] bb, ArrayList<Byte> output, ArrayList<Boolean> flagList, byte[] params) {
        int[] samples = new int[bb.length];
        int i;
        int cnt = 4;
        int sb;
        for (i = 0; i < bb.length; i++) {
            samples[i] = bb[i] & 0xff;
        }

        if (bb.length < 15) {
            for (i = 0; i < bb.length; i++) {
                output.add(bb[i]);
                flagList.add(false);
            }
            return;
        }
        // Skip the leading samples; 0xff marks a three-byte sample
        i = 0;
        int ix;
        for (ix = 0; ix < bb.length; ) {
            if (i >= cnt) break;
            i++;
            ix += (samples[ix] == 0xff) ? 3 : 1;
        }
        if (ix >= bb.length) ix = 0;


        int averageX = samples[ix];
        int averageY = samples[ix + 1];
        int replaceX = 0;
        int replaceY = 0;
        for (i = ix + 2; i < samples.length - 1; i += 2) {
            if (Math.abs(samples[i] - averageX) >= averageX * tolerance + 1
                    || Math.abs(samples[i + 1] - averageY) >= averageY * tolerance + 1) {
                replaceX = samples[i];
                replaceY = samples[i + 1];
                break;
            }
        }

        sb = 0;
        int j = 0;
        for (i = 0; i < samples.length - 1; i += 2) {
            boolean isAverage = false;
            if (Math.abs(samples[i] - averageX) < averageX * tolerance + 1) {
                if (Math.abs(samples[i + 1] - averageY) < averageY * tolerance + 1) {
                    isAverage = true;
                }
            }

            if (isAverage) {
                sb += 1 << j;
            } else {
                boolean isReplace = false;
                if (Math.abs(samples[i] - replaceX) < replaceX * tolerance + 1) {
                    if (Math.abs(samples[i + 1] - replaceY) < replaceY * tolerance + 1) {
                        isReplace = true;
                    }
                }

                if (isReplace) {
                    sb += 0 << j;
                } else {
                    for (int k = i - j * 2; k < i + 2; k++) {
                        output.add(bb[k]);
                        flagList.add(false);
                    }
                    if (samples[i] == 0xff && i + 2 < bb.length) {
                        i++;
                        output.add(bb[i + 1]);
                        flagList.add(false);
                    }
                    sb = 0;
                    j = 0;
                    continue;
                }
            }
            j++;
            if (j == 8) {
                output.add((byte) sb);
                flagList.add(true);
                sb = j = 0;
            }
        }
        if (j != 0) {
            for (int k = i - j * 2; k < i; k++) {
                output.add(bb[k]);
                flagList.add(false);
            }
        }
        if (i < bb.length) {
            output.add(bb[bb.length - 1]);
            flagList.add(false);
        }
        params[0] = (byte) averageX;
        params[1] = (byte) averageY;
        params[2] = (byte) replaceX;
        params[3] = (byte) replaceY;
    }

    public byte[] encodeFrame(byte[] bb, int frequency) {
        int sb = frequency / 100;
        byte[] pp = new byte[4];
        ArrayList<Byte> bw = new ArrayList<>();
        ArrayList<Boolean> flags = new ArrayList<>();
        compressSamples(bb, bw, flags, pp);
        boolean[] bf = new boolean[flags.size()];
        for (int i = 0; i < bf.length; i++) {
            bf[i] = flags.get(i).booleanValue();
        }
        ArrayList<Byte> out = new ArrayList<>();
        out.add((byte) (bw.size() & 0xff));
        out.add((byte) (bw.size() >> 8));
        out.add((byte) (sb & 0xff));
        out.add((byte) (sb >> 8));
        out.add((byte) 0);
        out.add((byte) 0);
        out.add(pp[0]);
        out.add(pp[1]);
        out.add(pp[2]);
        out.add(pp[3]);
        int b = 0;
        int p = 0;
        for (int i = 0; i < bf.length; i++) {
            b += (bf[i] ? 1 : 0) << p;
            p++;
            if (p == 8) {
                out.add((byte) b);
                p = b = 0;
            }
        }
        if (p != 0) {
            out.add((byte) b);
        }
        for (int i = 0; i < bw.size(); i++) {
            out.add(bw.get(i));
        }
        byte[] nn = new byte[out.size()];
        for (int i = 0; i < nn.length; i++) {
            nn[i] = out.get(i);
        }
        return nn;
    }
}
