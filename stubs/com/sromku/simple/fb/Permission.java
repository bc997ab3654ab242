/*
 * Stand-in for Simple Facebook's permissions (see SimpleFacebook).
 */
package com.sromku.simple.fb;

public enum Permission {
    USER_PHOTOS,
    EMAIL,
    PUBLISH_ACTION;

    public enum Type {
        READ,
        PUBLISH
    }
}
