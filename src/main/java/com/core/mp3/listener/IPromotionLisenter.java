/*
 * Opens the details of a promoted app, given its package name.
 */
package com.core.mp3.listener;

public interface IPromotionLisenter {
    void onDetail(String packageName);
}
