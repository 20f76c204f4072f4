/*
 * Wraps the list parsed from the picker's result intent and offers three views of it.
 */
package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择结果；取消时为空
 */
public class MediaPickerResult {
    private final List<MediaModel> data;

    public MediaPickerResult(List<MediaModel> data) {
        this.data = data;
    }

    /**
     * True only when at least one item came back.
     */
    public boolean isPicker() {
        return !data.isEmpty();
    }

    public MediaModel getFirst() {
        // Throws on an empty list, so check isPicker first.
        return data.get(0);
    }

    public ArrayList<String> getPathData() {
        // Paths come out in the same order as the items.
        ArrayList<String> paths = new ArrayList<>();
        for (MediaModel model : data) {
            paths.add(model.getPath());
        }
        return paths;
    }
}
