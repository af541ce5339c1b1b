// Stand-in for the OneSignal push SDK, which no registry serves: registers nothing, receives
// nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        private Builder() {
        }

        /** Does nothing. */
        public void init() {
        }
    }
}
