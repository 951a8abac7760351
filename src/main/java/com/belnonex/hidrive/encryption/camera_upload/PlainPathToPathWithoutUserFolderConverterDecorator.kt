/*
 * Wraps another path converter and rewrites the current user folder prefix into the application's
 * display name. Its dependencies are injected by RoboGuice during construction, so they are set
 * before any call to convert.
 */
package com.belnonex.hidrive.encryption.camera_upload

import android.content.Context

import com.belnonex.hidrive.provider.HidrivePathProvider
import com.belnonex.hidrive.utils.ApplicationNameProvider

import io.reactivex.Single

import javax.inject.Inject

import roboguice.RoboGuice

class PlainPathToPathWithoutUserFolderConverterDecorator(val context: Context,
                                                         val pathConverter: Converter<String, Single<String>>) : Converter<String, Single<String>> {

    @Inject
    lateinit var applicationNameProvider: ApplicationNameProvider

    @Inject
    lateinit var pathProvider: HidrivePathProvider

    init {
        // Must run in init, because convert reads the lateinit fields and would throw if they were
        // not yet injected.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
    }

    override fun convert(value: String): Single<String> {
        return pathConverter.convert(value).map { plainPath ->
            val currentUserFolderPath = pathProvider.currentUserFolderPath
            val string = context.getString(applicationNameProvider.getApplicationNameResId())
            // Case-sensitive replacement of every occurrence. For example, "<userFolder>/Photos"
            // becomes "<appName>/Photos".
            plainPath.replace(currentUserFolderPath, string, false)
        }
    }
}
