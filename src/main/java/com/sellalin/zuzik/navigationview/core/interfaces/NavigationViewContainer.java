package com.sellalin.zuzik.navigationview.core.interfaces;

/**
 * The host of a navigation view tree (usually the activity). Views cast it to the container
 * interfaces they report to.
 */
public interface NavigationViewContainer {
}
