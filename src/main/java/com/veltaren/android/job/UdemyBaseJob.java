/*
 * Base for every queued job: adds a Priority that JobExecuter turns into queue priority, and a
 * test for HTTP 405 failures that subclasses use to stop retrying.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.BaseJob;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends BaseJob {

	// from the lowest up: the queue runs a job of higher ordinal first
	public enum Priority {
		SYNC, USER_FACING
	}

	protected UdemyBaseJob(boolean requiresNetwork) {
		super(requiresNetwork);
	}

	protected UdemyBaseJob(boolean requiresNetwork, String groupId) {
		super(requiresNetwork, groupId);
	}

	public abstract Priority getPriority();

	/**
	 * False for errors without a response, such as network failures.
	 */
	protected boolean isNotAuth405Exception(Throwable throwable) {
		return throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null
				&& ((RetrofitError) throwable).getResponse().getStatus() == 405;
	}
}
