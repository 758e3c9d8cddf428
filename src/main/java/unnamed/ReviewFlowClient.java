/*
 * Describes the in-app review flow as two asynchronous steps: requestReviewFlow yields a
 * ReviewInfo, which must then be passed with the current Activity to launchReviewFlow.
 */
package unnamed;

import androidx.annotation.NonNull;
import com.google.android.play.core.review.ReviewInfo;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewFlowClient {

  @NonNull
  Task<ReviewInfo> requestReviewFlow();

  @NonNull
  Task<Void> launchReviewFlow(@NonNull Activity activity, @NonNull ReviewInfo reviewInfo);
}
