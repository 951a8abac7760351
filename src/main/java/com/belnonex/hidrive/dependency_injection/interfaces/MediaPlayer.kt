package com.belnonex.hidrive.dependency_injection.interfaces

import com.google.inject.BindingAnnotation
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Guice binding annotation for injected fields.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
@BindingAnnotation
annotation class MediaPlayer
