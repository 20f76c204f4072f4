/*
 * Serializable value object for one media file, passed between pages as an intent extra. Type,
 * size and duration are fixed at construction, while path and name stay mutable. The two transform
 * methods turn the raw millisecond and byte counts into short display strings.
 */
package com.doris.media.picker.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * 媒体文件：路径、名称、类型（1 图片，2 视频，3 音频）、大小（字节）与时长（毫秒）
 */
public class MediaModel implements Serializable {
    private String path;
    private String name;
    private final int type;
    private final long size;
    private final long duration;

    public MediaModel(String path, String name, int type, long size, long duration) {
        this.path = path;
        this.name = name;
        this.type = type;
        this.size = size;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    /** 时长，mm:ss */
    public String getDurationTransform() {
        // Counts whole seconds only, and minutes are not capped: 125,400 ms gives 125 s and
        // "02:05", while 3,723,000 ms gives "62:03".
        long seconds = duration / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 大小，B / KB / MB / GB */
    public String getSizeTransform() {
        // Divides by 1024 per step and stops at GB: 1023 gives "1023B", 1536 gives "1.50KB", and 3
        // × 1024⁴ bytes stays at "3072.00GB".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
