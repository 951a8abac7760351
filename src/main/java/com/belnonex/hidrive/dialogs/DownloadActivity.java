/*
 * Shows a full-screen progress screen while the FileInfo passed in the intent is downloaded into
 * the file cache on a separate thread. The worker thread reports progress, completion and errors
 * as Message codes to a Handler on the main thread. The handler updates the bar and finishes the
 * activity with a result. RESULT_OK carries the cached File under DOWNLOADED_FILE_INFO_KEY.
 * RESULT_CANCELED follows a touch on the root view or the back key. The code IO_ERROR_RESULT
 * covers both I/O and connection failures. The isDownloadCanceled flag, set by the cancel path,
 * stops a later handler message from replacing the canceled result.
 */
package com.belnonex.hidrive.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.encrypting.DefaultOrEncryptedGetFileGatewayFactory;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.background.AbstractPausingLoader;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.ProgressInfo;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.core.manager.interfaces.IDownloadProgressListener;
import com.belnonex.hidrive.core.predicate.ConnectionProblemPredicate;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.manager.download.DownloadManager;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;

public class DownloadActivity extends BaseSpyableActivity
{
    /**
     * Chunk size handed to DefaultOrEncryptedGetFileGatewayFactory when the DownloadManager is
     * built.
     */
    private static final int CHUNK_SIZE = 1024;

    public static final String FILE_INFO_KEY = "FILE_INFO";
    public static final String DOWNLOADED_FILE_INFO_KEY = "DOWNLOADED";
    public static final String FILE_OPERATION_KEY = "OPERATION";

    /**
     * Values for Message.what sent from the worker thread to DownloadHandler; IO_ERROR_RESULT is
     * also used as the activity's result code.
     */
    public static final int PROGRESS_UPDATE_RESULT = 0;
    public static final int END_DOWNLOADING_RESULT = 1;
    public static final int IO_ERROR_RESULT = 2;
    public static final int NO_INTERNET_CONNECTION = 3;

    /**
     * Set on the main thread by stopDownloadingAndFinishActivity and read by DownloadHandler, so a
     * late completion or error message keeps the canceled result.
     */
    public boolean isDownloadCanceled = false;

    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;
    /**
     * Not injected; onCreate builds it after injection because its gateway factory needs the
     * injected fileInfoDecorator and apiClientWrapper.
     */
    private DownloadManager downloadManager;
    @Inject
    private FileCacheManager cacheManager;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    /**
     * Created while the activity object is constructed, so the DownloadHandler inside it is bound
     * to the main thread's looper.
     */
    private Runnable downloadRunnable = new DownloadRunnable();
    @Inject
    private EventTracker tracker;

    private ViewGroup rlRoot;
    private TextView tvTitle;
    private ProgressBar progressBar;
    private TextView tvProgress;
    private FileInfo file;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_download );

        configureView();

        // Must run before fileInfoDecorator, cacheManager and the other injected fields are used
        // below; views were already found by configureView.
        RoboGuice.getInjector( this ).injectMembersWithoutViews( this );

        final WindowWrapper wrapper = new WindowWrapper( getWindow() );

        wrapper.setFullscreenMode();
        wrapper.setStatusBarColor( ContextCompat.getColor( this, R.color.transparent ) );
        wrapper.preventTapjackingVulnerability();

        // The intent must carry the FileInfo under FILE_INFO_KEY; it is used for the title, the
        // cache target and the download path.
        file = (FileInfo)getIntent().getSerializableExtra( FILE_INFO_KEY );

        tvTitle.setText( String.format( "%s %s", fileInfoDecorator.getDisplayName( file ),
                                        getString( R.string.downloading ) ) );

        rlRoot.setOnTouchListener( onTouchListener );

        downloadManager = new DownloadManager(
                new DefaultOrEncryptedGetFileGatewayFactory( fileInfoDecorator, CHUNK_SIZE, apiClientWrapper ) );

        // Each onCreate starts its own worker thread that runs DownloadRunnable.run.
        new Thread( downloadRunnable, "Download activity " + " thread" ).start();
    }

    private void configureView()
    {
        tvProgress = findViewById( R.id.tvProgress );
        tvTitle = findViewById( R.id.tvTitle );

        progressBar = findViewById( R.id.progressBar );
        rlRoot = findViewById( R.id.rlRoot );
    }

    private final View.OnTouchListener onTouchListener = new View.OnTouchListener()
    {

        @Override
        public boolean onTouch( View v, MotionEvent event )
        {
            // Any touch on the root view cancels the download; returning false leaves the event
            // unconsumed.
            stopDownloadingAndFinishActivity();

            return false;
        }
    };

    /**
     * The order matters: the manager is cancelled and the flag is set before finishing, so a
     * completion or error message that is already queued sees the flag and keeps RESULT_CANCELED.
     * The result intent is a copy of the launching intent.
     */
    private void stopDownloadingAndFinishActivity()
    {
        downloadManager.cancel();
        isDownloadCanceled = true;
        setResult( Activity.RESULT_CANCELED, new Intent( this.getIntent() ) );
        finish();
    }

    /**
     * Written on the worker thread just before END_DOWNLOADING_RESULT is sent, and read by the
     * handler when it handles that message.
     */
    private File downloadedFile;

    /**
     * Static and holding the activity only weakly, so queued messages do not keep a finished
     * activity alive; once the activity is gone, every message is ignored.
     */
    static class DownloadHandler extends Handler
    {
        private final WeakReference<DownloadActivity> activity;

        DownloadHandler( DownloadActivity activity )
        {
            this.activity = new WeakReference<DownloadActivity>( activity );
        }

        @Override
        public void handleMessage( Message msg )
        {
            if ( getActivity() != null )
            {
                switch ( msg.what )
                {
                    case PROGRESS_UPDATE_RESULT:
                        ProgressInfo info = (ProgressInfo)msg.obj;
                        // Multiplies by 100L before dividing so the arithmetic is done in long;
                        // for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                        final int progress = (int)( ( info.downloadedSize * 100L ) / info.totalSize );
                        getActivity().progressBar.setProgress( progress );
                        getActivity().tvProgress.setVisibility( View.VISIBLE );
                        // Produces text such as "25%  <done>/<total>", with both sizes formatted
                        // by HiDriveSpecificStringUtils.
                        getActivity().tvProgress.setText(
                                String.format( "%s%%  %s/%s", Integer.toString( progress ),
                                               HiDriveSpecificStringUtils.getSizeInString( info.downloadedSize,
                                                                AppContextWrapper.create().getContext() ),
                                               HiDriveSpecificStringUtils.getSizeInString( info.totalSize,
                                                                AppContextWrapper.create().getContext() ) ) );

                        break;
                    case END_DOWNLOADING_RESULT:
                        // A cancel that happened before this message arrived wins, so the result
                        // stays RESULT_CANCELED.
                        if ( getActivity().isDownloadCanceled )
                        {
                            getActivity().setResult( Activity.RESULT_CANCELED, new Intent( getActivity().getIntent() ) );
                        }
                        else
                        {
                            // The File is stored in the activity's own intent first, and that
                            // intent is then copied into the result.
                            getActivity().getIntent().putExtra( DOWNLOADED_FILE_INFO_KEY, getActivity().downloadedFile );
                            getActivity().setResult( Activity.RESULT_OK, new Intent( getActivity().getIntent() ) );
                        }

                        getActivity().finish();
                        break;
                    // Both failure codes produce the same result code, IO_ERROR_RESULT; it is
                    // skipped after a cancel so RESULT_CANCELED stands.
                    case NO_INTERNET_CONNECTION:
                    case IO_ERROR_RESULT:
                        if ( !getActivity().isDownloadCanceled )
                        {
                            getActivity().setResult( IO_ERROR_RESULT, new Intent( getActivity().getIntent() ) );
                        }

                        getActivity().finish();
                        break;
                }
            }
        }

        private DownloadActivity getActivity()
        {
            return activity.get();
        }
    }

    public class DownloadRunnable implements Runnable, IDownloadProgressListener
    {
        /**
         * Built together with the runnable during activity construction, on the main thread, so
         * handleMessage runs on the main thread.
         */
        private final DownloadHandler handler = new DownloadHandler( DownloadActivity.this );

        /**
         * Turns each progress report into a PROGRESS_UPDATE_RESULT message, so views are only
         * touched from the handler's thread.
         */
        @Override
        public void onDownloadProgress( ProgressInfo info )
        {
            final Message message = new Message();
            message.what = PROGRESS_UPDATE_RESULT;
            message.obj = info;
            handler.sendMessage( message );
        }

        @Override
        public void run()
        {
            // The listener is registered before the download starts, so the first progress report
            // is not missed.
            downloadManager.setProgressListener( this );
            // Target file in the cache; on success this same File becomes the downloaded result.
            final File file = cacheManager.cacheFile( DownloadActivity.this.file );


            // The success callback records the target file and then signals completion. The error
            // callback reports only while the manager's status is NONE; in any other status it
            // sends no message.
            downloadManager.downloadFile( DownloadActivity.this.file.getFullPath(), file, false,
                                          result -> {
                                              downloadedFile = file;
                                              handler.sendEmptyMessage( END_DOWNLOADING_RESULT );
                                          }, ( e ) -> {
                                              if ( downloadManager.getStatus() == AbstractPausingLoader.LoaderStatus.NONE )
                                              {
                                                  // ConnectionProblemPredicate decides whether the
                                                  // error counts as a connectivity problem and maps it
                                                  // to NO_INTERNET_CONNECTION; any other error maps to
                                                  // IO_ERROR_RESULT.
                                                  handler.sendEmptyMessage( isConnectionProblem(
                                                          e ) ? NO_INTERNET_CONNECTION : IO_ERROR_RESULT );
                                              }
                                          } );
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        final Map<String, String> extraParameters = new HashMap<>();

        // Reads the file field, so it depends on onCreate having set it from the intent.
        extraParameters.put( "ca1", FileUtils.getExtension( file ) );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Back behaves like a touch: it cancels, finishes and consumes the key event.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            stopDownloadingAndFinishActivity();
            return true;
        }

        return super.onKeyDown( keyCode, event );
    }

    private boolean isConnectionProblem( Throwable error )
    {
        return new ConnectionProblemPredicate().satisfied( error );
    }

    @Override
    protected boolean canLogout()
    {
        return true;
    }
}
