/*
 * Stand-in for the VK upload's image format (see com.vk.sdk.VKSdk).
 */
package com.vk.sdk.api.photo;

public class VKImageParameters {
    public static VKImageParameters jpgImage(float quality) {
        return new VKImageParameters();
    }
}
