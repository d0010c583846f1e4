/*
 * Declares the REST calls as a synchronous Retrofit interface and builds it; a failing call throws
 * RetrofitError on the calling job's thread.
 */
package com.veltaren.android.client;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest;
import com.veltaren.android.dao.model.User;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.*;

public class UdemyAPI {

	public interface UdemyAPIClient {
		@GET("/users/{id}/fraud-check")
		User checkFraudUser(@Path("id") Long userId);

		@GET("/users/me")
		User getMe();

		@POST("/users/me/uservoice-sso")
		String postUserVoiceSSO();

		/**
		 * Same path as getMyCourses, with a page_size query added to limit the page.
		 */
		@GET("/users/me/courses")
		MyCoursesRequest prefetchMyCourses(@Query("page_size") int pageSize);

		@GET("/users/me/courses")
		MyCoursesRequest getMyCourses();

		@GET("/courses/{id}")
		Course getCourseDetails(@Path("id") Long id);

		@FormUrlEncoded
		@POST("/lectures/{id}/completion")
		Response markLectureComplete(@Path("id") Long lectureId, @Field("completed") boolean completed);
	}

	public static UdemyAPIClient createClient() {
		// The endpoint string is fixed when the client is built, while the lambda reads
		// bearerToken on every request, so a later token change applies at once.
		return new RestAdapter.Builder()
				.setEndpoint(UdemyAPIConstants.baseUrl)
				.setRequestInterceptor(request -> request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken))
				.build().create(UdemyAPIClient.class);
	}
}
