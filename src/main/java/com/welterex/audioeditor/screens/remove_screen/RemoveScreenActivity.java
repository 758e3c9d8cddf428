/*
 * Plays one audio file and lets the user mark a range on a RangeSeekBar, move its edges one second
 * at a time, and hand saving to a RemoveAudioController. The audio arrives as the serialized
 * "AUDIO" extra set by launch; initView prepares a MediaPlayer, binds the views, then passes the
 * intent to the controller, which fills the texts through the setters below. Range edges live in
 * selectionStart and selectionEnd in the units given to seekTo, and both the bar listener and the
 * nudge methods read and write them. Playback progress comes from a Runnable reposted on the
 * handler every 100 ms. Save results return as a RemoveSelectAudioEvent on the main thread while
 * the activity is registered, from initData to onDestroy.
 */
package com.welterex.audioeditor.screens.remove_screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.welterex.audioeditor.MusicEditorApplication;
import com.welterex.audioeditor.jaygoo.widget.RangeSeekBar;
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity;
import com.welterex.audioeditor.screens.trim_screen.TrimAdvancedScreenActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AudioFile;
import unnamed.BaseActivity;
import unnamed.DurationFormatter;
import unnamed.EventBusHelper;
import unnamed.GradientUtils;
import unnamed.RangeChangeListener;
import unnamed.RemoveAudioController;
import unnamed.RemoveSelectAudioEvent;
import unnamed.ResourceIds;
import unnamed.WindowUtils;

public class RemoveScreenActivity extends BaseActivity {
    /**
     * These view fields are static, so they hold the views of whichever instance last ran
     * initView; resetPlayback and progressUpdater reach them through these fields.
     */
    public static TextView currentTimeText;
    public static SeekBar playbackSeekBar;
    public static ImageView playButton;
    public static ImageView pauseButton;
    public static TextView selectionText;
    /**
     * Created with the activity and with no explicit Looper, so posted tasks run on the thread
     * that built the activity, the UI thread.
     */
    public Handler handler = new Handler();
    public ImageView startBackButton;
    public ImageView startForwardButton;
    public ImageView endBackButton;
    public ImageView endForwardButton;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView totalTimeText;
    public TextView rangeText;
    public TextView sizeText;
    public TextView totalLabelText;
    public MediaPlayer mediaPlayer;
    /**
     * Starts as the player's duration and is the upper limit for nudgeEndForward;
     * syncSelectionFromText overwrites it with a value parsed from text.
     */
    public int durationMs;
    /**
     * Both edges stay 0 until the bar first reports a range through rangeListener or a nudge
     * method sets them.
     */
    public float selectionStart;
    public float selectionEnd;
    public RangeSeekBar rangeSeekBar;
    public ImageView backButton;
    public AudioFile audioItem;
    public TextView durationText;
    public TextView titleText;
    public TextView endLabelText;
    public TextView startLabelText;
    public RemoveAudioController presenter;
    public TextView removeButton;
    public ImageView fadeButton;
    public ImageView cancelButton;
    /**
     * One listener serves the remove, play, pause, fade and cancel buttons and sends the clicked
     * view's id to handleClick.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClick(view.getId());
        }
    };
    public final RangeChangeListener rangeListener = new RangeChangeListener() {
        @Override
        public void onStartTracking(RangeSeekBar rangeSeekBar, boolean isLeft) {
        }

        @Override
        public void onStopTracking(RangeSeekBar rangeSeekBar, boolean isLeft) {
        }

        @Override
        public void onRangeChanged(RangeSeekBar rangeSeekBar, float start, float end, boolean isFromUser) {
            // Only when isFromUser is set does playback follow the thumbs. Comparing with the stored edges
            // tells which thumb moved. If both changed, the player ends at the end edge because
            // that seek is issued last.
            if (isFromUser) {
                if (selectionStart != start) {
                    mediaPlayer.seekTo((int) start);
                }
                if (selectionEnd != end) {
                    mediaPlayer.seekTo((int) end);
                }
            }
            // Stored even when isFromUser is false, so the nudge methods always start from the bar's
            // current edges.
            selectionStart = start;
            selectionEnd = end;
            presenter.updateRange(start, end);
        }
    };

    // Updates the playback bar and time every 100 ms while playing, resets once playback stops
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Once playback stops, the loop resets the UI and does not repost itself, so it ends
            // on its own; a released player is null here and ends it the same way.
            boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
            if (!playing) {
                resetPlayback();
                return;
            } else {
                try {
                    int currentPos = mediaPlayer.getCurrentPosition();
                    playbackSeekBar.setProgress(currentPos);
                    currentTimeText.setText(DurationFormatter.format(currentPos));
                } catch (IllegalStateException ise) {
                    // A player in the wrong state only skips this tick; the task is still reposted
                    // below.
                    ise.printStackTrace();
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    @SuppressLint("WrongConstant")
    public static void launch(Context context, AudioFile audioItem) {
        Intent intent = new Intent(context, RemoveScreenActivity.class);
        // Needed when the caller's context is not an activity, such as the application context.
        // The AudioFile must be Serializable, since initView reads it back with
        // getSerializableExtra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AUDIO", audioItem);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        presenter = new RemoveAudioController(this);
        // The controller is built before registering for events. This way onRemoveSelectAudioEvent
        // never reaches a null presenter.
        EventBusHelper.register(this);
    }

    public final void initPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioItem.getPath());
            // prepare() is synchronous, so on success getDuration gives the real length as soon as
            // initView asks for it.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error initializing media player", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The select screen opens before this one finishes; the code 10012 is passed through as
        // is.
        SelectScreenActivity.start(MusicEditorApplication.applicationContext(), 10012);
        resetPlayback();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        if (mediaPlayer != null) {
            // The field is nulled after release so pausePlayback, resetPlayback and
            // progressUpdater see no player instead of a released one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        presenter.clearReserveFolder();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground stops the sound and also rewinds to 0, because resetPlayback
        // seeks back when playing.
        resetPlayback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveSelectAudioEvent(RemoveSelectAudioEvent event) {
        presenter.applyResult(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the controller's static flag on return to this screen; nothing else here reads
        // it.
        if (RemoveAudioController.saveCompleted) {
            RemoveAudioController.saveCompleted = false;
        }
    }

    @Override @SuppressLint("WrongConstant")
    public void onStart() {
        super.onStart();
    }

    public final void onBackClick(View view) {
        onBackPressed();
    }

    public final void onStartBackClick(View view) {
        nudgeStartBack();
    }

    public final void onStartForwardClick(View view) {
        nudgeStartForward();
    }

    public final void onEndBackClick(View view) {
        nudgeEndBack();
    }

    public final void onEndForwardClick(View view) {
        nudgeEndForward();
    }

    private void onNoAction() {
    }

    @Override
    public void initView() {
        WindowUtils.applyWindowStyle(this);
        setContentView(ResourceIds.LayoutIds.activity_remove_screen);
        Intent intent = getIntent();
        audioItem = (AudioFile) intent.getSerializableExtra("AUDIO");
        if (audioItem == null) {
            Toast.makeText(this, "No Audio Found!", Toast.LENGTH_SHORT).show();
            finish();
        }
        // The player must be prepared before the playback bar's max and durationMs are read from
        // getDuration further down.
        initPlayer();
        backButton = findViewById(ResourceIds.ViewIds.back_button);
        backButton.setOnClickListener(view -> onBackClick(view));
        removeButton = findViewById(ResourceIds.ViewIds.remove_button);
        GradientUtils.applyGradient(
                removeButton,
                ContextCompat.getColor(getApplicationContext(), ResourceIds.ColorIds.remove_button_primary),
                ContextCompat.getColor(getApplicationContext(), ResourceIds.ColorIds.remove_button_secondary)
        );
        removeButton.setOnClickListener(clickListener);
        durationText = findViewById(ResourceIds.ViewIds.duration_text);
        titleText = findViewById(ResourceIds.ViewIds.title_text);
        endLabelText = findViewById(ResourceIds.ViewIds.end_label_text);
        rangeText = findViewById(ResourceIds.ViewIds.range_text);
        sizeText = findViewById(ResourceIds.ViewIds.size_text);
        totalTimeText = findViewById(ResourceIds.ViewIds.total_time_text);
        rangeSeekBar = findViewById(ResourceIds.ViewIds.range_seek_bar);
        rangeSeekBar.setOnRangeChangedListener(rangeListener);
        startTimeText = findViewById(ResourceIds.ViewIds.start_time_text);
        playButton = findViewById(ResourceIds.ViewIds.play_button);
        playButton.setOnClickListener(clickListener);
        pauseButton = findViewById(ResourceIds.ViewIds.pause_button);
        pauseButton.setOnClickListener(clickListener);
        playbackSeekBar = findViewById(ResourceIds.ViewIds.playback_seek_bar);
        playbackSeekBar.setMax(mediaPlayer.getDuration());
        playbackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only drags by the user move the player; after the seek, the updater is
                    // restarted 100 ms later so it follows the new position.
                    mediaPlayer.seekTo(progress);
                    handler.postDelayed(progressUpdater, 100);
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the updater while the thumb is held so its setProgress calls do not fight
                // the drag.
                handler.removeCallbacks(progressUpdater);
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        fadeButton = findViewById(ResourceIds.ViewIds.fade_button);
        fadeButton.setOnClickListener(clickListener);
        cancelButton = findViewById(ResourceIds.ViewIds.cancel_button);
        cancelButton.setOnClickListener(clickListener);
        currentTimeText = findViewById(ResourceIds.ViewIds.current_time_text);
        selectionText = findViewById(ResourceIds.ViewIds.selection_text);
        startLabelText = findViewById(ResourceIds.ViewIds.start_label_text);
        totalLabelText = findViewById(ResourceIds.ViewIds.total_label_text);
        endTimeText = findViewById(ResourceIds.ViewIds.end_time_text);
        startBackButton = findViewById(ResourceIds.ViewIds.start_back_button);
        startForwardButton = findViewById(ResourceIds.ViewIds.start_forward_button);
        endBackButton = findViewById(ResourceIds.ViewIds.end_back_button);
        endForwardButton = findViewById(ResourceIds.ViewIds.end_forward_button);
        startBackButton.setOnClickListener(view -> nudgeStartBack());
        startForwardButton.setOnClickListener(view -> nudgeStartForward());
        endBackButton.setOnClickListener(view -> nudgeEndBack());
        endForwardButton.setOnClickListener(view -> nudgeEndForward());
        RadioGroup radioGroup = findViewById(ResourceIds.ViewIds.mode_radio_group);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(group, checkedId));
        durationMs = mediaPlayer.getDuration();
        // The audio is shown once the views above are bound.
        presenter.handleIntent(getIntent());
    }

    public final void onRadioChecked(RadioGroup radioGroup, int checkedId) {
        // Only the advanced trim option leaves this screen, closing it once the trim screen is
        // opened; other ids are ignored.
        if (checkedId == ResourceIds.ViewIds.advanced_trim_radio) {
            TrimAdvancedScreenActivity.startScreen(MusicEditorApplication.applicationContext(), audioItem);
            finish();
        }
    }

    public final void openSelectScreen() {
        // Opens the select screen with 20012 and, unlike onBackPressed, neither resets playback
        // nor finishes.
        SelectScreenActivity.start(MusicEditorApplication.applicationContext(), 20012);
    }

    @SuppressLint("WrongConstant")
    public void handleClick(int id) {
        // Ids are checked in turn and each match returns; an id with no match does nothing.
        if (id == ResourceIds.ViewIds.back_button) {
            openSelectScreen();
            resetPlayback();
            return;
        }
        if (id == ResourceIds.ViewIds.fade_button) {
            onNoAction();
            return;
        }
        if (id == ResourceIds.ViewIds.play_button) {
            // The player resumes from its current position, which the range thumbs and the
            // playback bar may have moved.
            startPlayback();
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            return;
        }
        if (id == ResourceIds.ViewIds.remove_button) {
            // Saving is started before playback is reset, so the controller gets the range as the
            // thumbs last set it.
            presenter.startSave();
            resetPlayback();
            return;
        }
        if (id == ResourceIds.ViewIds.cancel_button) {
            onCancel();
            return;
        }
        if (id == ResourceIds.ViewIds.pause_button) {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            // The buttons are swapped first; pausePlayback only acts, and only cancels the
            // updater, while the player is actually playing.
            pausePlayback();
            return;
        }
    }

    public final void nudgeStartBack() {
        float start = selectionStart;
        // Moves the start back one second but never below 0: 2500 becomes 1500, 600 becomes 0.
        if (start >= 1000.0f) {
            selectionStart = start - 1000.0f;
        } else {
            selectionStart = 0.0f;
        }
        mediaPlayer.seekTo((int) selectionStart);
        // The thumbs are moved to match; any range the bar reports back arrives in rangeListener
        // and is stored again.
        rangeSeekBar.setProgress(selectionStart, selectionEnd);
    }

    public final void nudgeStartForward() {
        float end = selectionEnd;
        float start = selectionStart;
        // The start moves only while the gap stays above one second: start 3000, end 5000 gives
        // 4000, while end 3800 leaves it at 3000. The seek below runs either way.
        if (end - start > 1000.0f) {
            selectionStart = start + 1000.0f;
        }
        mediaPlayer.seekTo((int) selectionStart);
        rangeSeekBar.setProgress(selectionStart, selectionEnd);
    }

    public final void nudgeEndBack() {
        float end = selectionEnd;
        float start = selectionStart;
        // Keeps the same one-second rule from the other side: end 5000, start 3000 gives 4000; a
        // gap of 1000 or less leaves the end in place.
        if (end - start > 1000.0f) {
            selectionEnd = end - 1000.0f;
        }
        mediaPlayer.seekTo((int) selectionEnd);
        rangeSeekBar.setProgress(selectionStart, selectionEnd);
    }

    public final void nudgeEndForward() {
        float end = selectionEnd;
        int max = durationMs;
        // With durationMs 60000, end 30000 becomes 31000, but end 59500 is not below 59000 and
        // snaps to 60000, so the end never passes the duration.
        if (end < max - 1000.0f) {
            selectionEnd = end + 1000.0f;
        } else {
            selectionEnd = max;
        }
        if (selectionEnd > max) {
            selectionEnd = max;
        }
        if (selectionStart < 0.0f) {
            selectionStart = 0.0f;
        }
        mediaPlayer.seekTo((int) selectionEnd);
        rangeSeekBar.setProgress(selectionStart, selectionEnd);
    }

    public void onCancel() {
        closeScreen();
    }

    public void pausePlayback() {
        // Does nothing when there is no player or it is already paused, so the updater keeps its
        // schedule in those cases.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
        }
    }

    public void setTitleText(String text) {
        // The same text goes to both the title and the selection text, and syncSelectionFromText
        // later parses the selection text as "mm:ss".
        titleText.setText(text);
        selectionText.setText(text);
    }

    public void setStartTimeText(String text) {
        startTimeText.setText(text);
        // Start and end time views always show the same text.
        endTimeText.setText(text);
    }

    public void setRangeText(String text) {
        rangeText.setText(text);
    }

    public void setSizeText(String text) {
        sizeText.setText(text);
    }

    public void setRangeValues(float minValue, float maxValue) {
        try {
            // Any exception from the bar is swallowed, so an invalid range leaves the bar with its
            // previous limits.
            rangeSeekBar.setRange(minValue, maxValue);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void applyRange(float minValue, float maxValue) {
        // Sets both thumbs at once; the bar's report goes through rangeListener, which updates the
        // stored edges and the controller.
        rangeSeekBar.setProgress(minValue, maxValue);
    }

    public void closeScreen() {
        finish();
    }

    public void setStartLabelText(String text) {
        startLabelText.setText(text);
    }

    public void setEndLabelText(String text) {
        endLabelText.setText(text);
    }

    public void setTotalTimeText(String text) {
        totalTimeText.setText(text);
        totalLabelText.setText(text);
    }

    public void setDurationText(String text) {
        durationText.setText(text);
    }

    @SuppressLint("WrongConstant")
    public void resetPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // pause() keeps the player prepared, so play and the range thumbs work afterwards.
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        // The UI is reset even when nothing was playing, so this also serves as the screen's idle
        // state after pause, save and back.
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        currentTimeText.setText(ResourceIds.StringIds.default_current_time);
        playbackSeekBar.setProgress(0);
    }

    public final void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // The first progress tick comes 100 ms after start; from then on progressUpdater
            // reposts itself.
            handler.postDelayed(progressUpdater, 100);
        }
    }

    public final String formatTime(long durationMs) {
        // Integer division drops the leftover milliseconds: 125999 gives 125 seconds, so minutes 2
        // and seconds 5, shown as "02:05".
        long totalSeconds = durationMs / 1000;
        int minutes = (int) (totalSeconds / 60);
        int seconds = (int) (totalSeconds % 60);
        return String.format("%02d:%02d", minutes, seconds);
    }

    // Reads the "mm:ss" selection text and stores it as the duration in milliseconds
    public void syncSelectionFromText() {
        String text = selectionText.getText().toString();
        // The text must hold a colon, or parts has one element and parts[1] throws; "01:30" gives
        // 1 minute and 30 seconds, so 90000.
        String[] parts = text.split(":");
        // Runs of two non-breaking spaces are removed before parsing; other padding makes parseInt
        // throw NumberFormatException.
        int minutes = Integer.parseInt(parts[0].replace("\u00a0\u00a0", ""));
        int seconds = Integer.parseInt(parts[1].replace("\u00a0\u00a0", ""));
        durationMs = (minutes * 60 + seconds) * 1000;
        // The single-value setProgress is given the new duration value, not the stored selection
        // edges.
        rangeSeekBar.setProgress(durationMs);
    }

    public final void setupSeekBar() {
        playbackSeekBar.setMax(mediaPlayer.getDuration());
        // Besides setting the bar's max from the player, this starts the updater, which resets the
        // UI on its first tick if the player is not playing.
        handler.postDelayed(progressUpdater, 100);
    }


}
