/*
 * Serializable builder handed to the picker through an intent; each chained setter changes one
 * field and returns this. Defaults are images (type 1), three grid columns, a light status bar and
 * at most one item. The two color fields hold resource ids, not colors. needPreview, showNum and
 * both colors have no setter here, so their getters return the values set at declaration.
 */
package com.doris.media.picker.model;

import com.syrinex.screen.record.R;

import java.io.Serializable;

/**
 * 选择器参数：默认选图片，video() 选视频
 */
public class MediaPickerParameter implements Serializable {
    /**
     * 1 selects images and 2 selects videos. MediaPickerActivity tests only for 2, so any other
     * value behaves as images.
     */
    private int type = 1;
    private int spanCount = 3;
    private boolean statusThemeDark;
    /**
     * Upper bound on ticked items. MediaPickerActivity repeats it in the toast shown when the
     * limit is reached.
     */
    private int max = 1;
    private int requestCode;
    private boolean needPreview;
    private boolean showNum;
    private int audioIconColorRes = R.color.transparent;
    private int numBorderColorRes = android.R.color.white;

    public MediaPickerParameter video() {
        type = 2;
        return this;
    }

    public MediaPickerParameter spanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public MediaPickerParameter statusThemeDark() {
        statusThemeDark = true;
        return this;
    }

    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public MediaPickerParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public boolean getStatusThemeDark() {
        return statusThemeDark;
    }

    public int getMax() {
        return max;
    }

    public boolean getNeedPreview() {
        return needPreview;
    }

    public boolean getShowNum() {
        return showNum;
    }

    public int getAudioIconColorRes() {
        return audioIconColorRes;
    }

    public int getNumBorderColorRes() {
        return numBorderColorRes;
    }
}
