/*
 * Posts a like, share or comment on a news post and returns the updated post from the response, or
 * the original post when none comes back. If the server reports code 308 before any retry,
 * notifyError posts NewsInteractionRetry to the UI thread instead of reporting the error.
 * FacebookSessionCallback later sets retried and restarts this request when publishing is granted.
 * setPost must be called before the URL is built.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.Post;
import com.elririo.utils.AlertServerException;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsInteractionService extends JsonApiRequest {

    private Post post;
    private InteractivityMode mode;
    /**
     * Gates the 308 path so the permission flow is offered at most once per instance. After
     * setRetried(true), the error reaches the caller.
     */
    private boolean retried;
    private String message;

    NewsInteractionService() {
	this.retried = false;
	this.mode = InteractivityMode.LIKE;
    }

    private static String modeName(InteractivityMode mode) {
	// Maps the mode to the last path segment; for example, SHARE gives "share". A null or any
	// other mode gets the final literal.
	return mode == InteractivityMode.LIKE ? "like" : mode == InteractivityMode.SHARE ? "share" : mode == InteractivityMode.COMMENT ? "comment" : "blorple";
    }

    @Override
    protected Object parseResponse(JSONObject json) {
	JSONObject response = json.optJSONObject("response");
	if (response != null) {
	    JSONObject object = response.optJSONObject("news");
	    if (object != null)
		return ModelFactory.getInstance().createPost(object);
	}
	// Falls back to the post that was set when response or news is missing.
	return post;
    }

    public void setPost(Post post) {
	this.post = post;
    }

    public void setMode(InteractivityMode mode) {
	this.mode = mode;
    }

    /**
     * Any other error, or a 308 after a retry, goes to the base handler.
     */
    @Override
    protected void notifyError(Exception e) {
	// Server code 308: ask for further Facebook permissions once, then retry
	if (e instanceof AlertServerException && !retried && 308 == ((AlertServerException) e).getJson().optInt("code"))
	    AppStateManager.getInstance().getCurrentActivity().runOnUiThread(new NewsInteractionRetry(this));
	else
	    super.notifyError(e);
    }

    public void setMessage(String message) {
	this.message = message;
    }

    @Override
    protected String buildUrl() {
	setMethod(ServiceHttpMethod.Post);
	return buildUrl("news/" + post.getId() + "/" + modeName(mode));
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	// A message is sent only for share or comment, and only when it is not blank, so likes never
	// carry one.
	if ((mode == InteractivityMode.SHARE || mode == InteractivityMode.COMMENT) && TextHelper.isNotBlank(message))
	    params.put("message", message);
	return params;
    }

    public void setRetried(boolean retried) {
	this.retried = retried;
    }

    public InteractivityMode getMode() {
	return mode;
    }

    public Post getPost() {
	return post;
    }

    @Override
    protected boolean isCacheable() {
	return false;
    }

}
