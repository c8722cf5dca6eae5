// Stand-in for the vendor's device-info provider contract (a TV vendor SDK that can't be had).
// No such provider is installed off the device, so a query on this URI finds nothing.
package com.ralsadex.auth.deviceinfo;

import android.net.Uri;

public final class MyUsers {
    private MyUsers() {
    }

    public static final class devicetoken {
        public static final Uri CONTENT_URI = Uri.parse("content://com.ralsadex.auth.deviceinfo/devicetoken");

        private devicetoken() {
        }
    }
}
