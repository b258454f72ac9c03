/*
 * Resolves image URLs at several sizes from JSON. When an original URL exists, every sized getter
 * asks the image server to resize it to a width picked by the screen class. Without one, the
 * getters return whichever sized URLs the JSON supplied, with missing sizes filled from the
 * nearest smaller one. A URL counts as missing when it is blank or the literal text null, quoted
 * or not.
 */
package com.elririo.model;

import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

class ImageSourceImpl implements ImageSource
{
	private String originalImageUrl;
	private String thumbnailUrl;
	private String smallImageUrl;
    private String gridImageUrl;
    private String mediumImageUrl;
    private String largeImageUrl;
    
    /**
     * Computed once when the class is initialised, so a later change in screen size does not
     * affect it.
     */
    private static DisplayLevel displayLevel = AppStateManager.getInstance().isSmallScreen() 
            ? DisplayLevel.LOW_RESOLUTION : DisplayLevel.NORMAL_RESOLUTION;
    
	private static final long serialVersionUID = -849701532037862556L;
	
	/**
	 * Appends the size and the URL-encoded original to the image server address. For example, size
	 * 320 and the original "a b/c.jpg" give server + "/s/320?src=a+b%2Fc.jpg".
	 */
	private String buildSizedUrl(int imgSize)
    {
        String baseUrl = AppStateManager.getInstance().getImageServer();
        baseUrl = baseUrl + "/s/" + imgSize +"?src=";
        
        try {
            baseUrl = baseUrl + URLEncoder.encode(this.originalImageUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            baseUrl = baseUrl + this.originalImageUrl;
        }
        
        return baseUrl;
    }
	
	private boolean isMissing(String url) {
	    // Some sources send the word null as text, with or without quotes, instead of omitting the
	    // field.
	    return TextHelper.isBlank(url) || "null".equals(url) || "\"null\"".equals(url);
	}

	@Override
	public String getSmallUrl()
	{
	    String url;
	    
		if(!isMissing(this.originalImageUrl))
		{
		    // Both display levels ask for width 100.
		    switch (ImageSourceImpl.displayLevel) {
            case LOW_RESOLUTION:
                url = buildSizedUrl(100);
                break;
    
            default:
                url = buildSizedUrl(100);
                break;
            }
		}
		else
		{
		    url = this.smallImageUrl;
		}

        return url;
	}
	
	/**
	 * Points every size and the original at the same URL. Because the original is then set, the
	 * sized getters go through the image server whenever this URL is not missing.
	 */
	public void setThumbnailUrl(String tmb) 
	{
		this.thumbnailUrl = tmb;
		this.gridImageUrl = this.thumbnailUrl; 
		this.smallImageUrl = this.thumbnailUrl;
        this.mediumImageUrl = this.thumbnailUrl; 
        this.largeImageUrl = this.thumbnailUrl; 
		this.originalImageUrl = this.thumbnailUrl;
		this.smallImageUrl = this.thumbnailUrl;
	}

	void fromJson(JSONObject object) {
	    
	    // Prefers "img_url" over "img"; when both are missing, the original is cleared so that the
	    // fallback sizes below are used.
	    if (!isMissing(object.optString("img_url"))) {
	        this.originalImageUrl = object.optString("img_url");
        }
	    else if (!isMissing(object.optString("img"))) {
	        this.originalImageUrl = object.optString("img");
	    }
	    else {
	        this.originalImageUrl = null;
	    }

        String smallUrl = object.optString("img_small");
        // The cascade runs only when there is no original, which means "img" is missing too, so
        // thumbnailUrl ends up as a missing value here. Each size falls back to the last size that
        // was present. For example, img_small "S", img_med "M" and no grid or large give small S,
        // grid S, medium M and large M.
        if (isMissing(this.originalImageUrl)) {//if there is a original uri provided, we don't support thumbnail size anymore
            
            this.smallImageUrl = smallUrl;
            String existingImgurl = object.optString("img");
            this.thumbnailUrl = existingImgurl;
    
            if (isMissing(this.smallImageUrl)) { 
                this.smallImageUrl = existingImgurl;
            }
            else {
                existingImgurl = this.smallImageUrl;
            }
    
            this.gridImageUrl = object.optString("img_grid");
            if (isMissing(this.gridImageUrl)) {
                this.gridImageUrl = existingImgurl;
            }
            else {
                existingImgurl = this.gridImageUrl;
            }
    
            this.mediumImageUrl = object.optString("img_med");
            if (isMissing(this.mediumImageUrl)) {
                this.mediumImageUrl = existingImgurl;
            }
            else {
                existingImgurl = this.mediumImageUrl;
            }
    
            this.largeImageUrl = object.optString("img_large");
            if (isMissing(this.largeImageUrl)) {
                this.largeImageUrl = existingImgurl;
            }
            else {
                if (isMissing(existingImgurl)) {
                    existingImgurl = this.largeImageUrl;
                }
            }
	    }
    }

    @Override
    public String getMediumUrl()
    {
        String url;
        
        if (!isMissing(this.originalImageUrl))
        {
            // Low resolution asks for width 200, and normal resolution for width 320.
            switch (ImageSourceImpl.displayLevel) {
            case LOW_RESOLUTION:
                url = buildSizedUrl(200);
                break;

            default:
                url = buildSizedUrl(320);
                break;
            }
        }
        else
        {
            //no usable original url, so return small image url
            url = this.smallImageUrl;
        }

        return url;
    }
    
    @Override
    public String getLargeUrl()
    {
        String url;
        
        if (!isMissing(this.originalImageUrl))
        {
            // Low resolution asks for width 320, and normal resolution for width 640.
            switch (ImageSourceImpl.displayLevel) {
            case LOW_RESOLUTION:
                url = buildSizedUrl(320);
                break;

            default:
                url = buildSizedUrl(640);
                break;
            }
        }
        else
        {
            // Without an original, the parsed large URL (or the nearest smaller size) is given.
            url = this.largeImageUrl;
        }

        return url;
    }

    @Override
    public String getOriginalUrl() {
        return this.originalImageUrl;
    }
    
    @Override
    public String getPreviewUrl() {
        // Previews use the medium size.
        return getMediumUrl();
    }

    @Override
    public String getUrl() {
        return getOriginalUrl();
    }

    @Override
    public String getPictureUrl() {
        // Pictures use the large size.
        return getLargeUrl();
    }

    /**
     * The "img" URL, or the small URL when the source gave no thumbnail.
     */
    @Override
    public String getThumbnailUrl() {
        return isMissing(this.thumbnailUrl) ? getSmallUrl() : this.thumbnailUrl;
    }

    /**
     * Picks the width table used by the sized getters.
     */
    public enum DisplayLevel {
        NORMAL_RESOLUTION,
        LOW_RESOLUTION
    }
    
}
