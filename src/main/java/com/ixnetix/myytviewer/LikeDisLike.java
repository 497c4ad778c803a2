/*
 * Posts Atom entries to per-video feeds. The constructor sends a rating entry. The shared static
 * postEntry wraps any body in an entry element, sets the content-type and version headers plus
 * optional auth, sends the request and discards the response. Comments uses the same helper, so
 * both kinds of entry go out with identical headers.
 */
package com.ixnetix.myytviewer;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends a like or a dislike of one video to the feed server as soon as it is constructed.
 */
public class LikeDisLike {

	LikeDisLike(String videoid, boolean like, AccountManagerFuture<Bundle> accountManager, Context ctxt) throws Exception {
		// The rating value is like when the flag is true and dislike otherwise.
		postEntry("http://gdata.youtube.com/feeds/api/videos/" + videoid + "/ratings",
				"<yt:rating value=\"" + (like ? "like" : "dislike") + "\"/>", accountManager);
	}

	/**
	 * POSTs an Atom entry holding the given body, signed with the account's auth token when an
	 * account future is given.
	 */
	static void postEntry(String url, String body, AccountManagerFuture<Bundle> accountManager) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		request.setHeader("Content-Type", "application/atom+xml");
		request.setHeader("GData-Version", "2");
		if (accountManager != null) {
			// getResult blocks until the account request finishes and throws if that request
			// failed, so no request is sent then.
			request.setHeader("Authorization", "GoogleLogin auth=" + accountManager.getResult().getString(AccountManager.KEY_AUTHTOKEN));
		}
		request.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:yt=\"http://gdata.youtube.com/schemas/2007\">"
				+ body + "</entry>", "UTF-8"));
		try {
			// Consuming the entity releases the connection. The finally shuts the client down even
			// when execute throws, since each call creates its own client.
			client.execute(request).getEntity().consumeContent();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
