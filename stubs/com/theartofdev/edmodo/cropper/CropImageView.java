// Stand-in for the Android Image Cropper library: only the guideline mode the app names.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        ON
    }
}
