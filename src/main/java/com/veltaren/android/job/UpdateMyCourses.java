package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Retrieves courses from the API and stores them in the local database by replacing the existing data.
 */
public class UpdateMyCourses extends LifecycleBoundJob {

    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;

    @Inject
    transient CourseModel courseModel;

    @Inject
    transient EventBus eventBus;

    @Inject
    transient JobExecuter jobExecuter;

    @Inject
    UdemyApplication udemyApplication;

    private final Priority priority;

    public UpdateMyCourses() {
        this(false);
    }

    protected UpdateMyCourses(boolean ignoreUserCheck) {
        super(ignoreUserCheck, "c");
        // if this job was created with ignoreUserCheck then make the priority lower
        priority = ignoreUserCheck ? Priority.SYNC : Priority.USER_FACING;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public void onAdded() {
    }

    @Override
	protected void onSafeRun() throws Exception {
        boolean hasPrefetched = false;
        int total = -1;
    	try {
    		long start = System.nanoTime();
    		List<Course> courses;

    		List<Course> myCourses = courseModel.getMyCourses();
    		// With no local courses, only the first 10 are fetched. For example, a server total of
    		// 25 stores 10 courses and sets hasPrefetched to true. Otherwise the full list is
    		// fetched and total is its size.
    		if(myCourses.size() == 0){
    			MyCoursesRequest request = udemyApi.prefetchMyCourses(10);
    			courses = request.getCourses();
    			total = request.getPagination().getTotal();
    			if (total > 10) {
    				hasPrefetched = true;
    			} else {
    				hasPrefetched = false;
    			}
    		} else {
    			MyCoursesRequest request = udemyApi.getMyCourses();
    			courses = request.getCourses();
                total = courses.size();
    		}

            // nothing to store when the user has no token
            if (StringUtils.isBlank(UdemyAPIConstants.bearerToken)) {
                return;
            }

            // Returning here skips setMyCourses, so the courses already stored stay as they were.
            if (courses.size() == 0) {
                eventBus.post(new MyCoursesZeroStateEvent());
                return;
            }

    		long apiCall = System.nanoTime();
    		// A nanoTime difference divided by 1,000,000 gives milliseconds, for example 2,500,000
    		// ns logs 2.5000 ms.
    		L.d("PERF api call took %.4f ms", (apiCall - start) / 1000000.0);

    		runSyncDbBlock(new Runnable() {
    			public void run() {
    				courseModel.setMyCourses(courses);
    			}
    		});

            L.d("PERF writing to disk took %.4f ms", (System.nanoTime() - apiCall)/1000000.0);

    		// Checking if anything from offline download user queue still needs to be downloaded
    		SharedPreferences userInfo = udemyApplication.getSharedPreferences("UserInfo",
    				Context.MODE_PRIVATE);

    		try {
	    		if(userInfo.contains("com.veltaren.android.sa.iphonePhotographyWor.offline_ready")){
	    			// Creating MyCourseIdSet
	    			Set<String> myCourseIdSet = new HashSet<String>();
	    			for (Course currentCourse : courses) {
	    				myCourseIdSet.add(currentCourse.getId().toString());
					}

	                // work on a copy, the set returned by the preferences must not be modified
	                Set<String> savedQueueSet = userInfo.getStringSet("com.veltaren.android.sa.iphonePhotographyWor.offline_ready",null);
	                Set<String> offlineUserQueueSet = savedQueueSet != null ? new HashSet<String>(savedQueueSet) : null;
	                if (offlineUserQueueSet != null && offlineUserQueueSet.size() > 0) {
	                    final List<Course> offlineReadyCourses = new ArrayList<Course>();

	                    // Iterator.remove drops ids while looping. Each queued id that is one of
	                    // the user's courses costs one details request and leaves the queue once fetched.
	                    for (Iterator<String> iterator = offlineUserQueueSet.iterator(); iterator.hasNext();)  {
	                    	String myOfflineId = iterator.next();

							if(myCourseIdSet.contains(myOfflineId)){
								try {
									Course myCourse = udemyApi.getCourseDetails(Long.valueOf(myOfflineId));
									offlineReadyCourses.add(myCourse);
								    iterator.remove();
								} catch (Throwable t) {
									L.e(t);
								}
							}
	                    }

	                    if(offlineReadyCourses.size() >0){
		                    runSyncDbBlock(new Runnable() {
		                        public void run() {
		                        	for(Course newCourse : offlineReadyCourses){
		                        		courseModel.setCourseWithCurriculum(newCourse);
		                        	}
		                        }
		                    });
	                    }
	                    // I may have modified the set above to remove items that we just downloaded -- so resave the set
	                    if(offlineUserQueueSet.size() >0){
	                    	userInfo.edit().putStringSet("com.veltaren.android.sa.iphonePhotographyWor.offline_ready",offlineUserQueueSet).commit();
	                    } else {
	                    	// If set is empty, then don't bother in keeping the set.
	                    	userInfo.edit().remove("com.veltaren.android.sa.iphonePhotographyWor.offline_ready").commit();
	                    }
	                } else {
	                	//Empty set, don't need this preference.
                    	userInfo.edit().remove("com.veltaren.android.sa.iphonePhotographyWor.offline_ready").commit();
	                }
	    		}
    		} catch (Throwable t) {
	    		// This code just checks if anything is available in offline download queue
    			// If somehow this method fails, we should still be able to display mycourses
    			L.e(t);
    			// Any other failure in queue handling drops the whole queue key, so the updated event
    			// below is still posted.
    			userInfo.edit().remove("com.veltaren.android.sa.iphonePhotographyWor.offline_ready").commit();
    		}

    		eventBus.post(new MyCoursesUpdatedEvent(true, hasPrefetched, total));
    	} catch (Throwable t) {
            L.e(t);
            // On failures other than the 405 case, a lower-priority retry is queued. The failure
            // event carries whatever hasPrefetched and total held; total is still -1 if the first
            // request failed.
            if (!isNotAuth405Exception(t)) {
                jobExecuter.addJob(new UpdateMyCourses(true));
                eventBus.post(new MyCoursesUpdatedEvent(false, hasPrefetched, total));
            }
    	}
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return !isNotAuth405Exception(throwable);
    }
}
