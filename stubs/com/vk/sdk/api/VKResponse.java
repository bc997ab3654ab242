/*
 * Stand-in for a VK API response (see com.vk.sdk.VKSdk).
 */
package com.vk.sdk.api;

public class VKResponse {
    public Object parsedModel;
}
