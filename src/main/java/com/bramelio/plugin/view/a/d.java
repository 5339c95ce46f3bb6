package com.bramelio.plugin.view.a;

/**
 * A progress indicator.
 */
interface d {
    void setMax(int max);

    void setProgress(int progress);
}
