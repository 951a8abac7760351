/*
 * Defines a fixed set of tracking events, each an empty subclass of one sealed base that
 * implements Event<ActionParams>. A caller creates an event and may attach a ParamsProvider with
 * withParams, which stores it on the same instance and returns that instance for chaining. Reading
 * params asks the stored provider on every access, so the value reflects the provider at read
 * time, not at attach time. Equality and hashing depend only on the concrete subclass, so attached
 * params never make two events of one kind differ in sets or maps.
 */
package com.belnonex.hidrive.tracking

import com.belnonex.hidrive.core.tracker.param.Event
import com.belnonex.hidrive.core.tracker.param.ParamsProvider
import com.belnonex.hidrive.tracking.param.action.ActionParams
import com.belnonex.hidrive.tracking.param.action.NullActionParamsProvider

sealed class TrackingEvent : Event<ActionParams> {

    /**
     * Starts with NullActionParamsProvider so params can be read before withParams is ever called;
     * each new instance gets its own default provider.
     */
    private var paramsProvider: ParamsProvider<ActionParams> = NullActionParamsProvider()

    /**
     * Replaces the provider on this instance rather than building a copy, so
     * REGISTER().withParams(p) returns that same REGISTER now backed by p, and a later
     * withParams(q) on it overwrites p for every holder of the reference.
     */
    fun withParams(paramsProvider: ParamsProvider<ActionParams>): TrackingEvent {
        this.paramsProvider = paramsProvider
        return this
    }

    /**
     * Has no backing field and delegates on each read, so reading params twice calls the
     * provider's get() twice.
     */
    override val params: ActionParams
        get() = paramsProvider.get()

    // Events are equal when they are of the same type, regardless of their params
    override fun equals(other: Any?): Boolean {
        // For non-null, non-identical objects, the simple names of the runtime classes are
        // compared. Two REGISTER instances are equal even with different providers, while REGISTER
        // and LOGIN are not.
        return when {
            this === other -> true
            other == null -> false
            else -> other::class.java.simpleName == this::class.java.simpleName
        }
    }

    /**
     * Hashes only the runtime class, matching equals. Every instance of one subclass therefore has
     * the same hash and collapses to one entry in a HashSet.
     */
    override fun hashCode(): Int {
        return this::class.java.hashCode()
    }

    /**
     * Each kind carries no state of its own, so its identity is its class alone. Because the
     * subclasses are nested in a sealed class, a when over TrackingEvent can list them
     * exhaustively.
     */
    class REGISTER : TrackingEvent()
    class LOGIN : TrackingEvent()

    /**
     * SWIPE_NEXT and FOLDER_SWIPE_NEXT further down are separate classes with different simple
     * names, so they never compare equal.
     */
    class SWIPE_NEXT : TrackingEvent()
    class SWIPE_BACK : TrackingEvent()

    class ACCEPT : TrackingEvent()
    class DENY : TrackingEvent()

    class UPLOAD_FROM_FILE : TrackingEvent()
    class UPLOAD_FROM_CAMERA : TrackingEvent()

    class PIN_PROTECTION_ON : TrackingEvent()
    class PIN_PROTECTION_OFF : TrackingEvent()
    class PIN_PROTECTION_CHANGED : TrackingEvent()

    class PRIVACY_POLICY : TrackingEvent()

    class SEND_ERROR_REPORTS_ON : TrackingEvent()
    class SEND_ERROR_REPORTS_OFF : TrackingEvent()

    class TRACKING_ON : TrackingEvent()
    class TRACKING_OFF : TrackingEvent()

    class SHOW_SYSTEM_FOLDER_ON : TrackingEvent()
    class SHOW_SYSTEM_FOLDER_OFF : TrackingEvent()

    class SHOW_EXTENSIONS_ON : TrackingEvent()
    class SHOW_EXTENSIONS_OFF : TrackingEvent()

    /**
     * The OFF/ON order here differs from neighbouring pairs, but declaration order has no effect
     * on equality, hashing or a when over these classes.
     */
    class SHOW_THUMBNAILS_OFF : TrackingEvent()
    class SHOW_THUMBNAILS_ON : TrackingEvent()

    class UPLOAD_ON : TrackingEvent()
    class UPLOAD_PHOTOS_ON : TrackingEvent()
    class UPLOAD_VIDEO_ON : TrackingEvent()

    class UPLOAD_MOBILE_ON : TrackingEvent()
    class WIFI_ONLY : TrackingEvent()
    class WIFI_AND_MOBILE : TrackingEvent()

    class LIST_MODE : TrackingEvent()
    class GRID_MODE : TrackingEvent()
    class SELECT_MODE : TrackingEvent()

    class SORT : TrackingEvent()

    class VIEW_FILE : TrackingEvent()

    class OPEN_WITH : TrackingEvent()

    class OPEN_ALBUM : TrackingEvent()

    class FAB_CLICK : TrackingEvent()

    class BACK : TrackingEvent()

    class DOWNLOAD : TrackingEvent()

    class AVAILABLE_OFFLINE : TrackingEvent()
    class DELETE_OFFLINE_AVAILABILITY : TrackingEvent()

    class MENU_MORE : TrackingEvent()

    class REPEAT : TrackingEvent()
    class REWIND : TrackingEvent()
    class PLAY : TrackingEvent()
    class FORWARD : TrackingEvent()
    class SHUFFLE : TrackingEvent()

    class CLOSE : TrackingEvent()

    class NAVIGATE_SWIPE : TrackingEvent()

    class ADD_TO_GALLERY : TrackingEvent()

    class START_SLIDESHOW : TrackingEvent()
    class STOP_SLIDESHOW : TrackingEvent()

    class ROTATE_LEFT : TrackingEvent()
    class ROTATE_RIGHT : TrackingEvent()

    class DOWNLOAD_FOLDER : TrackingEvent()

    class DELETE : TrackingEvent()
    class DELETE_CONFIRMED : TrackingEvent()
    class DELETE_CANCELED : TrackingEvent()
    class DELETE_DIALOG : TrackingEvent()
    class UNSHARE_DIALOG : TrackingEvent()

    class MOVE : TrackingEvent()
    class RENAME : TrackingEvent()
    class COPY : TrackingEvent()
    class INFORMATION : TrackingEvent()
    class SELECT : TrackingEvent()
    class SELECT_ALL : TrackingEvent()
    class DESELECT_ALL : TrackingEvent()
    class CHROMECAST : TrackingEvent()
    class NEW_FOLDER : TrackingEvent()
    class NEW_ENCRYPTED_FOLDER : TrackingEvent()
    class OPEN_CAMERA : TrackingEvent()
    class UPLOAD : TrackingEvent()
    class NEW_ALBUM : TrackingEvent()
    class CREATE_SHARE_LINK : TrackingEvent()
    class MORE_MENU_CLICK : TrackingEvent()
    class SELECT_MODE_LONG_PRESS : TrackingEvent()
    class CLOSE_SELECT_MODE : TrackingEvent()
    class SHARE_SHARE_GALLERY : TrackingEvent()
    class GALLERY_FAB_CLICK : TrackingEvent()
    class DELETE_ALBUM_CLICK : TrackingEvent()

    class FOLDER_SWIPE_NEXT : TrackingEvent()
    class FOLDER_SWIPE_BACK : TrackingEvent()
    
    class BURGER_MENU : TrackingEvent()
    class OPEN_FILE_WITH_TYPE : TrackingEvent()
    class OPEN_FOLDER : TrackingEvent()

    class SORT_FILETYPE : TrackingEvent()
    class SORT_NAME : TrackingEvent()
    class SORT_DATE : TrackingEvent()
    class SORT_SIZE : TrackingEvent()

    class LOGOUT : TrackingEvent()

    class TOGGLE_USERNAME : TrackingEvent()
    class TOGGLE_UPDATE : TrackingEvent()

    /**
     * Screen events are plain subclasses like the action events; nothing in the base class tells
     * the two groups apart.
     */
    class REMOTE_FILES_SCREEN : TrackingEvent()
    class PUBLIC_FILES_SCREEN : TrackingEvent()
    class SHARED_FILES_SCREEN : TrackingEvent()
    class SHARE_GALLERY_SCREEN : TrackingEvent()
    class OFFLINE_FILES_SCREEN : TrackingEvent()
    class BACKUP_SCREEN : TrackingEvent()
    class UPLOAD_SCREEN : TrackingEvent()
    class SETTINGS_SCREEN : TrackingEvent()
    class HELP_AND_FEEDBACK_SCREEN : TrackingEvent()

    class HELP : TrackingEvent()
    class FEEDBACK : TrackingEvent()
    class OPEN_SOURCE_LICENSES : TrackingEvent()
    class IMPRINT : TrackingEvent()
    class APPLICATION_VERSION : TrackingEvent()

    class ADD_SHARE : TrackingEvent()
    class EDIT_SHARE : TrackingEvent()
    class COPY_SHARE : TrackingEvent()
    class SEND_BY_EMAIL : TrackingEvent()
    class OPEN_IN_BROWSER : TrackingEvent()
    class DELETE_SHARE : TrackingEvent()
    class SHARE_CANCEL : TrackingEvent()
    class SHARE_DOWNLOAD : TrackingEvent()
    class SHARE_MORE : TrackingEvent()
    class OK : TrackingEvent()
    class CANCEL : TrackingEvent()

    class SEARCH : TrackingEvent()

    class VALIDITY_IN_DAYS : TrackingEvent()
    class PASSWORD : TrackingEvent()
    class MAX_DOWNLOADS : TrackingEvent()
    class UNLIMITED : TrackingEvent()
    class SHOW_PASSWORD : TrackingEvent()
    class DELETE_SHARE_PASSWORD : TrackingEvent()
    class CREATE_PASSWORD : TrackingEvent()
    class EDIT_PASSWORD : TrackingEvent()
    class SHARE_FOLDER_WRITABLE : TrackingEvent()
    class SHARE_FOLDER_READ_ONLY : TrackingEvent()

    class SWIPE_TO_REFRESH : TrackingEvent()

    class NAVIGATE_BREADCRUMB : TrackingEvent()
    class NAVIGATE_FILE : TrackingEvent()
    class CREATE_FOLDER : TrackingEvent()

    /**
     * HIDDEN, PRIVATE and PUBLIC hold no value; any detail about them has to travel through the
     * attached ActionParams.
     */
    class HIDDEN : TrackingEvent()
    class PRIVATE : TrackingEvent()
    class PUBLIC : TrackingEvent()

    class HISTORY_CLEAR_ALL : TrackingEvent()
    class CANCEL_ALL : TrackingEvent()
    class PAUSE_ALL : TrackingEvent()
    class RESUME_ALL : TrackingEvent()

    /**
     * PAUSE and RESUME are unequal to PAUSE_ALL and RESUME_ALL, since each is its own class and
     * simple names are compared in full.
     */
    class PAUSE : TrackingEvent()
    class RESUME : TrackingEvent()
}
