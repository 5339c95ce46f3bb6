package com.evdelix.union.dl_base.interfaces;

import org.json.JSONObject;

/**
 * The result of a channel call: 0 = ok, 4 = login failed, 8 = init failed, 11 = pay failed,
 * 22/23 = logout ok/failed, 25 = exit ({"content": 33 continue / 32 exit}). data may be null.
 */
public interface IDispatcherCb {
    /**
     * DataReportManager calls this on the main thread with code 0 or 1.
     */
    void onFinished(int code, JSONObject data);
}
