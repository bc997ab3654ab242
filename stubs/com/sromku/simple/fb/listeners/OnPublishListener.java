/*
 * Stand-in for Simple Facebook's publish listener (see SimpleFacebook).
 */
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener {
    public void onComplete(String response) {
    }

    public void onFail(String reason) {
    }
}
