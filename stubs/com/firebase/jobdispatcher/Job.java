// Stand-in for the deprecated Firebase JobDispatcher (served by no registry), written from its
// callers: jobs are handed on to androidx.work (WorkManager), which runs the JobService.
package com.firebase.jobdispatcher;

/** A job description, made with FirebaseJobDispatcher.newJobBuilder(). */
public final class Job {
    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring;
    final RetryStrategy retryStrategy;
    final Trigger trigger;
    final boolean replaceCurrent;
    final int constraints;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        recurring = builder.recurring;
        retryStrategy = builder.retryStrategy;
        trigger = builder.trigger;
        replaceCurrent = builder.replaceCurrent;
        constraints = builder.constraints;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_LINEAR;
        private Trigger trigger = Trigger.NOW;
        private boolean replaceCurrent;
        private int constraints;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        /** WorkManager keeps its work across reboots whatever the lifetime. */
        public Builder setLifetime(int lifetime) {
            // The lifetime is ignored, unlike the library, where a job kept only until the next
            // boot is dropped on reboot.
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            int flags = 0;
            for (int constraint : constraints) {
                flags |= constraint;
            }
            this.constraints = flags;
            return this;
        }

        public Job build() {
            if (service == null || tag == null || tag.isEmpty()) {
                throw new IllegalStateException("A job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
