package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Facebook's share models: one photo.
 */
public class SharePhoto {
    public static class Builder {
        /**
         * The bitmap is dropped here, unlike the SDK's builder.
         */
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
