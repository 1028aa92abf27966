/*
 * Mutable record for one queued thumbnail load: the target view, its context, the file id, and an
 * optional url that QueueWorker checks first.
 */
package com.vallemex.photo.adapter;

import android.content.Context;
import android.widget.ImageView;

public final class PhotoElement {
    
    public Context context;
    public ImageView imageView;
    public String fileId;
    public String url;
    
    @Override
    public final String toString() {
        return String.format("PhotoElement [c=%s, iv=%s, fileId=%s, url=%s]", this.context, this.imageView, this.fileId, this.url);
    }
}
