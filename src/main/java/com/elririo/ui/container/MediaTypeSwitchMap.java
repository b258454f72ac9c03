/*
 * Holds a static table from each MediaType ordinal to a case number: link 1, photo 2, SWF 3, video
 * 4, music 5 and other 6.
 */
package com.elririo.ui.container;

import com.elririo.model.MediaType;

class MediaTypeSwitchMap {
	static final int[] $SwitchMap$com$alert$model$MediaType;
	static {
		// The table is sized to the enum's constant count at run time, so slots for constants not
		// listed below stay 0.
		$SwitchMap$com$alert$model$MediaType = new int[MediaType.values().length];
		// Each entry is guarded on its own, so if a listed constant is absent at run time the
		// NoSuchFieldError is swallowed and only that entry stays 0.
		try {
			$SwitchMap$com$alert$model$MediaType[MediaType.kMediaLink
					.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$alert$model$MediaType[MediaType.kMediaPhoto
					.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$alert$model$MediaType[MediaType.kMediaSWF
					.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$alert$model$MediaType[MediaType.kMediaVideo
					.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$alert$model$MediaType[MediaType.kMediaMusic
					.ordinal()] = 5;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$alert$model$MediaType[MediaType.kMediaOther
					.ordinal()] = 6;
		} catch (NoSuchFieldError ex) {
		}
	}
}
