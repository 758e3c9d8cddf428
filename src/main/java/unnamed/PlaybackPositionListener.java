/*
 * Declares a Media3 subtitle decoder, working on subtitle input and output buffers, that adds one
 * operation of its own: seeking to a position given in milliseconds.
 */
package unnamed;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.decoder.Decoder;
import androidx.media3.extractor.text.SubtitleDecoderException;
import androidx.media3.extractor.text.SubtitleInputBuffer;
import androidx.media3.extractor.text.SubtitleOutputBuffer;

@UnstableApi
public interface PlaybackPositionListener extends Decoder<SubtitleInputBuffer, SubtitleOutputBuffer, SubtitleDecoderException> {

    void seekTo(long positionMs);
}
