/*
 * Wraps another RecyclerView adapter and slots ad rows among its items, leaving AdLoader to decide
 * which adapter positions are ads and how the others map back to data positions. Calls for data
 * rows go to the wrapped adapter with the mapped position, while ad rows get an AdViewHolder whose
 * ad view is fetched on a background coroutine and attached on the main thread. AdDataObserver
 * turns the wrapped adapter's change events into notifications at this adapter's positions. When
 * repeating is on, the first bound data row measures the layout before drawing, sets the repeat
 * interval and refreshes everything; destroy() stops observing and cancels pending ad jobs.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ceil

@SuppressLint("CheckResult", "NotifyDataSetChanged")
class AdsRecyclerAdapter(
  private val adLoader: AdLoader,
  adapter: RecyclerView.Adapter<*>,
  val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdsLoadListener {

  /**
   * Height forced onto ad containers in a grid, taken from the first created data row; 0 means not
   * measured yet, so ads keep their layout height.
   */
  private var adHeight = 0
  /**
   * SupervisorJob keeps one failed ad load from cancelling the others; the scope is cancelled only
   * by destroy().
   */
  private val adScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  private val adDataObserver: AdDataObserver = AdDataObserver()
  /**
   * Set once in init when repeating is on and cleared by the first data-row bind, which then
   * installs AdPreDrawListener.
   */
  var pendingPreDraw = false
  private val wrappedAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

  init {
    adLoader.listener = this
    if (adLoader.preloadedAdsCount != 0) {
      adLoader.loadAdsForAdType()
    }

    if (adLoader.repeatingEnabled) {
      // Initial interval; recomputed from the measured item height on the first pre-draw
      adLoader.repeatInterval = 33
      pendingPreDraw = true
    }

    (recyclerView.layoutManager as? GridLayoutManager)?.let {
      // The span count later multiplies the repeat interval and limits how many leading rows
      // notifyAdItemsChanged refreshes.
      adLoader.gridLayoutSpan = it.spanCount
    }

    @Suppress("UNCHECKED_CAST")
    wrappedAdapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

    // Calls super directly: the override below would touch the wrapped adapter's flag and the
    // observer before the observer is registered.
    super.setHasStableIds(adapter.hasStableIds())
    wrappedAdapter.registerAdapterDataObserver(adDataObserver)

    // Any premium change forces a full refresh, since the ad rows may appear or disappear.
    adLoader.observePremium(::handlePremiumChange)
  }

  /**
   * Call it when need release resources (e.g onDestroy method)
   */
  fun destroy() {
    if (wrappedAdapter.hasObservers()) {
      wrappedAdapter.unregisterAdapterDataObserver(adDataObserver)
    }
    adScope.cancel()
  }

  /**
   * The total includes ad rows, so it is derived from the wrapped count through AdLoader rather
   * than read directly.
   */
  override fun getItemCount(): Int = adLoader.getAdapterItemCount(wrappedAdapter.itemCount)

  /**
   * Only when the wrapped adapter has stable ids: ad rows use their own adapter position as id,
   * and data rows reuse the wrapped id at the mapped data position.
   */
  override fun getItemId(position: Int): Long =
    if (!wrappedAdapter.hasStableIds()) RecyclerView.NO_ID else if (adLoader.isAdPosition(
        position
      )
    ) identityPosition(position).toLong() else wrappedAdapter.getItemId(
      adLoader.toDataPosition(
        position
      )
    )

  override fun getItemViewType(position: Int): Int =
    if (adLoader.isAdPosition(position)) AD_VIEW_TYPE else wrappedAdapter.getItemViewType(
      adLoader.toDataPosition(
        position
      )
    )

  override fun onAdsLoaded() {
    var index = 0
    // Refreshes the first preloaded ad slots, at 0, interval, 2 × interval and so on; with
    // interval 10 and preloadedCount 3 it notifies positions 0, 10 and 20.
    while (index < adLoader.repeatInterval * AdLoader.preloadedCount) {
      notifyItemChanged(index)
      index += adLoader.repeatInterval
    }
  }

  // Binding is done in the overload that receives payloads
  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {}

  override fun onBindViewHolder(
    viewHolder: RecyclerView.ViewHolder,
    position: Int,
    payloads: MutableList<Any>
  ) {
    val viewType = getItemViewType(position)
    if (viewType == AD_VIEW_TYPE) {
      val adHolder = viewHolder as AdViewHolder
      val container = adHolder.getContainerView()

      if (adLoader.hasGridLayoutSpan() && adHeight != 0) {
        val layoutParams = container.layoutParams
        layoutParams.height = adHeight
        container.layoutParams = layoutParams
      }

      // Ad index is the slot number; with interval 33, position 66 gives ad 2. With explicit
      // positions every slot asks for ad 0.
      val adIndex =
        if (!adLoader.usesExplicitPositions()) position / adLoader.repeatInterval else 0

      // A recycled holder may still have a load in flight for its old position, so that job is
      // cancelled before a new one is started.
      adHolder.adJob?.cancel()
      adHolder.adJob = adScope.launch {
        try {
          val adView = adLoader.getAdView(adIndex)

          withContext(Dispatchers.Main) {
            container?.let {
              adView?.let {
                // A view can have only one parent, so a cached ad view still attached elsewhere is
                // detached before addView.
                if (it.parent != null) {
                  (it.parent as ViewGroup).removeView(it)
                }
                // Measured at the container's exact width with unbounded height, then laid out to
                // the container's measured size.
                val width = View.MeasureSpec.makeMeasureSpec(container.width, View.MeasureSpec.EXACTLY)
                val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                it.measure(width, height)
                it.layout(0, 0, container.measuredWidth, container.measuredHeight)
                container.addView(it)
              }
            }
          }
        } catch (e: CancellationException) {
          // Rethrown so that cancellation from rebinding, recycling or destroy() ends the
          // coroutine quietly instead of being reported as a crash.
          throw e
        } catch (e: Exception) {
          CrashReporter.getInstance().recordException(e)
          e.printStackTrace()
        }
      }
      return
    }

    if (pendingPreDraw) {
      pendingPreDraw = false
      viewHolder.itemView.viewTreeObserver.addOnPreDrawListener(
        AdPreDrawListener(viewHolder, this)
      )
    }

    try {
      // Reset to visible first, because a recycled holder may have been hidden by an earlier
      // failed bind.
      viewHolder.itemView.visibility = View.VISIBLE
      val dataPosition: Int = adLoader.toDataPosition(position)
      wrappedAdapter.onBindViewHolder(viewHolder, dataPosition, payloads)
    } catch (e: Exception) {
      // A row whose bind throws is hidden instead of crashing the list.
      viewHolder.itemView.visibility = View.GONE
      ErrorLogger.e(e)
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    if (viewType == AD_VIEW_TYPE) {
      val view = LayoutInflater.from(parent.context).inflate(
        com.welterex.audioeditor.R.layout.ads_list_item,
        parent, false
      )
      return AdViewHolder(view)
    }

    val viewHolder = wrappedAdapter.onCreateViewHolder(parent, viewType)

    if (adLoader.hasGridLayoutSpan() && adHeight == 0) {
      // Passing 0, 0 measures with UNSPECIFIED specs, giving the row's natural height, which
      // becomes the ad row height.
      viewHolder.itemView.measure(0, 0)
      adHeight = viewHolder.itemView.measuredHeight

      // Posted so that ad rows already bound before the height was known are rebound with it.
      recyclerView.post { notifyAdItemsChanged(this) }
    }

    return viewHolder
  }

  override fun onFailedToRecycleView(viewHolder: RecyclerView.ViewHolder): Boolean {
    return if (viewHolder is AdViewHolder) {
      super.onFailedToRecycleView(viewHolder)
    } else wrappedAdapter.onFailedToRecycleView(viewHolder)
  }

  override fun onViewAttachedToWindow(viewHolder: RecyclerView.ViewHolder) {
    if (viewHolder is AdViewHolder) {
      super.onViewAttachedToWindow(viewHolder)
    } else {
      wrappedAdapter.onViewAttachedToWindow(viewHolder)
    }
  }

  override fun onViewDetachedFromWindow(viewHolder: RecyclerView.ViewHolder) {
    if (viewHolder is AdViewHolder) {
      super.onViewDetachedFromWindow(viewHolder)
    } else {
      wrappedAdapter.onViewDetachedFromWindow(viewHolder)
    }
  }

  override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
    if (viewHolder is AdViewHolder) {
      viewHolder.adJob?.cancel()
      // The container is cleared only while the holder's position is still an ad slot.
      if (adLoader.isAdPosition(viewHolder.adapterPosition)) {
        viewHolder.getContainerView().removeAllViews()
      }
      super.onViewRecycled(viewHolder)
    } else {
      wrappedAdapter.onViewRecycled(viewHolder)
    }
  }

  override fun setHasStableIds(hasStableIds: Boolean) {
    super.setHasStableIds(hasStableIds)

    // RecyclerView.Adapter.setHasStableIds throws while observers are registered, so ours is
    // removed around the call.
    wrappedAdapter.unregisterAdapterDataObserver(adDataObserver)
    wrappedAdapter.setHasStableIds(hasStableIds)
    wrappedAdapter.registerAdapterDataObserver(adDataObserver)
  }

  private fun findScrollParent(view: View): FrameLayout? {
    val parent = view.parent
    // Walks up the parents to the nearest ScrollView or NestedScrollView, stopping with null at
    // the root view.
    return if (parent is ScrollView || parent is NestedScrollView) {
      parent as FrameLayout
    } else if (parent == view.rootView) {
      null
    } else findScrollParent(parent as View)
  }

  private fun identityPosition(position: Int): Int {
    return position
  }

  private fun measureHeight(recyclerView: RecyclerView): Int {
    val scrollParent = findScrollParent(recyclerView)
    // Visible height used for the interval: the scrolling parent's height if there is one, else
    // the list's own height.
    return scrollParent?.height ?: recyclerView.height
  }

  private inner class AdDataObserver : RecyclerView.AdapterDataObserver() {

    @SuppressLint("NotifyDataSetChanged")
    override fun onChanged() {
      this@AdsRecyclerAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
      // The changed range is mapped to adapter positions and notified; any mapping error falls
      // back to a full refresh.
      try {
        val start = this@AdsRecyclerAdapter.adLoader.toAdapterPosition(positionStart)
        // The last changed data row is mapped separately, so any ad rows between the two ends are
        // refreshed too.
        val last = this@AdsRecyclerAdapter.adLoader.toAdapterPosition(positionStart + itemCount - 1)
        this@AdsRecyclerAdapter.notifyItemRangeChanged(start, last - start + 1)
      } catch (e: Exception) {
        this@AdsRecyclerAdapter.notifyDataSetChanged()
        ErrorLogger.e(e)
      }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
      try {
        val start = this@AdsRecyclerAdapter.adLoader.toAdapterPosition(positionStart)
        // New total minus the total computed for the old wrapped count, so ads created by the
        // insert are counted; the previous wrapped count is the current count minus itemCount.
        val inserted = this@AdsRecyclerAdapter.itemCount -
          this@AdsRecyclerAdapter.adLoader.getAdapterItemCount(
            this@AdsRecyclerAdapter.wrappedAdapter.itemCount - itemCount
          )
        this@AdsRecyclerAdapter.notifyItemRangeInserted(start, inserted)
      } catch (e: Exception) {
        this@AdsRecyclerAdapter.notifyDataSetChanged()
        ErrorLogger.e(e)
      }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
      this@AdsRecyclerAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
      try {
        val end = positionStart + itemCount
        // Removals that reach the end of the data fall back to a full refresh.
        if (end >= this@AdsRecyclerAdapter.wrappedAdapter.itemCount) {
          this@AdsRecyclerAdapter.notifyDataSetChanged()
        } else {
          // Total for the old wrapped size (current count plus itemCount) minus the current total,
          // so ads lost with the rows are removed as well.
          val removed = this@AdsRecyclerAdapter.adLoader.getAdapterItemCount(
            this@AdsRecyclerAdapter.wrappedAdapter.itemCount + itemCount
          ) - this@AdsRecyclerAdapter.itemCount
          this@AdsRecyclerAdapter.notifyItemRangeRemoved(
            this@AdsRecyclerAdapter.adLoader.toAdapterPosition(positionStart),
            removed
          )
        }
      } catch (e: Exception) {
        ErrorLogger.e(e)
      }
    }
  }

  private class AdPreDrawListener(
    private val holder: RecyclerView.ViewHolder,
    private val adapter: AdsRecyclerAdapter
  ) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
      // Removed straight away, so the interval is computed only once.
      holder.itemView.viewTreeObserver.removeOnPreDrawListener(this)

      val gridLayoutCount =
        if (adapter.adLoader.hasGridLayoutSpan()) adapter.adLoader.gridLayoutSpan else 1
      // Rows that fill one screen, times the span, minus one; a 1000 px viewport with 240 px rows
      // and span 2 gives ceil(4.17) × 2 − 1 = 9.
      val repeatInterval = ceil(
        adapter.measureHeight(adapter.recyclerView).toDouble() / holder.itemView.height.toDouble()
      ).toInt() * gridLayoutCount - 1

      adapter.adLoader.repeatInterval = repeatInterval

      // Posted so that the refresh does not run inside the draw pass that called this listener.
      adapter.recyclerView.post {
        adapter.notifyDataSetChanged()
      }
      return true
    }
  }

  private enum class AdType {
    NATIVE, BANNER
  }

  private class AdViewHolder(viewParent: View) :
    RecyclerView.ViewHolder(viewParent) {
    private val container: ViewGroup
    var adJob: Job? = null

    init {
      // The holder is made before the view is attached, so rootView is the inflated item view
      // itself.
      container = viewParent.rootView as ViewGroup
    }

    fun getContainerView(): ViewGroup = container
  }

  companion object {

    private const val AD_VIEW_TYPE = 777

  }

  private fun handlePremiumChange(premium: Boolean) {
    notifyDataSetChanged()
  }

  /**
   * Notifies positions 0 through gridLayoutSpan inclusive; a span of 0 still refreshes position 0.
   */
  private fun notifyAdItemsChanged(adapter: AdsRecyclerAdapter) =
    adapter.run {
      val gridLayoutSpan: Int = adapter.adLoader.gridLayoutSpan
      if (gridLayoutSpan >= 0) {
        var position = 0
        do {
          notifyItemChanged(position)
          position += 1
        } while (position != gridLayoutSpan + 1)
      }
    }
}
