// Stand-in for the Facebook SDK's CallbackManager: holds nothing.
package com.facebook;

public interface CallbackManager {
    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
