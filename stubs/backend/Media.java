// Stand-in for the app's radio backend and search API, which cannot be had here: the streams and
// station images that backend.RadioBackend generates (WAV tones, HLS with silent MP3, PNG, SVG).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Media made from a name (the station id in the path), so every station sounds and looks different. */
final class Media {

    static final int WAV_RATE = 8000;
    static final int WAV_SECONDS = 3600;
    static final int HLS_SEGMENTS = 3;
    /** 77 MPEG-1 Layer III frames of 1152 samples at 44.1 kHz: about 2.01 s per segment. */
    static final int FRAMES_PER_SEGMENT = 77;
    /** 0xFFFB9064: MPEG-1 Layer III, no CRC, 128 kbps, 44.1 kHz, no padding, joint stereo. */
    private static final int MP3_HEADER = 0xFFFB9064;
    private static final int MP3_FRAME_BYTES = 144 * 128000 / 44100; // 417
    private static final double SEGMENT_SECONDS = FRAMES_PER_SEGMENT * 1152 / 44100.0;

    private Media() {
    }

    /** The tone of a station: 200 to 1064 Hz in 9 Hz steps, picked by the name's hash. */
    static int toneHz(String name) {
        return 200 + 9 * Math.floorMod(name.hashCode(), 97);
    }

    /**
     * A WAV stream (RIFF, PCM 16-bit mono 8000 Hz) of a sine tone with 10 ms fades at both ends,
     * WAV_SECONDS long like a live station, written second by second as the client reads it.
     */
    record Wav(String name) {
        long length() {
            return 44L + 2L * WAV_RATE * WAV_SECONDS;
        }

        void writeTo(OutputStream out) throws IOException {
            long samples = (long) WAV_RATE * WAV_SECONDS;
            int dataBytes = (int) (2 * samples);
            ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            b.put(ascii("RIFF")).putInt(36 + dataBytes).put(ascii("WAVE"));
            b.put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) 1) // PCM, mono
                    .putInt(WAV_RATE).putInt(WAV_RATE * 2).putShort((short) 2).putShort((short) 16);
            b.put(ascii("data")).putInt(dataBytes);
            out.write(b.array());
            double step = 2 * Math.PI * toneHz(name) / WAV_RATE;
            int fade = WAV_RATE / 100;
            ByteBuffer second = ByteBuffer.allocate(2 * WAV_RATE).order(ByteOrder.LITTLE_ENDIAN);
            for (long i = 0; i < samples; i++) {
                double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
                second.putShort((short) Math.round(0.3 * 32767 * envelope * Math.sin(step * (i % WAV_RATE))));
                if (!second.hasRemaining()) {
                    out.write(second.array());
                    second.clear();
                }
            }
        }
    }

    /** An HLS media playlist of HLS_SEGMENTS segments, addressed relative to hls/NAME.m3u8. */
    static String playlist(String name) {
        StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n")
                .append("#EXT-X-TARGETDURATION:").append((int) Math.ceil(SEGMENT_SECONDS)).append('\n')
                .append("#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int n = 0; n < HLS_SEGMENTS; n++) {
            m.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\n%s/%d.mp3\n", SEGMENT_SECONDS, name, n));
        }
        return m.append("#EXT-X-ENDLIST\n").toString();
    }

    /**
     * Segment n as packed MPEG audio: the ID3 PRIV timestamp that HLS asks of packed audio
     * (90 kHz clock), then silent frames (all-zero side info and main data).
     */
    static byte[] mp3Segment(int n) {
        byte[] owner = ascii("com.apple.streaming.transportStreamTimestamp");
        int frameSize = owner.length + 1 + 8;
        int tagSize = 10 + frameSize;
        ByteBuffer b = ByteBuffer.allocate(10 + tagSize + FRAMES_PER_SEGMENT * MP3_FRAME_BYTES);
        b.put(ascii("ID3")).put((byte) 4).put((byte) 0).put((byte) 0).putInt(syncSafe(tagSize));
        b.put(ascii("PRIV")).putInt(syncSafe(frameSize)).putShort((short) 0).put(owner).put((byte) 0)
                .putLong(Math.round(n * SEGMENT_SECONDS * 90000) & 0x1FFFFFFFFL);
        for (int i = 0; i < FRAMES_PER_SEGMENT; i++) {
            b.putInt(MP3_HEADER);
            b.position(b.position() + MP3_FRAME_BYTES - 4);
        }
        return b.array();
    }

    /** A 64x64 PNG (8-bit RGB) filled with the name's colour. */
    static byte[] png(String name) {
        int size = 64;
        int rgb = colour(name);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0); // filter type None
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /** A 64x64 SVG document: a circle in the name's colour. */
    static String svg(String name) {
        return String.format(Locale.ROOT, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"64\" height=\"64\" viewBox=\"0 0 64 64\">"
                + "<circle cx=\"32\" cy=\"32\" r=\"30\" fill=\"#%06x\"/></svg>\n", colour(name));
    }

    /** A mid-bright RGB colour (each channel 40..215) from the name's hash. */
    static int colour(String name) {
        int h = name.hashCode() * 0x9E3779B1;
        int rgb = 0;
        for (int shift = 24; shift >= 8; shift -= 8) {
            rgb = rgb << 8 | 40 + ((h >>> shift) & 0xFF) * 176 / 256;
        }
        return rgb;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(ascii(type));
        crc.update(data);
        try {
            DataOutputStream d = new DataOutputStream(out);
            d.writeInt(data.length);
            d.write(ascii(type));
            d.write(data);
            d.writeInt((int) crc.getValue());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int syncSafe(int v) {
        return (v & 0x7F) | (v << 1 & 0x7F00) | (v << 2 & 0x7F0000) | (v << 3 & 0x7F000000);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
