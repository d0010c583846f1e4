/*
 * Loads the signed-in user's email and requests a UserVoice SSO token, saving each to shared
 * preferences. The email is saved before the token request, so it stays saved even if that request
 * fails.
 */
package com.veltaren.android.job;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class SendUpdateLoggedInUserJob  extends UdemyBaseJob  {

    @Inject
    transient UdemyAPI.UdemyAPIClient  apiClient;
    @Inject
    transient UdemyApplication udemyApplication;

    public SendUpdateLoggedInUserJob() {
        super(false);
    }

    @Override
    public Priority getPriority() {
        return Priority.USER_FACING;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        //Store the user's email in the preferences
        final User loggedInUser = apiClient.getMe();
        // isNotBlank rejects null, empty and whitespace-only values, so an earlier stored value is
        // never overwritten with a blank.
        if (StringUtils.isNotBlank(loggedInUser.getEmail())) {
            udemyApplication.addToSharedPref("com.veltaren.android.sa.iphonePhotographyWor.user.logged_in_user_email", loggedInUser.getEmail());
        }
        //Request the uservoice SSO token and store it in the preferences
        final String loggedInUserSSO = apiClient.postUserVoiceSSO();
        if (StringUtils.isNotBlank(loggedInUserSSO)) {
            udemyApplication.addToSharedPref("com.veltaren.android.sa.iphonePhotographyWor.user.logged_in_user_uservoice_sso",
                    loggedInUserSSO);
        }

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {

        // Retries after every throwable. A rerun repeats both requests and overwrites the same two
        // keys.
        return true;
    }
}
