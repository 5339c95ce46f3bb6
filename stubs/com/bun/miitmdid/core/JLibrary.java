// Stand-in for the MSA OAID SDK's library loader (the SDK is not served here): loads nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
