package com.dorrero.develop.scanbotlibrary.logger

import io.gallero.sdk.util.log.StubLogger

/**
 * Keeps the scanner SDK silent: its log lines are dropped.
 */
class StubLoggerProvider : LoggerProvider {
    override fun provide() = LoggerProvider.LoggerConfiguration(StubLogger())
}
