package com.elririo.utils;

import org.json.JSONObject;

/**
 * An exception that carries the JSON error returned by the server.
 */
public class AlertServerException extends Exception
{
    private static final long serialVersionUID = -5899667334566217323L;
    
    private JSONObject json;
    
    public AlertServerException(JSONObject json)
    {
        // json must not be null, because its text becomes the exception message.
        super(json.toString());
        this.json = json;
    }

    public JSONObject getJson()
    {
        return json;
    }
}
