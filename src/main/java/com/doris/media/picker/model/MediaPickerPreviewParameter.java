/*
 * Serializable holder that carries a file path from MediaPickerActivity to PreviewVideoActivity,
 * set through the chained path setter.
 */
package com.doris.media.picker.model;

import java.io.Serializable;

/**
 * 预览参数
 */
public class MediaPickerPreviewParameter implements Serializable {
    private String path;

    public MediaPickerPreviewParameter path(String path) {
        this.path = path;
        return this;
    }

    public String getPath() {
        return path;
    }
}
