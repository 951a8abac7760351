/*
 * Defines a closed set of trackable screens, each a nested subclass of TrackingPage, whose
 * parameters come from a swappable ParamsProvider. A caller creates a page instance and can attach
 * a provider with withParams. A tracker later reads params, which asks the provider again on every
 * read. Identity is by class alone, so pages of the same kind compare equal whatever provider they
 * hold.
 */
package com.belnonex.hidrive.tracking

import com.belnonex.hidrive.core.tracker.param.Page
import com.belnonex.hidrive.core.tracker.param.ParamsProvider
import com.belnonex.hidrive.tracking.param.page.NullPageParamsProvider
import com.belnonex.hidrive.tracking.param.page.PageParams

/**
 * The private constructor limits subclassing to the nested classes below, and some of them further
 * limit creation to this module through internal constructors.
 */
abstract class TrackingPage private constructor() : Page<PageParams> {

    /**
     * Until withParams is called, params come from NullPageParamsProvider.
     */
    private var paramsProvider: ParamsProvider<PageParams> = NullPageParamsProvider()

    /**
     * Replaces the provider on this same instance and returns it for chaining, so every holder of
     * a shared page object sees the change.
     */
    fun withParams(paramsProvider: ParamsProvider<PageParams>): TrackingPage {
        this.paramsProvider = paramsProvider
        return this
    }

    /**
     * Not cached: each read calls paramsProvider.get(), so the value reflects whichever provider
     * is set at read time.
     */
    override val params: PageParams
        get() = paramsProvider.get()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null) {
            return false
        }
        // Only the simple class name is compared, so SEARCH().withParams(p) equals SEARCH(), while
        // SEARCH and SEARCH_RESULT differ.
        return if (other.javaClass.simpleName != javaClass.simpleName) {
            false
        } else true
    }

    /**
     * Hashes the class alone, which stays consistent with equals ignoring the provider.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    // Unauthorized
    class INTRO1 internal constructor() : TrackingPage()
    class INTRO2 internal constructor() : TrackingPage()
    class INTRO3 internal constructor() : TrackingPage()
    class INTRO4 internal constructor() : TrackingPage()
    class LOGIN1 internal constructor() : TrackingPage()
    class LOGIN2 internal constructor() : TrackingPage()
    class REGISTER : TrackingPage()

    // Menu tabs
    // Home
    class FILES_LIST : TrackingPage()
    class SEARCH : TrackingPage()
    class SEARCH_RESULT : TrackingPage()

    // View file
    class FILES_VIEW : TrackingPage()
    class FILES_VIEW_PICTURE_VIEWER : TrackingPage()
    class FILES_VIEW_AUDIO_PLAYER : TrackingPage()
    class FILES_VIEW_VIDEO_PLAYER : TrackingPage()
    class PUBLIC_LIST : TrackingPage()

    // Favorites
    class PINNED_FILES : TrackingPage()
    class PINNED_FILES_VIEW : TrackingPage()
    class PINNED_FILES_VIEW_AUDIO_PLAYER : TrackingPage()
    class PINNED_FILES_VIEW_VIDEO_PLAYER : TrackingPage()

    // Menu
    class SHARE_LINKS : TrackingPage()
    class BACKUP : TrackingPage()
    class BACKUP_UPGRADE_ACCOUNT : TrackingPage()
    class SETTINGS : TrackingPage()
    class SETTINGS_PIN_PROTECT : TrackingPage()
    class SETTINGS_CAMERA_UPLOAD : TrackingPage()
    class SHARE_VALIDITY : TrackingPage()
    class UNSUPPORTED : TrackingPage()
    class NAVIGATION_PANEL : TrackingPage()
    class SHARE_FILES : TrackingPage()
    class FILES_SHARE : TrackingPage()
    class FOLDER_SHARE : TrackingPage()
    class UPLOAD : TrackingPage()
    class SHARE_PASSWORD : TrackingPage()
    class CREATE_FOLDER : TrackingPage()
    class COPY_FILE : TrackingPage()
    class MOVE_FILE : TrackingPage()
    class AUTO_UPLOAD_FOLDER : TrackingPage()
    class HELP_AND_FEEDBACK : TrackingPage()
    class RENAME_DIALOG : TrackingPage()
    class DETAILS : TrackingPage()
    class PIN_CODE : TrackingPage()

    // Share gallery
    class SHARE_GALLERY : TrackingPage()
    class SHARE_GALLERY_VIEW : TrackingPage()
    class SHARE_GALLERY_VIEW_DELETE_ALBUM : TrackingPage()
    class SHARE_GALLERY_ALBUM : TrackingPage()
    class SHARE_GALLERY_ALBUM_DELETE_IMAGE : TrackingPage()
    class SHARE_GALLERY_ALBUM_DELETE_ALBUM : TrackingPage()
    class SHARE_GALLERY_VISIBILITY : TrackingPage()
    class CREATE_ALBUM : TrackingPage()
    class ADD_FILE_TO_SHARE_GALLERY : TrackingPage()

    class NONE : TrackingPage()

}
