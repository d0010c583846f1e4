/*
 * Immutable bus event posted after a my-courses update; the tests expect total -1 whenever success
 * is false.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {

	public final boolean success;
	public final boolean hasPrefetched;
	public final int total;

	public MyCoursesUpdatedEvent(boolean success, boolean hasPrefetched, int total) {
		this.success = success;
		this.hasPrefetched = hasPrefetched;
		this.total = total;
	}
}
