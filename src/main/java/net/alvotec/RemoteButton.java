/*
 * Holds the codes recorded for one button and judges whether they agree. Each Code decodes its raw
 * bytes into integer samples. computeDiffIndices decodes all the codes and compares up to the
 * first 15 of them, sample by sample, against the first code. It caches the positions that differ
 * and sets unreliable. getDiffIndices and isUnreliable compute lazily, so codes must be added
 * before either is called.
 */
package net.alvotec;

import java.util.ArrayList;

public class RemoteButton {
    public int buttonId;
    public String name;
    /**
     * Stays null when the codes cannot be compared, so every later call computes again.
     */
    public ArrayList<Integer> diffIndices = null;
    public boolean unreliable = false;
    public ArrayList<Code> codes = new ArrayList();
    /**
     * Two samples differ when |a - b| > a * tolerance + 2; for a = 100 the bound is 32.
     */
    public double tolerance = .3;

    public RemoteButton() {
    }

    public ArrayList<Integer> getDiffIndices() {
        if (diffIndices == null) {
            diffIndices = computeDiffIndices();
        }
        return diffIndices;
    }

    public void setButtonId(int id) {
        buttonId = id;
    }

    public void addCode(Code code) {
        codes.add(code);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnreliable(boolean unreliable) {
        this.unreliable = unreliable;
    }

    public int getButtonId() {
        return buttonId;
    }

    public String getName() {
        return name;
    }

    /**
     * While the cache is null this call recomputes, which replaces any value given to
     * setUnreliable.
     */
    public boolean isUnreliable() {
        if (diffIndices == null) {
            diffIndices = computeDiffIndices();
        }
        return unreliable;
    }

    public ArrayList<Code> getCodes() {
        return codes;
    }


    /**
     * Any of these returns null and marks the button unreliable: fewer than two codes, an
     * undecodable first code, or a compared code whose samples are null or of a different length.
     */
    public ArrayList<Integer> computeDiffIndices() {
        if (codes.size() <= 1) {
            unreliable = true;
            return null;
        }

        for (int i = 0; i < codes.size(); i++) {
            codes.get(i).computeSamples();
        }

        if (codes.get(0).samples == null) {
            unreliable = true;
            return null;
        }

        int src[] = new int[codes.get(0).samples.length];
        ArrayList<Integer> arr = new ArrayList<>();

        int cnt = 15;
        if (codes.size() <= cnt) cnt = codes.size();

        int i;
        for (i = 1; i < cnt; i++) {
            if (codes.get(i).samples == null) break;
            if (codes.get(0).samples == null) break;
            if (codes.get(i).samples.length != codes.get(0).samples.length) break;
        }

        if (i < cnt) {
            unreliable = true;
            return null;
        }

        // A difference at an index above length minus 12 makes the button unreliable; with 40
        // samples that covers indices 29 to 39. Earlier differences are only recorded.
        int start = codes.get(0).samples.length - 12;
        int j;
        unreliable = false;
        for (i = 0; i < codes.get(0).samples.length; i++) {
            int value = codes.get(0).samples[i];
            for (j = 1; j < cnt; j++) {
                if (Math.abs(value - codes.get(j).samples[i]) > value * tolerance + 2) break;
            }
            if (j >= cnt) {
                src[i] = 0;
            } else {
                src[i] = 1;
                if (i > start) {
                    unreliable = true;
                }
                arr.add(i);
            }
        }
        diffIndices = arr;
        return arr;
    }

    /**
     * Inner class, so instances are built as button.new Code().
     */
    public class Code {
        public int subId;
        public String label;
        public byte[] raw;
        private int[] samples;


        public Code() {
            subId = 0;
            label = " ";
            raw = null;
            samples = null;
        }

        /**
         * Each byte is one unsigned sample except 0xff, which starts a 16-bit value: ff 2c 01
         * gives 300. An escape without two following bytes ends decoding. A null raw gives null
         * samples.
         */
        public void computeSamples() {
            if (raw == null) {
                samples = null;
                return;
            }

            ArrayList<Integer> arr = new ArrayList<>();

            int sample;
            for (int i = 0; i < raw.length; i++) {
                sample = 0xff & raw[i];
                if (sample == 0xff) {
                    // 0xff is followed by a two-byte value, low byte first
                    if (i + 2 >= raw.length) break;
                    sample = 0xff & raw[i + 2];
                    sample *= 256;
                    sample += (0xff & raw[i + 1]);
                    arr.add(sample);
                    i += 2;
                } else {
                    arr.add(sample);
                }
            }
            samples = new int[arr.size()];

            for (int i = 0; i < samples.length; i++) {
                samples[i] = arr.get(i);
            }
        }
    }
}
