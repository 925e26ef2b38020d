/*
 * A VideoView that carries a reference back to the InlineVideoPlayer currently hosting it. When
 * another host takes this shared view, it reaches the previous host's helper through that
 * reference and stops it first.
 */
package bookreader.views.link;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class InlinePlayer extends VideoView {

    private InlineVideoPlayer _playerRef;

    public InlinePlayer(Context context) {
        super(context);
        init();
    }

    public InlinePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
    }

    public InlinePlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public InlineVideoPlayer getPlayerRef() {
        return _playerRef;
    }

    /**
     * Each host sets itself here when it attaches the view, so the reference always points at the
     * most recent host.
     */
    public void setPlayerRef(InlineVideoPlayer _playerRef) {
        this._playerRef = _playerRef;
    }
}
