/*
 * Stand-in for Simple Facebook's configuration (see SimpleFacebook): the app id and permissions.
 */
package com.sromku.simple.fb;

/**
 * The app id and permissions are only kept and nothing reads them, whereas Simple Facebook uses
 * them to sign in.
 */
public class SimpleFacebookConfiguration {
    private final String appId;
    private final Permission[] permissions;

    private SimpleFacebookConfiguration(Builder builder) {
        appId = builder.appId;
        permissions = builder.permissions;
    }

    public static class Builder {
        private String appId;
        private Permission[] permissions;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
