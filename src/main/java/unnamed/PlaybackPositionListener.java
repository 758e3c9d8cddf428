package unnamed;

/**
 * Staged processor that also takes seek requests, with the position given as positionMs.
 */
@ApiMarker
public interface PlaybackPositionListener extends StagedProcessor<StageInput, StageOutput, StageError> {

    void seekTo(long positionMs);
}
