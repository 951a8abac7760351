/*
 * Unchecked exception that carries no message or cause of its own.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_ocr

class CreateDocumentException : RuntimeException()
