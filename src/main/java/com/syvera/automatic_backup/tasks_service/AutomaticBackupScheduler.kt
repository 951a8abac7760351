package com.syvera.automatic_backup.tasks_service

/**
 * Interface that represents a service that works with tasks like
 * scheduling the job task in the background for the backup performing
 */
internal interface AutomaticBackupScheduler {
  /**
   * Used for running the task in some "schedule" to do the automatic backup one time
   */
  fun scheduleAutomaticBackupOneTimeJobTask(): SchedulingResult

  /**
   * Used for running the task in some "schedule" to do the automatic backup periodically
   */
  fun scheduleAutomaticBackupJobPeriodicTask(): SchedulingResult

  /**
   * Used for canceling the automatic backup task
   */
  fun cancelAutomaticBackupScheduling()

  /**
   * Wrapper sealed class for task scheduling result
   */
  sealed class SchedulingResult {
    class Success : SchedulingResult()

    // Error is sealed, so a when over SchedulingResult can be exhaustive.
    sealed class Error : SchedulingResult() {
      /**
       * Results are classes, not objects, so compare with is checks rather than equality.
       */
      class ServiceUnavailable : Error()

      class NoDriverAvailable : Error()

      class BadService : Error()

      class UnknownError : Error()
    }
  }
}
