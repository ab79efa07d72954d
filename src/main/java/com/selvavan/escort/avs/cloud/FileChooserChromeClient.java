package com.selvavan.escort.avs.cloud;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The pay pages' chrome client: shows the page's loading progress on the progress bar and hides
 * the bar once the page has loaded. File choosers keep WebChromeClient's answer (none offered).
 */
public class FileChooserChromeClient extends WebChromeClient {
    private ProgressBar progressBar;

    /** activity: the screen a file chooser would open from; the pay pages pass none. */
    public void setup(Activity activity, ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
