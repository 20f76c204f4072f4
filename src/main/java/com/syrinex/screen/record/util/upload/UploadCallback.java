/*
 * Receives ImageUploader's result on the main thread; null signals failure.
 */
package com.syrinex.screen.record.util.upload;

public interface UploadCallback<T> {
    void onResult(T result);
}
