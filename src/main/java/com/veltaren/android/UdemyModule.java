/*
 * Defines the Dagger graph built at startup; each provider gives one shared instance per graph, so
 * jobs, fragments and tests share one event bus, API client, course store and job queue.
 */
package com.veltaren.android;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.job.*;
import com.veltaren.android.lecture.ArticleLectureFragment;

import dagger.Module;
import dagger.Provides;
import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

/**
 * Dagger 1 injects, or hands out through ObjectGraph.get, only the classes named here, so a new
 * job or lecture fragment that calls inject must be added to this list.
 */
@Module(injects = {GetFraudUserJob.class, SendUpdateLoggedInUserJob.class, UpdateMyCourses.class,
		LectureMarkCompleteJob.class, ArticleLectureFragment.class, JobExecuter.class,
		CourseModel.class, EventBus.class})
public class UdemyModule {

	private final UdemyApplication application;

	public UdemyModule(UdemyApplication application) {
		this.application = application;
	}

	@Provides @Singleton UdemyApplication provideApplication() { return application; }
	@Provides @Singleton EventBus provideEventBus() { return new EventBus(); }
	@Provides @Singleton UdemyAPI.UdemyAPIClient provideApiClient() { return UdemyAPI.createClient(); }
	@Provides @Singleton CourseModel provideCourseModel() { return new CourseModel(application); }
	@Provides @Singleton JobExecuter provideJobExecuter() { return new JobExecuter(application); }
}
