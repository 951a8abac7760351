/*
 * Guice binding annotation for fields, used to tell license bindings apart from other bindings of
 * the same type.
 */
package com.belnonex.hidrive.gallero.feature_availability

import com.google.inject.BindingAnnotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Guice reads the annotation by reflection at injection time, which is why retention is RUNTIME.
 */
@BindingAnnotation
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class GalleroLicense
