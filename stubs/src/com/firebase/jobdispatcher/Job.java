// Stand-in for Firebase JobDispatcher's Job and Job.Builder (com.firebase:firebase-jobdispatcher is not served):
// the description of a job that GooglePlayDriver hands to Android's JobScheduler. Written for this project from
// its callers; not the library's code.
package com.firebase.jobdispatcher;

public final class Job {

    final Class<? extends JobService> service;
    final String tag;
    final Trigger trigger;
    final int lifetime;
    final boolean recurring;
    final boolean replaceCurrent;
    final int constraints;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        trigger = builder.trigger;
        lifetime = builder.lifetime;
        recurring = builder.recurring;
        replaceCurrent = builder.replaceCurrent;
        constraints = builder.constraints;
    }

    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private Trigger trigger = Trigger.executionWindow(0, 30);
        private int lifetime;
        private boolean recurring;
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

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = 0;
            for (int constraint : constraints) {
                this.constraints |= constraint;
            }
            return this;
        }

        /**
         * Unlike the library, whose build() validates the job and throws when it is invalid (for
         * example with no service or tag set), this stub checks nothing and builds whatever the
         * builder holds.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
