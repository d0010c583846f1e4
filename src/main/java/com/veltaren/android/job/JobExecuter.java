/*
 * Owns the one job queue: its injector fills each job's @Inject fields from the application's
 * graph before the job runs.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.veltaren.android.UdemyApplication;

public class JobExecuter {

	private final JobManager jobManager;

	public JobExecuter(final UdemyApplication application) {
		jobManager = new JobManager(application, new Configuration.Builder(application)
				.injector(job -> application.getObjectGraph().inject(job)).build());
	}

	public void addJob(UdemyBaseJob job) {
		// The ordinal is the queue priority, so reordering Priority changes which jobs run first.
		jobManager.addJob(job.getPriority().ordinal(), job);
	}
}
