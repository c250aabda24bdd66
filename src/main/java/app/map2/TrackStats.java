/*
 * Immutable holder for a track's summary figures, with field-by-field equality, a hash that agrees
 * with it and a readable toString. The end time and duration are nullable boxed Longs, and all
 * three methods accept null for them.
 */
package app.map2;

import kotlin.jvm.internal.Intrinsics;

public final class TrackStats {
   public final double distanceMeters;
   public final double totalAscentMeters;
   public final double totalDescentMeters;
   public final long startTime;
   /**
    * Boxed so it can be null. equals treats two nulls as equal, and hashCode maps null to 0.
    */
   public final Long endTime;
   public final Long durationMillis;
   public final float avgSpeedMps;
   public final float maxSpeedMps;

   public TrackStats(double distanceMeters, double totalAscentMeters, double totalDescentMeters, long startTime, Long endTime, Long durationMillis, float avgSpeedMps, float maxSpeedMps) {
      this.distanceMeters = distanceMeters;
      this.totalAscentMeters = totalAscentMeters;
      this.totalDescentMeters = totalDescentMeters;
      this.startTime = startTime;
      this.endTime = endTime;
      this.durationMillis = durationMillis;
      this.avgSpeedMps = avgSpeedMps;
      this.maxSpeedMps = maxSpeedMps;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TrackStats)) {
         return false;
      } else {
         TrackStats that = (TrackStats)other;
         // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from −0.0. This
         // matches how Double.hashCode treats those values.
         if (Double.compare(this.distanceMeters, that.distanceMeters) != 0) {
            return false;
         } else if (Double.compare(this.totalAscentMeters, that.totalAscentMeters) != 0) {
            return false;
         } else if (Double.compare(this.totalDescentMeters, that.totalDescentMeters) != 0) {
            return false;
         } else if (this.startTime != that.startTime) {
            return false;
         } else if (!Intrinsics.areEqual(this.endTime, that.endTime)) {
            return false;
         } else if (!Intrinsics.areEqual(this.durationMillis, that.durationMillis)) {
            return false;
         } else if (Float.compare(this.avgSpeedMps, that.avgSpeedMps) != 0) {
            // Float.compare gives the float speeds the same NaN and signed-zero rules as the
            // doubles above.
            return false;
         } else {
            return Float.compare(this.maxSpeedMps, that.maxSpeedMps) == 0;
         }
      }
   }

   public int hashCode() {
      int distanceHash = Double.hashCode(this.distanceMeters);
      int ascentHash = Double.hashCode(this.totalAscentMeters);
      int descentHash = Double.hashCode(this.totalDescentMeters);
      int startHash = Long.hashCode(this.startTime);
      Long boxed = this.endTime;
      int durationHash = 0;
      int endHash;
      if (boxed == null) {
         endHash = 0;
      } else {
         endHash = boxed.hashCode();
      }

      // Fields are combined with the usual 31 multiplier in declaration order. Reordering them
      // would change hash values but not equality.
      int partial = ((distanceHash * 31 + ascentHash) * 31 + descentHash) * 31 + startHash;
      boxed = this.durationMillis;
      if (boxed != null) {
         durationHash = boxed.hashCode();
      }

      return (((partial * 31 + endHash) * 31 + durationHash) * 31 + Float.hashCode(this.avgSpeedMps)) * 31 + Float.hashCode(this.maxSpeedMps);
   }

   public String toString() {
      return "TrackStats(distanceMeters=" + this.distanceMeters + ", totalAscentMeters=" + this.totalAscentMeters + ", totalDescentMeters=" + this.totalDescentMeters + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", durationMillis=" + this.durationMillis + ", avgSpeedMps=" + this.avgSpeedMps + ", maxSpeedMps=" + this.maxSpeedMps + ")";
   }
}
