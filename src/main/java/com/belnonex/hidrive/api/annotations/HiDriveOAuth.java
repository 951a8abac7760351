/*
 * A runtime Guice binding annotation for fields and parameters; the refresh token gateways use it
 * to receive the ApiClientWrapper bound under this qualifier.
 */
package com.belnonex.hidrive.api.annotations;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface HiDriveOAuth {}
