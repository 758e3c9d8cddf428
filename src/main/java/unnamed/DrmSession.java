/*
 * Contract for a DRM session handle, used in acquire and release pairs. It reports one of the
 * STATE_ constants through getState and exposes crypto config, error, key status and session id,
 * each possibly null. swapSessions replaces a held session without a gap in which neither is
 * acquired.
 */
package unnamed;

import androidx.annotation.Keep;
import androidx.media3.decoder.CryptoConfig;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;

import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.UUID;

@Keep
public interface DrmSession {
    /**
     * Numeric order is RELEASED 0, ERROR 1, OPENING 2, OPENED 3, OPENED_WITH_KEYS 4, which differs
     * from declaration order.
     */
    public static final int STATE_ERROR = 1;
    public static final int STATE_OPENED = 3;
    public static final int STATE_OPENED_WITH_KEYS = 4;
    public static final int STATE_OPENING = 2;
    public static final int STATE_RELEASED = 0;

    /**
     * Source-retention marker that leaves no trace in class files; the interface members use the
     * androidx Nullable instead.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE})
    @Documented
    @interface Nullable {
    }

    /**
     * Subclasses IOException so it fits methods declared to throw IOException, and keeps an error
     * code next to the cause.
     */
    public static class DrmSessionException extends IOException {
        public final int errorCode;

        public DrmSessionException(Throwable cause, int errorCode) {
            super(cause);
            this.errorCode = errorCode;
        }
    }

    void acquire(@androidx.annotation.Nullable DrmSessionEventListener.EventDispatcher eventDispatcher);

    @androidx.annotation.Nullable
    CryptoConfig getCryptoConfig();

    @androidx.annotation.Nullable
    DrmSessionException getError();

    @androidx.annotation.Nullable
    Map<String, String> getKeyStatus();

    @androidx.annotation.Nullable
    byte[] getSessionId();

    int getState();

    UUID getSchemeUuid();

    /**
     * Implementations backing a placeholder session override this to return true.
     */
    default boolean isPlaceholder() {
        return false;
    }

    void release(@androidx.annotation.Nullable DrmSessionEventListener.EventDispatcher eventDispatcher);

    boolean requiresSecureDecoder(String mimeType);

    // Acquires the new session before releasing the previous one.
    static void swapSessions(@androidx.annotation.Nullable DrmSession previousSession, @androidx.annotation.Nullable DrmSession newSession) {
        // Identity check: swapSessions(a, a) and swapSessions(null, null) do nothing,
        // swapSessions(a, b) calls b.acquire(null) then a.release(null), and swapSessions(null, b)
        // only acquires b.
        if (previousSession != newSession) {
            if (newSession != null) {
                newSession.acquire(null);
            }
            if (previousSession != null) {
                previousSession.release(null);
            }
        }
    }
}
