/*
 * Wraps a comment in an Atom content element and posts it through LikeDisLike.postEntry, which
 * builds and sends the request.
 */
package com.ixnetix.myytviewer;

import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Adds one comment to a video on the feed server as soon as it is constructed.
 */
public class Comments {

	Comments(String videoid, String comment, AccountManagerFuture<Bundle> accountManager, Context ctxt) throws Exception {
		// Escaping keeps the comment text from adding XML markup to the entry.
		LikeDisLike.postEntry("http://gdata.youtube.com/feeds/api/videos/" + videoid + "/comments",
				"<content>" + TextUtils.htmlEncode(comment) + "</content>", accountManager);
	}
}
