/*
 * Stand-in for the attachments of a VK wall post (see com.vk.sdk.VKSdk).
 */
package com.vk.sdk.api.model;

import java.util.ArrayList;
import java.util.Arrays;

public class VKAttachments extends ArrayList<Object> {
    public VKAttachments(Object... attachments) {
        super(Arrays.asList(attachments));
    }
}
