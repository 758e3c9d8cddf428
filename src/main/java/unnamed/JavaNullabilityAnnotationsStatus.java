package unnamed;

import kotlin.KotlinVersion;

public final class JavaNullabilityAnnotationsStatus {
   @pO3
   public final sK4 reportLevelBefore;
   @uP3
   public final KotlinVersion sinceVersion;
   @pO3
   public final sK4 reportLevelAfter;
   @pO3
   public static final JavaNullabilityAnnotationsStatus DEFAULT = new JavaNullabilityAnnotationsStatus(sK4.STRICT, (KotlinVersion)null, (sK4)null, 6, (lR0)null);
   @pO3
   public static final JavaNullabilityAnnotationsStatus.Companion Companion = new JavaNullabilityAnnotationsStatus.Companion(0);

   @pO3
   public final sK4 getReportLevelAfter() {
      return this.reportLevelAfter;
   }

   @pO3
   public final sK4 getReportLevelBefore() {
      return this.reportLevelBefore;
   }

   @uP3
   public final KotlinVersion getSinceVersion() {
      return this.sinceVersion;
   }

   public JavaNullabilityAnnotationsStatus(@pO3 sK4 reportLevelBefore, @uP3 KotlinVersion sinceVersion, @pO3 sK4 reportLevelAfter) {
      super();
      HA2.p(reportLevelBefore, "reportLevelBefore");
      HA2.p(reportLevelAfter, "reportLevelAfter");
      this.reportLevelBefore = reportLevelBefore;
      this.sinceVersion = sinceVersion;
      this.reportLevelAfter = reportLevelAfter;
   }

   // Bits set in mask select the defaults: 2 for the version, 4 for the level after.
   public JavaNullabilityAnnotationsStatus(sK4 reportLevelBefore, KotlinVersion sinceVersion, sK4 reportLevelAfter, int mask, lR0 marker) {
      // With bit 4 set the after-level copies the before-level, and the after-level argument is
      // ignored. The marker argument is never read.
      this(reportLevelBefore, (mask & 2) != 0 ? new KotlinVersion(1, 0) : sinceVersion, (mask & 4) != 0 ? reportLevelBefore : reportLevelAfter);
   }

   @Override
   public boolean equals(@uP3 Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof JavaNullabilityAnnotationsStatus)) {
         return false;
      } else if (this.reportLevelBefore != ((JavaNullabilityAnnotationsStatus)other).reportLevelBefore) {
         return false;
      } else if (!HA2.g(this.sinceVersion, ((JavaNullabilityAnnotationsStatus)other).sinceVersion)) {
         return false;
      } else {
         return this.reportLevelAfter == ((JavaNullabilityAnnotationsStatus)other).reportLevelAfter;
      }
   }

   @Override
   public int hashCode() {
      int beforeHash = this.reportLevelBefore.hashCode();
      KotlinVersion version = this.sinceVersion;
      int versionHash = 0;
      if (version != null) {
         versionHash = version.hashCode();
      }

      // Mixes the same three fields that equals compares, so equal statuses hash alike; a null
      // version adds 0.
      return (beforeHash * 31 + versionHash) * 31 + this.reportLevelAfter.hashCode();
   }

   @Override
   @pO3
   public String toString() {
      return "JavaNullabilityAnnotationsStatus(reportLevelBefore=" + this.reportLevelBefore + ", sinceVersion=" + this.sinceVersion + ", reportLevelAfter=" + this.reportLevelAfter + ')';
   }

   public static final JavaNullabilityAnnotationsStatus getDefaultStatus() {
      return DEFAULT;
   }

   public static final class Companion {
      @pO3
      public final JavaNullabilityAnnotationsStatus getDEFAULT() {
         return JavaNullabilityAnnotationsStatus.getDefaultStatus();
      }

      public Companion() {
      }

      public Companion(lR0 marker) {
      }

      public Companion(int i) {
      }
   }
}
