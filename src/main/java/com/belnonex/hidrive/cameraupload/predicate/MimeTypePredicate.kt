/*
 * Shared interface under which the MIME-type filters for document files are grouped.
 */
package com.belnonex.hidrive.cameraupload.predicate

import com.belnonex.hidrive.cameraupload.base.document_file.DocumentFileContract
import com.belnonex.hidrive.core.interfaces.predicate.Predicate

interface MimeTypePredicate : Predicate<DocumentFileContract>
