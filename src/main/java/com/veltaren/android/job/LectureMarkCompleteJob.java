/*
 * Sends a lecture's completed flag through the queue at SYNC priority; the job needs network.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.Lecture;

import javax.inject.Inject;

public class LectureMarkCompleteJob extends UdemyBaseJob {

	@Inject
	transient UdemyAPI.UdemyAPIClient udemyApi;
	private final Lecture lecture;
	private final boolean completed;

	public LectureMarkCompleteJob(Lecture lecture, boolean completed) {
		super(true);
		this.lecture = lecture;
		this.completed = completed;
	}

	@Override
	public Priority getPriority() {
		return Priority.SYNC;
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() throws Throwable {
		udemyApi.markLectureComplete(lecture.getId(), completed);
	}

	@Override
	protected void onCancel() {
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		// Any failure other than a 405 response, including a network error that has no response,
		// asks the queue to run the job again.
		return !isNotAuth405Exception(throwable);
	}
}
