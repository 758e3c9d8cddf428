/*
 * Contract for a loadable piece of media that a player prepares, selects tracks from, seeks in and
 * buffers. prepare reports completion through PrepareCallback.onPrepared. The loading methods
 * override SequenceableLoader so they can be driven alongside other loaders.
 */
package unnamed;

import androidx.annotation.Keep;
import androidx.media3.common.StreamKey;
import androidx.media3.exoplayer.LoadingInfo;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.exoplayer.source.SequenceableLoader;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

@Keep
public interface MediaPeriod extends SequenceableLoader {

    public interface PrepareCallback extends SequenceableLoader.Callback<MediaPeriod> {
        void onPrepared(MediaPeriod mediaPeriod);
    }

    long getAdjustedSeekUs(long positionUs, SeekParameters seekParameters);

    @Override
    boolean continueLoading(LoadingInfo loadingInfo);

    void discardBuffer(long positionUs, boolean toKeyframe);

    @Override
    long getBufferedPositionUs();

    @Override
    long getNextLoadPositionUs();

    /**
     * The default reports no stream keys whatever the selections are.
     */
    default List<StreamKey> getStreamKeys(List<ExoTrackSelection> trackSelections) {
        return Collections.emptyList();
    }

    TrackGroupArray getTrackGroups();

    @Override
    boolean isLoading();

    void maybeThrowPrepareError() throws IOException;

    void prepare(PrepareCallback prepareCallback, long positionUs);

    long readDiscontinuity();

    @Override
    void reevaluateBuffer(long positionUs);

    long seekToUs(long positionUs);

    /**
     * The arrays line up by index: selections[i] goes with mayRetainStreamFlags[i], streams[i] and
     * streamResetFlags[i]. The implementation writes into streams and streamResetFlags and returns
     * a position in microseconds.
     */
    long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs);
}
