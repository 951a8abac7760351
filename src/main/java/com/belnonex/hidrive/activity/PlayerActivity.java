/*
 * Full-screen host for an audio or video player view, chosen by the PLAYER_TYPE extra written by
 * the static intent builders, with an optional FileSourceMode passed on to the view. An error
 * presenter is created and bound in onCreate and unbound in onDestroy, and it shows errors through
 * errorView as messages. onStart, onStop and onActivityResult start and stop the player view and
 * the presenter together, with isPlayerViewStarted preventing a second start.
 */
package com.belnonex.hidrive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.google.inject.Inject;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.FileSourceMode;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.views.player.presenter.MultiplePlayerErrorPresenterFactory;
import com.belnonex.hidrive.views.player.view.AudioPlayerView;
import com.belnonex.hidrive.views.player.view.PlayerView;
import com.belnonex.hidrive.views.player.view.PlayerViewContainer;
import com.belnonex.hidrive.views.player.view.VideoPlayerView;

public class PlayerActivity extends BaseSpyableActivity implements PlayerViewContainer
{
	private static final String PLAYER_TYPE = "PLAYER_TYPE";
	private static final String FILE_SOURCE_MODE = "FILE_SOURCE_MODE";

	private MultiplePlayer.ErrorPresenter<FileInfo> errorPresenter;

	@Inject
	private MessageBuilderFactory messageBuilderFactory;

	@Inject
	@Network
	private Availability networkAvailability;

	@Inject
	private MultiplePlayerErrorPresenterFactory errorPresenterFactory;

	/**
	 * Set by a start in onStart or onActivityResult and cleared in onStop; onStart skips starting
	 * while it is set.
	 */
	private boolean isPlayerViewStarted = false;
	private PlayerView playerView;

	/**
	 * Errors appear as messages with the builder's default duration, built against this activity.
	 */
	private final MultiplePlayer.ErrorView<FileInfo> errorView = new MultiplePlayer.ErrorView<FileInfo>() {
		@Override
		public void showError(String message)
		{
			messageBuilderFactory.create()
					.setText(message)
					.build(PlayerActivity.this)
					.show();
		}
	};

	/**
	 * Without a FILE_SOURCE_MODE extra, getFileSourceMode returns absent and onCreate never calls
	 * setSourceMode.
	 */
	public static Intent createAudioPlayerIntent(final Context context)
	{
		final Intent playerIntent = new Intent(context, PlayerActivity.class);
		playerIntent.putExtra(PLAYER_TYPE, PlayerType.AUDIO);
		return playerIntent;
	}

	public static Intent createAudioPlayerIntent(final Context context, FileSourceMode fileSourceMode)
	{
		final Intent playerIntent = new Intent(context, PlayerActivity.class);
		playerIntent.putExtra(PLAYER_TYPE, PlayerType.AUDIO);
		playerIntent.putExtra(FILE_SOURCE_MODE, fileSourceMode);
		return playerIntent;
	}

	public static Intent createVideoPlayerIntent(Context context)
	{
		final Intent playerIntent = new Intent(context, PlayerActivity.class);
		playerIntent.putExtra(PLAYER_TYPE, PlayerType.VIDEO);
		return playerIntent;
	}

	public static Intent createVideoPlayerIntent(Context context, FileSourceMode fileSourceMode)
	{
		final Intent playerIntent = new Intent(context, PlayerActivity.class);
		playerIntent.putExtra(PLAYER_TYPE, PlayerType.VIDEO);
		playerIntent.putExtra(FILE_SOURCE_MODE, fileSourceMode);
		return playerIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any PLAYER_TYPE other than AUDIO, including a missing extra, leads to the video branch.
		if (isAudioView())
		{
			AudioPlayerView audioPlayerView = new AudioPlayerView(this);

			Optional<FileSourceMode> fileSourceMode = getFileSourceMode();
			if (fileSourceMode.isPresent())
			{
				audioPlayerView.setSourceMode(fileSourceMode.get());
			}

			playerView = audioPlayerView;
		}
		else
		{
			VideoPlayerView videoPlayerView = new VideoPlayerView(this);

			Optional<FileSourceMode> fileSourceMode = getFileSourceMode();
			if (fileSourceMode.isPresent())
			{
				videoPlayerView.setSourceMode(fileSourceMode.get());
			}

			playerView = videoPlayerView;
			// Video hides the status bar and keeps the display on during playback.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setContentView(playerView);
		new WindowWrapper(getWindow()).preventTapjackingVulnerability();
		// The view is set before the presenter's onCreate call, and onDestroy clears it again
		// before destroying the presenter.
		errorPresenter = errorPresenterFactory.create();
		errorPresenter.setView(errorView);
		errorPresenter.onCreate();
	}

	@Override
	protected void onDestroy()
	{
		// Clearing the view first leaves the presenter without a reference to this activity when
		// it is destroyed.
		errorPresenter.setView(null);
		errorPresenter.onDestroy();
		super.onDestroy();
	}

	private boolean isAudioView()
	{
		// Comparing by reference works because each enum constant is a single instance, also after
		// passing through the intent as a Serializable.
		return getIntent().getSerializableExtra(PLAYER_TYPE) == PlayerType.AUDIO;
	}

	private Optional<FileSourceMode> getFileSourceMode()
	{
		Optional<FileSourceMode> fileSourceMode = Optional.absent();

		if(getIntent().hasExtra(FILE_SOURCE_MODE))
		{
			// If the cast yields null, fromNullable turns it into absent, so setSourceMode is
			// skipped.
			fileSourceMode = Optional.fromNullable(Cast.castOrDefault(getIntent().getSerializableExtra(FILE_SOURCE_MODE), FileSourceMode.class, null));
		}

		return fileSourceMode;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if(!isPlayerViewStarted)
		{
			playerView.onStart();
			errorPresenter.onAppear();
			isPlayerViewStarted = true;
		}
	}

	@Override
	protected void onStop()
	{
		// Stopping always runs and resets the flag, so the next onStart starts the view again.
		playerView.onStop();
		errorPresenter.onDisappear();
		isPlayerViewStarted = false;
		super.onStop();
	}

	@Override
	public void onPlayerViewClose()
	{
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Starts the view and presenter without checking the flag, then sets it, so a following
		// onStart does not start them twice.
		playerView.onStart();
		errorPresenter.onAppear();
		isPlayerViewStarted = true;
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected boolean canLogout()
	{
		return true;
	}

	private enum PlayerType {AUDIO, VIDEO}
}
