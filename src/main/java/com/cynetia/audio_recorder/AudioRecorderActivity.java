/*
 * Records PCM audio into a WAV file. startRecording opens an AudioRecord on the main thread, then
 * a background thread streams samples after a 44-byte placeholder and writes the real header once
 * its loop ends. The volatile isRecording flag is the stop signal shared by both threads.
 * stopRecording clears the flag and joins the thread, so the file is complete before it computes
 * the duration and checks whether any audio was written. A main-thread Runnable updates the mm:ss
 * timer each second while recording runs.
 */
package com.cynetia.audio_recorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.audio_recorder.model.AudioChannel;
import com.cynetia.audio_recorder.model.AudioSampleRate;
import com.cynetia.audio_recorder.model.AudioSource;
import com.cynetia.ui.BaseActivity;
import com.cynetia.utils.SnapLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Records 16-bit PCM audio into a WAV file ("filePath") from the given source, channel and
 * sample rate. "Done" returns RESULT_OK with "path" and "duration" (seconds); the "Photo" and
 * "Video" tabs return RESULT_OK with "photo" / "video" so the camera switches its mode; back
 * returns RESULT_CANCELED. Extras "color" (background), "autoStart" and "keepDisplayOn" as the
 * camera passes them.
 */
public class AudioRecorderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Matches ENCODING_PCM_16BIT; the header's byte rate, block align and sample size all derive
     * from it.
     */
    private static final int BITS_PER_SAMPLE = 16;

    private String filePath;
    private int source, sampleRate, channelMask, channelCount;

    private TextView tvTimer, tvRecord, tvDone;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the writer thread polls it in its loop while the main thread clears it.
     */
    private volatile boolean isRecording = false;
    private Thread recordingThread;
    private long startTime;
    private int durationSeconds = 0;
    /**
     * Only stopRecording sets this true, and only when the file holds more than a header; Done
     * finishes only then.
     */
    private boolean hasRecording = false;

    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            if (!isRecording) return;
            // Whole seconds since startTime, measured on elapsedRealtime so wall-clock changes
            // don't affect it; the Runnable reposts itself until isRecording turns false.
            showTime((SystemClock.elapsedRealtime() - startTime) / 1000);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder);
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filePath");
        AudioSource audioSource = (AudioSource) intent.getSerializableExtra("source");
        AudioChannel audioChannel = (AudioChannel) intent.getSerializableExtra("channel");
        AudioSampleRate audioSampleRate = (AudioSampleRate) intent.getSerializableExtra("sampleRate");
        // Missing extras fall back to MIC, MONO and 44100 Hz.
        source = (audioSource != null ? audioSource : AudioSource.MIC).getSource();
        AudioChannel channel = audioChannel != null ? audioChannel : AudioChannel.MONO;
        channelMask = channel.getChannel();
        // channelCount feeds the WAV header; only STEREO counts as two channels.
        channelCount = channel == AudioChannel.STEREO ? 2 : 1;
        sampleRate = audioSampleRate != null ? audioSampleRate.getSampleRate() : 44100;

        findViewById(R.id.root).setBackgroundColor(intent.getIntExtra("color", Color.BLACK));
        if (intent.getBooleanExtra("keepDisplayOn", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        tvTimer = findViewById(R.id.tvTimer);
        tvRecord = findViewById(R.id.tvRecord);
        tvDone = findViewById(R.id.tvDone);
        tvRecord.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        findViewById(R.id.tvPhoto).setOnClickListener(this);
        findViewById(R.id.tvVideo).setOnClickListener(this);
        tvDone.setVisibility(View.GONE);
        showTime(0);

        if (intent.getBooleanExtra("autoStart", false)) {
            startRecordingWithPermission();
        }
    }

    private void showTime(long seconds) {
        // For example, 125 seconds shows as "02:05".
        tvTimer.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvRecord) {
            if (isRecording) {
                stopRecording();
            } else {
                startRecordingWithPermission();
            }
        } else if (id == R.id.tvDone) {
            // Stopping first joins the writer, so the header is in place before the path is
            // returned.
            if (isRecording) stopRecording();
            if (hasRecording) {
                setResult(RESULT_OK, new Intent().putExtra("path", filePath).putExtra("duration", durationSeconds));
                finish();
            }
        } else if (id == R.id.tvPhoto || id == R.id.tvVideo) {
            if (isRecording) stopRecording();
            setResult(RESULT_OK, new Intent().putExtra(id == R.id.tvPhoto ? "photo" : "video", true));
            finish();
            // No transition animation, so the switch back to the camera looks immediate.
            overridePendingTransition(0, 0);
        }
    }

    private void startRecordingWithPermission() {
        // When the check returns true, recording starts at once; otherwise the callback starts it
        // only if the permission is granted.
        if (checkAudioPermissions(granted -> {
            if (granted) startRecording();
        })) {
            startRecording();
        }
    }

    @SuppressLint("MissingPermission")
    private void startRecording() {
        // Guards against a second start and against a missing path.
        if (isRecording || filePath == null) return;
        // The buffer is at least 4096 bytes; getMinBufferSize returns a negative error code for
        // unsupported parameters, which max turns into 4096.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(source, sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A recorder that failed to initialise is released and never used.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                showError(false, R.string.audio_record_error, null);
                return;
            }
            File file = new File(filePath);
            // Parent folders are created so that FileOutputStream can open the path.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            showError(false, R.string.audio_record_error, null);
            return;
        }
        // The state and UI change only after startRecording succeeded.
        isRecording = true;
        hasRecording = false;
        tvRecord.setText(R.string.stop);
        tvDone.setVisibility(View.VISIBLE);
        startTime = SystemClock.elapsedRealtime();
        showTime(0);
        handler.postDelayed(timerTick, 1000);
        // The read loop blocks, so it runs off the main thread.
        recordingThread = new Thread(() -> writeWav(audioRecord, bufferSize), "AudioRecorder");
        recordingThread.start();
    }

    // runs on the recording thread until isRecording turns false
    private void writeWav(AudioRecord audioRecord, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        long dataLength = 0;
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // 44 zero bytes reserve the header's place; writeWavHeader overwrites them once the
            // data length is known.
            out.write(new byte[44]); // header, filled in once the length is known
            while (isRecording) {
                // read blocks until samples arrive; non-positive results are skipped and the loop
                // checks the flag again.
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    dataLength += read;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // stop can throw IllegalStateException if the recorder is not recording; release
                // still runs either way.
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
        }
        try {
            // The header is written even after an IO failure, covering the bytes that were
            // counted.
            writeWavHeader(dataLength);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SnapLog.print("Audio recorded: " + filePath + " " + dataLength + " bytes");
    }

    private void writeWavHeader(long dataLength) throws IOException {
        // For example, 44100 Hz mono at 16 bits gives 44100*1*16/8 = 88200 bytes per second.
        int byteRate = sampleRate * channelCount * BITS_PER_SAMPLE / 8;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        // The RIFF size is the file length minus the 8 bytes of "RIFF" and this field: 36 header
        // bytes plus the data.
        putInt(header, 4, (int) (36 + dataLength));
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);                      // PCM fmt chunk size
        putShort(header, 20, 1);                     // PCM
        putShort(header, 22, channelCount);
        putInt(header, 24, sampleRate);
        putInt(header, 28, byteRate);
        // Block align is the bytes per sample frame: 2 for mono, 4 for stereo.
        putShort(header, 32, channelCount * BITS_PER_SAMPLE / 8);
        putShort(header, 34, BITS_PER_SAMPLE);
        putAscii(header, 36, "data");
        putInt(header, 40, (int) dataLength);
        // Rewrites only the first 44 bytes in place, leaving the samples untouched.
        try (RandomAccessFile file = new RandomAccessFile(filePath, "rw")) {
            file.seek(0);
            file.write(header);
        }
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    /**
     * Little-endian, low byte first, as WAV requires; for example 88200 (0x15888) is stored as 88
     * 58 01 00 in hex.
     */
    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private void stopRecording() {
        if (!isRecording) return;
        isRecording = false;
        handler.removeCallbacks(timerTick);
        try {
            // Waiting for the writer means the header and file length are final before the checks
            // below; on interruption the interrupt flag is restored.
            if (recordingThread != null) recordingThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recordingThread = null;
        // Whole seconds, truncated.
        durationSeconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        showTime(durationSeconds);
        // More than 44 bytes means at least some audio follows the header.
        hasRecording = new File(filePath).length() > 44;
        tvRecord.setText(R.string.record);
    }

    @Override
    public void onBackPressed() {
        if (isRecording) stopRecording();
        // nothing kept: the caller gets RESULT_CANCELED and no file
        new File(filePath != null ? filePath : "").delete();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stopping joins the writer, so the thread does not keep the recorder open after the
        // activity is gone.
        if (isRecording) stopRecording();
        super.onDestroy();
    }
}
