/*
 * Hosts one lecture on a vertical screen of title over the subclass's asset layout, and drives the
 * asset through the lifecycle: added and started on each resume, stopped on pause, released and
 * destroyed with the view. Landscape hides the title and saves the orientation to UserInfo
 * preferences.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.job.JobExecuter;

import javax.inject.Inject;

public abstract class BaseLectureFragment extends Fragment {

	@Inject
	JobExecuter jobExecuter;
	/**
	 * Set by LectureFragmentFactory right after construction; onCreateView reads its title, so a
	 * null here throws.
	 */
	Lecture mLecture;
	ViewGroup mAssetViewGroup;
	View mLectureActionBarBg;
	boolean isAssetPrepared;

	public static class ProgressResponse {

		public final boolean shouldSend;
		public final int progress, total;

		public ProgressResponse(boolean shouldSend, int progress, int total) {
			this.shouldSend = shouldSend;
			this.progress = progress;
			this.total = total;
		}
	}

	/**
	 * This and the other non-public abstract methods are package-private, so only a subclass in
	 * this package can implement them.
	 */
	abstract int getContentLayoutId();
	abstract void onAssetViewCreated(View view, Bundle savedInstanceState);
	public abstract boolean isAssetPlaying();
	public abstract int getAssetPosition();
	public abstract void initializeAsset();
	public abstract void addAsset();
	public abstract void startAsset();
	public abstract void stopAsset();
	public abstract void releaseAsset();
	public abstract void destroyAsset();
	abstract void orientationUpdated(int newOrientation);
	abstract ProgressResponse getCurrentProgress();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The graph then injects jobExecuter, which needs the runtime subclass named in the
		// module's injects list.
		super.onCreate(savedInstanceState);
		((UdemyApplication) getActivity().getApplication()).getObjectGraph().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view = new LinearLayout(getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getActivity());
		title.setText(mLecture.getTitle());
		mLectureActionBarBg = title;
		view.addView(title);
		// attachToRoot false still uses view to build LinearLayout params, and leaves placement
		// after the title to addView.
		mAssetViewGroup = (ViewGroup) inflater.inflate(getContentLayoutId(), view, false);
		view.addView(mAssetViewGroup);
		// The subclass gets the whole root, not only mAssetViewGroup; the title stays child 0.
		onAssetViewCreated(view, savedInstanceState);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so addAsset and startAsset must cope with being called again after
		// a pause.
		addAsset();
		startAsset();
	}

	@Override
	public void onPause() {
		stopAsset();
		getCurrentProgress();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		releaseAsset();
		destroyAsset();
		super.onDestroyView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only called when the activity handles the configuration change itself; commit writes the
		// orientation synchronously.
		getUserSharedPreferences().edit().putInt("com.veltaren.android.sa.iphonePhotographyWor.user.lecture_orientation",
				newConfig.orientation).commit();
		mLectureActionBarBg.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
		orientationUpdated(newConfig.orientation);
	}

	/**
	 * Ignores view and always fills a FrameLayout parent.
	 */
	ViewGroup.LayoutParams getAssetContainerLayoutParams(View view) {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}

	SharedPreferences getUserSharedPreferences() {
		return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	void showLandscapeLectureTitle() {
		mLectureActionBarBg.setVisibility(View.VISIBLE);
	}
}
