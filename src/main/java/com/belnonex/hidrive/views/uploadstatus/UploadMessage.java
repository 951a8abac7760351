/*
 * Runtime-retained Guice binding annotation for fields, so an injected field can ask for a
 * separately bound instance of its type.
 */
package com.belnonex.hidrive.views.uploadstatus;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@BindingAnnotation
public @interface UploadMessage {
}
