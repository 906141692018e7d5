// Stand-in for the consent SDK's ConsentRequestParameters: the stand-in asks nothing, so it keeps
// no parameter.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
