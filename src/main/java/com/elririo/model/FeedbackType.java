package com.elririo.model;

import java.io.Serializable;

/**
 * Declares a serializable feedback type exposing only its type identifier.
 */
public interface FeedbackType extends Serializable  {
	public String getType();
}
