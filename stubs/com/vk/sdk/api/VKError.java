/*
 * Stand-in for a VK SDK error (see com.vk.sdk.VKSdk).
 */
package com.vk.sdk.api;

public class VKError {
    public VKError apiError;
    public String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
