/*
 * Stand-in for the VK API methods the app calls (see com.vk.sdk.VKSdk and VKRequest).
 */
package com.vk.sdk.api;

import com.vk.sdk.api.photo.VKUploadImage;

public class VKApi {
    public static VKRequest uploadWallPhotoRequest(VKUploadImage image, long userId, int groupId) {
        return new VKRequest();
    }

    public static VKApiWall wall() {
        return new VKApiWall();
    }

    public static class VKApiWall {
        public VKRequest post(VKParameters parameters) {
            return new VKRequest();
        }
    }
}
