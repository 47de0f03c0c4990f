/*
 * Confirmation reply holding the access token and username, plus an optional nested config whose
 * feature flags are read through isOldDataCollectionEnabled.
 */
package com.alvevex.simswap.model;

import com.google.gson.annotations.SerializedName;

public class ConfirmationResponse extends BaseResponse {
    public String access_token;
    public String username;

    private Config config;

    public ConfirmationResponse(Boolean success, String error, String accessToken, String tokenType, String username) {
        super(success, error);
        this.access_token = accessToken;
        this.username = username;
    }

    public boolean isOldDataCollectionEnabled() {
        // Either level of the nested config may be absent from the reply; a missing config or
        // features object counts as the flag being off.
        if (config != null && config.features != null) {
            return config.features.isOldDataCollectionEnabled;
        }
        return false;
    }

    public class Config {
        public Feature features;

        private Config() {
        }

        public class Feature {
            /**
             * Binds the JSON key OLD_DATA_COLLECTION to this boolean.
             */
            @SerializedName("OLD_DATA_COLLECTION")
            private boolean isOldDataCollectionEnabled;

            private Feature() {
            }
        }
    }
}
