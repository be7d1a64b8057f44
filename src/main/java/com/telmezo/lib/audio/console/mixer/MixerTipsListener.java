/*
 * Show and hide callbacks, each carrying a MixerTips.Tip.
 */
package com.telmezo.lib.audio.console.mixer;

public interface MixerTipsListener {
    void onTipShow(MixerTips.Tip tip);
    void onTipHide(MixerTips.Tip tip);
}
