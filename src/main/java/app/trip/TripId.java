/*
 * Pairs a trip's UUID with a mutable timestamp that stays 0 until setTimestamp is called. equals
 * and hashCode are not overridden, so two TripIds with the same UUID compare as different objects.
 */
package app.trip;

import java.util.UUID;

public final class TripId
{
	
	private final UUID uniqueTripId;
	private long timestamp;

	public TripId(UUID uniqueTripId) {
		this.uniqueTripId = uniqueTripId;
		this.timestamp = 0l;
	}

	public UUID getUniqueTripId() {
		return this.uniqueTripId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public String toString() {
		return "TripId{" + "uniqueTripId=" + uniqueTripId + ", timestamp=" + timestamp + '}';
	}
}
