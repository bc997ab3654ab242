/*
 * Stand-in for an image to upload to VK (see com.vk.sdk.VKSdk).
 */
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
    }
}
