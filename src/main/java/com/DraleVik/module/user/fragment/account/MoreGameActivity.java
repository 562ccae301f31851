/*
 * Presents a carousel of game icons. For the selected entry it shows the title, the description,
 * and either a local image or a looping video, plus a button that opens the entry's download link.
 * mShowingCurrentPosition is the shared selection: item taps and the end of a scroll both set it
 * and call showPicOrVideo, and the download button reads it, always as an index into
 * mMoreGameItemList. Media files are found through PrefsHelper, keyed by each entry's resource
 * URL; an empty value means the file is not on the device yet, and a missing file resets its key.
 * Video is paused in onStop and restarted in onResume.
 */
package com.DraleVik.module.user.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.DraleVik.common.JoyApplication;
import com.DraleVik.dialog.ActivityHelper;
import com.DraleVik.dialog.CommonUtils;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.MoreGameManager;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.BaseActivity;
import com.DraleVik.remote.bean.MoreGameItem;
import com.DraleVik.wight.recyclerview.CarouselLayoutManager;
import com.DraleVik.wight.recyclerview.MoreGameAdapter;
import com.DraleVik.wight.recyclerview.ScrollHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 更多游戏界面
 */

public class MoreGameActivity extends BaseActivity implements View.OnClickListener {
	private RecyclerView mRecyclerView;
	private CarouselLayoutManager mViewPagerLayoutManager;
	/*当前显示的Item位置*/
	private int mShowingCurrentPosition = 0;
	private ImageView mIvClose;
	private ImageView mIvShowResource;
	private VideoView mVideoView;
	private TextView mTvContentDescription;
	private TextView mTvTitle;
	private TextView mTvOpenToDownLoad;
	private List<MoreGameItem> mMoreGameItemList = new ArrayList<>();
	/**
	 * Set to true only after showPicOrVideo starts a video and cleared when an image entry is
	 * handled. This lets onResume and onStop touch the player only for a video entry.
	 */
	private boolean isVideoTypePlaying = false;
	/**
	 * ICON_LIST
	 */
	public static final String ICON_LIST = "icon_list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		mMoreGameItemList = MoreGameManager.getInstance(this).getMoreGameItems();
		mVideoView = findViewById(ResourceHelper.getIdResourceId(this, "id_more_game_video"));

		//描述
		mTvContentDescription = findViewById(ResourceHelper.getIdResourceId(this, "id_more_game_description"));
		//标题
		mTvTitle = findViewById(ResourceHelper.getIdResourceId(this, "id_more_game_title"));
		//打开下载
		mTvOpenToDownLoad = findViewById(ResourceHelper.getIdResourceId(this, "id_more_game_open"));
		mTvOpenToDownLoad.setOnClickListener(this);
		//关闭按钮
		mIvClose = findViewById(ResourceHelper.getIdResourceId(this, "id_more_game_close"));
		//显示的资源
		mIvShowResource = findViewById(ResourceHelper.getIdResourceId(this, "id_more_game_picture"));
		//显示目录的的RecyclerView
		mRecyclerView = findViewById(ResourceHelper.getIdResourceId(getApplicationContext(), "id_more_game_recyclerView"));

		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		List<String> iconPaths = MoreGameManager.getInstance(this).getIconPaths();
		// Without icon paths, no adapter or scroll listener is set and showPicOrVideo is never
		// called here, so the screen keeps its layout defaults.
		if (iconPaths != null && iconPaths.size() > 0) {
			setDataToRecyclerView(iconPaths);
		}
		ViewUtil.applyFont(mTvTitle);
		ViewUtil.applyFont(mTvOpenToDownLoad);
		ViewUtil.applyFont(mTvContentDescription);
	}

	/**
	 * 设置数据到RecyclerView上
	 */
	private void setDataToRecyclerView(List<String> iconPaths) {
		mViewPagerLayoutManager = new CarouselLayoutManager(this, CommonUtils.dpToPx(this, 80f));
		//设置滑动速度
		mViewPagerLayoutManager.setMoveSpeed(0.6f);
		MoreGameAdapter moreGameAdapter = new MoreGameAdapter(iconPaths);
		moreGameAdapter.setOnItemClickListener(new MoreGameAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Every tap scrolls the tapped icon into place. The media reloads only when the
				// position differs from the current one, so tapping the selected icon does not
				// restart its video.
				ScrollHelper.smoothScrollToTargetView(mRecyclerView, view);
				if (position != mShowingCurrentPosition) {
					mShowingCurrentPosition = position;
					showPicOrVideo();
				}
			}
		});
		mRecyclerView.setAdapter(moreGameAdapter);
		mRecyclerView.setLayoutManager(mViewPagerLayoutManager);
		// The scroll listener updates the selection once scrolling settles, so swipes and taps
		// both end in showPicOrVideo.
		mRecyclerView.addOnScrollListener(new OnScrollStateChangedListener(this));
		// Shows entry 0 straight away, before any scroll or tap.
		showPicOrVideo();
	}

	/**
	 * 打开下载
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		if (mMoreGameItemList != null && mMoreGameItemList.size() > 0) {
			MoreGameItem moreGameItem = mMoreGameItemList.get(mShowingCurrentPosition);
			if (moreGameItem == null) return;
			String downURL;
			downURL = moreGameItem.getDownloadUrl();
			if (!TextUtils.isEmpty(downURL)) {
				// Only values starting with http, which also covers https, are opened through an
				// ACTION_VIEW intent. Any other non-empty value is shown to the user as toast text
				// instead.
				if (downURL.startsWith("http")) {
					Uri uri = Uri.parse(downURL);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {
					ToastUtil.showToast(MoreGameActivity.this, downURL);
				}
			} else {
				ToastUtil.showToast(MoreGameActivity.this, "暂无下载");
			}
		}
	}

	/**
	 * 显示图片或者视频
	 */
	public void showPicOrVideo() {
		if (mMoreGameItemList != null && mMoreGameItemList.size() > 0) {
			MoreGameItem moreGameItem = mMoreGameItemList.get(mShowingCurrentPosition);
			if (moreGameItem == null) return;
			// Close state 0 shows the close button. Any other value hides it, which also makes
			// onKeyDown swallow the back key.
			if (moreGameItem.getCloseState() == 0) {
				mIvClose.setVisibility(View.VISIBLE);
			} else {
				mIvClose.setVisibility(View.GONE);
			}
			String contentDescription = moreGameItem.getDescription();
			// An empty title or description leaves the previous entry's text in place rather than
			// clearing it.
			if (!TextUtils.isEmpty(contentDescription)) {
				mTvContentDescription.setText(contentDescription);
			}
			String title = moreGameItem.getTitle();
			if (!TextUtils.isEmpty(title)) {
				mTvTitle.setText(title);
			}
			String resourceUrl = moreGameItem.getResourceUrl();
			// A null resource URL returns before any media view changes, so the previous entry's
			// picture or video stays on screen.
			if (null == resourceUrl) return;
			String localPath = PrefsHelper.getString(getApplicationContext(), resourceUrl, "");
			// No stored path means the file is not on the device yet, so both media views are
			// hidden and a waiting message is shown.
			if (TextUtils.isEmpty(localPath)) {
				ToastUtil.showToast(this, "文件正在加载中，请稍后再试");
				mVideoView.setVisibility(View.GONE);
				mIvShowResource.setVisibility(View.GONE);
			} else {
				MoreGameItem.MoreGameItemType type = moreGameItem.getType();
				// The download button is updated only when a local path exists; otherwise it keeps
				// the visibility set for the previous entry.
				updateDownloadButton(moreGameItem);
				if (type == MoreGameItem.MoreGameItemType.VIDEO_TYPE) {
					File videoFile = new File(localPath);
					if (videoFile.exists()) {
						mIvShowResource.setVisibility(View.GONE);
						mVideoView.setVisibility(View.VISIBLE);
						Uri uri = Uri.parse(localPath);
						// Restarting on completion makes the video loop until another entry is
						// chosen or the activity stops.
						mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mediaPlayer) {
								mVideoView.start();
							}
						});
						mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
								return false;
							}
						});
						mVideoView.setVideoURI(uri);
						mVideoView.start();
						isVideoTypePlaying = true;
					} else {
						// A stored path whose file is gone is reset to empty, so the next visit to
						// this entry takes the not-yet-downloaded branch.
						PrefsHelper.putString(getApplicationContext(), resourceUrl, "");
						ToastUtil.showToast(this, "视频文件不存在");
					}
				} else {
					if (null != mVideoView && mVideoView.isPlaying()) {
						mVideoView.pause();
					}
					// If decoding yields null, the previous image and view visibility stay as they
					// were, but isVideoTypePlaying is still cleared.
					Bitmap bitmap = getLocalBitmap(resourceUrl, localPath);
					if (bitmap != null) {
						mIvShowResource.setImageBitmap(bitmap);
						mIvShowResource.setVisibility(View.VISIBLE);
						mVideoView.setVisibility(View.GONE);
					}
					isVideoTypePlaying = false;
				}
			}
		}
	}

	/**
	 * 是否显示下載按鈕
	 * @param moreGameItem
	 */
	private void updateDownloadButton(MoreGameItem moreGameItem) {
		if (moreGameItem != null) {
			if (TextUtils.isEmpty(moreGameItem.getDownloadUrl())) {
				mTvOpenToDownLoad.setVisibility(View.GONE);
			} else {
				mTvOpenToDownLoad.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 加载本地图片
	 * @param url
	 * @param localPath
	 */
	public static Bitmap getLocalBitmap(String url, String localPath) {
		// Static, so it needs no activity instance; failure is reported as a null return. A
		// missing file also resets the URL's stored path through the application context, matching
		// the reset for missing videos. Undecodable data just yields null from BitmapFactory and
		// leaves preferences untouched.
		try {
			FileInputStream fis = new FileInputStream(localPath);
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			try {
				fis.close();
			} catch (IOException ignored) {
			}
			return bitmap;
		} catch (FileNotFoundException e) {
			if (!TextUtils.isEmpty(url)) {
				PrefsHelper.putString(JoyApplication.getAppContext().getApplicationContext(), url, "");
			}
			return null;
		}
	}

	@Keep
	public class OnScrollStateChangedListener extends RecyclerView.OnScrollListener {
		private WeakReference<Activity> mActivityWeakReference;

		public OnScrollStateChangedListener(Activity mainActivity) {
			mActivityWeakReference = new WeakReference<Activity>(mainActivity);
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			//滚动结束后更新显示的资源
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				//找到显示的item的位置
				int currentPosition = mViewPagerLayoutManager.findLastCompletelyVisibleItemPosition();
				//移动结束再修改显示资源
				if (mShowingCurrentPosition != currentPosition) {
					mShowingCurrentPosition = currentPosition;
					showPicOrVideo();
				}
			}
		}
	}

	@Override
	public int getContentViewId() {
		// Chooses the portrait or landscape layout from the application's orientation flag.
		String layout = JoyApplication.isPortraitOrientation() ? "joy_activity_more_game" : "joy_activity_more_game_landscape";
		return ResourceHelper.getResourceId(this, layout, "layout");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mRecyclerView.setFocusable(true);
		mRecyclerView.setFocusableInTouchMode(true);
		// Only a video entry is restarted on return; after an image entry the player is left
		// alone.
		if (isVideoTypePlaying) {
			if (null != mVideoView) {
				mVideoView.start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The video is paused rather than stopped, so onResume can call start to continue it.
		if (isVideoTypePlaying) {
			if (null != mVideoView && mVideoView.isPlaying()) {
				mVideoView.pause();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Keep
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the close button is hidden, the back key is consumed and nothing happens. When
			// it is visible, the activity finishes and the key is still passed to the base
			// handler.
			if (mIvClose.getVisibility() != View.VISIBLE) {
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
