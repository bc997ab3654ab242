/*
 * Stand-in for VK's uploaded photos (see com.vk.sdk.VKSdk).
 */
package com.vk.sdk.api.model;

import java.util.ArrayList;

public class VKPhotoArray extends ArrayList<Object> {
}
