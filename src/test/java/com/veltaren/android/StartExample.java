/*
 * Runs the startup jobs against the default endpoint, since it never sets baseUrl, printing the
 * bus event, preferences and stored courses, then opens the first stored lecture and prints what
 * its WebView loaded.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.job.*;
import com.veltaren.android.lecture.LectureActivity;

import de.greenrobot.event.EventBus;

import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class StartExample {

	private final BlockingQueue<Object> updated = new LinkedBlockingQueue<>();

	/**
	 * EventBus calls public onEvent methods by parameter type once register(this) has run.
	 */
	public void onEvent(MyCoursesUpdatedEvent event) {
		updated.add(event);
	}

	@Test
	public void run() throws Exception {
		UdemyApplication app = (UdemyApplication) RuntimeEnvironment.getApplication();
		UdemyAPIConstants.bearerToken = "demo-token";
		SharedPreferences userInfo = app.getSharedPreferences("UserInfo", 0);
		// Marks course 101 in the set whose curricula JobsTest shows being fetched and stored.
		userInfo.edit().putStringSet("com.veltaren.android.sa.iphonePhotographyWor.offline_ready", Collections.singleton("101")).commit();
		app.getObjectGraph().get(EventBus.class).register(this);
		JobExecuter jobExecuter = app.getObjectGraph().get(JobExecuter.class);
		jobExecuter.addJob(new GetFraudUserJob(13L));
		jobExecuter.addJob(new SendUpdateLoggedInUserJob());
		jobExecuter.addJob(new UpdateMyCourses());
		Gson gson = new Gson();
		// poll returns null after 30 seconds without an event, which Gson prints as null.
		System.out.println("courses updated: " + gson.toJson(updated.poll(30, TimeUnit.SECONDS)));
		Thread.sleep(1000);
		System.out.println("preferences: " + userInfo.getAll());
		List<Course> courses = app.getObjectGraph().get(CourseModel.class).getMyCourses();
		System.out.println("stored courses: " + gson.toJson(courses));

		// courses.get(0) is the lowest stored id, since CourseModel orders by id; it needs a
		// curriculum or this throws. pause() is what JobsTest relies on to post the completion.
		Activity lecture = Robolectric.buildActivity(LectureActivity.class,
				new Intent().putExtra("lecture", courses.get(0).getCurriculum().get(0))).setup().pause().get();
		WebView webView = lecture.findViewById(R.id.assetArticleWebView);
		System.out.println("the article's WebView was given: " + Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data);
		// Leaves the completion job time to reach the server before the test ends.
		Thread.sleep(2000);
	}
}
