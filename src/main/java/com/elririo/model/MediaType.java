/*
 * Kinds of media item; MediaImpl maps its JSON type strings onto these, folding "offer" into
 * kMediaLink.
 */
package com.elririo.model;

public enum MediaType {
	kMediaLink,
	kMediaPhoto,
	kMediaSWF,
	kMediaVideo,
	kMediaMusic,
	kMediaOther;
}
