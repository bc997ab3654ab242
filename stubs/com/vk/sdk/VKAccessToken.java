/*
 * Stand-in for a VK access token (see VKSdk); none is ever granted here.
 */
package com.vk.sdk;

public class VKAccessToken {
    public String userId;
}
