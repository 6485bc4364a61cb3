/*
 * Stand-in for Google UMP consent (com.google.android.ump), which is not served here: a consent
 * server is not rebuilt. It answers at once: consent information updated, consent not required,
 * no form to show.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        /**
         * The flag is ignored.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
