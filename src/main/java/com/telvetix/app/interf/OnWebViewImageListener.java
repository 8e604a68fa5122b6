/*
 * Callback that receives a large-image URL to preview.
 */
package com.telvetix.app.interf;

public interface OnWebViewImageListener {
    public void showImagePreview(String bigImageUrl);
}
