package com.veltaren.android.lecture;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.veltaren.android.R;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.LectureMarkCompleteJob;
import com.veltaren.android.util.GenericWebViewClient;

import org.apache.commons.lang3.StringUtils;

public class ArticleLectureFragment extends BaseLectureFragment {

	static {
		// Registration happens when the class is loaded, mapping the "Article" asset type to this
		// fragment.
		LectureFragmentFactory.registerAssetView("Article", ArticleLectureFragment.class);
	}

	WebView webView;

	@Override
	int getContentLayoutId() {
		return R.layout.asset_article_view;
	}

	@Override
	void onAssetViewCreated(View view, Bundle savedInstanceState) {
		initializeAsset();
	}

	@Override
	public boolean isAssetPlaying() {
		// An article has no playback state, so it always reports playing at position 0.
		return true;
	}

	@Override
	public int getAssetPosition() {
		return 0;
	}

	/** Setting various variables
	 * This method is called only once when the fragment is created
	 */
	@Override
	public void initializeAsset() {
		// Get the web view, then set up its touch listener
		webView = mAssetViewGroup.findViewById(R.id.assetArticleWebView);
		webView.setWebViewClient(new GenericWebViewClient());
		webView.setLayoutParams(getAssetContainerLayoutParams(webView));
		webView.getSettings().setAllowFileAccess(true);

		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The landscape title is shown only on finger-up, when the stored orientation
				// (default portrait) is landscape and the action bar is hidden. Returning false leaves
				// the touch to the WebView for scrolling and links.
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(getUserSharedPreferences()
							.getInt("com.veltaren.android.sa.iphonePhotographyWor.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE
							&& mLectureActionBarBg.getVisibility() == View.GONE){
						showLandscapeLectureTitle();
					}
				}

				return false;
			}
		});
	}

	/** Method on the superclass calls this if the current lecture has a downloaded something (for example a video). */
	@Override
	public void addAsset() {
		// isAssetPrepared is set even when loading throws, so later calls do not retry while the
		// flag stays set.
		if (mLecture != null && webView != null && !isAssetPrepared) {
			try {
				String articleHtml = mLecture.getAsset().getArticleBodyHTML();
				if (StringUtils.isBlank(articleHtml)) {
					articleHtml = getString(R.string.no_content_for_article);
				}
                // Limits images to 90% of the page width; a blank body falls back to the "no
                // content" string.
                String dataString = "<style>img { max-width:90%; }</style>" + articleHtml;
				webView.loadDataWithBaseURL(null, dataString, "text/html", "utf-8", null);
			} catch (Throwable ex) {
				L.e(ex);
			}
			isAssetPrepared = true;
		}
	}
	@Override
	public void startAsset() {}

	@Override
	public void stopAsset() {}

	@Override
	public void releaseAsset() {}

	@Override
	public void destroyAsset() {
		// The WebView is detached from its parent before destroy() is called.
		mAssetViewGroup.removeView(webView);
		webView.setWebViewClient(null);
		webView.removeAllViews();
		webView.destroy();
	}

	/** Any specific orientation parameters for your elements */
	@Override
	void orientationUpdated(int newOrientation) {
		webView.setLayoutParams(getAssetContainerLayoutParams(webView));
	}

	/** If this lecture type status (complete / incomplete) can be updated by the API at a point in time, you need to implement this method so that the status can be passed when the user leaves the lecture. */
	@Override
	BaseLectureFragment.ProgressResponse getCurrentProgress() {
		// Each call queues a mark-complete job, so leaving an article marks it complete.
		jobExecuter.addJob(new LectureMarkCompleteJob(mLecture, true));
		return new BaseLectureFragment.ProgressResponse(false, 1, 1);
	}
}
