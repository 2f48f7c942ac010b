package com.facebook;

/**
 * Stand-in for the Facebook SDK: where login callbacks are registered.
 */
public interface CallbackManager {
    /**
     * No onActivityResult here, unlike the SDK's interface.
     */
    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
