/*
 * Runs onSafeRun only while the bearer token matches the one captured at construction, or always
 * if ignoreUserCheck is set; a skip ends the job quietly.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.helper.UdemyAPIConstants;

import org.apache.commons.lang3.StringUtils;

public abstract class LifecycleBoundJob extends UdemyBaseJob {

	private static final Object DB_LOCK = new Object();

	private final boolean ignoreUserCheck;
	/**
	 * StringUtils.equals counts two nulls as equal, so a job built and run with no token set still
	 * runs.
	 */
	private final String bearerToken = UdemyAPIConstants.bearerToken;

	protected LifecycleBoundJob(boolean ignoreUserCheck, String groupId) {
		super(true, groupId);
		this.ignoreUserCheck = ignoreUserCheck;
	}

	@Override
	public void onRun() throws Throwable {
		if (ignoreUserCheck || StringUtils.equals(bearerToken, UdemyAPIConstants.bearerToken)) {
			onSafeRun();
		}
	}

	protected abstract void onSafeRun() throws Exception;

	protected void runSyncDbBlock(Runnable block) {
		synchronized (DB_LOCK) {
			block.run();
		}
	}
}
