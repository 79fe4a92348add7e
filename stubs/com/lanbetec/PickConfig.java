/*
 * Stand-in for com.lanbetec.PickConfig of the maker's photo-picker library (not served by any
 * registry): the pick mode constant GalleryActivity passes to CustomPickPhotoView.setup.
 */
package com.lanbetec;

public class PickConfig
{
    /** Several items can be selected at once; a tap toggles a cell. */
    public static final int MODE_MULTIP_PICK = 2;
}
