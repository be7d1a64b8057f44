/*
 * Stands in for the Intercom Android SDK's UserAttributes (io.intercom.android:intercom-sdk), which
 * is not served here: the attributes sent for a user, built with a Builder.
 */
package io.intercom.android.sdk;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserAttributes {
    private final Map<String, Object> _attributes;

    private UserAttributes(Map<String, Object> attributes) {
        _attributes = Collections.unmodifiableMap(attributes);
    }

    public static class Builder {
        private final Map<String, Object> _attributes = new HashMap<>();
        private final Map<String, Object> _custom = new HashMap<>();

        public Builder withUserId(String userId) {
            _attributes.put("user_id", userId);
            return this;
        }

        public Builder withEmail(String email) {
            _attributes.put("email", email);
            return this;
        }

        public Builder withName(String name) {
            _attributes.put("name", name);
            return this;
        }

        public Builder withSignedUpAt(Date signedUpAt) {
            _attributes.put("signed_up_at", signedUpAt != null ? signedUpAt.getTime() / 1000 : null);
            return this;
        }

        public Builder withCustomAttribute(String key, Object value) {
            _custom.put(key, value);
            return this;
        }

        public UserAttributes build() {
            Map<String, Object> attributes = new HashMap<>(_attributes);
            attributes.put("custom_attributes", new HashMap<>(_custom));
            return new UserAttributes(attributes);
        }
    }
}
