/*
 * Pre-caches one MediaItem into a media3 Cache over a requested range. Callers post updateRange,
 * stop and cancelLoad to the playback handler, so currentTask and each PreCacheTask are touched on
 * the playback looper. A PreCacheTask prepares a DownloadHelper, turns the result into a
 * DownloadRequest, then runs a CacheLoader thread that downloads with retries and reports back
 * through the playback handler. Listener events are re-posted to releaseHandler and dropped once
 * their task is cancelled. Without a MediaSource.Factory, a ReferenceCounter hands loader
 * executors to the helper and holds loading back until every one of them is released.
 */
package unnamed;

import androidx.annotation.GuardedBy;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.Util;
import androidx.media3.database.DatabaseProvider;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.CacheKeyFactory;
import androidx.media3.exoplayer.offline.DefaultDownloaderFactory;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.offline.DownloadRequest;
import androidx.media3.exoplayer.offline.Downloader;
import androidx.media3.exoplayer.offline.DownloaderFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.util.ReleasableExecutor;
import com.google.common.base.Supplier;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Controls pre-caching of a single {@link MediaItem}. Preparation and loading are driven on the
 * playback {@link Looper}; listener events are posted to a separate handler.
 */
@Keep
public final class PreCacheController {

    /**
     * A Builder for {@link PreCacheController}
     */
    public static final class ControllerBuilder {

        public final Cache cache;
        public final DataSource.Factory dataSourceFactory;
        public final DatabaseProvider databaseProvider;
        public final Looper looper;
        public CacheKeyFactory cacheKeyFactory;
        public Executor executor;
        @Nullable
        public PreCacheListener listener;

        /** Creates an instance with a default data source factory and database provider. */
        public ControllerBuilder(Context context, Cache cache, Looper looper) {
            // Chains to the next constructor, which adds a StandaloneDatabaseProvider, so both
            // defaults are built from the same context.
            this(context, cache, new DefaultDataSource.Factory(context), looper);
        }

        /** Creates an instance with a data source factory and a default database provider. */
        public ControllerBuilder(Context context, Cache cache, DataSource.Factory dataSourceFactory, Looper looper) {
            this(cache, dataSourceFactory, new StandaloneDatabaseProvider(context), looper);
        }

        /**
         * Creates an instance with a data source factory and a playback {@link Looper}.
         *
         * @param cache       The {@link Cache} used for writing the media into.
         * @param dataSourceFactory {@link DataSource.Factory} used to create media data sources.
         * @param databaseProvider The {@link DatabaseProvider} used to store cache info.
         * @param playbackLooper {@link Looper} used for pre-caching queue management.
         */
        public ControllerBuilder(
                Cache cache,
                DataSource.Factory dataSourceFactory,
                DatabaseProvider databaseProvider,
                Looper playbackLooper) {
            this.cache = cache;
            this.looper = playbackLooper;
            this.dataSourceFactory = dataSourceFactory;
            this.cacheKeyFactory = CacheKeyFactory.DEFAULT;
            this.databaseProvider = databaseProvider;
            // Runnable::run executes each task on the thread that calls execute, with no thread of
            // its own, until setExecutor replaces it.
            this.executor = Runnable::run;
        }

        /**
         * Creates an instance with its own database provider and a default data source factory.
         */
        public ControllerBuilder(
                Context context,
                Cache cache,
                DatabaseProvider databaseProvider,
                Looper playbackLooper) {
            this.cache = cache;
            this.looper = playbackLooper;
            // Same as the main constructor except the upstream DefaultDataSource.Factory is built
            // from the context instead of being passed in.
            this.dataSourceFactory = new DefaultDataSource.Factory(context);
            this.cacheKeyFactory = CacheKeyFactory.DEFAULT;
            this.databaseProvider = databaseProvider;
            this.executor = Runnable::run;
        }

        /** Sets the executor handed to the loader factory. */
        @CanIgnoreReturnValue
        public ControllerBuilder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        /** Sets a {@link PreCacheListener}. */
        @CanIgnoreReturnValue
        public ControllerBuilder setListener(@Nullable PreCacheListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Sets the {@link CacheKeyFactory}.
         *
         * <p>Note: Default is {@link CacheKeyFactory#DEFAULT}.
         */
        @CanIgnoreReturnValue
        public ControllerBuilder setCacheKeyFactory(CacheKeyFactory cacheKeyFactory) {
            this.cacheKeyFactory = cacheKeyFactory;
            return this;
        }

        /**
         * Creates the PreCacheController.
         *
         * @param mediaItem The {@link MediaItem} for the pre-cached media.
         */
        public PreCacheController build(MediaItem mediaItem) {
            // Wrapping the upstream factory in a CacheDataSource.Factory makes both helper
            // preparation and the downloaders read through the given cache.
            CacheDataSource.Factory cachingFactory = new CacheDataSource.Factory();
            cachingFactory.setUpstreamDataSourceFactory(dataSourceFactory);
            cachingFactory.setCache(cache);
            DownloadHelper.Factory cacheFactory = new DownloadHelper.Factory();
            cacheFactory.setDataSourceFactory(cachingFactory);
            cachingFactory.setCacheKeyFactory(cacheKeyFactory);

            // Each downloader this factory creates reads through cachingFactory and hands its
            // background work to the configured executor.
            DownloaderFactory loadControl = new DefaultDownloaderFactory(cachingFactory, executor);

            // The null MediaSource.Factory makes every PreCacheTask build its DownloadHelper
            // straight from the MediaItem and throttle loading with a ReferenceCounter.
            return new PreCacheController(
                    /* mediaItem= */ mediaItem,
                    /* dataSourceFactory= */ null,
                    cacheFactory,
                    loadControl,
                    looper,
                    listener);
        }
    }

    /** Listener for {@link PreCacheController} events. */
    public interface PreCacheListener {

        /** Called when preparation is done, with the media item created from the resulting request. */
        default void onPrepared(MediaItem mediaItem, MediaItem removedInitial) {
        }

        /** Called with the loading progress of the {@link MediaItem}. */
        default void onProgress(
                MediaItem mediaItem, long contentLength, long bytesAlreadyCached, float percentDownloaded) {
        }

        default void onFinished(MediaItem mediaItem, IOException cause) {
        }

        /** Called when preparing or cache loading fails. */
        default void onError(MediaItem mediaItem, IOException cause) {
        }
    }

    /**
     * Supplies loader executors to the DownloadHelper and counts how many are still unreleased;
     * when the count falls back to zero it posts currentTask.startLoading to the playback handler,
     * so the download starts only after the helper has released every executor it took.
     */
    public static final class ReferenceCounter implements Supplier<ReleasableExecutor> {

        public final Handler handler;

        @GuardedBy("this")
        public int refCount;

        public PreCacheTask currentTask;

        public ReferenceCounter(Handler playbackHandler) {
            handler = playbackHandler;
        }

        @Override
        public LoadExecutor get() {
            synchronized (this) {
                // Counted before the executor exists, so isIdle stays false from the moment any
                // executor is handed out until its release action runs.
                refCount++;
            }

            return new LoadExecutor(this::releaseRef);
        }

        public final void releaseRef() {
            synchronized (this) {
                // Runs on a LoadExecutor thread as the last task queued by release; checkState
                // fails if releases ever outnumber get calls.
                Assertions.checkState(refCount > 0);
                refCount--;

                if (isIdle()) {
                    // Idleness is checked again on the playback thread because get may hand out
                    // another executor between this post and its run, in which case the assertion
                    // fails.
                    handler.post(
                            () -> {
                                Assertions.checkState(isIdle());
                                // currentTask stays null until setCurrentTask runs at the end of
                                // the PreCacheTask constructor.
                                if (currentTask != null) {
                                    currentTask.startLoading();
                                }
                            });
                }
            }
        }

        public void setCurrentTask(PreCacheTask currentTask) {
            this.currentTask = currentTask;
        }

        public boolean isIdle() {
            synchronized (this) {
                return refCount == 0;
            }
        }
    }

    /**
     * Single-thread executor handed out by ReferenceCounter; each instance owns its own loader
     * thread, and release is what lowers the count.
     */
    public static final class LoadExecutor implements ReleasableExecutor {

        public final Runnable releaseAction;
        public final ExecutorService executor;

        public LoadExecutor(Runnable releaseAction) {
            executor = Util.newSingleThreadExecutor("PreCacheHelper:Loader");
            this.releaseAction = releaseAction;
        }

        @Override
        public void release() {
            // Queued rather than run directly so it executes after every command submitted
            // earlier; shutdown still lets already queued tasks, this one included, finish.
            execute(releaseAction);
            executor.shutdown();
        }

        @Override
        public void execute(Runnable command) {
            executor.execute(command);
        }
    }

    /**
     * One preparation and load attempt for a fixed position and duration; created, queried and
     * cancelled on the playback looper, while callbacks from its CacheLoader thread are re-posted
     * there.
     */
    public final class PreCacheTask implements DownloadHelper.Callback {
        public final long positionUs;
        public final long durationUs;
        public final DownloadHelper dataSource;
        /**
         * Guards cancelled, which notifyListeners reads on the releaseHandler thread while the
         * playback thread may be setting it.
         */
        public final Object lock;
        @Nullable public final ReferenceCounter throttler;

        @Nullable public CacheLoader loadThread;
        @Nullable public Downloader loadable;

        /**
         * Request produced by onPrepared and waiting for startLoading; cleared once a loader
         * starts or the task is cancelled.
         */
        @Nullable public DownloadRequest pendingResult;

        @GuardedBy("lock")
        public boolean cancelled;

        /**
         * True while the DownloadHelper is still preparing: set just before prepare and cleared by
         * both prepare callbacks.
         */
        public boolean loaded;

        public PreCacheTask(long positionUs, long durationUs) {
            // Must run on the playback looper, which updateRange ensures by posting there.
            Assertions.checkState(Looper.myLooper() == playbackHandler.getLooper());
            lock = new Object();

            this.positionUs = positionUs;
            this.durationUs = durationUs;

            // With a MediaSource.Factory the helper is built from a media source and loading is
            // never throttled; otherwise the ReferenceCounter is installed as the helper's load
            // executor supplier before the helper is created, so every executor it takes is
            // counted.
            if (dataSourceFactory != null) {
                throttler = null;
                dataSource = cacheFactory.create(dataSourceFactory.createMediaSource(mediaItem));
            } else {
                throttler = new ReferenceCounter(playbackHandler);

                cacheFactory.setLoadExecutor(throttler);
                dataSource = cacheFactory.create(mediaItem);

                // Registered after the helper exists so that a release bringing the count to zero
                // can start this task's loading.
                throttler.setCurrentTask(this);
            }

            // Set before prepare so isRangeMatching treats the task as live even when prepare
            // calls back later.
            loaded = true;
            dataSource.prepare(this);
        }

        /**
         * Marks the task cancelled so queued listener events are dropped, drops any waiting
         * request and releases the helper. With pendingRefresh set and a downloader already
         * created, it starts a remove loader that deletes what that downloader cached. If the
         * current loader is already a remove loader, the method returns early and leaves that
         * removal running.
         */
        public void cancelLoading(boolean pendingRefresh) {
            Assertions.checkState(Looper.myLooper() == playbackHandler.getLooper());
            synchronized (lock) {
                cancelled = true;
            }

            pendingResult = null;
            dataSource.release();

            if (loadThread != null && loadThread.isRemove()) {
                return;
            }
            if (loadThread != null) {
                loadThread.cancelLoading();
            }
            if (pendingRefresh && loadable != null) {
                loadThread = new CacheLoader(loadable, true, PreCacheController.DEFAULT_RETRY_COUNT, this);
                loadThread.start();
            }
        }

        /**
         * Matches only when not cancelled, position and duration are equal, and the task is still
         * preparing or has a download loader running; a task waiting for a throttled start, or one
         * whose download finished and cleared loadThread, does not match, so the same range builds
         * a new task.
         */
        public boolean isRangeMatching(long positionUs, long durationUs) {
            Assertions.checkState(Looper.myLooper() == playbackHandler.getLooper());
            synchronized (lock) {
                if (cancelled) {
                    return false;
                }
                return positionUs == this.positionUs
                        && durationUs == this.durationUs
                        && (loaded || (loadThread != null && !loadThread.isRemove()));
            }
        }

        /**
         * Does nothing when no request waits, so a ReferenceCounter post arriving after a start or
         * a cancel has no effect.
         */
        public void startLoading() {
            Assertions.checkState(Looper.myLooper() == playbackHandler.getLooper());
            if (pendingResult != null) {
                loadable = loadControl.createDownloader(pendingResult);
                loadThread = new CacheLoader(loadable, false, PreCacheController.DEFAULT_RETRY_COUNT, this);
                loadThread.start();
                // Cleared so the request is turned into a downloader at most once.
                pendingResult = null;
            }
        }

        @Override
        public void onPrepareError(DownloadHelper source, IOException cause) {
            Assertions.checkState(Looper.myLooper() == playbackHandler.getLooper());
            Assertions.checkState(source == dataSource);
            // Clearing loaded ends the preparing state, so isRangeMatching now fails for this
            // task.
            loaded = false;

            dataSource.release();

            notifyListeners(listener -> listener.onError(mediaItem, cause));
        }

        @Override
        public void onPrepared(DownloadHelper source, boolean hasAd) {
            Assertions.checkState(Looper.myLooper() == playbackHandler.getLooper());
            Assertions.checkState(source == dataSource);
            loaded = false;

            // The request covers only this task's position and duration; the helper is released as
            // soon as the request is taken from it.
            DownloadRequest result = source.getDownloadRequest(null, positionUs, durationUs);
            dataSource.release();

            // The request is turned back into a MediaItem on a builder from the original item, and
            // the listener receives both items.
            MediaItem initialItem = result.toMediaItem(mediaItem.buildUpon());

            notifyListeners(listener -> listener.onPrepared(mediaItem, initialItem));

            pendingResult = result;

            // Without throttling, or once the helper has released every executor, loading starts
            // now; otherwise the ReferenceCounter starts it when the last executor is released.
            if (throttler == null || throttler.isIdle()) {
                startLoading();
            }
        }

        private PreCacheController outer() {
            return PreCacheController.this;
        }

        /**
         * Posts the event to releaseHandler and runs it under lock only while the task is not
         * cancelled, so delivery and cancelLoading cannot interleave; the listener itself runs
         * while lock is held.
         */
        public final void notifyListeners(Consumer<PreCacheListener> event) {
            releaseHandler.post(
                    () -> {
                        synchronized (lock) {
                            if (cancelled) {
                                return;
                            }
                            PreCacheListener eventListener = outer().listener;
                            if (eventListener != null) {
                                event.accept(eventListener);
                            }
                        }
                    });
        }

        /**
         * Called on the loader thread; the check on the playback thread drops reports from a
         * loader that has since been replaced or cancelled, and the three stored values are passed
         * on in the order the downloader reported them.
         */
        public void onProgress(CacheLoader loader) {
            playbackHandler.post(
                    () -> {
                        if (loader != loadThread) {
                            return;
                        }
                        notifyListeners(
                                listener ->
                                        listener.onProgress(
                                                mediaItem, loader.getDurationUs(),
                                                loader.getBytesDownloaded(),
                                                loader.getSpeed()));
                    });
        }

        /**
         * Clears loadThread on the playback thread and reports only a download failure; a finished
         * removal or a download without error sends no event.
         */
        public void onLoadFinished(CacheLoader loader) {
            playbackHandler.post(
                    () -> {
                        if (loader != loadThread) {
                            return;
                        }
                        loadThread = null;
                        IOException error = loader.getError();
                        if (loader.isRemove() || error == null) {
                            return;
                        }
                        notifyListeners(listener -> listener.onError(mediaItem, error));
                    });
        }
    }

    /**
     * Thread that either downloads with retries or removes cached data for one Downloader, storing
     * progress in volatile fields that the owner reads from the playback thread.
     */
    public static class CacheLoader extends Thread implements Downloader.ProgressListener {
        public final Downloader loadable;
        public final int retryLimit;
        public final boolean remove;

        @Nullable public PreCacheTask owner;

        public volatile long durationUs;
        public volatile long bytesDownloaded;
        public volatile float speed;
        public volatile boolean cancelled;
        @Nullable public volatile IOException error;

        public CacheLoader(
                Downloader loadable, boolean remove, int retryLimit, PreCacheTask owner) {
            this.loadable = loadable;
            this.remove = remove;
            this.retryLimit = retryLimit;
            this.owner = owner;
            // Stays -1 until the first progress report supplies the content length.
            this.durationUs = -1L;
        }

        @Override
        public void run() {
            try {
                if (!remove) {
                    int errorCount = 0;
                    long currentError = -1;
                    // A cancel between attempts ends the loop without recording an error.
                    while (!cancelled) {
                        try {
                            loadable.download(this);
                            break;
                        } catch (IOException e) {
                            // A failure caused by cancelLoading is not counted; the loop condition
                            // then ends the run.
                            if (!cancelled) {
                                long bytesLoaded = bytesDownloaded;
                                // The count resets whenever bytes advanced since the previous
                                // failure, so only failures without progress count toward
                                // retryLimit. Example with retryLimit 5: six failures at the same
                                // byte count rethrow the sixth error, after waits of 0, 1000,
                                // 2000, 3000 and 4000 ms.
                                if (bytesLoaded != currentError) {
                                    currentError = bytesLoaded;
                                    errorCount = 0;
                                }
                                errorCount++;
                                if (errorCount > retryLimit) {
                                    throw e;
                                }
                                sleep(getRetryDelayMs(errorCount));
                            }
                        }
                    }
                } else {
                    loadable.remove();
                }
            } catch (InterruptedException e) {
                // cancelLoading interrupts the thread, which ends a retry sleep here; the
                // interrupt flag is restored and no error is recorded.
                Thread.currentThread().interrupt();
            } catch (CancellationException e) {
                // A cancelled load ends without an error.
            } catch (IOException e) {
                error = e;
            }
            // owner is read once into a local because cancelLoading may null it from another
            // thread; after a cancel no finish callback is sent.
            PreCacheTask currentOwner = owner;
            if (currentOwner != null) {
                currentOwner.onLoadFinished(this);
            }
        }

        /**
         * Detaches the owner first so no further progress or finish callbacks reach it, then
         * cancels and interrupts at most once even if called repeatedly.
         */
        public void cancelLoading() {
            owner = null;
            if (!cancelled) {
                cancelled = true;
                loadable.cancel();
                interrupt();
            }
        }

        public boolean isRemove() {
            return remove;
        }

        public long getDurationUs() {
            return durationUs;
        }

        public long getBytesDownloaded() {
            return bytesDownloaded;
        }

        public float getSpeed() {
            return speed;
        }

        @Nullable
        public IOException getError() {
            return error;
        }

        @Override
        public void onProgress(long contentLength, long bytesDownloaded, float speed) {
            // Written before the owner is notified, so the posted reader sees these values or
            // newer ones.
            this.durationUs = contentLength;
            this.bytesDownloaded = bytesDownloaded;
            this.speed = speed;
            PreCacheTask currentOwner = owner;
            if (currentOwner != null) {
                currentOwner.onProgress(this);
            }
        }

        private static int getRetryDelayMs(int errorCount) {
            // Grows by 1000 ms per failure and caps at 5000: errorCount 1 gives 0, 3 gives 2000,
            // and 7 or more gives 5000.
            return Math.min((errorCount - 1) * 1000, 5000);
        }
    }

    /** The default retry count for the pre-caching helper. */
    @VisibleForTesting
    public static final int DEFAULT_RETRY_COUNT = 5;

    public final DownloadHelper.Factory cacheFactory;
    /**
     * Runs updateRange, stop, cancelLoad and all PreCacheTask work; it is the only thread that
     * reads or writes currentTask.
     */
    public final Handler playbackHandler;
    @Nullable public final MediaSource.Factory dataSourceFactory;
    public final MediaItem mediaItem;
    /**
     * Bound to the constructing thread's looper, or the main looper if that thread has none;
     * listener events are delivered there.
     */
    public final Handler releaseHandler;

    public final DownloaderFactory loadControl;

    @Nullable public final PreCacheListener listener;


    /**
     * Task for the latest requested range; replaced by updateRange and cleared by stop.
     */
    @Nullable public PreCacheTask currentTask;

    /** Creates an instance for pre-caching media. */
    public PreCacheController(
            MediaItem mediaItem,
            @Nullable MediaSource.Factory dataSourceFactory,
            DownloadHelper.Factory cacheFactory,
            DownloaderFactory loadControl,
            Looper playbackLooper,
            @Nullable PreCacheListener listener) {
        this.cacheFactory = cacheFactory;
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
        this.loadControl = loadControl;
        this.listener = listener;
        this.playbackHandler =
                Util.createHandler(playbackLooper, null);
        this.releaseHandler =
                Util.createHandlerForCurrentOrMainLooper(null);
    }

    /**
     * Updates the pre-caching range to a new start/end pair.
     * @param startUs The start position to begin loading from in microseconds.
     * @param durationUs The duration to load after the start position in microseconds.
     */
    public void updateRange(long startUs, long durationUs) {
        // There may be an existing task.
        playbackHandler.post(
                () -> {
                    // A matching live task is kept, so repeating the same range does not restart
                    // preparation or download; otherwise the old task is cancelled without
                    // removing its cached data.
                    if (currentTask != null && currentTask.isRangeMatching(startUs, durationUs)) {
                        return;
                    }
                    if (currentTask != null) {
                        currentTask.cancelLoading(false);
                    }

                    currentTask = new PreCacheTask(startUs, durationUs);
                });
    }

    /**
     * Stops any loading and, if {@code resetState} is set, removes the cached data.
     */
    public void stop(boolean resetState) {
        playbackHandler.post(
                () -> {
                    if (currentTask != null) {
                        // With resetState set, cancelLoading starts a remove loader for the data
                        // this task's downloader had cached.
                        currentTask.cancelLoading(resetState);
                        currentTask = null;
                    }

                    // Drops every message still queued on the playback handler at this moment,
                    // including earlier updateRange posts, ReferenceCounter posts and loader
                    // callbacks; posts made afterwards still run.
                    playbackHandler.removeCallbacksAndMessages(null);
                });
    }

    /**
     * Cancels an ongoing cache loading if any is pending.
     */
    public void cancelLoad() {
        playbackHandler.post(
                () -> {
                    // currentTask stays in place, so a later updateRange with the same range finds
                    // it cancelled and builds a new task.
                    if (currentTask != null) {
                        currentTask.cancelLoading(false);
                    }
                });
    }
}
