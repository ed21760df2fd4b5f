/*
 * Turns touch drags in the lower left of the screen into direction flags in MainCanvas.keyHeld and
 * keyPressed, and draws a timed notification banner at the top. update runs once per frame: the
 * first accepted press sets the anchor, the knob follows the finger inside a 28-pixel radius or is
 * projected onto it, and the drag angle picks one of five key indices. The banner is static: show
 * and its variants set it, tick counts it down and calls reset at zero, and render draws it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Virtual joystick for touch input, plus a notification banner drawn
 * at the top of the screen.
 */
public final class TouchOverlay {

    static {
        NHQuyet.regClass(35);
        _cinitclone();
    }

    int anchorX;
    int anchorY;
    int targetX;
    int targetY;

    /**
     * While the pad is off or locked, the knob rests at (50, screenHeight - 50) and all direction
     * flags are cleared every frame.
     */
    public void update() {
        if (!MainCanvas.virtualPadOn || MainCanvas.padLocked) {
            targetX = 50;
            anchorX = 50;
            anchorY = targetY = MainCanvas.screenHeight - 50;
            tracking = false;
            clearDirections();
            return;
        }
        pointerX = MainCanvas.pressX;
        pointerY = MainCanvas.pressY;
        // The joystick only reacts to presses in the lower left part of the screen
        if ((MainCanvas.screenWidth >> 1) - 100 < pointerX || MainCanvas.screenHeight >> 1 > pointerY) {
            return;
        }
        // tracking is cleared only in the disabled branch above, so the anchor stays where the
        // first accepted press landed.
        if (!tracking) {
            anchorX = targetX = pointerX;
            anchorY = targetY = pointerY;
        }
        tracking = true;
        deltaX = MainCanvas.dragX - anchorX;
        deltaY = MainCanvas.dragY - anchorY;
        distanceSq = deltaX * deltaX + deltaY * deltaY;
        distance = MathUtil.sqrt(distanceSq);
        // Offsets of 4 pixels or less on both axes count as a dead zone and leave the flags
        // unchanged.
        if (Math.abs(deltaX) > 4 || Math.abs(deltaY) > 4) {
            angle = MathUtil.angle(deltaX, deltaY);
            // Inside the 56 x 56 square around the anchor the knob follows the finger exactly.
            if (MainCanvas.isPointerInside(anchorX - radius, anchorY - radius, radius << 1, radius << 1)) {
                targetX = MainCanvas.dragX;
                targetY = MainCanvas.dragY;
            } else {
                // Outside it, the offset is scaled to the radius with integer division; deltaX 60
                // and deltaY 80 give distance 100 and a knob at the anchor plus (16, 22). An
                // unusable result falls back to the last good position.
                if (distance != 0) {
                    targetY = deltaY * radius / distance;
                    targetX = deltaX * radius / distance;
                    targetX += anchorX;
                    targetY += anchorY;
                    if (MathUtil.inRect(anchorX - radius, anchorY - radius, radius << 1, radius << 1, targetX, targetY)) {
                        lastX = targetX;
                        lastY = targetY;
                    } else {
                        targetX = lastX;
                        targetY = lastY;
                    }
                } else {
                    targetX = lastX;
                    targetY = lastY;
                }
            }
            // Flags are cleared first so that at most one direction is held after this frame.
            clearDirections();
            if (!isPathClear()) {
                clearDirections();
                return;
            }
            // Angle ranges map to keys: over 340 up to 360 and over 0 up to 90 give 6, 291 to 340
            // give 3, 251 to 290 give 2, 201 to 250 give 1, and 91 to 200 give 4. An angle of
            // exactly 0 sets none.
            if (angle <= 360 && angle > 340 || angle > 0 && angle <= 90) {
                GameScreen.idleTicks = 0;
                MainCanvas.keyHeld[6] = true;
                MainCanvas.keyPressed[6] = true;
            } else if (angle > 290 && angle <= 340) {
                GameScreen.idleTicks = 0;
                MainCanvas.keyHeld[3] = true;
                MainCanvas.keyPressed[3] = true;
            } else if (angle > 250 && angle <= 290) {
                GameScreen.idleTicks = 0;
                MainCanvas.keyHeld[2] = true;
                MainCanvas.keyPressed[2] = true;
            } else if (angle > 200 && angle <= 250) {
                GameScreen.idleTicks = 0;
                MainCanvas.keyHeld[1] = true;
                MainCanvas.keyPressed[1] = true;
            } else if (angle > 90 && angle <= 200) {
                GameScreen.idleTicks = 0;
                MainCanvas.keyHeld[4] = true;
                MainCanvas.keyPressed[4] = true;
            }
        }
    }

    /**
     * In main player state 3 movement is always allowed. Otherwise it fails when either of the
     * last two pointer moves changed both x and y by more than 2; an exception while reading the
     * trail counts as clear.
     */
    private static boolean isPathClear() {
        if (Player.getMainPlayer().state == 3) {
            return true;
        }
        for (int j = 2; j > 0; j--) {
            try {
                if (!(MathUtil.abs(MainCanvas.pointerTrail[j].x - MainCanvas.pointerTrail[j - 1].x) <= 2 || MathUtil.abs(MainCanvas.pointerTrail[j].y - MainCanvas.pointerTrail[j - 1].y) <= 2)) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    /**
     * Only the held flags are reset; keyPressed entries set earlier stay as they are.
     */
    private static void clearDirections() {
        MainCanvas.keyHeld[1] = false;
        MainCanvas.keyHeld[2] = false;
        MainCanvas.keyHeld[3] = false;
        MainCanvas.keyHeld[4] = false;
        MainCanvas.keyHeld[6] = false;
    }

    private int pointerX;
    private int pointerY;
    private int lastX;
    private int lastY;
    private int radius = 28;
    private int distance;
    private int deltaX;
    private int deltaY;
    private int distanceSq;
    private int angle;
    private boolean tracking = false;

    /** Notification banner state */
    static boolean bannerVisible;
    private static String bannerTitle;
    private static String bannerSubtitle;
    private static int bannerTimer;
    public static boolean persistent;

    /** Shows a notification banner for the given number of ticks; a null title is ignored. */
    public static void show(String title, String subtitle, int displayTime) {
        if (title == null) {
            return;
        }
        bannerVisible = true;
        bannerTitle = title;
        bannerSubtitle = subtitle;
        bannerTimer = displayTime;
    }

    /** Shows the busy message as a persistent banner with an icon. */
    public static void showPersistent() {
        // Render hides a persistent banner while its timer is above 4990, so it appears after 10
        // ticks: 5000 down to 4990.
        show(Texts.busyMessage, null, 5000);
        persistent = true;
    }

    /** Shows the given message as a persistent banner with an icon. */
    public static void showTimed(String message) {
        show(message, null, 5000);
        persistent = true;
    }

    /** Renders the notification banner centered at the top of the screen. */
    public static void render(Graphics g) {
        String title = bannerTitle;
        if (Notice.overrideTitle != null) {
            title = Notice.overrideTitle;
        }
        if (!bannerVisible || persistent && bannerTimer > 4990 || GameScreen.hideOverlay) {
            return;
        }
        PopupPainter.drawPanel(MainCanvas.halfWidth - 64, 10, 128, 40, g);
        if (persistent) {
            int xOffset = MainCanvas.halfWidth - BitmapFont.titleFont.getWidth(title) / 2;
            MainCanvas.drawBusyIcon(xOffset - 10, 30, g);
            BitmapFont.titleFont.drawString(g, title, MainCanvas.halfWidth + 5, 23, 2);
        } else if (bannerSubtitle != null) {
            BitmapFont.titleFont.drawString(g, title, MainCanvas.halfWidth, 18, 2);
            BitmapFont.subtitleFont.drawString(g, bannerSubtitle, MainCanvas.halfWidth, 32, 2);
        } else {
            BitmapFont.titleFont.drawString(g, title, MainCanvas.halfWidth, 23, 2);
        }
    }

    /** Counts down the display timer and hides the banner when it runs out. */
    public static void tick() {
        // A timer of 0 or less never counts down, so such a banner stays until reset is called.
        if (bannerTimer > 0 && --bannerTimer == 0) {
            reset();
        }
    }

    /** Hides the notification banner and resets state. */
    public static void reset() {
        // Leaves an empty title, whereas _clears sets it to null.
        bannerTitle = "";
        bannerSubtitle = null;
        persistent = false;
        bannerTimer = 0;
        bannerVisible = false;
    }

    public static void _cinitclone() {}

    public static void _clears() {
        bannerVisible = false;
        bannerTitle = null;
        bannerSubtitle = null;
        bannerTimer = 0;
        persistent = false;
    }
}
