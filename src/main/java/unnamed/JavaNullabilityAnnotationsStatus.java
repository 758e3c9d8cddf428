/*
 * An immutable value holding a report level that applies before a version, an optional version,
 * and a report level that applies after it. Equality, hashing and the string form all use these
 * three fields. The shared DEFAULT instance is built through the mask constructor and is reached
 * through the static getDefaultStatus or through the Companion accessor.
 */
package unnamed;

import kotlin.KotlinVersion;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.reflect.jvm.internal.impl.load.java.ReportLevel;

public final class JavaNullabilityAnnotationsStatus {
   @NotNull
   public final ReportLevel reportLevelBefore;
   @Nullable
   public final KotlinVersion sinceVersion;
   @NotNull
   public final ReportLevel reportLevelAfter;
   @NotNull
   public static final JavaNullabilityAnnotationsStatus DEFAULT = new JavaNullabilityAnnotationsStatus(ReportLevel.STRICT, null, null, 6, null);
   @NotNull
   public static final JavaNullabilityAnnotationsStatus.Companion Companion = new JavaNullabilityAnnotationsStatus.Companion(0);

   @NotNull
   public final ReportLevel getReportLevelAfter() {
      return this.reportLevelAfter;
   }

   @NotNull
   public final ReportLevel getReportLevelBefore() {
      return this.reportLevelBefore;
   }

   @Nullable
   public final KotlinVersion getSinceVersion() {
      return this.sinceVersion;
   }

   public JavaNullabilityAnnotationsStatus(@NotNull ReportLevel reportLevelBefore, @Nullable KotlinVersion sinceVersion, @NotNull ReportLevel reportLevelAfter) {
      super();
      // Only the two levels are checked here; sinceVersion may legitimately be null.
      Intrinsics.checkNotNullParameter(reportLevelBefore, "reportLevelBefore");
      Intrinsics.checkNotNullParameter(reportLevelAfter, "reportLevelAfter");
      this.reportLevelBefore = reportLevelBefore;
      this.sinceVersion = sinceVersion;
      this.reportLevelAfter = reportLevelAfter;
   }

   // Bits set in mask select the defaults: 2 for the version, 4 for the level after.
   public JavaNullabilityAnnotationsStatus(ReportLevel reportLevelBefore, KotlinVersion sinceVersion, ReportLevel reportLevelAfter, int mask, DefaultConstructorMarker marker) {
      // Example: mask 4 with reportLevelBefore STRICT gives reportLevelAfter STRICT whatever was
      // passed, and keeps the given sinceVersion. A mask of 0 passes all three arguments through
      // unchanged.
      this(reportLevelBefore, (mask & 2) != 0 ? new KotlinVersion(1, 0) : sinceVersion, (mask & 4) != 0 ? reportLevelBefore : reportLevelAfter);
   }

   @Override
   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof JavaNullabilityAnnotationsStatus)) {
         return false;
      } else if (this.reportLevelBefore != ((JavaNullabilityAnnotationsStatus)other).reportLevelBefore) {
         return false;
      } else if (!Intrinsics.areEqual(this.sinceVersion, ((JavaNullabilityAnnotationsStatus)other).sinceVersion)) {
         return false;
      } else {
         return this.reportLevelAfter == ((JavaNullabilityAnnotationsStatus)other).reportLevelAfter;
      }
   }

   @Override
   public int hashCode() {
      int beforeHash = this.reportLevelBefore.hashCode();
      KotlinVersion version = this.sinceVersion;
      // A null version contributes 0, which keeps hashCode consistent with equals treating two
      // nulls as equal.
      int versionHash = 0;
      if (version != null) {
         versionHash = version.hashCode();
      }

      return (beforeHash * 31 + versionHash) * 31 + this.reportLevelAfter.hashCode();
   }

   @Override
   @NotNull
   public String toString() {
      return "JavaNullabilityAnnotationsStatus(reportLevelBefore=" + this.reportLevelBefore + ", sinceVersion=" + this.sinceVersion + ", reportLevelAfter=" + this.reportLevelAfter + ')';
   }

   /**
    * Returns the same shared instance on every call, never a fresh copy.
    */
   public static final JavaNullabilityAnnotationsStatus getDefaultStatus() {
      return DEFAULT;
   }

   public static final class Companion {
      @NotNull
      public final JavaNullabilityAnnotationsStatus getDEFAULT() {
         return JavaNullabilityAnnotationsStatus.getDefaultStatus();
      }

      public Companion() {
      }

      /**
       * The marker and int arguments are ignored; every constructor builds the same stateless
       * companion.
       */
      public Companion(DefaultConstructorMarker marker) {
      }

      public Companion(int i) {
      }
   }
}
