/*
 * A dialog with no title whose only content is a spinning ProgressBar, built with the caller's
 * theme and shown around network requests.
 */
package com.calbelio.Common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/** The loading dialog shown while a request runs. */
public class CustomLoader extends Dialog {

    public CustomLoader(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
