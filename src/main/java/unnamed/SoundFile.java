/*
 * Builds a loudness envelope for waveform drawing from an audio file. create reads the first 12
 * bytes and, for a RIFF/WAVE file, lets readWav walk its chunks. readWav returns null for WAV
 * files that are not 16-bit PCM, and create then falls back to decode, which runs MediaExtractor
 * and MediaCodec over the first audio track. Both paths pass 16-bit samples and a channel count to
 * gains, and the resulting rate and gain array are what the getters return.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * The loudness of a sound file, one gain per frame of SAMPLES_PER_FRAME samples, as the waveform
 * views draw it. A gain is the root mean square of the frame's 16-bit samples, the channels
 * averaged. 16-bit PCM WAV files are read directly; other formats are decoded by the platform.
 */
public class SoundFile {
    /**
     * At 44100 Hz one frame covers 1152 / 44100 ≈ 26 ms of audio.
     */
    public static final int SAMPLES_PER_FRAME = 1152;

    private final int sampleRate;
    /**
     * getFrameGains returns this array itself, so a caller that writes to it changes this object's
     * gains.
     */
    private final int[] frameGains;

    public SoundFile(int sampleRate, int[] frameGains) {
        this.sampleRate = sampleRate;
        this.frameGains = frameGains;
    }

    public static SoundFile create(File file) throws IOException {
        byte[] head = new byte[12];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // Bytes 4 to 7, the RIFF size, are not checked; a file shorter than 12 bytes goes
            // straight to decode.
            if (in.read(head) == 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                // A null result means a WAV encoding other than 16-bit PCM; the file is closed
                // before decode reopens it.
                SoundFile wav = readWav(in);
                if (wav != null) {
                    return wav;
                }
            }
        }
        return decode(file);
    }

    /** Walks the RIFF chunks after the header for "fmt " and "data". */
    private static SoundFile readWav(RandomAccessFile in) throws IOException {
        // A channel count of 0 marks that no "fmt " chunk has been read yet.
        int channels = 0;
        int rate = 0;
        byte[] chunk = new byte[8];
        // The walk ends when fewer than 8 bytes remain for a chunk header.
        while (in.read(chunk) == 8) {
            ByteBuffer header = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
            String id = new String(chunk, 0, 4, "US-ASCII");
            // The mask reads the 32-bit size as unsigned, so sizes above 2 GiB do not turn
            // negative.
            long size = header.getInt(4) & 0xFFFFFFFFL;
            if (id.equals("fmt ")) {
                byte[] fmt = new byte[(int) size];
                in.readFully(fmt);
                ByteBuffer f = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                // In the WAV "fmt " chunk, offset 0 holds the format tag (1 for PCM), offset 2 the
                // channel count, offset 4 the sample rate and offset 14 the bits per sample.
                if (f.getShort(0) != 1 || f.getShort(14) != 16) {
                    return null;
                }
                channels = f.getShort(2);
                rate = f.getInt(4);
            } else if (id.equals("data")) {
                if (channels == 0) {
                    throw new IOException("WAV data before its format");
                }
                // The size is clamped to the bytes left in the file, so a data chunk that claims
                // more than the file holds reads only what is there.
                size = Math.min(size, in.length() - in.getFilePointer());
                byte[] data = new byte[(int) size];
                in.readFully(data);
                // An odd byte count drops its last byte: 1001 bytes give 500 samples.
                ShortBuffer samples = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                return new SoundFile(rate, gains(samples, channels));
            } else {
                // RIFF chunks are padded to an even length, so a 17-byte chunk is skipped as 18
                // bytes.
                in.seek(in.getFilePointer() + size + (size & 1));
            }
        }
        throw new IOException("No audio data in the WAV file");
    }

    /** Decodes the first audio track to 16-bit PCM with MediaCodec. */
    private static SoundFile decode(File file) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(file.getPath());
            MediaFormat format = null;
            // Only the first track whose MIME type starts with "audio/" is decoded.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("No audio track in " + file);
            }
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    // The timeout is 10000 µs; a negative index means no input buffer is free yet,
                    // and the loop tries again on its next turn.
                    int index = codec.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(index), 0);
                        // A negative size means the track is exhausted, and one empty
                        // end-of-stream buffer is queued, once.
                        if (size < 0) {
                            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int index = codec.dequeueOutputBuffer(info, 10000);
                // The decoder's output format replaces the track's channel count and rate, which
                // are the ones gains must use.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat out = codec.getOutputFormat();
                    channels = out.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    rate = out.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                } else if (index >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(index);
                    // Only info.size bytes from info.offset are copied before the buffer goes back
                    // to the codec.
                    byte[] bytes = new byte[info.size];
                    buffer.position(info.offset);
                    buffer.get(bytes);
                    pcm.write(bytes);
                    codec.releaseOutputBuffer(index, false);
                    // The end-of-stream buffer's own bytes are written before the loop exits.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            // MediaCodec writes raw PCM in native byte order, and 16-bit samples are its default
            // encoding.
            ShortBuffer samples = ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.nativeOrder()).asShortBuffer();
            return new SoundFile(rate, gains(samples, channels));
        } finally {
            // The codec and extractor are released even when decoding throws.
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    /** One root-mean-square gain per frame; a last, partial frame gets its own gain. */
    static int[] gains(ShortBuffer samples, int channels) {
        // The count is per channel: 4608 stereo shorts give 2304 samples.
        int sampleCount = samples.remaining() / channels;
        // Rounds up, so 2305 samples give 3 frames and the last frame holds one sample; no samples
        // give an empty array.
        int frames = (sampleCount + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        int[] gains = new int[frames];
        for (int frame = 0; frame < frames; frame++) {
            int first = frame * SAMPLES_PER_FRAME;
            int last = Math.min(first + SAMPLES_PER_FRAME, sampleCount);
            double sum = 0;
            for (int i = first; i < last; i++) {
                double value = 0;
                for (int c = 0; c < channels; c++) {
                    value += samples.get(i * channels + c);
                }
                // Channels are averaged before squaring, so L = 1000 and R = -1000 give 0.
                value /= channels;
                sum += value * value;
            }
            // last - first is at least 1, since every frame starts below sampleCount; an RMS of
            // 16-bit samples is at most 32768, which fits an int.
            gains[frame] = (int) Math.sqrt(sum / (last - first));
        }
        return gains;
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
