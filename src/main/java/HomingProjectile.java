/*
 * Flies a projectile, added to Effect.effects, toward a player (kind 0, created by shootAtPlayer)
 * or a mob (kind 1, created by shootAtMob). Each update turns the heading up to 15 degrees toward
 * the target, moves the projectile and adds a trail particle to a static list that all projectiles
 * share. It reports a hit and removes itself once within 16 pixels of the target on both axes or
 * after about 60 ticks of age. power is static too, so the last shootAtPlayer call sets the trail
 * and sprite size for every live projectile. _cinitclone builds the lookup tables; after _clears
 * they are null until it runs again.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Homing projectile effect that flies toward a player or a mob, leaving a
 * trail behind it, and reports the hit when it arrives.
 */
public final class HomingProjectile extends Effect {

    private int angle;
    private int deltaX;
    private int deltaY;
    /**
     * speed gains 1024 per player-steering update while below 8192, so 256 becomes 1280, 2304 and
     * so on, and it stops at 8448 after nine steps.
     */
    private short speed = 256;
    private int x;
    private int y;
    private int age;
    private int costHp;
    private int costMp;
    private int kind;
    private Player targetPlayer;
    private Mob targetMob;
    private boolean blast;
    private int costMoney;
    /**
     * Shared across all instances, so successive blast projectiles start at 90, 180 and 270
     * degrees, then repeat.
     */
    private static int blastStep = 1;

    /**
     * Stays at the last value shootAtPlayer set; shootAtMob leaves it unchanged. After _clears it
     * is 0, which adds no trail and draws no bullet sprite.
     */
    private static int power;

    /**
     * Every live projectile's update advances and prunes every particle here, so more projectiles
     * in flight age the trail faster.
     */
    private static Vector trails;

    private int transform;
    private int frameRow = 0;
    private int sector;
    private static byte[] sectorRows;
    private static int[] sectorTransforms;
    /**
     * 18 ascending bounds make 17 sectors; a heading matching no pair leaves the sprite on sector
     * 0.
     */
    private static int[] sectorBounds;

    static {
        NHQuyet.regClass(52);
        _cinitclone();
    }

    /**
     * The x and y velocity components are kept in step with angle and the current speed; the
     * player branch of update recomputes them each tick.
     */
    private void setAngle(int angle) {
        this.angle = angle;
        // Speed times the sine or cosine value, shifted right by 10, i.e. divided by 1024.
        deltaX = speed * MathUtil.cos(angle) >> 10;
        deltaY = speed * MathUtil.sin(angle) >> 10;
    }

    /**
     * power must be stored before the projectile is queued, because update and render read it for
     * every projectile.
     */
    public static void shootAtPlayer(int x, int y, boolean blast, short power, int costMoney, int costHp, int costMp, Player target) {
        HomingProjectile.power = power;
        Effect.effects.addElement(new HomingProjectile(x, y, blast, costMoney, costHp, costMp, target));
    }

    public static void shootAtMob(int x, int y, Mob target) {
        Effect.effects.addElement(new HomingProjectile(x, y, target));
    }

    private HomingProjectile(int ax, int ay, boolean bool, int j, int k, int l,
                   Player nameplayer) {
        speed = 256;
        kind = 0;
        x = ax;
        y = ay;
        blast = bool;
        costMoney = j;
        costHp = k;
        costMp = l;
        targetPlayer = nameplayer;
        // A blast starts on the cycled angle; otherwise it starts at 240 when it is right of the
        // target and at 300 when not.
        if (bool) {
            setAngle(blastStep * 90);
            blastStep++;
            if (blastStep > 3) {
                blastStep = 1;
            }
        } else {
            if (ax > targetPlayer.x) {
                setAngle(240);
            } else {
                setAngle(300);
            }
        }
    }

    private HomingProjectile(int i, int j, Mob mob) {
        kind = 1;
        x = i;
        y = j;
        targetMob = mob;
        if (x > targetMob.x) {
            setAngle(240);
        } else {
            setAngle(300);
        }
        speed = 256;
        // This replaces the angle chosen above, so every mob projectile starts at 180 with deltas
        // computed for speed 256.
        angle = 180;
        deltaX = speed * MathUtil.cos(angle) >> 10;
        deltaY = speed * MathUtil.sin(angle) >> 10;
    }

    public void update() {
        // Trail particle type follows power: over 100 gives 2, 51 to 100 gives 5, 31 to 50 gives
        // 4, 1 to 30 gives 3, and 0 or less adds none.
        if (power > 100) {
            trails.addElement(new TrailParticle(x, y, 2));
        } else if (power > 50 && power <= 100) {
            trails.addElement(new TrailParticle(x, y, 5));
        } else if (power > 30 && power <= 50) {
            trails.addElement(new TrailParticle(x, y, 4));
        } else if (power > 0 && power <= 30) {
            trails.addElement(new TrailParticle(x, y, 3));
        }
        if (targetPlayer != null) {
            int dx = targetPlayer.x - x;
            // Aims at the player's vertical middle: y minus half the height.
            int dy = (targetPlayer.y - (targetPlayer.height >> 1)) - y;
            // For player targets age advances twice per update (here and below), so the 60
            // limit is passed on the 31st update. Mob targets reach it on the 61st.
            age++;
            if ((MathUtil.abs(dx) >= 16 || MathUtil.abs(dy) >= 16) &&
                    age <= 60) {
                int bearing = MathUtil.angle(dx, dy);
                // The squared distance is compared with 64 * 64 to avoid a square root; for
                // example dx 50 and dy 30 give 3400, which is not far. In that case it turns only
                // if the bearing is within 90 degrees of the heading.
                if (Math.abs(bearing - angle) < 90 || (dx * dx + dy * dy) > 64 * 64) {
                    // Within 15 degrees it snaps to the bearing; otherwise it turns 15 degrees the
                    // shorter way. With angle 350 and bearing 10 the difference is -340, below
                    // -180, so it turns +15 to 365, which normalizeAngle brings back into range.
                    if (Math.abs(bearing - angle) < 15) {
                        angle = bearing;
                    } else if ((bearing - angle >= 0 && bearing - angle < 180) ||
                            bearing - angle < -180) {
                        angle = MathUtil.normalizeAngle(angle + 15);
                    } else {
                        angle = MathUtil.normalizeAngle(angle - 15);
                    }
                }
                if (speed < 8192) {
                    speed += 1024;
                }
                deltaX = speed * MathUtil.cos(angle) >> 10;
                deltaY = speed * MathUtil.sin(angle) >> 10;
                // Each step adds the remaining offset to the velocity and shifts right by 10. The
                // arithmetic shift rounds toward negative infinity, so a small negative sum such
                // as -1 still moves one pixel.
                int stepX = (dx + deltaX) >> 10;
                x += stepX;
                int stepY = (dy + deltaY) >> 10;
                y += stepY;
                // Pick the sprite frame for the current flight direction
                int heading = MathUtil.angle(stepX, -stepY);
                int frame = 0;
                // sectorBounds holds ascending bounds in degrees. A match in the last sector (k = 16)
                // wraps to sector 0, so sectorTransforms is indexed 0..15.
                for (int k = 0; k < sectorBounds.length - 1; k++) {
                    if (heading >= sectorBounds[k] && heading <= sectorBounds[k + 1]) {
                        if (k >= 16) {
                            k = 0;
                        }
                        sector = k;
                        frame = k;
                        break;
                    }
                }
                sector = frame;
                frameRow = sectorRows[sector];
                transform = sectorTransforms[sector];
            }
        }
        // Runs for both kinds, so a player projectile also moves a second time below in the same
        // update.
        int k = 0;
        int l = 0;
        if (kind != 0) {
            if (kind == 1) {
                k = targetMob.x - x;
                // Mob hits are tested 10 pixels above the mob's y. A hit sets isHit and returns
                // before the shared trail is advanced.
                l = (targetMob.y - 10) - y;
                age++;
                if (MathUtil.abs(k) < 16 && MathUtil.abs(l) < 16 ||
                        age > 60) {
                    targetMob.isHit = true;
                    effects.removeElement(this);
                    return;
                }
            }
        } else {
            k = targetPlayer.x - x;
            l = (targetPlayer.y - 10) - y;
            age++;
            // In player states 5 and 14 it jumps half the remaining distance, e.g. x 100 toward
            // 140 becomes 120. The hit test below still uses the offsets taken before the jump.
            if ((targetPlayer.state == 5) || (targetPlayer.state == 14)) {
                x += (targetPlayer.x - x) / 2;
                y += (targetPlayer.y - y) / 2;
            }
            if (MathUtil.abs(k) < 16 && MathUtil.abs(l) < 16 ||
                    age > 60) {
                targetPlayer.onHit(costHp, costMp, blast, costMoney);
                effects.removeElement(this);
                return;
            }
        }
        // This turn changes only angle; deltaX and deltaY keep their last values, from the player
        // branch this update or, for mob targets, from the constructor.
        int i = MathUtil.angle(k, l);
        if (Math.abs(i - angle) < 90 || (k * k + l * l) > 64 * 64) {
            if (Math.abs(i - angle) < 15) {
                angle = i;
            } else if ((i - angle >= 0 && i - angle < 180) || i - angle < -180) {
                angle = MathUtil.normalizeAngle(angle + 15);
            } else {
                angle = MathUtil.normalizeAngle(angle - 15);
            }
        }
        int j = (k + deltaX) >> 10;
        x += j;
        int l1 = (l + deltaY) >> 10;
        y += l1;
        // j1 is decremented after a removal so the element shifted into that index is not skipped.
        for (int j1 = 0; j1 < trails.size(); j1++) {
            TrailParticle particle = (TrailParticle) trails.elementAt(j1);
            particle.update();
            if (particle.frame > 3) {
                trails.removeElementAt(j1--);
            }
        }

    }

    public void render(Graphics g) {
        if (blast) {
            // A blast draws only an animated image chosen by costMoney and returns, so its trail
            // is never drawn; any other costMoney draws nothing.
            int frame = MainCanvas.gameTick % 7;
            if (costMoney == 114) {
                if (frame < 4) {
                    GameImage.drawImage(g, 1299, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    GameImage.drawImage(g, 1307, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                }
                return;
            } else if (costMoney == 115) {
                // In these cycles of 20 or 17 ticks, the ticks from 16 up draw nothing.
                frame = MainCanvas.gameTick % 20;
                if (frame < 4) {
                    GameImage.drawImage(g, 1379, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                } else if (frame < 8) {
                    GameImage.drawImage(g, 1380, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                } else if (frame < 12) {
                    GameImage.drawImage(g, 1379, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                } else if (frame < 16) {
                    GameImage.drawImage(g, 1382, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                }

                return;
            } else if (costMoney == 116) {
                frame = MainCanvas.gameTick % 17;
                if (frame < 4) {
                    GameImage.drawImage(g, 1399, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                } else if (frame < 8) {
                    GameImage.drawImage(g, 1400, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                } else if (frame < 12) {
                    GameImage.drawImage(g, 1401, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                } else if (frame < 16) {
                    GameImage.drawImage(g, 1402, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                }

                return;
            } else if (costMoney == 139) {
                frame = MainCanvas.gameTick % 20;
                if (frame < 4) {
                    GameImage.drawImage(g, 1459, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                } else if (frame < 8) {
                    GameImage.drawImage(g, 1380, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                } else if (frame < 12) {
                    GameImage.drawImage(g, 1461, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                } else if (frame < 16) {
                    GameImage.drawImage(g, 1382, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                }
                return;
            } else if (costMoney == 144 || costMoney == 163) {
                frame = MainCanvas.gameTick % 20;
                if (frame < 4) {
                    GameImage.drawImage(g, 1459, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                } else if (frame < 8) {
                    GameImage.drawImage(g, 1380, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                } else if (frame < 12) {
                    GameImage.drawImage(g, 1461, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                } else if (frame < 16) {
                    GameImage.drawImage(g, 1382, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
                }
                return;
            } else {
                return;
            }
        }

        // The crop depends on power: a 31 x 23 row over 100, 14 x 14 from 51 to 100, and 8 x 8
        // from 1 to 50. At 0 or less only the trail is drawn.
        if (power > 100) {
            // With power over 100, frameRow selects a 23-pixel row of a 31 x 23 cell.
            g.drawRegion(GameScreen.bulletImage, 0, frameRow * 23, 31, 23, transform, x, y,
                    0);
        } else if (power > 50 && power <= 100) {
            g.drawRegion(GameScreen.bulletImage, 0, 0, 14, 14, transform, x, y,
                    0);
        } else if (power > 30 && power <= 50) {
            g.drawRegion(GameScreen.bulletImage, 0, 0, 8, 8, transform, x, y, 0);

        } else if (power > 0 && power <= 30) {
            g.drawRegion(GameScreen.bulletImage, 0, 0, 8, 8, transform, x, y, 0);
        }

        for (int i = 0; i < trails.size(); i++) {
            TrailParticle particle = (TrailParticle) trails.elementAt(i);
            if (particle == null) {
                continue;
            }
            particle.render(g);
        }
    }

    /**
     * The static initializer calls this, and it must run again after _clears before any update or
     * render.
     */
    public static void _cinitclone() {
        trails = new Vector();
        sectorRows = new byte[]{0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0,
                1, 2, 1, 0, 1, 2, 1, 0};
        sectorTransforms = new int[]{0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};

        sectorBounds = new int[]{0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232,
                255, 285, 307, 322, 345, 370};

    }

    public static void _clears() {
        power = 0;
        trails = null;

        sectorRows = null;
        sectorTransforms = null;
        sectorBounds = null;
    }

}
