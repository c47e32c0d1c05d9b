package com.demo.colorpaint.bean;

/**
 * EventBus message, e.g. "image_delete", "reloadAlbum" or "activity_finish".
 */
public class MessageBean {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
