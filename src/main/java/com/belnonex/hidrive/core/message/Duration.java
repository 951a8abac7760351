/*
 * Closed set of message durations: three shared singleton constants plus a Seconds class that
 * carries a count, each with a readable toString.
 */
package com.belnonex.hidrive.core.message;

/**
 * How long a message stays: SHORT, LONG, INDEFINITE (until dismissed; toasts show it as short), or
 * a given number of Seconds.
 */
public abstract class Duration {

    public static final Duration SHORT = new Short();
    public static final Duration LONG = new Long();
    public static final Duration INDEFINITE = new Indefinite();

    /**
     * The private constructor means only the nested classes can subclass, so the four kinds
     * declared here are the only ones there are.
     */
    private Duration() {
    }

    public static final class Short extends Duration {
        @Override
        public String toString() {
            return "SHORT";
        }
    }

    public static final class Long extends Duration {
        @Override
        public String toString() {
            return "LONG";
        }
    }

    public static final class Indefinite extends Duration {
        @Override
        public String toString() {
            return "INDEFINITE";
        }
    }

    public static final class Seconds extends Duration {

        public final int seconds;

        /**
         * Any int is stored without a check, zero or negative included.
         */
        public Seconds(int seconds) {
            this.seconds = seconds;
        }

        @Override
        public String toString() {
            // For example, new Seconds(5) prints as 5 s.
            return seconds + " s";
        }
    }
}
