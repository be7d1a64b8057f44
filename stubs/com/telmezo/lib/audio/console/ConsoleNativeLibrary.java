/*
 * Stand-in for the native console engine (a JNI library that can't be had), written in Java.
 * It does the engine's work: the microphone through android.media.AudioRecord, MP3 decoding of
 * loaded media with jlayer, a mixer thread that mixes the tracks with their volumes and output /
 * monitor switches, auto-ducking of output tracks under input tracks, VU and waveform levels, the
 * monitor mix to an AudioTrack, and MP3 encoding of the mix with jump3r, handed to the callbacks.
 * Track MixerSetup.MICROPHONE_TRACK_ID is the microphone; every other track plays media.
 */
package com.telmezo.lib.audio.console;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.mixer.MixerSetup;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsoleNativeLibrary {
    private static final int RATE = MixerSetup.SAMPLE_RATE;
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Context> CONTEXTS = new HashMap<Long, Context>();

    private final Logger _logger = LoggerFactory.getLogger(ConsoleNativeLibrary.class);
    private final ConsoleNativeCallbacks _callbacks;

    public ConsoleNativeLibrary(ConsoleNativeCallbacks callbacks) {
        _callbacks = callbacks;
    }

    /** Decoded media: interleaved stereo 16-bit at RATE. */
    private static class Media {
        volatile short[] pcm;
    }

    private static class Track {
        int volume = 100;
        boolean output = true;
        boolean monitor;
        int mediaId = -1;
        int frame;
        MediaFile.PlaybackState state = MediaFile.PlaybackState.STOPPED;
        int[] levels = {0, 0};
        double duckGain = 1.0;
        boolean ducked;
    }

    private class Context {
        final int bufferFrames;
        final Map<Integer, Media> medias = new HashMap<Integer, Media>();
        final Map<Integer, Track> tracks = new HashMap<Integer, Track>();
        final Set<Integer> duckInputs = new HashSet<Integer>();
        final Set<Integer> duckOutputs = new HashSet<Integer>();
        final ExecutorService loader = Executors.newSingleThreadExecutor();
        int nextMediaId = 1;
        boolean monitor;
        boolean duckEnabled;
        double duckThreshold = -30;
        int duckAttack = 20;
        int duckRelease = 500;
        int duckRamp = 100;
        double duckAmount = -20;
        long duckAboveMillis;
        long duckBelowMillis;
        boolean duckActive;
        double waveformLevel;
        Thread thread;
        volatile boolean running;
        LameEncoder encoder;
        byte[] mp3Buffer;
        boolean encodingPaused;

        Context(int bufferFrames) {
            this.bufferFrames = bufferFrames > 0 ? bufferFrames : MixerSetup.DEFAULT_BUFFER_FRAMES;
        }

        Track track(int trackId) {
            Track track = tracks.get(trackId);
            if (track == null) {
                track = new Track();
                // Media tracks are heard in the monitor by default; the microphone is not, to
                // avoid feedback.
                track.monitor = trackId != MixerSetup.MICROPHONE_TRACK_ID;
                tracks.put(trackId, track);
            }
            return track;
        }
    }

    private Context _ctx(long handle) {
        synchronized (CONTEXTS) {
            Context ctx = CONTEXTS.get(handle);
            if (ctx == null) {
                throw new IllegalStateException("No console context " + handle);
            }
            return ctx;
        }
    }

    public boolean load() {
        return true;
    }

    public long createContext(String logPath, int bufferFrames) {
        long handle = NEXT_HANDLE.getAndIncrement();
        synchronized (CONTEXTS) {
            CONTEXTS.put(handle, new Context(bufferFrames));
        }
        return handle;
    }

    public void destroyContext(long handle) {
        stopMixer(handle);
        Context ctx;
        synchronized (CONTEXTS) {
            ctx = CONTEXTS.remove(handle);
        }
        if (ctx != null) {
            ctx.loader.shutdownNow();
        }
    }

    public void reopenLog() {
        // Logs go through slf4j; there is no file to reopen.
    }

    // ---------------------------------------------------------------- auto-ducking settings

    public void addAutoduckInputTrack(long h, int trackId) { Context c = _ctx(h); synchronized (c) { c.duckInputs.add(trackId); } }
    public void addAutoduckOutputTrack(long h, int trackId) { Context c = _ctx(h); synchronized (c) { c.duckOutputs.add(trackId); } }
    public double getAutoduckAttackThreshold(long h) { return _ctx(h).duckThreshold; }
    public void setAutoduckAttackThreshold(long h, double db) { _ctx(h).duckThreshold = db; }
    public int getAutoduckAttackTime(long h) { return _ctx(h).duckAttack; }
    public void setAutoduckAttackTime(long h, int ms) { _ctx(h).duckAttack = ms; }
    public int getAutoduckReleaseTime(long h) { return _ctx(h).duckRelease; }
    public void setAutoduckReleaseTime(long h, int ms) { _ctx(h).duckRelease = ms; }
    public int getAutoduckRampTime(long h) { return _ctx(h).duckRamp; }
    public void setAutoduckRampTime(long h, int ms) { _ctx(h).duckRamp = ms; }
    public double getAutoduckDuckAmount(long h) { return _ctx(h).duckAmount; }
    public void setAutoduckDuckAmount(long h, double db) { _ctx(h).duckAmount = db; }
    public boolean getAutoduckEnabled(long h) { return _ctx(h).duckEnabled; }
    public void setAutoduckEnabled(long h, boolean enabled) { _ctx(h).duckEnabled = enabled; }

    // ---------------------------------------------------------------- track settings

    public int getTrackVolume(long h, int trackId) { Context c = _ctx(h); synchronized (c) { return c.track(trackId).volume; } }
    public void setTrackVolume(long h, int trackId, int volume) { Context c = _ctx(h); synchronized (c) { c.track(trackId).volume = Math.max(0, volume); } }
    public int[] getTrackVumeterLevel(long h, int trackId) { Context c = _ctx(h); synchronized (c) { return c.track(trackId).levels.clone(); } }
    public boolean getTrackOutputEnabled(long h, int trackId) { Context c = _ctx(h); synchronized (c) { return c.track(trackId).output; } }
    public boolean getTrackMonitorEnabled(long h, int trackId) { Context c = _ctx(h); synchronized (c) { return c.track(trackId).monitor; } }
    public boolean getMixerMonitorEnabled(long h) { return _ctx(h).monitor; }
    public double getMixerWaveformLevel(long h) { return _ctx(h).waveformLevel; }

    public void setTrackOutputEnabled(long h, int trackId, boolean enabled) {
        Context c = _ctx(h);
        synchronized (c) {
            if (c.track(trackId).output == enabled) return;
            c.track(trackId).output = enabled;
        }
        _callbacks.onTrackOutputChange(trackId, enabled);
    }

    public void setTrackMonitorEnabled(long h, int trackId, boolean enabled) {
        Context c = _ctx(h);
        synchronized (c) {
            if (c.track(trackId).monitor == enabled) return;
            c.track(trackId).monitor = enabled;
        }
        _callbacks.onTrackMonitorChange(trackId, enabled);
    }

    public void setMixerMonitorEnabled(long h, boolean enabled) {
        Context c = _ctx(h);
        if (c.monitor == enabled) return;
        c.monitor = enabled;
        _callbacks.onMixerMonitorChange(enabled);
    }

    // ---------------------------------------------------------------- media

    public int createMedia(long h) {
        Context c = _ctx(h);
        synchronized (c) {
            int id = c.nextMediaId++;
            c.medias.put(id, new Media());
            return id;
        }
    }

    public void destroyMedia(long h, int mediaId) {
        Context c = _ctx(h);
        synchronized (c) {
            if (c.medias.remove(mediaId) == null) return;
            for (Map.Entry<Integer, Track> e : c.tracks.entrySet()) {
                if (e.getValue().mediaId == mediaId) {
                    _unload(e.getKey(), e.getValue());
                }
            }
        }
        _callbacks.onMediaDestroyed(mediaId);
    }

    /**
     * Decodes the file at path (an MP3) on the context's loader thread and reports the outcome.
     */
    public void loadMedia(long h, final int mediaId, final String path) {
        final Context c = _ctx(h);
        final Media media;
        synchronized (c) {
            media = c.medias.get(mediaId);
        }
        if (media == null) return;

        _callbacks.onMediaLoading(mediaId);
        c.loader.execute(new Runnable() {
            public void run() {
                try {
                    media.pcm = _decode(path);
                    _callbacks.onMediaLoadSuccess(mediaId, media.pcm.length / 2 * 1000L / RATE, null, null, null, null);
                } catch (Exception e) {
                    _logger.warn("Unable to load media " + path + ": " + e);
                    _callbacks.onMediaLoadError(mediaId);
                }
            }
        });
    }

    private short[] _decode(String path) throws Exception {
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        Bitstream bitstream = new Bitstream(in);
        Decoder decoder = new Decoder();
        short[] out = new short[RATE * 2 * 10];
        int length = 0;
        try {
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                short[] samples = buffer.getBuffer();
                int channels = buffer.getChannelCount();
                int frames = buffer.getBufferLength() / channels;
                double step = buffer.getSampleFrequency() / (double) RATE;
                int outFrames = (int) (frames / step);
                if (length + outFrames * 2 > out.length) {
                    out = java.util.Arrays.copyOf(out, Math.max(out.length * 2, length + outFrames * 2));
                }
                // Resampled to RATE (nearest frame) and spread to two channels.
                for (int i = 0; i < outFrames; i++) {
                    int src = Math.min(frames - 1, (int) (i * step)) * channels;
                    out[length++] = samples[src];
                    out[length++] = samples[src + (channels > 1 ? 1 : 0)];
                }
                bitstream.closeFrame();
            }
        } finally {
            in.close();
        }
        if (length == 0) {
            throw new java.io.IOException("No MPEG audio frames");
        }
        return java.util.Arrays.copyOf(out, length);
    }

    public void loadMediaTrack(long h, int trackId, int mediaId) {
        Context c = _ctx(h);
        synchronized (c) {
            Track track = c.track(trackId);
            _unload(trackId, track);
            if (c.medias.containsKey(mediaId)) {
                track.mediaId = mediaId;
            }
        }
    }

    public void unloadMediaTrack(long h, int trackId) {
        Context c = _ctx(h);
        synchronized (c) {
            _unload(trackId, c.track(trackId));
        }
    }

    private void _unload(int trackId, Track track) {
        if (track.mediaId >= 0 && track.state != MediaFile.PlaybackState.STOPPED) {
            _setPlayState(trackId, track, MediaFile.PlaybackState.STOPPED);
        }
        track.mediaId = -1;
        track.frame = 0;
    }

    private void _setPlayState(int trackId, Track track, MediaFile.PlaybackState state) {
        track.state = state;
        _callbacks.onTrackMediaPlayChange(trackId, track.mediaId, state);
    }

    /** atMillis -1 plays on from the current position. */
    public void playMediaTrack(long h, int trackId, long atMillis) {
        Context c = _ctx(h);
        synchronized (c) {
            Track track = c.track(trackId);
            if (track.mediaId < 0) return;
            if (atMillis >= 0) {
                track.frame = (int) (atMillis * RATE / 1000);
            }
            if (track.state != MediaFile.PlaybackState.PLAYING) {
                _setPlayState(trackId, track, MediaFile.PlaybackState.PLAYING);
            }
        }
    }

    public void pauseMediaTrack(long h, int trackId) {
        Context c = _ctx(h);
        synchronized (c) {
            Track track = c.track(trackId);
            if (track.state == MediaFile.PlaybackState.PLAYING) {
                _setPlayState(trackId, track, MediaFile.PlaybackState.PAUSED);
            }
        }
    }

    /** Stops and rewinds; a track reaching the end of its media stops there instead. */
    public void stopMediaTrack(long h, int trackId) {
        Context c = _ctx(h);
        synchronized (c) {
            Track track = c.track(trackId);
            track.frame = 0;
            if (track.mediaId >= 0 && track.state != MediaFile.PlaybackState.STOPPED) {
                _setPlayState(trackId, track, MediaFile.PlaybackState.STOPPED);
            }
        }
    }

    public void seekMediaTrack(long h, int trackId, long atMillis) {
        Context c = _ctx(h);
        synchronized (c) {
            c.track(trackId).frame = (int) Math.max(0, atMillis * RATE / 1000);
        }
    }

    public long getMediaTrackPosition(long h, int trackId) {
        Context c = _ctx(h);
        synchronized (c) {
            return c.track(trackId).frame * 1000L / RATE;
        }
    }

    // ---------------------------------------------------------------- encoding

    public void startEncoding(long h) {
        Context c = _ctx(h);
        synchronized (c) {
            javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(RATE, 16, 2, true, false);
            c.encoder = new LameEncoder(format, 128, LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_MIDDLE, false);
            c.mp3Buffer = new byte[c.encoder.getMP3BufferSize() + c.bufferFrames * 4 * 2];
            c.encodingPaused = false;
        }
    }

    public void pauseEncoding(long h) { Context c = _ctx(h); synchronized (c) { c.encodingPaused = true; } }

    public void resumeEncoding(long h) { Context c = _ctx(h); synchronized (c) { c.encodingPaused = false; } }

    /** Flushes the encoder: the last bytes reach onOutputAudio before this returns. */
    public void stopEncoding(long h) {
        Context c = _ctx(h);
        synchronized (c) {
            if (c.encoder == null) return;
            int length = c.encoder.encodeFinish(c.mp3Buffer);
            if (length > 0) {
                _callbacks.onOutputAudio(c.mp3Buffer, 0, length);
            }
            c.encoder.close();
            c.encoder = null;
        }
    }

    // ---------------------------------------------------------------- mixer loop

    public boolean startMixer(long h) {
        final Context c = _ctx(h);
        synchronized (c) {
            if (c.running) return true;
            c.running = true;
            c.thread = new Thread(new Runnable() {
                public void run() {
                    _mixLoop(c);
                }
            }, "ConsoleNativeMixer");
            c.thread.start();
        }
        return true;
    }

    public void stopMixer(long h) {
        Context c = _ctx(h);
        Thread thread;
        synchronized (c) {
            c.running = false;
            thread = c.thread;
            c.thread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private AudioRecord _openMicrophone(int frames) {
        try {
            int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, frames * 4));
            record.startRecording();
            return record;
        } catch (Exception e) {
            _logger.error("Unable to open the microphone: " + e);
            return null;
        }
    }

    private AudioTrack _openMonitor(int frames) {
        try {
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, frames * 4 * 4, AudioTrack.MODE_STREAM);
            track.play();
            return track;
        } catch (Exception e) {
            _logger.warn("Unable to open the monitor output: " + e);
            return null;
        }
    }

    private void _mixLoop(Context c) {
        int frames = c.bufferFrames;
        short[] mic = new short[frames];
        int[] mix = new int[frames * 2];
        int[] monitorMix = new int[frames * 2];
        short[] out = new short[frames * 2];
        short[] monitorOut = new short[frames * 2];
        byte[] pcmBytes = new byte[frames * 4];
        AudioRecord record = _openMicrophone(frames);
        AudioTrack monitor = _openMonitor(frames);
        long startNanos = System.nanoTime();
        long done = 0;

        try {
            while (c.running) {
                int read = record != null ? record.read(mic, 0, frames) : 0;
                for (int i = Math.max(read, 0); i < frames; i++) {
                    mic[i] = 0;
                }

                synchronized (c) {
                    _mixBuffer(c, frames, mic, mix, monitorMix);
                    for (int i = 0; i < mix.length; i++) {
                        out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mix[i]));
                        monitorOut[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, monitorMix[i]));
                    }
                    c.waveformLevel = _peak(out, 0, 1) / 32768.0;

                    if (c.encoder != null && !c.encodingPaused) {
                        for (int i = 0; i < out.length; i++) {
                            pcmBytes[2 * i] = (byte) out[i];
                            pcmBytes[2 * i + 1] = (byte) (out[i] >> 8);
                        }
                        int length = c.encoder.encodeBuffer(pcmBytes, 0, pcmBytes.length, c.mp3Buffer);
                        if (length > 0) {
                            _callbacks.onOutputAudio(c.mp3Buffer, 0, length);
                        }
                    }
                }

                if (monitor != null && c.monitor) {
                    monitor.write(monitorOut, 0, monitorOut.length, AudioTrack.WRITE_NON_BLOCKING);
                }

                // The device clock paces a real engine; here the wall clock does.
                done += frames;
                long due = startNanos + done * 1000000000L / RATE;
                long wait = due - System.nanoTime();
                if (wait > 0) {
                    Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            _logger.error("Console mixer loop failed", e);
        } finally {
            if (record != null) {
                record.stop();
                record.release();
            }
            if (monitor != null) {
                monitor.release();
            }
        }
    }

    private static int _peak(short[] samples, int channel, int stride) {
        int peak = 0;
        for (int i = channel; i < samples.length; i += stride) {
            peak = Math.max(peak, Math.abs((int) samples[i]));
        }
        return Math.min(peak, 32767);
    }

    private static int _level(int peak) {
        return (int) Math.round(100.0 * peak / 32767);
    }

    /** One buffer of the mix: each track's samples at its volume and ducking gain. */
    private void _mixBuffer(Context c, int frames, short[] mic, int[] mix, int[] monitorMix) {
        java.util.Arrays.fill(mix, 0);
        java.util.Arrays.fill(monitorMix, 0);
        short[] samples = new short[frames * 2];

        // Auto-ducking: the input tracks' level (after volume) against the threshold.
        _updateAutoduck(c, frames, mic);

        // A copy: callbacks raised here may add tracks.
        for (Map.Entry<Integer, Track> e : new java.util.ArrayList<Map.Entry<Integer, Track>>(c.tracks.entrySet())) {
            int trackId = e.getKey();
            Track track = e.getValue();
            java.util.Arrays.fill(samples, (short) 0);

            if (trackId == MixerSetup.MICROPHONE_TRACK_ID) {
                for (int i = 0; i < frames; i++) {
                    samples[2 * i] = mic[i];
                    samples[2 * i + 1] = mic[i];
                }
            } else if (!_readMedia(c, trackId, track, samples, frames)) {
                track.levels = new int[]{0, 0};
                continue;
            }

            double gain = track.volume / 100.0 * (c.duckOutputs.contains(trackId) ? track.duckGain : 1.0);
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(samples[i] * gain)));
            }
            track.levels = new int[]{_level(_peak(samples, 0, 2)), _level(_peak(samples, 1, 2))};

            for (int i = 0; i < samples.length; i++) {
                if (track.output) mix[i] += samples[i];
                if (track.monitor) monitorMix[i] += samples[i];
            }
        }
    }

    private boolean _readMedia(Context c, int trackId, Track track, short[] samples, int frames) {
        Media media = track.mediaId >= 0 ? c.medias.get(track.mediaId) : null;
        if (media == null || media.pcm == null || track.state != MediaFile.PlaybackState.PLAYING) {
            return false;
        }
        short[] pcm = media.pcm;
        int total = pcm.length / 2;
        int count = Math.max(0, Math.min(frames, total - track.frame));
        System.arraycopy(pcm, track.frame * 2, samples, 0, count * 2);
        track.frame += count;
        if (track.frame >= total) {
            // End of the media: the track stops at its end position.
            _setPlayState(trackId, track, MediaFile.PlaybackState.STOPPED);
        }
        return true;
    }

    private void _updateAutoduck(Context c, int frames, short[] mic) {
        long millis = frames * 1000L / RATE;
        boolean above = false;
        if (c.duckEnabled) {
            for (int trackId : c.duckInputs) {
                Track input = c.track(trackId);
                if (trackId != MixerSetup.MICROPHONE_TRACK_ID || !input.output) continue;
                int peak = 0;
                for (short s : mic) peak = Math.max(peak, Math.abs((int) s));
                double db = 20 * Math.log10(Math.max(1, peak * input.volume / 100.0) / 32768.0);
                above |= db > c.duckThreshold;
            }
        }

        if (above) {
            c.duckAboveMillis += millis;
            c.duckBelowMillis = 0;
        } else {
            c.duckBelowMillis += millis;
            c.duckAboveMillis = 0;
        }
        boolean active = c.duckActive;
        if (!c.duckActive && above && c.duckAboveMillis >= c.duckAttack) active = true;
        if (c.duckActive && (!c.duckEnabled || (!above && c.duckBelowMillis >= c.duckRelease))) active = false;

        double target = active ? Math.pow(10, c.duckAmount / 20.0) : 1.0;
        double step = c.duckRamp > 0 ? (1.0 - Math.pow(10, c.duckAmount / 20.0)) * millis / c.duckRamp : 1.0;
        for (int trackId : c.duckOutputs) {
            Track track = c.track(trackId);
            track.duckGain = track.duckGain > target ? Math.max(target, track.duckGain - step) : Math.min(target, track.duckGain + step);
            if (track.ducked != active) {
                track.ducked = active;
                _callbacks.onAutoduckActivityChange(trackId, active);
            }
        }
        c.duckActive = active;
    }
}
