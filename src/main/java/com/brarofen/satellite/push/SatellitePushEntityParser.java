/*
 * Extends PushEntityParser with a DefaultDownloadHandler for the given context and remembers the
 * channel the parser was made for.
 */
package com.brarofen.satellite.push;

import android.content.Context;
import android.util.Log;

import com.brarofen.push.PushEntityParser;
import com.brarofen.push.protocol.PushEntityV1;

/**
 * 点击推送通知后执行它的去向，下载交给 {@link DefaultDownloadHandler}
 */
public class SatellitePushEntityParser extends PushEntityParser {

    private static final String TAG = "SatellitePushParser";

    private final String channel;

    public SatellitePushEntityParser(Context context, String channel) {
        super(context, new DefaultDownloadHandler(context));
        this.channel = channel;
    }

    @Override
    public int redirect(PushEntityV1.Redirect redirect) {
        // Only logs the channel; the redirect itself and its return code come from
        // PushEntityParser.
        Log.d(TAG, "Redirect push from channel " + channel);
        return super.redirect(redirect);
    }
}
