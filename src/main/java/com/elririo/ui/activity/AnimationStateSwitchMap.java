/*
 * Lookup table from PhotoGalleryActivity.AnimationState ordinals to case numbers, so code can
 * switch on the animation state: IN_IN_PROGRESS maps to 1, OUT_IN_PROGRESS to 2, and any other
 * state stays 0.
 */
package com.elririo.ui.activity;

class AnimationStateSwitchMap {
    static final int[] $SwitchMap$com$alert$ui$activity$PhotoGalleryActivity$AnimationState;

    static {
        $SwitchMap$com$alert$ui$activity$PhotoGalleryActivity$AnimationState = new int[PhotoGalleryActivity.AnimationState.values().length];
        // If a constant is missing at run time, NoSuchFieldError is caught, that slot stays 0 and
        // the table still loads.
        try {
            $SwitchMap$com$alert$ui$activity$PhotoGalleryActivity$AnimationState[PhotoGalleryActivity.AnimationState.IN_IN_PROGRESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$alert$ui$activity$PhotoGalleryActivity$AnimationState[PhotoGalleryActivity.AnimationState.OUT_IN_PROGRESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
