/*
 * Makes a tap let the owning activity's screen rotate freely, then open the mini program.
 */
package com.bralazo.music;

import android.view.View;

class MiniProgramClickListener implements View.OnClickListener {

    WebViewActivity activity;

    @Override
    public void onClick(View v) {
        activity.setAutoOrientation();
        activity.openMiniProgram();
    }
}
