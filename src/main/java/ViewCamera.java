/**
 * Keeps a 176 by 208 view on one sprite of a TileLevel, clamped to the level's scroll limits.
 * recenter targets the player and computes the limits from the level's cell counts and shifts.
 * setTarget snaps to another sprite, and clampScroll follows the target each frame and records its
 * motion in flags. Both clamp against whatever limits recenter last computed.
 */
public final class ViewCamera {
    private TileLevel level;
    private int targetIndex;
    private int clampX;
    /**
     * Clamped snap position from the last setTarget or limit update.
     */
    private int clampY;
    /**
     * -1 forces update to recompute the limits on its next call.
     */
    private int lastMode;
    private int flags;
    public int scrollX;
    public int scrollY;
    private int[] lastPos;
    public int maxScrollX;
    public int maxScrollY;
    public int minScrollX;
    public int minScrollY;

    public ViewCamera(TileLevel map) {
        this.level = map;
        clampX = -1;
        clampY = -1;
        lastMode = -1;
        lastPos = new int[4];
        lastPos[2] = 176;
        lastPos[3] = 208;
        targetIndex = -1;
    }

    public final void recenter() {
        lastMode = -1;
        targetIndex = level.playerIndex;
        this.update(5);
    }

    public final void setTarget(int index) {
        targetIndex = index;
        // Subtracting half the view, 88 and 104, would centre the target; clamping keeps the view
        // inside the limits.
        clampX = Math.min(Math.max(level.sprites[targetIndex].x - 88, minScrollX), maxScrollX);
        clampY = Math.min(Math.max(level.sprites[targetIndex].y - 104, minScrollY), maxScrollY);
        flags = 0;
        scrollX = clampX;
        scrollY = clampY;
        lastPos[0] = scrollX;
        lastPos[1] = scrollY;
    }

    public final void clampScroll() {
        scrollX = Math.min(Math.max(level.sprites[targetIndex].x - 88, minScrollX), maxScrollX);
        scrollY = Math.min(Math.max(level.sprites[targetIndex].y - 104, minScrollY), maxScrollY);
        // Horizontal bits change only while the view is not pinned at a limit: moving right clears
        // bits 0 and 1 and then sets bit 0, moving left sets both, and standing still clears both.
        if (scrollX != minScrollX && scrollX != maxScrollX) {
            if (level.sprites[targetIndex].x > level.sprites[targetIndex].lastX) {
                flags = flags & -4 | 1;
            } else if (level.sprites[targetIndex].x < level.sprites[targetIndex].lastX) {
                flags = flags & -2 | 3;
            } else {
                flags = flags & -2 & -4;
            }
        }
        // Moving down sets bit 1 and any other case clears it, replacing whatever the horizontal
        // step left in that bit.
        if (scrollY != minScrollY && scrollY != maxScrollY) {
            if (level.sprites[targetIndex].y > level.sprites[targetIndex].lastY) {
                flags |= 2;
            } else if (level.sprites[targetIndex].y < level.sprites[targetIndex].lastY) {
                flags &= -3;
            } else {
                flags &= -3;
            }
        }
        if (lastPos[0] == scrollX && lastPos[1] == scrollY) {
            return;
        }
        lastPos[0] = scrollX;
        lastPos[1] = scrollY;
    }

    private void update(int mode) {
        if (mode != lastMode) {
            lastMode = mode;
            // Level width is its column count shifted by shiftX; when it is at least the view's
            // width, scrolling runs from 0 to that width minus 176.
            if ((level.cols << level.shiftX) >= 176) {
                minScrollX = 0;
                maxScrollX = (level.cols << level.shiftX) - 176;
            } else {
                // A level narrower than the view gets one negative scroll value that centres it: a
                // width of 160 gives (160 - 176) >> 1 = -8.
                minScrollX = ((level.cols << level.shiftX) - 176) >> 1;
                maxScrollX = minScrollX;
            }
            if ((level.rows << level.shiftY) >= 208) {
                minScrollY = 0;
                maxScrollY = (level.rows << level.shiftY) - 208;
            } else {
                minScrollY = ((level.rows << level.shiftY) - 208) >> 1;
                maxScrollY = minScrollY;
            }
            clampX = Math.min(Math.max(level.sprites[targetIndex].x - 88, minScrollX), maxScrollX);
            clampY = Math.min(Math.max(level.sprites[targetIndex].y - 104, minScrollY), maxScrollY);
            flags = 0;
            scrollX = clampX;
            scrollY = clampY;
            lastPos[0] = scrollX;
            lastPos[1] = scrollY;
        }
    }
}
