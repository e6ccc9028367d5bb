/*
 * Keeps the Context it was built with in a package-visible field.
 */
package com.calnetix.gcamtour.interfaces;

import android.content.Context;

/** Registered for the portal's page scripts under the name Android. */
public class WebAppInterface {

    Context mContext;

    public WebAppInterface(Context context) {
        mContext = context;
    }
}
