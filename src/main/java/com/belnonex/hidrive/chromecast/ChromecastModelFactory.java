/*
 * Picks the Chromecast model: a real one, already given onCreate, when cast services are
 * available, and otherwise a do-nothing model, so callers need not check availability themselves.
 */
package com.belnonex.hidrive.chromecast;

import android.content.Context;

public class ChromecastModelFactory {
    public ChromecastModel create(Context context) {
        ChromecastModel chromecastModel;
        if (new ChromeCastServicesAvailability().available()) {
            chromecastModel = new ChromecastModelImpl(context);
            chromecastModel.onCreate();
        } else {
            chromecastModel = new NullChromecastModel();
        }
        return chromecastModel;
    }
}
