package com.sellalin.zuzik.redux.core.store

/**
 * Marker for everything a model's action streams emit and its reducers consume.
 */
interface Action
