package com.bramelio.plugin.view.a;

/**
 * A progress indicator.
 */
interface IProgressView {
    /**
     * RingProgressView divides by this value, so keep it non-zero.
     */
    void setMax(int max);

    void setProgress(int progress);
}
