/*
 * Stand-in for Simple Facebook's photo to publish (see SimpleFacebook).
 */
package com.sromku.simple.fb.entities;

import android.graphics.Bitmap;

/**
 * Image and name are only kept and nothing reads them, where Simple Facebook uploads them.
 */
public class Photo {
    private final Bitmap image;
    private final String name;

    private Photo(Builder builder) {
        image = builder.image;
        name = builder.name;
    }

    public static class Builder {
        private Bitmap image;
        private String name;

        public Builder setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Photo build() {
            return new Photo(this);
        }
    }
}
