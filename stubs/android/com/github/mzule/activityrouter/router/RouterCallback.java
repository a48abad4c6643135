// Stand-in for ActivityRouter (mzule, jitpack only, not on Maven Central),
// com.github.mzule.activityrouter.router.RouterCallback: told around Routers.open. beforeOpen returning true
// cancels the open; then afterOpen (an activity was started), notFound (no route matched) or error (starting failed).
package com.github.mzule.activityrouter.router;

import android.content.Context;
import android.net.Uri;

public interface RouterCallback {
    void notFound(Context context, Uri uri);

    boolean beforeOpen(Context context, Uri uri);

    void afterOpen(Context context, Uri uri);

    void error(Context context, Uri uri, Throwable e);
}
