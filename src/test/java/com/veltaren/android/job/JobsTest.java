/*
 * Drives the jobs and the lecture screen against a MockWebServer: each test queues canned
 * responses, served in request order, adds jobs, then waits for preferences, bus events or
 * recorded requests. Robolectric gives each test a fresh application and graph, so setUp can point
 * the endpoint at this test's port.
 */
package com.veltaren.android.job;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.*;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.veltaren.android.R;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.lecture.LectureActivity;

import de.greenrobot.event.EventBus;

import java.util.*;
import java.util.concurrent.*;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	private static final String KEY = "com.veltaren.android.sa.iphonePhotographyWor.";

	private final MockWebServer server = new MockWebServer();
	private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
	private UdemyApplication app;
	private JobExecuter jobExecuter;
	private SharedPreferences userInfo;

	@Before
	public void setUp() throws Exception {
		server.start();
		// Must precede the first job, because the singleton API client reads baseUrl once, when it
		// is first injected.
		UdemyAPIConstants.baseUrl = "http://localhost:" + server.getPort();
		UdemyAPIConstants.bearerToken = "token";
		app = (UdemyApplication) RuntimeEnvironment.getApplication();
		app.getObjectGraph().get(EventBus.class).register(this);
		jobExecuter = app.getObjectGraph().get(JobExecuter.class);
		userInfo = app.getSharedPreferences("UserInfo", 0);
	}

	public void onEvent(Object event) {
		events.add(event);
	}

	private void respond(int code, String body) {
		server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 200 times 50 ms apart, about 10 seconds, then asserts once more so a timeout
		// fails.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	@Test
	public void fraudCheckSetsCanBuyFalseForTheUserAndTrueOn404() throws Exception {
		// User 7 gets a body, so can_buy_courses must turn false; user 8 gets the 404, which must
		// set it true.
		respond(200, "{\"id\":7}");
		respond(404, "");
		jobExecuter.addJob(new GetFraudUserJob(7L));
		waitFor(() -> !userInfo.getBoolean(KEY + "can_buy_courses", true));
		jobExecuter.addJob(new GetFraudUserJob(8L));
		waitFor(() -> userInfo.getBoolean(KEY + "can_buy_courses", false));
		assertEquals("Bearer token", server.takeRequest().getHeader("Authorization"));
	}

	@Test
	public void loggedInUserEmailAndSsoTokenAreStored() throws Exception {
		respond(200, "{\"email\":\"a@b.c\"}");
		respond(200, "sso");
		jobExecuter.addJob(new SendUpdateLoggedInUserJob());
		waitFor(() -> "sso".equals(userInfo.getString(KEY + "user.logged_in_user_uservoice_sso", null)));
		assertEquals("a@b.c", userInfo.getString(KEY + "user.logged_in_user_email", null));
	}

	@Test
	public void myCoursesArePrefetchedAndQueuedCurriculaStored() throws Exception {
		// With this setup only 2 succeeds: 3 gets the 500, and 9, absent from the page, stays in
		// the set.
		userInfo.edit().putStringSet(KEY + "offline_ready", new HashSet<>(Arrays.asList("2", "3", "9"))).commit();
		respond(200, "{\"courses\":[{\"id\":1},{\"id\":2},{\"id\":3}],\"pagination\":{\"total\":25}}");
		respond(200, "{\"id\":2,\"curriculum\":[{\"id\":5}]}");
		respond(500, "");
		jobExecuter.addJob(new UpdateMyCourses());
		MyCoursesUpdatedEvent updated = (MyCoursesUpdatedEvent) events.poll(9, TimeUnit.SECONDS);
		assertTrue(updated.success && updated.hasPrefetched && updated.total == 25);
		// get(1) is course 2 because rows come back in id order; its replaced row now holds the
		// one-lecture curriculum.
		assertEquals(1, app.getObjectGraph().get(CourseModel.class).getMyCourses().get(1).getCurriculum().size());
		// Only the fetched id leaves the set; HashSet prints 3 and 9 in this order.
		assertEquals("[3, 9]", userInfo.getStringSet(KEY + "offline_ready", null).toString());
	}

	@Test
	public void failedUpdateRetriesUnlessNotSignedInAndABoundJobSkipsOnceTheUserChanged() throws Exception {
		UpdateMyCourses bound = new UpdateMyCourses(), unbound = new UpdateMyCourses(true);
		// bound captured token at construction, so after this change its check fails and it sends
		// nothing; unbound makes the one request.
		UdemyAPIConstants.bearerToken = "other";
		respond(405, "");
		jobExecuter.addJob(bound);
		jobExecuter.addJob(unbound);
		Thread.sleep(1000);
		assertTrue(server.getRequestCount() == 1 && events.isEmpty());

		// The 500 is retried and the 405 stops the job, three requests counting the first part;
		// this job captured other, so its check passes.
		respond(500, "");
		respond(405, "");
		jobExecuter.addJob(new UpdateMyCourses());
		MyCoursesUpdatedEvent failed = (MyCoursesUpdatedEvent) events.poll(9, TimeUnit.SECONDS);
		assertTrue(!failed.success && failed.total == -1);
		waitFor(() -> server.getRequestCount() == 3);
	}

	@Test
	public void articleIsShownItsTitleComesBackOnTapInLandscapeAndLeavingMarksItComplete() throws Exception {
		respond(200, "");
		Lecture lecture = new Gson().fromJson("{\"id\":5,\"asset\":{\"assetType\":\"Article\",\"articleBodyHTML\":\"<p>Hi</p>\"}}", Lecture.class);
		ActivityController<LectureActivity> controller = Robolectric.buildActivity(LectureActivity.class, new Intent().putExtra("lecture", lecture)).setup();
		WebView webView = controller.get().findViewById(R.id.assetArticleWebView);
		// The body is loaded after a style block, so only the end of the data is checked.
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.endsWith("</style><p>Hi</p>"));
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The title is child 0 of the root BaseLectureFragment builds, two levels above the
		// WebView.
		View title = ((ViewGroup) webView.getParent().getParent()).getChildAt(0);
		assertEquals(View.GONE, title.getVisibility());
		webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, title.getVisibility());
		controller.pause();
		// Pausing must post the form body completed=true, answered by the 200 queued first.
		assertEquals("completed=true", server.takeRequest(9, TimeUnit.SECONDS).getBody().readUtf8());
	}
}
