/*
 * Registers views as drop targets for dragged audio content and passes each drag event to a single
 * DropperListener. One shared drag listener serves every registered view. For every event it first
 * asks the listener whether the view may take part. At drag start, the clip's MIME types decide
 * whether the view accepts the drag. On drop, drag-and-drop permissions are requested from the
 * activity and each clip item's URI goes to the listener. A listener must be set before a drag
 * starts, because with none set every event is refused. Exceptions during event handling are
 * logged and turned into a false result.
 */
package com.telmezo.android.studio.common.drag_and_drop;

import android.app.Activity;
import android.content.ClipData;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioFileViewDropper {
    /**
     * Class logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AudioFileViewDropper.class);

    private final Activity _activity;
    private DropperListener _listener;
    /**
     * Raw list of the registered views. It guards against registering the same view twice and lets
     * removeAllViewDestinations detach each one.
     */
    private final List _views;
    /**
     * A single instance is set on every registered view; each callback receives its own view, so
     * the listener needs no per-view state.
     */
    private final ViewDragListener _dragListener;

    public AudioFileViewDropper(Activity activity) {
        _activity = activity;
        _views = new ArrayList();
        _dragListener = new ViewDragListener();
    }

    public void addViewDestination(View view) {
        // Nothing to do if already registered
        if(_views.contains(view)) {
            return;
        }

        _views.add(view);
        // Replaces whatever drag listener the view had before.
        view.setOnDragListener(_dragListener);
    }

    boolean hasSupportedMimeType(DragEvent event) {
        if(event != null && event.getClipDescription() != null) {
            String[] audioMimeTypes = event.getClipDescription().filterMimeTypes("audio/*");
            if (audioMimeTypes != null && audioMimeTypes.length > 0)
                return true;

            // Shared music files may also be typed as "application/x-arc-uri-list"
            if (event.getClipDescription().hasMimeType("application/x-arc-uri-list"))
                return true;
            
            LOGGER.info("Unsupported content type: " + event.getClipDescription());
        }

        return false;
    }

    public void removeAllViewDestinations() {
        // Iterates over a copy because removeViewDestination removes from _views, and changing a
        // list while iterating over it would throw ConcurrentModificationException.
        List views = new ArrayList(_views.size());
        views.addAll(_views);

        for(Iterator iter=views.iterator(); iter.hasNext(); ) {
            View view = (View)iter.next();
            removeViewDestination(view);
        }
    }

    public void removeViewDestination(View view) {
        if(!_views.contains(view)) {
            return;
        }

        _views.remove(view);
        view.setOnDragListener(null);
    }

    public void setListener(DropperListener listener) {
        _listener = listener;
    }

    private class ViewDragListener implements View.OnDragListener {
        private boolean _onDrag(View view, DragEvent event) {
            // Check if dropping is supported and we can enter
            if(_listener == null || !_listener.canEnterDroppingView(view)) {
                return false;
            }

            switch(event.getAction()) {
                // Let rules decide if the view can accept drop
                case DragEvent.ACTION_DRAG_STARTED:
                    LOGGER.debug("DragEvent.ACTION_DRAG_STARTED");

                    // Returning true at ACTION_DRAG_STARTED tells Android the view wants the rest
                    // of this drag. The break leads to a false result, so unsupported content is
                    // declined from the start.
                    if(hasSupportedMimeType(event)) {
                        _listener.onDroppingViewWillEnter(view);
                        return true;
                    }

                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    LOGGER.debug("DragEvent.ACTION_DRAG_ENTERED");
                    _listener.onDroppingViewDidEnter(view);
                    return true;

                case DragEvent.ACTION_DRAG_EXITED: {
                    LOGGER.debug("DragEvent.ACTION_DRAG_EXITED");
                    _listener.onDroppingViewWillExit(view);
                    return true;
                }

                case DragEvent.ACTION_DRAG_LOCATION:
                    // Location updates must still be accepted, but they carry nothing the listener
                    // uses.
                    return true;

                case DragEvent.ACTION_DRAG_ENDED:
                    LOGGER.debug("DragEvent.ACTION_DRAG_ENDED");
                    // Android sends this at the end of the drag whether or not a drop happened, so
                    // DidExit closes the sequence that WillEnter opened.
                    _listener.onDroppingViewDidExit(view);

                    return true;

                case DragEvent.ACTION_DROP:{
                    LOGGER.debug("DragEvent.ACTION_DROP");
                    // At the moment we can only drop supported audio content
                    if(hasSupportedMimeType(event)) {
                        // Requests temporary access to content URIs that may belong to another
                        // app, before any item URI is passed on. The returned permissions object
                        // is not kept.
                        ActivityCompat.requestDragAndDropPermissions(_activity, event);

                        // Iterate each item
                        int itemsCount = event.getClipData().getItemCount();
                        for (int i = 0; i < itemsCount; i++) {
                            ClipData.Item item = event.getClipData().getItemAt(i);

                            // ClipData.Item.getUri returns null for items that carry no URI; that
                            // value is passed on unchanged.
                            _listener.onDroppedIntoView(item.getUri(), view);
                        }

                        return true;
                    }
                }
            }

            // Reached when content is unsupported at drag start or at drop, and for any action not
            // handled above.
            return false;
        }

        @Override
        public boolean onDrag(View view, DragEvent event) {
            try {
                // Every exception, such as one thrown from listener code, is caught here so it
                // never escapes into the view's drag dispatch.
                return _onDrag(view, event);
            } catch (Exception e) {
                // Catch all exceptions coming from the `_onDrag` method
                LOGGER.error(
                    "Unexpected behavior during drag-and-drop: " + e.getMessage(),
                    e
                );

                return false;
            }
        }
    }

    /**
     * canEnterDroppingView is asked on every event. The Will/Did methods bracket a drag over a
     * view, and onDroppedIntoView is called once per dropped clip item.
     */
    public interface DropperListener {
        boolean canEnterDroppingView(View view);
        void onDroppedIntoView(Uri uri, View view);
        void onDroppingViewDidEnter(View view);
        void onDroppingViewDidExit(View view);
        void onDroppingViewWillEnter(View view);
        void onDroppingViewWillExit(View view);
    }
}
