package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.delay

/**
 * LazyListState에 대한 스크롤 멈춤 감지를 제공하는 Composable 함수입니다.
 *
 * @param lazyListState 감시할 LazyListState 객체
 * @param stopDelayMillis 스크롤이 멈춘 것으로 간주할 지연 시간
 * @param onScrollStop 스크롤이 시작되면 호출되는 콜백
 * @param onScrolled 스크롤이 멈추면 첫 번째로 보이는 아이템의 인덱스와 오프셋과 함께 호출되는 콜백
 * @return LazyScrollStopState 스크롤 멈춤 정보를 포함하는 상태 객체
 */
@Composable
public fun rememberLazyScrollStopDetector(
  lazyListState: LazyListState,
  stopDelayMillis: Long = 100,
  onScrollStop: Function0<Unit>? = null,
  onScrolled: ((Int, Int) -> Unit)? = null,
): LazyScrollStopState {
  val isScrolling = remember { mutableStateOf(false) }

  val lastUpdateIndex = remember { mutableStateOf(0) }

  val lastUpdateOffset = remember { mutableStateOf(0) }

  val lastScrollUpdateTime = remember { mutableStateOf(0L) }

  // Polls about every 16 ms and restarts when lazyListState changes; the remembered values survive
  // the restart.
  LaunchedEffect(lazyListState) {
    // Kept local, so a restarted effect treats a scroll already in progress as a new start.
    var previousScrolling = false
    while (true) {
      val currentlyScrolling = lazyListState.isScrollInProgress
      val currentIndex = lazyListState.firstVisibleItemIndex
      val currentOffset = lazyListState.firstVisibleItemScrollOffset
      val currentTime = System.currentTimeMillis()
      // Fires only on the switch into scrolling. onScrollStop runs here, once per scroll start.
      if (currentlyScrolling && !previousScrolling) {
        isScrolling.value = true
        lastScrollUpdateTime.value = currentTime
        onScrollStop?.invoke()
      }

      // Any index or offset change restarts the quiet period checked below.
      if (lastUpdateIndex.value != currentIndex || lastUpdateOffset.value != currentOffset) {
        lastUpdateIndex.value = currentIndex
        lastUpdateOffset.value = currentOffset
        lastScrollUpdateTime.value = currentTime
      }

      // A stop is reported only after scrolling ends and the position has been unchanged for
      // longer than stopDelayMillis.
      if (!currentlyScrolling && isScrolling.value &&
          currentTime - lastScrollUpdateTime.value > stopDelayMillis) {
        // Cleared before the callback, so each scroll reports at most one stop.
        isScrolling.value = false
        onScrolled?.invoke(currentIndex, currentOffset)
      }

      previousScrolling = currentlyScrolling
      // delay is cancelled when the effect leaves composition, which ends the loop.
      delay(16)
    }
  }

  // These keys build a new state object whenever any value changes. Otherwise the previous
  // instance is returned.
  return remember(
    isScrolling.value,
    lazyListState.firstVisibleItemIndex,
    lazyListState.firstVisibleItemScrollOffset,
    lastUpdateIndex.value,
    lastUpdateOffset.value,
  ) {
    LazyScrollStopState(
      isScrolling.value,
      lazyListState.firstVisibleItemIndex,
      lazyListState.firstVisibleItemScrollOffset,
      lastUpdateIndex.value,
      lastUpdateOffset.value,
    )
  }
}

/**
 * ScrollState에 대한 스크롤 멈춤 감지를 제공하는 Composable 함수입니다.
 *
 * @param scrollState 감시할 ScrollState 객체
 * @param stopDelayMillis 스크롤이 멈춘 것으로 간주할 지연 시간
 * @param onScrollStop 스크롤이 시작되면 호출되는 콜백
 * @param onScrolled 스크롤이 멈추면 현재 스크롤 위치와 함께 호출되는 콜백
 * @return ScrollStopState 스크롤 멈춤 정보를 포함하는 상태 객체
 */
@Composable
public fun rememberScrollStopDetector(
  scrollState: ScrollState,
  stopDelayMillis: Long = 100,
  onScrollStop: Function0<Unit>? = null,
  onScrolled: ((Int) -> Unit)? = null,
): ScrollStopState {
  val isScrolling = remember { mutableStateOf(false) }

  val lastUpdateValue = remember { mutableStateOf(0) }

  val lastScrollUpdateTime = remember { mutableStateOf(0L) }

  // Same polling as the lazy variant, but it tracks only scrollState.value.
  LaunchedEffect(scrollState) {
    var previousScrolling = false
    while (true) {
      val currentlyScrolling = scrollState.isScrollInProgress
      val currentPosition = scrollState.value
      val currentTime = System.currentTimeMillis()
      if (currentlyScrolling && !previousScrolling) {
        isScrolling.value = true
        lastScrollUpdateTime.value = currentTime
        onScrollStop?.invoke()
      }

      if (lastUpdateValue.value != currentPosition) {
        lastUpdateValue.value = currentPosition
        lastScrollUpdateTime.value = currentTime
      }

      if (!currentlyScrolling && isScrolling.value &&
          currentTime - lastScrollUpdateTime.value > stopDelayMillis) {
        isScrolling.value = false
        onScrolled?.invoke(currentPosition)
      }

      previousScrolling = currentlyScrolling
      delay(16)
    }
  }

  return remember(isScrolling.value, scrollState.value, lastUpdateValue.value) {
    ScrollStopState(
      isScrolling.value,
      scrollState.value,
      lastUpdateValue.value,
    )
  }
}
