/*
 * Wraps a non-null set of rollout assignments as the remote-config interop RolloutsState type.
 * Equality, hashing and the text form depend only on that set, which is handed back as is by the
 * getter.
 */
package unnamed;

import androidx.annotation.NonNull;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutAssignment;

import java.util.Set;

/**
 * Immutable holder of the rollout assignments of a client.
 */
public final class RolloutsState extends com.google.firebase.remoteconfig.interop.rollouts.RolloutsState {
  public final Set<RolloutAssignment> rolloutAssignments;

  public RolloutsState(Set<RolloutAssignment> rolloutAssignments) {
    // A null set is rejected here, so the getter and equals never see null.
    if (rolloutAssignments == null) {
      throw new NullPointerException("Null rolloutAssignments");
    }
    this.rolloutAssignments = rolloutAssignments;
  }

  @Override
  @NonNull
  public Set<RolloutAssignment> getRolloutAssignments() {
    return rolloutAssignments;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any instance of the interop parent type is accepted and compared through its getter, so
    // another implementation holding an equal set counts as equal.
    if (o instanceof com.google.firebase.remoteconfig.interop.rollouts.RolloutsState) {
      com.google.firebase.remoteconfig.interop.rollouts.RolloutsState that = (com.google.firebase.remoteconfig.interop.rollouts.RolloutsState) o;
      return rolloutAssignments.equals(that.getRolloutAssignments());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Derived from the set's hash alone, so instances of this class that are equal also hash
    // alike.
    return rolloutAssignments.hashCode() ^ 0xf4243;
  }

  @Override
  public String toString() {
    return "RolloutsState{rolloutAssignments=" + rolloutAssignments + "}";
  }
}
