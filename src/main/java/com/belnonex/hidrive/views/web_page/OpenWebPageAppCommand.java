/*
 * Binds one resolved app and a URL into an action that opens the URL in that app only when it is
 * executed.
 */
package com.belnonex.hidrive.views.web_page;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.belnonex.hidrive.core.intent.IntentBuilder;
import com.belnonex.hidrive.core.interfaces.actions.Action;

class OpenWebPageAppCommand implements Action {

    private final Context context;
    private final ResolveInfo resolveInfo;
    private final String url;

    OpenWebPageAppCommand(Context context, ResolveInfo resolveInfo, String url) {
        this.context = context;
        this.resolveInfo = resolveInfo;
        this.url = url;
    }

    @Override
    public void execute() {
        // The intent targets the given ResolveInfo, so the chosen app opens the URL instead of a
        // system chooser.
        context.startActivity(IntentBuilder.createOpenUrlIntent(resolveInfo, url));
    }
}
