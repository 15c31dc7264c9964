/*
 * Stand-in for the outside image cropper com.standlib.crop: only the guideline setting that the
 * app passes to CropImage.
 */
package com.standlib.crop;

public class CropImageView {
    public enum Guidelines {
        ON
    }
}
