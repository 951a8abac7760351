/*
 * Reports app screens and user actions to the Webtrekk SDK. A configuration built once in the
 * constructor maps each TrackingPage to a page key and each page and TrackingEvent pair to an
 * event key, and a page or action without a key is not reported. The enabled flag gates every
 * public call, and setEnabled also starts or stops the SDK. The first page or action after
 * construction or logout, unless its page is accepted by SkipSessionSendingPagePredicate, first
 * loads the session on an IO thread and sends a hashed customer id with the session parameters,
 * then continues on the main thread. Pages go out only when their key or params differ from the
 * current page; an action first brings its page up to date, then sends its parameters and its
 * name.
 */
package com.belnonex.hidrive.tracking.webtrek;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.util.Pair;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.tracker.configuration.EventBuilder;
import com.belnonex.hidrive.core.tracker.configuration.TrackerConfiguration;
import com.belnonex.hidrive.core.tracker.configuration.TrackerConfigurationBuilder;
import com.belnonex.hidrive.core.tracker.param.ParamConverter;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.action.ActionParams;
import com.belnonex.hidrive.tracking.param.page.PageParams;
import com.belnonex.hidrive.tracking.param.session.Session;
import com.belnonex.hidrive.tracking.param.session.SessionImpl;
import com.belnonex.hidrive.tracking.param.session.SessionParameter;
import com.belnonex.hidrive.tracking.param.session.SessionProvider;
import com.belnonex.hidrive.utils.HashUtils;
import com.webtrekk.webtrekksdk.TrackingParameter;
import com.webtrekk.webtrekksdk.Webtrekk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * The enabled flag, the session-sent flag and currentPage are shared by every call on one
 * instance; the session callback that reads and writes them runs on the Android main thread
 * through AndroidSchedulers.
 */
public class WebtrekEventTracker implements EventTracker<TrackingPage, TrackingEvent> {

    /**
     * Value and key of the PAGE_CAT entry that track(TrackingParameter) adds to every parameter
     * set, so session, page, action-param and action-name requests all carry it.
     */
    private static final String ANDROID_APPLICATION_OS_VALUE = "android";
    private static final String ANDROID_APPLICATION_OS_KEY = "1";
    /**
     * Built once by getConfiguration in the constructor; getPageKey and getEventKey on it decide
     * whether anything is sent, since an absent key stops a page or an action.
     */
    private final TrackerConfiguration<TrackingPage, TrackingEvent> configuration;
    /**
     * Each converter turns an internal parameter id into a Webtrekk parameter key; an empty result
     * makes the matching param stream drop that parameter instead of sending it.
     */
    private final ParamConverter<SessionImpl.ID, Optional<String>> sessionParamConverter;
    private final ParamConverter<PageParams.ID, Optional<String>> pageParamConverter;
    private final ParamConverter<ActionParams.ID, Optional<String>> actionParamConverter;
    /**
     * Source of the Session; loadSession calls load() on it each time the session still has to be
     * sent.
     */
    private final SessionProvider sessionProvider;
    /**
     * Set only by setEnabled; checked at the start of trackPage, trackAction and trackSession and
     * again inside the session callback, because it may change while a load is running.
     */
    private boolean isEnabled = false;
    /**
     * True once trackSession has sent the session; cleared by logout so the next page or action
     * that is not skipped loads and sends it again. It is volatile, so a write made on one thread
     * is seen by reads on any other.
     */
    private volatile boolean sessionHasBeenSent = false;
    /**
     * The last page that passed pageHasChanged, or a NONE instance until then, so the first page
     * is compared with NONE's key and params; continueTrackAction compares it by reference, not
     * with equals.
     */
    private TrackingPage currentPage = new TrackingPage.NONE();

    public WebtrekEventTracker(ParamConverter<SessionImpl.ID, Optional<String>> sessionParamConverter,
                               ParamConverter<PageParams.ID, Optional<String>> pageParamConverter,
                               ParamConverter<ActionParams.ID, Optional<String>> actionParamConverter,
                               SessionProvider sessionProvider) {
        this.sessionParamConverter = sessionParamConverter;
        this.pageParamConverter = pageParamConverter;
        this.actionParamConverter = actionParamConverter;
        this.sessionProvider = sessionProvider;
        // The configuration is built once per tracker and never rebuilt, so changing page or event
        // keys means editing getConfiguration.
        configuration = getConfiguration();
    }

    /**
     * Clears only the session-sent flag, so the next page or action whose page the skip predicate
     * rejects loads the session again and sends it first. currentPage and the enabled state are
     * kept, so the same page is not sent again after logout unless its key or params differ.
     */
    public void logout() {
        sessionHasBeenSent = false;
    }

    /**
     * Each page(...) call pairs a page object with its page key and an EventBuilder of
     * event-to-key pairs for actions on that page; an event missing from a page's builder (LOGIN1
     * has none at all) gets no event key from this table, and trackEvent then sends nothing.
     */
    private TrackerConfiguration<TrackingPage, TrackingEvent> getConfiguration() {
        // Keys need not be unique. FILES_VIEW, its three viewer and player variants and the two
        // pinned players all use "files.view", FILES_LIST and PUBLIC_LIST both use "files.list",
        // and BACKUP and BACKUP_UPGRADE_ACCOUNT both use "settings.backup". Within a page events
        // can share a key too, such as ROTATE_RIGHT and ROTATE_LEFT as "rotate" or each _ON and
        // _OFF pair on SETTINGS, so the report cannot tell them apart. Because pageHasChanged
        // compares keys, moving between pages that share a key with equal params sends no new
        // page.
        return new TrackerConfigurationBuilder<TrackingPage, TrackingEvent>()
                .page(new TrackingPage.INTRO1(), "intro.1", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.REGISTER(), "register")
                        .event(new TrackingEvent.LOGIN(), "login")
                        .event(new TrackingEvent.SWIPE_NEXT(), "swipe.next"))
                .page(new TrackingPage.INTRO2(), "intro.2", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.REGISTER(), "register")
                        .event(new TrackingEvent.LOGIN(), "login")
                        .event(new TrackingEvent.SWIPE_NEXT(), "swipe.next")
                        .event(new TrackingEvent.SWIPE_BACK(), "swipe.back"))
                .page(new TrackingPage.INTRO3(), "intro.3", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.REGISTER(), "register")
                        .event(new TrackingEvent.LOGIN(), "login")
                        .event(new TrackingEvent.SWIPE_NEXT(), "swipe.next")
                        .event(new TrackingEvent.SWIPE_BACK(), "swipe.back"))
                .page(new TrackingPage.INTRO4(), "intro.4", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.REGISTER(), "register")
                        .event(new TrackingEvent.LOGIN(), "login")
                        .event(new TrackingEvent.SWIPE_BACK(), "swipe.back"))
                .page(new TrackingPage.LOGIN1(), "login.1", new EventBuilder<>())
                .page(new TrackingPage.LOGIN2(), "login.2", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.ACCEPT(), "accept")
                        .event(new TrackingEvent.DENY(), "deny"))
                .page(new TrackingPage.FILES_LIST(), "files.list", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.CHROMECAST(), "chromecast")
                        .event(new TrackingEvent.SWIPE_TO_REFRESH(), "pull2refresh")
                        .event(new TrackingEvent.UPLOAD_FROM_CAMERA(), "more.navigation.bar.upload.from.camera")
                        .event(new TrackingEvent.UPLOAD_FROM_FILE(), "more.navigation.bar.upload.fromfile")
                        .event(new TrackingEvent.NEW_FOLDER(), "more.navigation.bar.newfolder")
                        .event(new TrackingEvent.VIEW_FILE(), "files.view")
                        .event(new TrackingEvent.LOGOUT(), "header.logout")
                        .event(new TrackingEvent.SEARCH(), "search")
                        .event(new TrackingEvent.SORT(), "more.navigation.bar.sort")
                        .event(new TrackingEvent.SORT_NAME(), "more.navigation.bar.sort.name")
                        .event(new TrackingEvent.SORT_DATE(), "more.navigation.bar.sort.date")
                        .event(new TrackingEvent.SORT_SIZE(), "more.navigation.bar.sort.size")
                        .event(new TrackingEvent.SORT_FILETYPE(), "more.navigation.bar.sort.type")
                        .event(new TrackingEvent.BURGER_MENU(), "navigation.main.open.click")
                        .event(new TrackingEvent.OFFLINE_FILES_SCREEN(), "navigation.main.pinned.files")
                        .event(new TrackingEvent.SHARED_FILES_SCREEN(), "navigation.main.shared.files")
                        .event(new TrackingEvent.SETTINGS_SCREEN(), "navigation.main.settings")
                        .event(new TrackingEvent.BACKUP_SCREEN(), "navigation.main.backups")
                        .event(new TrackingEvent.REMOTE_FILES_SCREEN(), "navigation.main.files.list")
                        .event(new TrackingEvent.UPLOAD_SCREEN(), "navigation.main.current.upload")
                        .event(new TrackingEvent.SELECT_ALL(), "more.navigation.bar.mode.select.all")
                        .event(new TrackingEvent.DESELECT_ALL(), "more.navigation.bar.mode.deselect.all")
                        .event(new TrackingEvent.CREATE_SHARE_LINK(), "more.navigation.bar.mode.share")
                        .event(new TrackingEvent.MOVE(), "more.navigation.bar.mode.move")
                        .event(new TrackingEvent.DELETE(), "more.navigation.bar.mode.delete")
                        .event(new TrackingEvent.DELETE_CANCELED(), "more.navigation.bar.mode.delete.cancel")
                        .event(new TrackingEvent.DELETE_CONFIRMED(), "more.navigation.bar.mode.delete.delete")
                        .event(new TrackingEvent.RENAME(), "more.navigation.bar.mode.rename")
                        .event(new TrackingEvent.AVAILABLE_OFFLINE(), "more.navigation.bar.mode.pin")
                        .event(new TrackingEvent.COPY(), "more.navigation.bar.mode.copy")
                        .event(new TrackingEvent.HELP_AND_FEEDBACK_SCREEN(), "footer.helpcontact")
                        .event(new TrackingEvent.OPEN_WITH(), "more.navigation.bar.mode.open.with")
                        .event(new TrackingEvent.DELETE_OFFLINE_AVAILABILITY(), "more.navigation.bar.mode.unpin"))
                .page(new TrackingPage.FILES_VIEW(), "files.view", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.DELETE_CONFIRMED(), "delete.delete")
                        .event(new TrackingEvent.DELETE_CANCELED(), "delete.cancel"))
                .page(new TrackingPage.FILES_VIEW_PICTURE_VIEWER(), "files.view", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.ADD_SHARE(), "share")
                        .event(new TrackingEvent.CHROMECAST(), "chromecast")
                        .event(new TrackingEvent.ROTATE_RIGHT(), "rotate")
                        .event(new TrackingEvent.ROTATE_LEFT(), "rotate")
                        .event(new TrackingEvent.INFORMATION(), "details")
                        .event(new TrackingEvent.DOWNLOAD(), "download")
                        .event(new TrackingEvent.RENAME(), "rename")
                        .event(new TrackingEvent.DELETE(), "delete")
                        .event(new TrackingEvent.START_SLIDESHOW(), "slideshow.start")
                        .event(new TrackingEvent.STOP_SLIDESHOW(), "slideshow.stop")
                        .event(new TrackingEvent.DELETE_CONFIRMED(), "delete.delete")
                        .event(new TrackingEvent.DELETE_CANCELED(), "delete.cancel")
                        .event(new TrackingEvent.AVAILABLE_OFFLINE(), "pin")
                        .event(new TrackingEvent.DELETE_OFFLINE_AVAILABILITY(), "pin.unpin"))
                .page(new TrackingPage.FILES_VIEW_AUDIO_PLAYER(), "files.view", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.PLAY(), "audio.play")
                        .event(new TrackingEvent.PAUSE(), "audio.pause")
                        .event(new TrackingEvent.INFORMATION(), "details")
                        .event(new TrackingEvent.DOWNLOAD(), "download")
                        .event(new TrackingEvent.DELETE(), "delete")
                        .event(new TrackingEvent.AVAILABLE_OFFLINE(), "pin")
                        .event(new TrackingEvent.DELETE_OFFLINE_AVAILABILITY(), "pin.unpin")
                        .event(new TrackingEvent.CHROMECAST(), "chromecast"))
                .page(new TrackingPage.FILES_VIEW_VIDEO_PLAYER(), "files.view", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.PLAY(), "video.play")
                        .event(new TrackingEvent.PAUSE(), "video.pause")
                        .event(new TrackingEvent.INFORMATION(), "details")
                        .event(new TrackingEvent.DOWNLOAD(), "download")
                        .event(new TrackingEvent.DELETE(), "delete")
                        .event(new TrackingEvent.AVAILABLE_OFFLINE(), "pin")
                        .event(new TrackingEvent.DELETE_OFFLINE_AVAILABILITY(), "pin.unpin")
                        .event(new TrackingEvent.CHROMECAST(), "chromecast"))
                .page(new TrackingPage.PUBLIC_LIST(), "files.list", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.CHROMECAST(), "chromecast")
                        .event(new TrackingEvent.SWIPE_TO_REFRESH(), "pull2refresh")
                        .event(new TrackingEvent.UPLOAD_FROM_CAMERA(), "more.navigation.bar.upload.from.camera")
                        .event(new TrackingEvent.UPLOAD_FROM_FILE(), "more.navigation.bar.upload.fromfile")
                        .event(new TrackingEvent.NEW_FOLDER(), "more.navigation.bar.newfolder")
                        .event(new TrackingEvent.VIEW_FILE(), "files.view")
                        .event(new TrackingEvent.LOGOUT(), "header.logout")
                        .event(new TrackingEvent.SEARCH(), "search")
                        .event(new TrackingEvent.SORT(), "more.navigation.bar.sort")
                        .event(new TrackingEvent.SORT_NAME(), "more.navigation.bar.sort.name")
                        .event(new TrackingEvent.SORT_DATE(), "more.navigation.bar.sort.date")
                        .event(new TrackingEvent.SORT_SIZE(), "more.navigation.bar.sort.size")
                        .event(new TrackingEvent.SORT_FILETYPE(), "more.navigation.bar.sort.type")
                        .event(new TrackingEvent.BURGER_MENU(), "navigation.main.open.click")
                        .event(new TrackingEvent.OFFLINE_FILES_SCREEN(), "navigation.main.pinned.files")
                        .event(new TrackingEvent.SHARED_FILES_SCREEN(), "navigation.main.shared.files")
                        .event(new TrackingEvent.SETTINGS_SCREEN(), "navigation.main.settings")
                        .event(new TrackingEvent.BACKUP_SCREEN(), "navigation.main.backups")
                        .event(new TrackingEvent.REMOTE_FILES_SCREEN(), "navigation.main.files.list")
                        .event(new TrackingEvent.UPLOAD_SCREEN(), "navigation.main.current.upload")
                        .event(new TrackingEvent.SELECT_ALL(), "more.navigation.bar.mode.select.all")
                        .event(new TrackingEvent.DESELECT_ALL(), "more.navigation.bar.mode.deselect.all")
                        .event(new TrackingEvent.CREATE_SHARE_LINK(), "more.navigation.bar.mode.share")
                        .event(new TrackingEvent.MOVE(), "more.navigation.bar.mode.move")
                        .event(new TrackingEvent.DELETE(), "more.navigation.bar.mode.delete")
                        .event(new TrackingEvent.DELETE_CANCELED(), "more.navigation.bar.mode.delete.cancel")
                        .event(new TrackingEvent.DELETE_CONFIRMED(), "more.navigation.bar.mode.delete.delete")
                        .event(new TrackingEvent.RENAME(), "more.navigation.bar.mode.rename")
                        .event(new TrackingEvent.AVAILABLE_OFFLINE(), "more.navigation.bar.mode.pin")
                        .event(new TrackingEvent.COPY(), "more.navigation.bar.mode.copy")
                        .event(new TrackingEvent.HELP_AND_FEEDBACK_SCREEN(), "footer.helpcontact")
                        .event(new TrackingEvent.OPEN_WITH(), "more.navigation.bar.mode.open.with")
                        .event(new TrackingEvent.DELETE_OFFLINE_AVAILABILITY(), "more.navigation.bar.mode.unpin"))
                .page(new TrackingPage.PINNED_FILES(), "pinned.files", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.SWIPE_TO_REFRESH(), "pull2refresh")
                        .event(new TrackingEvent.VIEW_FILE(), "pinned.files.view")
                        .event(new TrackingEvent.SELECT_MODE(), "mode")
                        .event(new TrackingEvent.DELETE_OFFLINE_AVAILABILITY(), "mode.unpin")
                        .event(new TrackingEvent.SELECT_ALL(), "mode.selectall")
                        .event(new TrackingEvent.CANCEL(), "mode.cancel")
                        .event(new TrackingEvent.DESELECT_ALL(), "mode.deselectall")
                        .event(new TrackingEvent.DOWNLOAD(), "download")
                        .event(new TrackingEvent.SHARED_FILES_SCREEN(), "navigation.main.shared.files")
                        .event(new TrackingEvent.SETTINGS_SCREEN(), "navigation.main.settings")
                        .event(new TrackingEvent.BACKUP_SCREEN(), "navigation.main.backups")
                        .event(new TrackingEvent.REMOTE_FILES_SCREEN(), "navigation.main.files.list")
                        .event(new TrackingEvent.UPLOAD_SCREEN(), "navigation.main.current.upload")
                        .event(new TrackingEvent.BURGER_MENU(), "navigation.main.open.click")
                        .event(new TrackingEvent.LOGOUT(), "header.logout")
                        .event(new TrackingEvent.HELP_AND_FEEDBACK_SCREEN(), "footer.helpcontact")
                        .event(new TrackingEvent.OPEN_WITH(), "more.navigation.bar.mode.open.with"))
                .page(new TrackingPage.PINNED_FILES_VIEW(), "pinned.files.view", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.BACK(), "back")
                        .event(new TrackingEvent.DELETE_OFFLINE_AVAILABILITY(), "unpin")
                        .event(new TrackingEvent.ADD_SHARE(), "share")
                        .event(new TrackingEvent.CHROMECAST(), "chromecast")
                        .event(new TrackingEvent.START_SLIDESHOW(), "slideshow.start")
                        .event(new TrackingEvent.STOP_SLIDESHOW(), "slideshow.stop"))
                .page(new TrackingPage.PINNED_FILES_VIEW_AUDIO_PLAYER(), "files.view", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.PLAY(), "audio.play")
                        .event(new TrackingEvent.PAUSE(), "audio.pause"))
                .page(new TrackingPage.PINNED_FILES_VIEW_VIDEO_PLAYER(), "files.view", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.PLAY(), "video.play")
                        .event(new TrackingEvent.PAUSE(), "video.pause"))
                .page(new TrackingPage.SHARE_LINKS(), "shared.files", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.SHARED_FILES_SCREEN(), "navigation.main.shared.files")
                        .event(new TrackingEvent.SETTINGS_SCREEN(), "navigation.main.settings")
                        .event(new TrackingEvent.BACKUP_SCREEN(), "navigation.main.backups")
                        .event(new TrackingEvent.REMOTE_FILES_SCREEN(), "navigation.main.files.list")
                        .event(new TrackingEvent.OFFLINE_FILES_SCREEN(), "navigation.main.pinned.files")
                        .event(new TrackingEvent.UPLOAD_SCREEN(), "navigation.main.current.upload")
                        .event(new TrackingEvent.BURGER_MENU(), "navigation.main.open.click")
                        .event(new TrackingEvent.SWIPE_TO_REFRESH(), "pull2refresh")
                        .event(new TrackingEvent.SELECT_MODE(), "mode")
                        .event(new TrackingEvent.EDIT_SHARE(), "mode.share")
                        .event(new TrackingEvent.SELECT_ALL(), "mode.select.all")
                        .event(new TrackingEvent.DESELECT_ALL(), "mode.deselect.all")
                        .event(new TrackingEvent.DELETE(), "mode.unshare")
                        .event(new TrackingEvent.DELETE_DIALOG(), "mode.unshare.delete")
                        .event(new TrackingEvent.UNSHARE_DIALOG(), "mode.unshare.unshare")
                        .event(new TrackingEvent.LOGOUT(), "header.logout")
                        .event(new TrackingEvent.HELP_AND_FEEDBACK_SCREEN(), "footer.helpcontact"))
                .page(new TrackingPage.SHARE_VALIDITY(), "share.validity", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.VALIDITY_IN_DAYS(), "days")
                        .event(new TrackingEvent.MAX_DOWNLOADS(), "downloads")
                        .event(new TrackingEvent.CREATE_PASSWORD(), "password.set")
                        .event(new TrackingEvent.EDIT_PASSWORD(), "password.change")
                        .event(new TrackingEvent.SHARE_FOLDER_WRITABLE(), "access.writable")
                        .event(new TrackingEvent.SHARE_FOLDER_READ_ONLY(), "access.readonly")
                        .event(new TrackingEvent.DELETE_SHARE_PASSWORD(), "password.deacitvate")
                        .event(new TrackingEvent.CANCEL(), "cancel")
                        .event(new TrackingEvent.OK(), "ok"))
                .page(new TrackingPage.UNSUPPORTED(), "view.unsupported", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.OK(), "ok"))
                .page(new TrackingPage.FILES_SHARE(), "files.share", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.OPEN_IN_BROWSER(), "in.browser")
                        .event(new TrackingEvent.COPY_SHARE(), "copy.link")
                        .event(new TrackingEvent.SEND_BY_EMAIL(), "email")
                        .event(new TrackingEvent.DELETE_SHARE(), "unshare"))
                .page(new TrackingPage.FOLDER_SHARE(), "folder.share", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.OPEN_IN_BROWSER(), "in.browser")
                        .event(new TrackingEvent.COPY_SHARE(), "copy.link")
                        .event(new TrackingEvent.SEND_BY_EMAIL(), "email")
                        .event(new TrackingEvent.DELETE_SHARE(), "unshare"))
                .page(new TrackingPage.MOVE_FILE(), "view.move", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.CANCEL(), "cancel")
                        .event(new TrackingEvent.CREATE_FOLDER(), "new.folder")
                        .event(new TrackingEvent.OK(), "move")
                        .event(new TrackingEvent.OPEN_FOLDER(), "open.folder")
                        .event(new TrackingEvent.NAVIGATE_BREADCRUMB(), "navigate.breadcrumb")
                        .event(new TrackingEvent.NAVIGATE_SWIPE(), "navigate.swipe"))
                .page(new TrackingPage.COPY_FILE(), "view.copy", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.CANCEL(), "cancel")
                        .event(new TrackingEvent.CREATE_FOLDER(), "new.folder")
                        .event(new TrackingEvent.OK(), "copy")
                        .event(new TrackingEvent.OPEN_FOLDER(), "open.folder")
                        .event(new TrackingEvent.NAVIGATE_BREADCRUMB(), "navigate.breadcrumb")
                        .event(new TrackingEvent.NAVIGATE_SWIPE(), "navigate.swipe"))
                .page(new TrackingPage.UPLOAD(), "current.upload", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.SHARED_FILES_SCREEN(), "navigation.main.shared.files")
                        .event(new TrackingEvent.SETTINGS_SCREEN(), "navigation.main.settings")
                        .event(new TrackingEvent.BACKUP_SCREEN(), "navigation.main.backups")
                        .event(new TrackingEvent.REMOTE_FILES_SCREEN(), "navigation.main.files.list")
                        .event(new TrackingEvent.OFFLINE_FILES_SCREEN(), "navigation.main.pinned.files")
                        .event(new TrackingEvent.UPLOAD_SCREEN(), "navigation.main.current.upload")
                        .event(new TrackingEvent.LOGOUT(), "header.logout")
                        .event(new TrackingEvent.HELP_AND_FEEDBACK_SCREEN(), "footer.helpcontact")
                        .event(new TrackingEvent.BURGER_MENU(), "navigation.main.open.click")
                        .event(new TrackingEvent.HISTORY_CLEAR_ALL(), "more.navigation.bar.clear")
                        .event(new TrackingEvent.CANCEL_ALL(), "more.navigation.bar.cancel.all")
                        .event(new TrackingEvent.RESUME_ALL(), "more.navigation.bar.resume.all")
                        .event(new TrackingEvent.PAUSE_ALL(), "more.navigation.bar.pause.all")
                        .event(new TrackingEvent.DELETE(), "file.clear")
                        .event(new TrackingEvent.RESUME(), "file.resume")
                        .event(new TrackingEvent.PAUSE(), "file.pause")
                        .event(new TrackingEvent.CANCEL(), "file.cancel"))
                .page(new TrackingPage.BACKUP(), "settings.backup", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.SHARED_FILES_SCREEN(), "navigation.main.shared.files")
                        .event(new TrackingEvent.SETTINGS_SCREEN(), "navigation.main.settings")
                        .event(new TrackingEvent.BACKUP_SCREEN(), "navigation.main.backups")
                        .event(new TrackingEvent.REMOTE_FILES_SCREEN(), "navigation.main.files.list")
                        .event(new TrackingEvent.OFFLINE_FILES_SCREEN(), "navigation.main.pinned.files")
                        .event(new TrackingEvent.UPLOAD_SCREEN(), "navigation.main.current.upload")
                        .event(new TrackingEvent.LOGOUT(), "header.logout")
                        .event(new TrackingEvent.HELP_AND_FEEDBACK_SCREEN(), "footer.helpcontact")
                        .event(new TrackingEvent.BURGER_MENU(), "navigation.main.open.click"))
                .page(new TrackingPage.BACKUP_UPGRADE_ACCOUNT(), "settings.backup", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.OK(), "more.info")
                        .event(new TrackingEvent.CANCEL(), "cancel"))
                .page(new TrackingPage.SETTINGS(), "settings", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.BACK(), "back")
                        .event(new TrackingEvent.PIN_PROTECTION_ON(), "pin.protect")
                        .event(new TrackingEvent.PIN_PROTECTION_OFF(), "pin.protect")
                        .event(new TrackingEvent.PRIVACY_POLICY(), "dataprivacy")
                        .event(new TrackingEvent.SEND_ERROR_REPORTS_ON(), "send.error.data")
                        .event(new TrackingEvent.SEND_ERROR_REPORTS_OFF(), "send.error.data")
                        .event(new TrackingEvent.TRACKING_ON(), "send.usage.data")
                        .event(new TrackingEvent.TRACKING_OFF(), "send.usage.data")
                        .event(new TrackingEvent.SHOW_SYSTEM_FOLDER_ON(), "show.system.folder")
                        .event(new TrackingEvent.SHOW_SYSTEM_FOLDER_OFF(), "show.system.folder")
                        .event(new TrackingEvent.SHOW_EXTENSIONS_ON(), "show.filetype")
                        .event(new TrackingEvent.SHOW_EXTENSIONS_OFF(), "show.filetype")
                        .event(new TrackingEvent.SHOW_THUMBNAILS_ON(), "show.preview")
                        .event(new TrackingEvent.SHOW_THUMBNAILS_OFF(), "show.preview")
                        .event(new TrackingEvent.UPLOAD_ON(), "camera.upload")
                        .event(new TrackingEvent.SHARED_FILES_SCREEN(), "navigation.main.shared.files")
                        .event(new TrackingEvent.SETTINGS_SCREEN(), "navigation.main.settings")
                        .event(new TrackingEvent.BACKUP_SCREEN(), "navigation.main.backups")
                        .event(new TrackingEvent.REMOTE_FILES_SCREEN(), "navigation.main.files.list")
                        .event(new TrackingEvent.OFFLINE_FILES_SCREEN(), "navigation.main.pinned.files")
                        .event(new TrackingEvent.UPLOAD_SCREEN(), "navigation.main.current.upload")
                        .event(new TrackingEvent.LOGOUT(), "header.logout")
                        .event(new TrackingEvent.HELP_AND_FEEDBACK_SCREEN(), "footer.helpcontact"))
                .page(new TrackingPage.SETTINGS_PIN_PROTECT(), "settings.pin.protect", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.PIN_PROTECTION_ON(), "pin.on")
                        .event(new TrackingEvent.PIN_PROTECTION_OFF(), "pin.off")
                        .event(new TrackingEvent.PIN_PROTECTION_CHANGED(), "pin.change"))
                .page(new TrackingPage.SETTINGS_CAMERA_UPLOAD(), "settings.camera.upload", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.BACK(), "back")
                        .event(new TrackingEvent.UPLOAD_PHOTOS_ON(), "camera.upload.on")
                        .event(new TrackingEvent.UPLOAD_VIDEO_ON(), "camera.upload.video")
                        .event(new TrackingEvent.UPLOAD_MOBILE_ON(), "camera.upload.mobile"))
                .page(new TrackingPage.HELP_AND_FEEDBACK(), "view.help.feedback", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.HELP(), "STRATO Help & Contact")
                        .event(new TrackingEvent.FEEDBACK(), "Feedback")
                        .event(new TrackingEvent.OPEN_SOURCE_LICENSES(), "Open source licence")
                        .event(new TrackingEvent.IMPRINT(), "Imprint")
                        .event(new TrackingEvent.APPLICATION_VERSION(), "App version"))
                .page(new TrackingPage.RENAME_DIALOG(), "view.rename.file", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.RENAME(), "rename")
                        .event(new TrackingEvent.CANCEL(), "cancel"))
                .page(new TrackingPage.DETAILS(), "view.information", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.CANCEL(), "cancel"))
                .page(new TrackingPage.PIN_CODE(), "pin.code", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.DENY(), "incorrect"))
                .page(new TrackingPage.SEARCH(), "search.view", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.CANCEL(), "cancel")
                        .event(new TrackingEvent.SEARCH(), "search"))
                .page(new TrackingPage.SEARCH_RESULT(), "search.result", new EventBuilder<TrackingEvent>()
                        .event(new TrackingEvent.DOWNLOAD(), "file.download")
                        .event(new TrackingEvent.ADD_SHARE(), "file.share")
                        .event(new TrackingEvent.OPEN_WITH(), "file.options.open")
                        .event(new TrackingEvent.AVAILABLE_OFFLINE(), "file.options.make.offline")
                        .event(new TrackingEvent.DELETE_OFFLINE_AVAILABILITY(), "file.options.dont.make.offline")
                        .event(new TrackingEvent.DELETE(), "file.options.delete")
                        .event(new TrackingEvent.MOVE(), "file.options.move")
                        .event(new TrackingEvent.RENAME(), "file.options.rename")
                        .event(new TrackingEvent.COPY(), "file.options.copy")
                        .event(new TrackingEvent.INFORMATION(), "file.options.info")
                        .event(new TrackingEvent.SELECT(), "file.select")
                        .event(new TrackingEvent.SELECT_ALL(), "file.options.select.all")
                        .event(new TrackingEvent.DESELECT_ALL(), "file.options.disselect"))
                .build();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag is set before the SDK is configured; neither sessionHasBeenSent nor currentPage
        // is reset here, so after disabling and enabling again the session is not resent unless
        // logout ran in between.
        isEnabled = enabled;
        configureWebtrekk(enabled);
    }

    /**
     * Works on the application context and casts it to Application for initWebtrekk, so the
     * context from AppContextWrapper must lead to an Application or the cast throws
     * ClassCastException.
     */
    protected void configureWebtrekk(boolean enabled) {
        Context context = AppContextWrapper.create().getContext();
        // Wrapping the context and asking for its application context gives the application-level
        // context whatever kind of context AppContextWrapper returned.
        context = new ContextWrapper(context).getApplicationContext();
        final Webtrekk sdk = Webtrekk.getInstance();
        // Enabling calls initWebtrekk on every call, then clears the opt-out.
        if (enabled) {
            sdk.initWebtrekk((Application) context);
            sdk.setOptout(false);
        } else {
            // Disabling touches the SDK only if it is already initialized, so disabling before any
            // enable leaves it uninitialized; otherwise tracking is stopped and the opt-out set.
            if (sdk.isInitialized()) {
                sdk.stopTracking();
                sdk.setOptout(true);
            }
        }
    }


    @Override
    public void trackPage(final TrackingPage page) {
        // When disabled the call returns at once: nothing is sent and currentPage keeps its old
        // value, so later pages are compared against that old value once tracking is back on.
        if (isEnabled) {
            // The first page or action after start or logout waits for the session to load, so the
            // session parameters go out before the page. If loading fails, the error handler only
            // logs, so this page is not tracked at all. Calls made while a load is still pending
            // each start their own load. trackSession sends only the first session, but every call
            // still continues while tracking is enabled.
            if (!sessionHasBeenSent && !skipSessionSendingForPage(page)) {
                // The lambda is the ParamAction that loadSession runs with the loaded Session on
                // the main thread.
                loadSession(session -> {
                    // Tracking may have been disabled while the load ran on the IO thread; this
                    // drops both the session and the page in that case and leaves
                    // sessionHasBeenSent false.
                    if (!isEnabled) return;
                    // Sends the session first and sets the flag, so the page request made next
                    // goes out after the session request.
                    trackSession(session);
                    continueTrackPage(page);
                });
            } else {
                // Either the session was already sent or the skip predicate accepts this page; in
                // the second case the flag stays false, so the next page that is not skipped still
                // triggers a load.
                continueTrackPage(page);
            }
        }
    }

    /**
     * A new predicate is made on each call; a page it accepts is tracked without waiting for or
     * sending the session.
     */
    private boolean skipSessionSendingForPage(TrackingPage page) {
        return new SkipSessionSendingPagePredicate().satisfied(page);
    }

    /**
     * Sends the page only when pageHasChanged returns true; otherwise nothing happens and
     * currentPage is left as it was.
     */
    private void continueTrackPage(TrackingPage page) {
        if (pageHasChanged(page)) {
            // currentPage is updated before the key lookup, so a page with no configured key still
            // becomes the current page, and a repeat of it with equal params is then seen as
            // unchanged even though nothing was sent for it.
            currentPage = page;
            final Optional<String> pageKey = configuration.getPageKey(page);
            if (pageKey.isPresent()) {
                // This overload only logs and sets the SDK's custom page name; the request itself
                // is the track(webtrekkParams) call below, which follows it.
                track(pageKey.get());

                final PageParams params = page.getParams();
                final TrackingParameter webtrekkParams = new TrackingParameter();
                // Each param id goes through pageParamConverter and ids it leaves empty are
                // dropped; the filter runs before peek so logPageParam can call get() on the key.
                // Values are lowercased, so each must be non-null: an entry with value "PDF" is
                // sent as "pdf" under the converted key.
                if (params.hasParams()) {
                    webtrekkParams.getPageParameter()
                            .putAll(Stream.of(params.getParams())
                                    .map(this::convertPageParamIdToWebtrekkParamId)
                                    .filter(pair -> pair.first.isPresent())
                                    .peek(this::logPageParam)
                                    .collect(Collectors.toMap(e -> e.first.get(), e -> e.second.getValue().toLowerCase())));
                }
                // Runs even when the page has no params, so each page change gives one request
                // carrying at least the PAGE_CAT entry.
                track(webtrekkParams);
            }
        }
    }

    /**
     * True unless both the page key and the params equal those of currentPage, checked with
     * Optional.equals and PageParams.equals. Keys are compared rather than page objects: with
     * currentPage FILES_LIST and a PUBLIC_LIST carrying equal params, both lookups name
     * "files.list", and when those compare equal this returns false, nothing is sent and
     * currentPage stays FILES_LIST.
     */
    private boolean pageHasChanged(TrackingPage page) {
        return !(configuration.getPageKey(currentPage).equals(configuration
                .getPageKey(page)) && currentPage.getParams().equals(page.getParams()));
    }

    @Override
    final public void trackAction(final TrackingPage page, final TrackingEvent event) {
        if (isEnabled) {
            if (!sessionHasBeenSent && !skipSessionSendingForPage(page)) {
                loadSession(session -> {
                    // Same re-check as in trackPage: a disable during the load drops both the
                    // session and the action.
                    if (!isEnabled) return;
                    trackSession(session);
                    continueTrackAction(page, event);
                });
            } else {
                continueTrackAction(page, event);
            }
        }
    }

    /**
     * Reached only when the session is sent or the page is skipped, so the nested trackPage call
     * below takes its direct branch and the page goes out before this action's own requests.
     */
    private void continueTrackAction(TrackingPage page, TrackingEvent event) {
        // Compared by reference: any page object other than currentPage goes through trackPage,
        // where pageHasChanged still stops a resend when key and params are equal. In the
        // shared-key case (currentPage FILES_LIST, action on PUBLIC_LIST) trackPage runs on every
        // action but sends nothing.
        if (currentPage != page)
            trackPage(page);

        // Action params go in a request of their own, made only when the event has params; the
        // action name follows in a separate request from trackEvent, so an action with params
        // gives two requests after any page request.
        final ActionParams params = event.getParams();
        if (params.hasParams()) {

            final TrackingParameter webtrekkParams = new TrackingParameter();
            // Handled like page params: ids converted by actionParamConverter, unmapped ids
            // dropped before peek logs them, values lowercased and so required to be non-null.
            webtrekkParams.getActionParameter()
                    .putAll(Stream.of(params.getParams())
                            .map(this::convertActionParamIdToWebtrekkParamId)
                            .filter(pair -> pair.first.isPresent())
                            .peek(this::logActionParam)
                            .collect(Collectors.toMap(e -> e.first.get(), e -> e.second.getValue().toLowerCase())));
            track(webtrekkParams);
        }

        // Runs whether or not params were sent; it sends nothing unless both the page key and the
        // event key exist.
        trackEvent(page, event);
    }

    @Override
    public void trackSession(Session session) {
        if (isEnabled && !sessionHasBeenSent) {
            // Set first, so the flag is already true even if building the parameters below throws,
            // and the session is then not retried until logout.
            sessionHasBeenSent = true;
            log("-------------trackSession: START -------------");
            final TrackingParameter params = new TrackingParameter();
            // The customer id sent is not the raw user id but the result of HashUtils.sha1 on it,
            // and that result is also what the log line shows.
            final String hashedCustomerId = new HashUtils().sha1(session.getUserId());
            params.add(TrackingParameter.Parameter.CUSTOMER_ID, hashedCustomerId);
            log("Track CustomerId:" + hashedCustomerId);
            // Session parameters are converted, filtered, logged and lowercased the same way as
            // page and action params; an id that sessionParamConverter leaves empty is not sent.
            params.getSessionParameter().putAll(Stream.of(session.getSessionParameters())
                    .map(this::convertSessionIdParamToWebtrekkParamId)
                    .filter(pair -> pair.first.isPresent())
                    .peek(this::logSessionParam)
                    .collect(Collectors.toMap(e -> e.first.get(), e -> e.second.getValue().toLowerCase())));
            log("-------------trackSession: END -------------");
            // One request carries the customer id and all session parameters, plus the PAGE_CAT
            // entry added by track.
            track(params);
        }
    }

    /**
     * Subscribes to sessionProvider.load() on the IO scheduler and hands the Session to handle on
     * the Android main thread, so the continuation and its state changes run there. On error there
     * is only a stack trace and a log line: handle is not called, the page or action that waited
     * is not tracked, and sessionHasBeenSent stays false so the next call loads again.
     */
    private void loadSession(ParamAction<Session> handle) {
        sessionProvider.load()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handle::execute, (throwable) -> {
                    throwable.printStackTrace();
                    log("Can't obtain session!!!");
                });
    }

    /**
     * Pairs the converted Webtrekk key with the original parameter so later steps can filter on
     * the key, log both and read the value; an empty key means the id has no mapping.
     */
    private Pair<Optional<String>, SessionParameter> convertSessionIdParamToWebtrekkParamId(SessionParameter param) {
        return new Pair<>(sessionParamConverter.convert(param.getId()), param);
    }

    /**
     * Same pairing as for session params, for a page param entry keyed by its id.
     */
    private Pair<Optional<String>, Map.Entry<PageParams.ID, String>> convertPageParamIdToWebtrekkParamId(Map.Entry<PageParams.ID, String> param) {
        return new Pair<>(pageParamConverter.convert(param.getKey()), param);
    }

    /**
     * Same pairing as for session params, for an action param entry keyed by its id.
     */
    private Pair<Optional<String>, Map.Entry<ActionParams.ID, String>> convertActionParamIdToWebtrekkParamId(Map.Entry<ActionParams.ID, String> param) {
        return new Pair<>(actionParamConverter.convert(param.getKey()), param);
    }

    /**
     * Both keys come from the configuration; a page with no key or an event not registered for
     * that page sends nothing. For example ROTATE_LEFT on FILES_VIEW_PICTURE_VIEWER gives page
     * "files.view" and event "rotate", sent as ACTION_NAME "rotate", while DELETE_CONFIRMED on
     * FILES_LIST gives "more.navigation.bar.mode.delete.delete".
     */
    private void trackEvent(final TrackingPage page, final TrackingEvent event) {
        final Optional<String> pageKey = configuration.getPageKey(page);
        final Optional<String> eventKey = configuration.getEventKey(page, event);
        if (pageKey.isPresent() && eventKey.isPresent()) {
            log("TrackAction: " + pageKey.get() + ", event: " + eventKey.get());
            TrackingParameter trackingParameter = new TrackingParameter();
            // Only the event key is sent as the action name; the page key is only logged here.
            trackingParameter.add(TrackingParameter.Parameter.ACTION_NAME, eventKey.get());
            track(trackingParameter);
        }
    }


    /**
     * Only logs and sets the SDK's custom page name; every request in this class is made by the
     * TrackingParameter overload.
     */
    private void track(String pageName) {
        log("TrackPage: " + pageName);
        Webtrekk.getInstance().setCustomPageName(pageName);
    }

    /**
     * Adds the PAGE_CAT entry to the passed object itself before sending, so every request made
     * here carries key "1" with value "android".
     */
    private void track(final TrackingParameter webtrekkParams) {
        webtrekkParams.add(TrackingParameter.Parameter.PAGE_CAT, ANDROID_APPLICATION_OS_KEY, ANDROID_APPLICATION_OS_VALUE);
        log("Track Contentgroup param. Key:" + ANDROID_APPLICATION_OS_KEY + ", Value:" + ANDROID_APPLICATION_OS_VALUE);
        Webtrekk.getInstance().track(webtrekkParams);
    }

    /**
     * The tag is the runtime class's simple name, so a subclass logs under its own name.
     */
    private void log(String msg) {
        Log.d(this.getClass().getSimpleName(), msg);
    }

    /**
     * Called only from peek after the filter kept pairs with a present key, so first.get() never
     * meets an empty Optional here.
     */
    private void logSessionParam(Pair<Optional<String>, SessionParameter> param) {
        log(String.format("Track Session param: %s(%s) - %s", param.second.getId(), param.first.get(), param.second.getValue()));
    }

    /**
     * Same guarantee as logSessionParam: it runs after the filter, so the converted key is
     * present.
     */
    private void logPageParam(Pair<Optional<String>, Map.Entry<PageParams.ID, String>> param) {
        log(String.format("Track Page param: %s(%s) - %s", param.second.getKey(), param.first.get(), param.second.getValue()));
    }

    /**
     * Same guarantee as logSessionParam: it runs after the filter, so the converted key is
     * present.
     */
    private void logActionParam(Pair<Optional<String>, Map.Entry<ActionParams.ID, String>> param) {
        log(String.format("Track Action param: %s(%s) - %s", param.second.getKey(), param.first.get(), param.second.getValue()));
    }
}
