package com.elririo.plugin.sightcode;

/**
 * Ids of the background texture and the cube map texture.
 */
class TextureIds {
	/**
	 * Zero means no texture; releaseTextures deletes only non-zero ids and resets both to zero.
	 */
	int textureId;
	int cubemapId;
}
