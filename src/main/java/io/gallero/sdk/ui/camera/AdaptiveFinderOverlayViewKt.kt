/*
 * Maps each PageAspectRatio to a FinderAspectRatio with the same width and height, keeping list
 * order.
 */
@file:JvmName("AdaptiveFinderOverlayViewKt")

package io.gallero.sdk.ui.camera

import io.gallero.sdk.core.contourdetector.PageAspectRatio

fun List<PageAspectRatio>.toFinderAspectRatios(): List<FinderAspectRatio> = map { FinderAspectRatio(it.width, it.height) }
