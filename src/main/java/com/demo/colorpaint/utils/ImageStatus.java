/*
 * Progress states of an image, as returned by ImageStatusManager.checkStatus.
 */
package com.demo.colorpaint.utils;

public enum ImageStatus {
    finished,
    drawing,
    blank
}
