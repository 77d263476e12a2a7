/*
 * Turns a key code into one of six abstract actions and gives subclasses geometric focus search
 * over views identified by String tags. rightOf, leftOf, aboveOf and belowOf first find the tagged
 * view in the current screen's view and shrink its box by fixed scaled insets. They then scan that
 * view's siblings in the same parent and return the tag of the nearest tagged sibling in the
 * requested direction that overlaps enough on the other axis, or null if none does. cur holds the
 * focused view, set through setCur, and subclasses read its tag to decide moves.
 */
package com.garbelor.screen;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garbelor.Base;
import com.garbelor.util.Axis;
import com.garbelor.util.Tool;

public abstract class KeyHandler {

    /**
     * The screen that owns this handler; subclasses cast it to their concrete screen type.
     */
    protected Screen scr;
    protected View cur;

    public KeyHandler(Screen scr) {
        this.scr = scr;
    }

    /**
     * Keys not listed here are ignored. Back and Escape run back() first and then back(KeyEvent).
     */
    public void handle(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            back();
            back(event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            left();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            right();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            up();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            down();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            ok();
        }
    }

    /**
     * Empty by default, so subclasses that need the raw event for back handling override it.
     */
    protected void back(KeyEvent event) {
    }

    public abstract void down();

    public abstract void up();

    public abstract void back();

    public abstract void left();

    public abstract void right();

    public abstract void ok();

    /**
     * The search band is the current view's box with its left and top moved in by scaleX(51) and
     * scaleY(38) and its height cut by scaleY(93). A candidate must be a tagged sibling whose left
     * edge is at or right of the inset left edge, and it must pass Tool.checkLine against the
     * band. The smallest dx wins, and ties go to the smaller top or the larger overlap. Returns
     * null when the view is not found or nothing qualifies.
     */
    public String rightOf(final String curFocus) {
        Screen screen = Base.getInstance().getCurScr();
        View cur = screen.getView().findViewWithTag(curFocus);

        if (cur == null) return null;

        int[] xy = new int[]{0, 0};
        cur.getLocationInWindow(xy);

        xy[0] = xy[0] + Axis.scaleX(51);
        xy[1] = xy[1] + Axis.scaleY(38);

        int width = cur.getWidth();
        int height = cur.getHeight();

        int we = width - Axis.scaleX(101);
        int he = height - Axis.scaleY(93);

        int x = xy[0];
        int y = xy[1];

        // Starting at Integer.MAX_VALUE lets the first qualifying candidate always win the
        // comparison.
        int minDX = Integer.MAX_VALUE;
        int candy = Integer.MAX_VALUE;
        int targetClose = 0;
        String newFocus = null;

        // Only siblings in the same parent are searched, so targets in other containers are never
        // reached.
        ViewGroup parent = (ViewGroup) cur.getParent();
        int cnt = parent.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View vw = parent.getChildAt(i);
            if (cur.equals(vw)) {
                continue;
            }
            if (vw.getTag() == null) continue;

            xy = new int[]{0, 0};
            vw.getLocationInWindow(xy);
            int w = vw.getWidth();
            int h = vw.getHeight();

            // With scale 1, a tile at x=327 gives x=378, so the tile at 762 has dx=384 and the
            // tile at 1197 has dx=819. The one at 762 wins if its rows pass the checks.
            int dx = xy[0] - x;

            if (dx < 0) {
                continue;
            }

            if (!Tool.checkLine(y, he, xy[1], h)) {
                continue;
            }

            int overlap = Tool.lineOverlap(y, he, xy[1], h);
            if (dx < minDX
                    || (dx == minDX && (xy[1] < candy || overlap > targetClose))) {
                // A close candidate is still rejected unless the overlap covers at least half of
                // its own height or half of the band.
                if (overlap >= h / 2 || overlap >= he / 2) {

                    candy = xy[1];
                    newFocus = (String) vw.getTag();
                    targetClose = overlap;
                    minDX = dx;
                }
            }
        }
        return newFocus;
    }

    /**
     * Mirror of rightOf. The candidate's left edge must lie strictly left of the inset left edge,
     * and the smallest gap wins.
     */
    public String leftOf(final String curFocus) {
        Screen screen = Base.getInstance().getCurScr();
        View cur = screen.getView().findViewWithTag(curFocus);

        if (cur == null) return null;

        int[] xy = new int[]{0, 0};
        cur.getLocationInWindow(xy);
        xy[0] = xy[0] + Axis.scaleX(51);
        xy[1] = xy[1] + Axis.scaleY(38);
        int width = cur.getWidth();
        int height = cur.getHeight();

        int we = width - Axis.scaleX(101);
        int he = height - Axis.scaleY(93);

        int x = xy[0];
        int y = xy[1];

        int minDX = Integer.MAX_VALUE;
        int candy = Integer.MAX_VALUE;
        int targetClose = 0;
        String newFocus = null;

        ViewGroup parent = (ViewGroup) cur.getParent();
        int cnt = parent.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View vw = parent.getChildAt(i);

            if (cur.equals(vw)) {
                continue;
            }

            if (vw.getTag() == null) continue;

            xy = new int[]{0, 0};
            vw.getLocationInWindow(xy);
            int w = vw.getWidth();
            int h = vw.getHeight();

            // With scale 1, a tile at 762 gives x=813. The tile at 327 gets dx=486, and the one at
            // 1197 gets a negative dx and is skipped.
            int dx = x - xy[0];

            if (dx <= 0) {
                continue;
            }


            if (!Tool.checkLine(y, he, xy[1], h)) {
                continue;
            }

            int overlap = Tool.lineOverlap(y, he, xy[1], h);
            if (dx < minDX
                    || (dx == minDX && (xy[1] < candy || overlap > targetClose))) {
                if (overlap >= h / 2 || overlap >= he / 2) {
                    candy = xy[1];
                    newFocus = (String) vw.getTag();
                    targetClose = overlap;
                    minDX = dx;
                }
            }

        }
        return newFocus;
    }

    /**
     * Same search on the vertical axis. The candidate's top must lie strictly above the inset top,
     * and the overlap is measured on the horizontal band from x to x+we. Ties prefer the smaller x
     * or the larger overlap.
     */
    public String aboveOf(final String curFocus) {
        Screen screen = Base.getInstance().getCurScr();
        View cur = screen.getView().findViewWithTag(curFocus);

        if (cur == null) return null;

        int[] xy = new int[]{0, 0};
        cur.getLocationInWindow(xy);
        xy[0] = xy[0] + Axis.scaleX(51);
        xy[1] = xy[1] + Axis.scaleY(38);
        int width = cur.getWidth();
        int height = cur.getHeight();

        int we = width - Axis.scaleX(101);
        int he = height - Axis.scaleY(93);

        int x = xy[0];
        int y = xy[1];

        int minDY = Integer.MAX_VALUE;
        int candx = Integer.MAX_VALUE;
        int targetClose = 0;
        String newFocus = null;

        ViewGroup parent = (ViewGroup) cur.getParent();
        int cnt = parent.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View vw = parent.getChildAt(i);
            if (cur.equals(vw)) {
                continue;
            }
            if (vw.getTag() == null) continue;

            xy = new int[]{0, 0};
            vw.getLocationInWindow(xy);
            int w = vw.getWidth();
            int h = vw.getHeight();

            int dy = y - xy[1];

            if (dy <= 0) {
                continue;
            }

            if (!Tool.checkLine(x, we, xy[0], w)) {
                continue;
            }

            int overlap = Tool.lineOverlap(x, we, xy[0], w);

            if (dy < minDY
                    || (dy == minDY && (xy[0] < candx || overlap > targetClose))) {
                if (overlap >= w / 2 || overlap >= we / 2) {

                    candx = xy[0];
                    newFocus = (String) vw.getTag();
                    targetClose = overlap;
                    minDY = dy;
                }
            }
        }
        return newFocus;
    }

    /**
     * Like aboveOf, but the candidate's top must lie strictly below the inset top, and the
     * smallest such gap wins.
     */
    public String belowOf(final String curFocus) {
        Screen screen = Base.getInstance().getCurScr();
        View cur = screen.getView().findViewWithTag(curFocus);

        if (cur == null) return null;

        int[] xy = new int[]{0, 0};
        cur.getLocationInWindow(xy);
        xy[0] = xy[0] + Axis.scaleX(51);
        xy[1] = xy[1] + Axis.scaleY(38);
        int width = cur.getWidth();
        int height = cur.getHeight();

        int we = width - Axis.scaleX(101);
        int he = height - Axis.scaleY(93);

        int x = xy[0];
        int y = xy[1];

        int minDY = Integer.MAX_VALUE;
        int candx = Integer.MAX_VALUE;
        int targetClose = 0;
        String newFocus = null;

        ViewGroup parent = (ViewGroup) cur.getParent();
        int cnt = parent.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View vw = parent.getChildAt(i);
            if (cur.equals(vw)) {
                continue;
            }
            if (vw.getTag() == null) continue;

            xy = new int[]{0, 0};
            vw.getLocationInWindow(xy);
            int w = vw.getWidth();
            int h = vw.getHeight();

            int dy = xy[1] - y;

            if (dy <= 0) {
                continue;
            }

            if (!Tool.checkLine(x, we, xy[0], w)) {
                continue;
            }

            int overlap = Tool.lineOverlap(x, we, xy[0], w);

            if (dy < minDY
                    || (dy == minDY && (xy[0] < candx || overlap > targetClose))) {
                if (overlap >= w / 2 || overlap >= we / 2) {

                    candx = xy[0];
                    newFocus = (String) vw.getTag();
                    targetClose = overlap;
                    minDY = dy;
                }
            }
        }
        return newFocus;
    }

    /**
     * Holds the currently focused view. Subclass moves read its tag without a null check, so it
     * must be set before a key is handled.
     */
    public View getCur() {
        return cur;
    }

    public void setCur(View cur) {
        this.cur = cur;
    }
}
