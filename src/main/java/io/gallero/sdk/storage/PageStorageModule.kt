/*
 * Dagger module that supplies singleton page storage objects: it picks a custom or internal
 * PageStorage, combines it with a PageStorageProcessor into PageFileStorage, and supplies settings
 * from the companion's sharedSettings or a default builder.
 */
package io.gallero.sdk.storage

import android.app.Application
import android.preference.PreferenceManager
import dagger.Module
import dagger.Provides
import io.gallero.sdk.persistence.CustomPageStorage
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import javax.inject.Singleton

@Module
class PageStorageModule(private val application: Application) {
    @Provides
    @Singleton
    fun createPageStorage(pageStorageSettings: PageStorageSettings) : PageStorage {
        // Custom storage is chosen whenever the default shared preferences contain the
        // CUSTOM_SDK_FILES_PATH key at all, whatever its value.
        return if (PreferenceManager.getDefaultSharedPreferences(application)
                .contains("CUSTOM_SDK_FILES_PATH")
        )
            CustomPageStorage(application, pageStorageSettings)
        else
            InternalPageStorage(application, pageStorageSettings)
    }

    @Provides
    @Singleton
    fun createPageFileStorage(pageStorageProcessor: PageStorageProcessor, pageStorage: PageStorage): PageFileStorage {
        return PageFileStorage(pageStorageProcessor, pageStorage)
    }

    /**
     * A singleton-scoped binding is created once per component, so setSettings has to be called
     * before PageStorageSettings is first injected; later calls do not change the instance already
     * provided.
     */
    @Provides
    @Singleton
    fun createPageStorageSettings(): PageStorageSettings =
            sharedSettings ?: PageStorageSettings.Builder().build()

    companion object Companion {

        var sharedSettings: PageStorageSettings? = null
            private set

        /**
         * Set shared settings for PageStorage
         * @param pageStorageSettings - new set of preferences for PageStorageSettings
         *
         */
        @JvmStatic
        fun setSettings(pageStorageSettings: PageStorageSettings) {
            sharedSettings = pageStorageSettings
        }
    }
}
