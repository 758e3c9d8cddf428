package unnamed;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewFlowClient {

  @NonNullMarker
  Task<ReviewFlowInfo> requestReviewFlow();

  /**
   * Takes the info that requestReviewFlow produces; both calls return asynchronous tasks.
   */
  @NonNullMarker
  Task<Void> launchReviewFlow(@NonNullMarker Activity activity, @NonNullMarker ReviewFlowInfo reviewInfo);
}
