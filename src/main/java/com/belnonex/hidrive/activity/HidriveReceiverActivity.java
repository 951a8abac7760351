/*
 * Receives files shared from other apps as stream URIs and uploads them to a remote folder the
 * user picks. onCreate checks connectivity, sends the user to login when no token is stored, and
 * otherwise opens a folder chooser built from the shared files. Every later step comes back
 * through onActivityResult, which passes the result to a composite handler whose callbacks start
 * the import screen, finish on cancel, resume after login, or store the target path and upload.
 * currentPath carries the target from the import result into the queue check and the upload. The
 * lock dialog is started at each step and stopped when the activity finishes or is destroyed.
 */
package com.belnonex.hidrive.activity;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.sellalin.zuzik.navigationview.file.PathUtils;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.activity_result_handler.CanceledActivityResultHandler;
import com.belnonex.hidrive.activity.activity_result_handler.ChooseFolderForUploadResultHandler;
import com.belnonex.hidrive.activity.activity_result_handler.ImportFilesForUploadResultHandler;
import com.belnonex.hidrive.activity.activity_result_handler.LoginActivityResultHandler;
import com.belnonex.hidrive.activity.clipboard.RemoteChooserActivity;
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsActivity;
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsParams;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.Upload;
import com.belnonex.hidrive.bll.UploadFactory;
import com.belnonex.hidrive.bll.transformer.ExternalApplicationUriParser;
import com.belnonex.hidrive.bll.upload_message_wrapper.UploadMessageWrapperImpl;
import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.activity.result_handler.CompositeActivityResultHandler;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.bll.UploadProviderFactory;
import com.belnonex.hidrive.core.dal.LocalFileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.login.interfaces.LoginActivityFactory;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.ToastMessage;
import com.belnonex.hidrive.core.utils.RxConnectionInfo;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.migration.file_to_database_migration.Migration;
import com.belnonex.hidrive.repository.Repository;
import com.belnonex.hidrive.views.LockProgressDialog;
import com.belnonex.hidrive.views.entity_view.screen.chooser.ChooserItemTransformation;
import com.belnonex.hidrive.views.entity_view.screen.chooser.ChooserItemType;
import com.belnonex.hidrive.views.progress_bar_type.ProgressBarType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HidriveReceiverActivity extends BaseSpyableActivity {

	public static final String RESULT_URI = "RESULT_URI";
	/**
	 * Request codes for the child activities; onActivityResult passes them on to the result
	 * handlers.
	 */
	private static final int IMPORT_REQUEST_CODE = 5001;
	private static final int CHOOSE_FOLDER_REQUEST_CODE = 5002;
	private static final int LOGIN_REQUEST_CODE = 6000;

	@Inject
	private UploadProviderFactory uploadProviderFactory;
	@Inject
	private Migration migration;
	@Inject
	private LoginActivityFactory loginActivityFactory;
	@Inject
	@ToastMessage
	private MessageBuilderFactory messageBuilderFactory;
	@Inject
	private RxConnectionInfo rxConnectionInfo;
	@Inject
	private Repository<RemoteTargetOperationsParams> remoteTargetOperationsParamsRepository;
	private Upload upload;
	/**
	 * Set from the import result and used as the target path both for the queue check and for the
	 * upload.
	 */
	private String currentPath;
	/**
	 * Bound to the main looper so that showMessage works from any thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LockProgressDialog lockProgressDialog = new LockProgressDialog();

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}

	public String getCurrentPath() {
		return currentPath;
	}

	/**
	 * Shared error path when the intent is null or holds unsupported content: toast, hide the
	 * dialog, then close.
	 */
	private final Action intentContainUnsupportedType = () -> {
		showMessage(getString(R.string.unsupported_upload_file_type));
		stopProgressBarAndFinishActivity();
	};

	/**
	 * Only per-file failures are reported, as a long toast; the other callbacks do nothing.
	 */
	private final UploadJobListener uploadListener = new UploadJobListener() {
		@Override
		public void onAutoUploadDeactivated() {

		}

		@Override
		public void onUploadComplete() {

		}

		@Override
		public void onUploadFileFail(String exceptionMessage) {
			messageBuilderFactory.create()
					.setText(exceptionMessage)
					.setDuration(Duration.LONG)
					.build(HidriveReceiverActivity.this)
					.show();
		}

		@Override
		public void onUploadFileSuccess(String fileName, RemoteFileInfo newFile) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the early return below, so it also exists after the activity is
		// recreated.
		upload = new UploadFactory().create(this);
		new WindowWrapper(getWindow()).setStatusBarColor(Color.TRANSPARENT);
		// On recreation the flow has already started, so results from the child activity continue
		// it instead of it starting over.
		if (savedInstanceState != null) {
			return;
		}
		// The connection is read on an IO thread, and the result is handled on the main thread
		// because it starts activities and shows the dialog.
		rxConnectionInfo.getConnectionInfo()
		                .subscribeOn(Schedulers.io())
		                .observeOn(AndroidSchedulers.mainThread())
		                .subscribe(connectionInfo -> {
			                if (connectionInfo.anyConnectionAvailable()) {
				                // After login, the login result handler repeats the migrate,
				                // dialog and chooser steps.
				                if (isUnauthorized()) {
					                startActivityForResult(loginActivityFactory.createIntent(HidriveReceiverActivity.this), LOGIN_REQUEST_CODE);
					                showMessage(getString(R.string.msg_authorize_first));
				                } else {
					                migration.migrate();
					                lockProgressDialog.start(this, ProgressBarType.DEFAULT);
					                transformIncomingIntentAndStartChooseFolderActivity();
				                }
			                } else {
				                showMessage(getString(R.string.err_no_internet));
				                finish();
			                }
		                }, throwable -> {
			                showMessage(getString(R.string.err_no_internet));
			                this.finish();
		                });
	}

	@Override
	protected boolean canLogout() {
		return true;
	}

	@Override
	protected void onDestroy() {
		lockProgressDialog.stop();
		super.onDestroy();
	}

	private boolean isUnauthorized() {
		// The user counts as unauthorized exactly when the token repository holds no token.
		return HiDriveGatewaySettings.getInstance().getTokenRepository().hasToken() == false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The dialog is started for every result, including a cancel, whose handler stops it
		// again.
		lockProgressDialog.start(HidriveReceiverActivity.this, ProgressBarType.DEFAULT);
		createActivityResultHandler().handleResult(this, requestCode, resultCode, data);
	}

	private ActivityResultHandler createActivityResultHandler() {
		// A new composite is built for each result and holds four handlers; their callbacks carry
		// the flow on to the next screen or to the upload.
		return new CompositeActivityResultHandler(
				new ChooseFolderForUploadResultHandler(new ParamAction<ChooserItemType>() {
					@Override
					public void execute(ChooserItemType param) {
						startImportActivity(param);
					}
				}), new CanceledActivityResultHandler(new Action() {
			@Override
			public void execute() {
				stopProgressBarAndFinishActivity();
			}
		}), new LoginActivityResultHandler(new Action() {
			@Override
			public void execute() {
				migration.migrate();
				lockProgressDialog.start(HidriveReceiverActivity.this, ProgressBarType.DEFAULT);
				transformIncomingIntentAndStartChooseFolderActivity();
			}
		}), new ImportFilesForUploadResultHandler(new ParamAction<String>() {
			@Override
			public void execute(String context) {
				// The returned string becomes the upload target, while the files come from the
				// activity's original share intent, not from the result data.
				setCurrentPath(context);
				checkForSupportedFormatData(getIntent(), new ParamAction<Intent>() {
					@Override
					public void execute(Intent param) {
						prepareFilesForUpload(processIntentData(param));
					}
				}, intentContainUnsupportedType);
			}
		}));
	}

	private void transformIncomingIntentAndStartChooseFolderActivity() {
		checkForSupportedFormatData(getIntent(), new ParamAction<Intent>() {
			@Override
			public void execute(Intent param) {
				// Reads getIntent() again instead of param; both refer to the same intent here.
				List<Uri> uriList = processIntentData(getIntent());
				List<FileInfo> fileInfoList = transformUrisToFileInfos(uriList);
				// The list is empty when the intent carried no stream or no name could be
				// resolved, so there is nothing to choose a folder for.
				if (!fileInfoList.isEmpty()) {
					startChooseFolderActivity(fileInfoList);
				} else {
					showMessage(getString(R.string.files_import_error_during_files_preparing));
					stopProgressBarAndFinishActivity();
				}
			}
		}, intentContainUnsupportedType);
	}

	/**
	 * True for plain text shared with ACTION_SEND whose first clip item has no URI, for example a
	 * shared link; such content has no file to upload.
	 */
	private boolean containsUnsupportedType(Intent intent) {
		//shared single text (text/plain) without a stream uri
		return Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null &&
				intent.getType().equals("text/plain") &&
				intent.getClipData() != null &&
				intent.getClipData().getItemAt(0) != null &&
				intent.getClipData().getItemAt(0).getUri() == null;
	}

	private void prepareFilesForUpload(List<Uri> uris) {
		// Successfully parsed URIs go on to the queue check, and a parser message ends the
		// activity.
		new ExternalApplicationUriParser(this, upload, parsedUris -> checkFileAndStartUpload(parsedUris), message -> {
			showMessage(message);
			stopProgressBarAndFinishActivity();
		}).parseUris(uris);
	}

	/**
	 * Only ACTION_SEND (one EXTRA_STREAM URI) and ACTION_SEND_MULTIPLE (a list) are read; any
	 * other action, or a missing extra, gives an empty list.
	 */
	private List<Uri> processIntentData(Intent intent) {
		List<Uri> uriList = new ArrayList<>();
		if (Intent.ACTION_SEND.equals(intent.getAction())) {
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri != null) {
				uriList.addAll(Collections.singletonList(uri));
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
			ArrayList<Uri> arrayList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (arrayList != null) {
				uriList.addAll(arrayList);
			}
		}
		return uriList;
	}

	private void checkFileAndStartUpload(final List<Uri> uris) {
		// Asks which URIs are not yet queued for the current path. If 5 are shared and 3 are not
		// yet queued, the toast reports 2 and only the 3 are uploaded; the completion action then
		// closes the activity.
		upload.getUrisNotRepresentedInUploadQueue(uris, getCurrentPath(), new ParamAction<List<Uri>>() {
			@Override
			public void execute(List<Uri> param) {
				final List<Uri> urisNotInQueueYet = param;
				if (hasAlreadyInQueueFiles(uris, urisNotInQueueYet)) {
					final String message = String.format(getString(R.string.files_in_queue), getAlreadyInQueueFilesCount(uris, param));
					showMessage(message);
				}
				upload.checkFilesAndStartUpload(urisNotInQueueYet, getCurrentPath(), new UploadMessageWrapperImpl(HidriveReceiverActivity.this),
						uploadListener, new Action() {
							@Override
							public void execute() {
								stopProgressBarAndFinishActivity();
							}
						});
			}
		});
	}

	private List<FileInfo> transformUrisToFileInfos(List<Uri> uriList) {
		// Null URIs and URIs whose provider returns no name or an empty name are dropped, so the
		// result can be shorter than the input.
		return Stream.of(uriList)
		             .filter(uri -> uri != null)
		             .map(uri -> uploadProviderFactory.create(HidriveReceiverActivity.this, uri).getName())
		             .filter(fileName -> fileName != null && !fileName.isEmpty())
		             .map(LocalFileInfo::new).collect(Collectors.toList());
	}

	private void stopProgressBarAndFinishActivity() {
		lockProgressDialog.stop();
		finish();
	}

	boolean hasAlreadyInQueueFiles(List<Uri> uriList, List<Uri> addedUris) {
		return getAlreadyInQueueFilesCount(uriList, addedUris) > 0;
	}

	private int getAlreadyInQueueFilesCount(List<Uri> uriList, List<Uri> addedUris) {
		// Assumes addedUris is a subset of uriList, so the difference is the number of URIs
		// already queued.
		return uriList.size() - addedUris.size();
	}

	private void startImportActivity(ChooserItemType chooserType) {
		// The operation parameters are written to the injected repository instead of intent
		// extras: an import operation starting at the root, with the shared files re-read from the
		// launch intent.
		remoteTargetOperationsParamsRepository.write(new RemoteTargetOperationsParams(RemoteTargetOperationsActivity.Type.IMPORT,
				new ChooserItemTransformation().transform(chooserType), PathUtils.ROOT, transformUrisToFileInfos(processIntentData(getIntent()))));
		Intent intent = RemoteTargetOperationsActivity.create(this);
		startActivityForResult(intent, IMPORT_REQUEST_CODE);
	}

	private void startChooseFolderActivity(List<FileInfo> filesList) {
		// The chooser receives the resolved file infos.
		Intent intent = RemoteChooserActivity.createChooseFolderIntent(HidriveReceiverActivity.this, filesList);
		startActivityForResult(intent, CHOOSE_FOLDER_REQUEST_CODE);
	}

	private void showMessage(String message) {
		// Posted to the main looper and built with the application context, because the activity
		// may finish right after the call.
		handler.post(new Runnable() {
			@Override
			public void run() {
				final ContextWrapper wrapper = new ContextWrapper(HidriveReceiverActivity.this);
				messageBuilderFactory.create()
						.setText(message)
						.build(wrapper.getApplicationContext())
						.show();
			}
		});

	}

	private void checkForSupportedFormatData(Intent data, ParamAction<Intent> successAction, Action errorAction) {
		// A null intent or unsupported content goes to errorAction, and everything else goes to
		// successAction with the same intent.
		if (data != null && !containsUnsupportedType(data)) {
			successAction.execute(data);
		} else {
			errorAction.execute();
		}
	}
}
