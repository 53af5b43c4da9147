// Stand-in for VoAACEncoder (com.sinaapp.bashell), a native AAC encoder that no registry serves.
// It does not encode AAC: it keeps StephenVoAACRecorder's way of writing working (Init, then each
// Enc result appended to the file, then Uninit) by wrapping the 16-bit PCM it is given in a WAV
// stream. The first Enc result starts with a WAV header whose sizes say "until the end of the
// file", as the length is not known while recording; the rest passes through. Players read such a
// file by its content, whatever its name ends in. bitRate and adts have no meaning for PCM.
package com.sinaapp.bashell;

public class VoAACEncoder {

    /** The sizes a header gets when the length is not known: the largest a WAV file can give. */
    private static final int UNKNOWN_SIZE = 0xFFFFFFFF;

    private int sampleRate;
    private short channels;
    private boolean headerWritten;

    /** Returns 0, the encoder's success code. */
    public int Init(int sampleRate, int bitRate, short channels, short adts) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.headerWritten = false;
        return 0;
    }

    public byte[] Enc(byte[] pcm) {
        if (headerWritten) return pcm.clone();
        headerWritten = true;
        byte[] header = header();
        byte[] out = new byte[header.length + pcm.length];
        System.arraycopy(header, 0, out, 0, header.length);
        System.arraycopy(pcm, 0, out, header.length, pcm.length);
        return out;
    }

    public void Uninit() {
        headerWritten = false;
    }

    /** The 44-byte header of a 16-bit PCM WAV stream of unknown length. */
    private byte[] header() {
        int blockAlign = channels * 2;
        byte[] h = new byte[44];
        ascii(h, 0, "RIFF");
        int32(h, 4, UNKNOWN_SIZE);
        ascii(h, 8, "WAVE");
        ascii(h, 12, "fmt ");
        int32(h, 16, 16);
        int16(h, 20, 1);
        int16(h, 22, channels);
        int32(h, 24, sampleRate);
        int32(h, 28, sampleRate * blockAlign);
        int16(h, 32, blockAlign);
        int16(h, 34, 16);
        ascii(h, 36, "data");
        int32(h, 40, UNKNOWN_SIZE);
        return h;
    }

    private static void ascii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void int16(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static void int32(byte[] b, int at, int v) {
        int16(b, at, v);
        int16(b, at + 2, v >> 16);
    }
}
