/*
 * Guice binding annotation for fields, used to tell Gallero bindings apart from other bindings of
 * the same type.
 */
package com.belnonex.hidrive.gallero.feature_availability

import com.google.inject.BindingAnnotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Runtime retention is needed because Guice reads binding annotations by reflection.
 */
@BindingAnnotation
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Gallero
