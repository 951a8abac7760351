package io.gallero.sdk.docprocessing.compose

/**
 * Options a composer may take into account; each composer reads the kind it knows.
 */
interface ComposerConfig
