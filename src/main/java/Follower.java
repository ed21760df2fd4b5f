/*
 * Moves a sprite from its position toward the owner's current target, a mob or an actor, one step
 * per follow call, and draws it facing that target. follow eases x and y toward a point a quarter
 * of the target's height above its position. It finishes once the sprite is inside a box around
 * that point or pending has counted down to zero, or at once when there is no target. Finishing
 * clears the owner's follower field and notifies the owner. paint picks a frame id and a transform
 * from the angle to the target.
 */
import javax.microedition.lcdui.Graphics;

public final class Follower {
	public int x;
	public int y;
	private int targetX;
	private int targetY;
	private int velocityXTemp;
	private int velocityYTemp;
	private int velocityX;
	private int velocityY;
	private Animation animation;
	/**
	 * follow calls left before it finishes regardless of position. The initial 0 finishes on the
	 * first call that has a target.
	 */
	public int pending;
	private Actor owner;
	private static byte[] frameMap;
	private static int[] thresholds;
	private static int[] transforms;

	public Follower(final Actor owner, final Animation animation) {
		this.pending = 0;
		this.owner = owner;
		this.animation = animation;
	}

	public final void follow() {
		if (this.owner.targetMob != null || this.owner.targetActor != null) {
			if (this.owner.targetMob != null) {
				this.targetX = this.owner.targetMob.x;
				this.targetY = this.owner.targetMob.y - this.owner.targetMob.height / 4;
			} else if (this.owner.targetActor != null) {
				this.targetX = this.owner.targetActor.x;
				this.targetY = this.owner.targetActor.y - this.owner.targetActor.height / 4;
			}
			final int dx = this.targetX - this.x;
			final int dy = this.targetY - this.y;
			// The signed sum dx + dy sets how much accumulated velocity is applied per step: under
			// 30 uses shift 2, under 60 uses shift 3, otherwise 4.
			int shift = 4;
			if (dx + dy < 30) {
				shift = 2;
			} else if (dx + dy < 60) {
				shift = 3;
			}
			// Within 4 pixels it snaps to the target. Otherwise four times the gap is added to
			// velocityX, x moves by velocityX >> shift, and only the low four bits stay as a
			// remainder. For example, a gap of 40 at shift 4 from zero velocity adds 160, moves 10
			// and keeps 0.
			if (this.x != this.targetX) {
				if (dx > 0 && dx < 5) {
					this.x = this.targetX;
				} else if (dx < 0 && dx > -5) {
					this.x = this.targetX;
				} else {
					this.velocityXTemp = this.targetX - this.x << 2;
					this.velocityX += this.velocityXTemp;
					this.x += this.velocityX >> shift;
					this.velocityX &= 0xF;
				}
			}
			if (this.y != this.targetY) {
				if (dy > 0 && dy < 5) {
					this.y = this.targetY;
				} else if (dy < 0 && dy > -5) {
					this.y = this.targetY;
				} else {
					this.velocityYTemp = this.targetY - this.y << 2;
					this.velocityY += this.velocityYTemp;
					this.y += this.velocityY >> shift;
					this.velocityY &= 0xF;
				}
			}
			// A box half the target's width wide and half its height tall, centred on the target
			// point, used for the arrival test.
			int targetX = 0;
			int targetY = 0;
			int targetX2 = 0;
			int targetY2 = 0;
			if (this.owner.targetMob != null) {
				targetX = this.targetX - this.owner.targetMob.width / 4;
				targetX2 = this.targetX + this.owner.targetMob.width / 4;
				targetY = this.targetY - this.owner.targetMob.height / 4;
				targetY2 = this.targetY + this.owner.targetMob.height / 4;
			} else if (this.owner.targetActor != null) {
				targetX = this.targetX - this.owner.targetActor.width / 4;
				targetX2 = this.targetX + this.owner.targetActor.width / 4;
				targetY = this.targetY - this.owner.targetActor.height / 4;
				targetY2 = this.targetY + this.owner.targetActor.height / 4;
			}
			if (this.pending > 0) {
				--this.pending;
			}
			if (this.pending != 0 && (this.x < targetX || this.x > targetX2 || this.y < targetY || this.y > targetY2)) {
				return;
			}
		}
		// Reached with no target, on arrival, or when pending runs out: zeroes all motion state,
		// then lets the owner resume auto mode if it is on.
		this.owner.follower = null;
		this.y = (this.x = (this.targetX = (this.targetY = 0)));
		this.velocityX = (this.velocityXTemp = (this.velocityYTemp = (this.velocityY = 0)));
		this.owner.onFollowerDone();
		if (this.owner.autoMode) {
			this.owner.continueAuto();
		}
	}

	public final void paint(final Graphics g) {
		// pick the direction frame from the angle towards the target
		final int angle = MathUtil.angle(this.targetX - this.x, -(this.targetY - this.y));
		int i;
		// thresholds gives 17 angle bands, and an angle in none of them leaves i at 17. Any i of
		// 16 or more becomes 0, so the last band, 345 to 370, shares band 0's facing and stays
		// inside the 16 transforms.
		for (i = 0; i < Follower.thresholds.length - 1; ++i) {
			if (angle >= Follower.thresholds[i] && angle <= Follower.thresholds[i + 1]) {
				break;
			}
		}
		if (i >= 16) {
			i = 0;
		}
		try {
			// frameMap picks one of three animation frames and transforms turns or mirrors it for
			// the band. A failed draw is ignored.
			GameImage.drawImage(g, this.animation.frameIds[Follower.frameMap[i]], this.x, this.y, Follower.transforms[i], Graphics.HCENTER | Graphics.VCENTER);
		} catch (Exception ex) {
		}
	}

	public static void _cinitclone() {
		Follower.frameMap = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
		Follower.thresholds = new int[] { 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370 };
		Follower.transforms = new int[] { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
	}

	static {
		NHQuyet.regClass(46);
		_cinitclone();
	}

	public static void _clears() {
		frameMap = null;
		thresholds = null;
		transforms = null;
	}
}
