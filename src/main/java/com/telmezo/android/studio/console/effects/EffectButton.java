/*
 * Draws a round console button bound to one media file. It derives a single display state from the
 * file's loading and playback state plus drag-and-drop flags, and uses that state both to choose
 * the label and icon and to decide which request a click or long click sends to the listener.
 * onDraw paints an outer circle (dashed while dropping), a progress wedge while playing, and an
 * inner fill circle. The setters for the media file, the drop flags and the progress each refresh
 * the child views and redraw. Only the drop flags are kept in saved instance state.
 */
package com.telmezo.android.studio.console.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.assets.BuiltinEffectRepository;
import com.telmezo.android.studio.assets.ResourceAsset;
import com.telmezo.lib.audio.console.media.MediaFile;

public class EffectButton extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    private MediaFile _mediaFile;
    private Paint _circlePaint;
    private Paint _circleDottedPaint;
    private Paint _progressPaint;
    private Paint _fillPaint;
    private int _position;
    private RectF _rectFloat;
    /**
     * The drop flags are set together through setDropping; hover only matters while dropping is
     * true.
     */
    private boolean _dropping;
    private boolean _hover;
    /**
     * Playback progress on a 0.._max scale, turned into a sweep angle in onDraw.
     */
    private int _progress;

    private Button _button;
    private ImageView _iconView;
    private ImageView _deleteIconView;

    /**
     * Scale for _progress: 500 gives 500*360/1000 = 180 degrees, a half circle.
     */
    private final int _max = 1000;

    private EffectButtonListener _listener;

    /**
     * Keeps only the two drop flags. The media file and progress are not restored and must be set
     * again by the owner.
     */
    private static class SavedState extends BaseSavedState {
        boolean dropping;
        boolean hover;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel parcel) {
            super(parcel);
            // Values are read in the same order writeToParcel wrote them; the boxed Booleans are
            // unboxed by the casts.
            this.dropping = (boolean) parcel.readValue(null);
            this.hover = (boolean) parcel.readValue(null);
        }


        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeValue(this.dropping);
            dest.writeValue(this.hover);
        }
    }

    /**
     * Display states, chosen by _currentState in priority order.
     */
    private enum State {
        EMPTY,
        LOADING,
        LOADED,
        PLAYING,
        ERROR,
        DROPPING,
        DROPPING_HOVER
    }

    public interface EffectButtonListener {
        void onLoadRequest(EffectButton button);
        void onPlayRequest(EffectButton button);
        void onStopRequest(EffectButton button);
        void onEditRequest(EffectButton button);
    }

    public EffectButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _rectFloat = new RectF();
        _mediaFile = null;
        _dropping = false;
        _hover    = false;
        _progress = 0;
        // FrameLayout skips onDraw by default; without this call the circles would never be
        // painted.
        setWillNotDraw(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.console_effects_button, this, true);

        // Retrieve children widgets
        _iconView = view.findViewById(R.id.console_effect_button_icon);
        _deleteIconView = view.findViewById(R.id.console_effect_button_delete);
        _button = view.findViewById(R.id.console_effect_button_button);
        _button.setOnClickListener(this);
        _button.setOnLongClickListener(this);
        // A context click, such as a secondary mouse click, is routed to the long-click handling.
        _button.setOnContextClickListener(v -> {
            return onLongClick(v);
        });

        // Circle default paint
        _circlePaint = new Paint();
        _circlePaint.setColor(getResources().getColor(R.color.effects_default_circle_color));
        _circlePaint.setAntiAlias(true);

        // Circle dotted paint
        _circleDottedPaint = new Paint();
        _circleDottedPaint.setColor(getResources().getColor(R.color.effects_default_circle_color));
        _circleDottedPaint.setAntiAlias(true);
        _circleDottedPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 5 pixels on and 5 off, with a phase of 1, used for the ring drawn while
        // dropping.
        _circleDottedPaint.setPathEffect(new DashPathEffect(new float[] {5.0f, 5.0f}, 1));

        // Progress paint
        _progressPaint = new Paint();
        _progressPaint.setColor(getResources().getColor(R.color.effects_default_pressed_color));
        _progressPaint.setAntiAlias(true);

        // Fill paint
        _fillPaint = new Paint();
        _fillPaint.setColor(getResources().getColor(R.color.effects_default_fill_color));
        _fillPaint.setAntiAlias(true);

        // Initialize state
        _progress = 0;
        _dropping = false;
        _hover = false;
        _mediaFile = null;

        _updateView();
    }

    /**
     * Looks up the built-in effect asset by the file's URI and returns its icon, or null when
     * there is no file, no matching asset, or the asset has no drawable id.
     */
    private Drawable getMediaDrawable(MediaFile mediaFile) {
        Drawable result = null;

        if (mediaFile == null) return result;

        ResourceAsset resourceAsset = BuiltinEffectRepository.get(
            Uri.parse(mediaFile.getUri())
        );

        if (resourceAsset != null && resourceAsset.getDrawableResource() != 0) {
            result = getResources().getDrawable(resourceAsset.getDrawableResource());
        }

        return result;
    }

    /**
     * Returns null whenever getMediaDrawable would return an icon, so a built-in effect shows
     * either its icon or a text label, never both.
     */
    private String getMediaText(MediaFile mediaFile) {
        String result = null;

        if (mediaFile == null) return result;

        ResourceAsset resourceAsset = BuiltinEffectRepository.get(
            Uri.parse(mediaFile.getUri())
        );

        // Without a drawable, show the resource name if found, otherwise the file title
        if (resourceAsset == null || resourceAsset.getDrawableResource() == 0) {
            if (resourceAsset != null && resourceAsset.getNameResource() != 0) {
                result = getResources().getString(resourceAsset.getNameResource());
            } else {
                result = mediaFile.getTitle();
            }
        }

        return result;
    }

    /**
     * Order decides ties: a file still loading shows LOADING even during a drag, while dropping
     * wins over ERROR, PLAYING and LOADED.
     */
    protected State _currentState() {
        if (_isLoading()) {
            return State.LOADING;
        } else if (_dropping) {
            return _hover ? State.DROPPING_HOVER : State.DROPPING;
        } else if (_isError()) {
            return State.ERROR;
        } else if (_isPlaying()) {
            return State.PLAYING;
        } else if (_mediaFile != null) {
            return State.LOADED;
        } else {
            return State.EMPTY;
        }
    }

    protected boolean _isError() {
        return _mediaFile != null &&
               _mediaFile.getLoadingState() == MediaFile.LoadingState.ERROR;
    }

    protected boolean _isLoading() {
        return _mediaFile != null &&
               _mediaFile.getLoadingState() == MediaFile.LoadingState.LOADING;
    }

    /**
     * A file counts as playing only when it is loaded and its playback state is anything other
     * than STOPPED.
     */
    protected boolean _isPlaying() {
        return _mediaFile != null &&
               _mediaFile.getLoadingState() == MediaFile.LoadingState.LOADED &&
               _mediaFile.getPlaybackState() != MediaFile.PlaybackState.STOPPED;
    }

    /**
     * Resets the label and icons first, then fills in only what the current state needs. States
     * that set no icon leave the icon view hidden.
     */
    protected void _updateView() {
        int textColor = getResources().getColor(R.color.effects_default_active_color);
        Drawable iconDrawable = null;
        String textString = null;
        boolean needIconAnimation = false;

        // Clean view
        _button.setText(null);
        _iconView.setImageDrawable(null);
        _iconView.setVisibility(View.GONE);
        _deleteIconView.setVisibility(View.GONE);

        // Set delete icon color
        _deleteIconView.setColorFilter(getResources().getColor(R.color.effects_default_pressed_color), PorterDuff.Mode.MULTIPLY);

        // Show current state
        switch (_currentState()) {
            case EMPTY: {
                iconDrawable = getResources().getDrawable(R.drawable.effects_empty);
                break;
            }
            case LOADED: {
                iconDrawable = getMediaDrawable(_mediaFile);
                textString   = getMediaText(_mediaFile);
                break;
            }
            case PLAYING: {
                textColor    = getResources().getColor(R.color.effects_default_pressed_color);
                iconDrawable = getMediaDrawable(_mediaFile);
                textString   = getMediaText(_mediaFile);
                break;
            }
            case LOADING: {
                needIconAnimation = true;
                iconDrawable = getResources().getDrawable(R.drawable.spinner_light);
                break;
            }
            case DROPPING:
            case DROPPING_HOVER: {
                textString = getResources().getString(R.string.effects_dropping_text);
                break;
            }
            case ERROR: {
                textString = getResources().getString(R.string.effects_loading_error);
                break;
            }
        }

        // Title
        _button.setTextColor(textColor);
        _button.setText(textString);

        // Icon
        _iconView.setColorFilter(textColor);
        _iconView.setImageDrawable(iconDrawable);
        _iconView.setVisibility(iconDrawable != null ? View.VISIBLE : View.GONE);

        // Only the LOADING state sets this flag; the cast relies on the spinner drawable being an
        // AnimationDrawable.
        if (iconDrawable != null && needIconAnimation) {
            ((AnimationDrawable) _iconView.getDrawable()).start();
        }

        // Delete icon
        _deleteIconView.setVisibility(View.GONE);
    }

    public int getPosition() {
        return _position;
    }

    @Override
    public void onClick(View view) {
        // Only EMPTY, PLAYING and LOADED react to a tap; loading, error and dropping taps do
        // nothing.
        if (_listener == null) return;

        switch (_currentState()) {
            case EMPTY: {
                _listener.onLoadRequest(this);
                break;
            }
            case PLAYING: {
                _listener.onStopRequest(this);
                break;
            }
            case LOADED: {
                _listener.onPlayRequest(this);
                break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both circle dimensions come from the width. For example, a width of 200 gives a stroke
        // of 10 and an inner fill diameter of 180.
        int circleWidth      = getWidth();
        int circleStrokeSize = getWidth() / 20;
        int circleFillWidth  = getWidth() - (circleStrokeSize * 2);

        State state = _currentState();

        // The dashed ring's rect is shrunk by one stroke and shifted by half a stroke, so the
        // stroke stays inside the view. With a width of 200 and a stroke of 10, the rect spans
        // 5..195 and the painted stroke covers 0..200.
        if (state == State.DROPPING) {
            _rectFloat.set(0, 0, circleWidth - circleStrokeSize, circleWidth - circleStrokeSize);
            _rectFloat.offset(circleStrokeSize / 2, circleStrokeSize / 2);
            _circleDottedPaint.setStrokeWidth(circleStrokeSize);
            canvas.drawArc(_rectFloat, 0, 360, true, _circleDottedPaint);
        } else {
            _rectFloat.set(0, 0, circleWidth, circleWidth);
            canvas.drawArc(_rectFloat, 0, 360, true, _circlePaint);
        }

        // Draw progress circle
        if (state == State.PLAYING) {
            // PLAYING never takes the dropping branch, so this wedge uses the full outer rect. It
            // starts at the top (-90) and uses integer maths: a progress of 250 gives 90 degrees.
            canvas.drawArc(_rectFloat, -90, _progress * 360 / _max, true, _progressPaint);
        }

        // Draw the inner fill circle
        _rectFloat.set(0, 0, circleFillWidth, circleFillWidth);
        // The fill circle is inset by one stroke on every side, spanning 10..190 for a width of
        // 200 and leaving the outer ring or progress wedge visible as a border.
        _rectFloat.offset(circleStrokeSize, circleStrokeSize);
        canvas.drawArc(_rectFloat, 0, 360, true, _fillPaint);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed. That happens with no listener, and
        // also in the LOADING, PLAYING and dropping states.
        if (_listener == null) return false;

        switch (_currentState()) {
            case EMPTY: {
                _listener.onLoadRequest(this);
                return true;
            }
            // Both a loaded file and a failed one can be edited.
            case LOADED:
            case ERROR:
                _listener.onEditRequest(this);
                return true;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        SavedState savedState = (SavedState) parcelable;
        // The super state has to be handed back to the base class before the drop flags are
        // reapplied.
        super.onRestoreInstanceState(savedState.getSuperState());

        setDropping(savedState.dropping,
                    savedState.hover);
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);

        savedState.dropping = _dropping;
        savedState.hover = _hover;

        return savedState;
    }

    /**
     * Both flags are applied in one call, then the views are refreshed and the ring is redrawn as
     * dashed or solid.
     */
    public void setDropping(boolean dropping, boolean hover) {
        _dropping = dropping;
        _hover    = hover;
        _updateView();
        invalidate();
    }

    public void setListener(EffectButtonListener listener) {
        _listener = listener;
    }

    /**
     * The button reads the file's loading and playback state only when a setter runs, so the owner
     * must call a setter again after those states change.
     */
    public void setMediaFile(MediaFile mediaFile) {
        _mediaFile = mediaFile;
        _updateView();
        invalidate();
    }

    public void setPosition(int position) {
        _position = position;
    }

    /**
     * The value is read against _max in onDraw; 1000 draws a full circle. Every call also rebuilds
     * the child views.
     */
    public void setProgress(int position) {
        _progress = position;
        _updateView();
        invalidate();
    }
}
