/*
 * Asks the API whether the given user is flagged and records the result as a boolean in the
 * private "UserInfo" preferences. Every failure is caught inside onRun, so the rerun rule below
 * never sees errors from the API call.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob  extends UdemyBaseJob {

    @Inject
    transient EventBus eventBus;
    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;
    @Inject
    transient UdemyApplication udemyApplication;
    private Long userId;

    public GetFraudUserJob(Long userId) {
        super(true);
        this.userId = userId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        SharedPreferences userInfo = udemyApplication.getSharedPreferences("UserInfo",
                Context.MODE_PRIVATE);
        //Get user object from the server
        try {
            User user = udemyApi.checkFraudUser(userId);
            // Compares primitive values, because comparing two Long objects with == checks
            // identity. For example, userId 42 and a returned id 42 store false. A null returned
            // id throws, is caught, and leaves the flag unchanged.
            if (user != null && user.getId().longValue() == userId.longValue()) {
                userInfo.edit().putBoolean("com.veltaren.android.sa.iphonePhotographyWor.can_buy_courses", false).commit();
            }
        } catch (Throwable t) {
            if (t instanceof RetrofitError) {
                RetrofitError retrofitError = (RetrofitError) t;
                if (retrofitError.getResponse() != null) {
                    // Only a 404 sets the flag to true. Other statuses, or errors without a
                    // response such as network failures, keep the stored value.
                    if (retrofitError.getResponse().getStatus() == 404) {
                        userInfo.edit().putBoolean("com.veltaren.android.sa.iphonePhotographyWor.can_buy_courses", true).commit();
                    }
                }
            }
        }

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Retries after any throwable except those that isNotAuth405Exception matches.
        return !isNotAuth405Exception(throwable);
    }

    @Override
    public Priority getPriority() {
        return Priority.USER_FACING;
    }
}
