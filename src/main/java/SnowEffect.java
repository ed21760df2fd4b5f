/*
 * Draws a screen-wide particle overlay whose kind is chosen by type. Type 3 falls in three
 * parallax layers from a 5 by 5 sprite sheet, and type 1 drifts ten animated sprites from a 16 by
 * 10 sheet. Any other type creates particles but neither moves nor draws them. Positions are world
 * coordinates in tenths of a pixel: update moves them and respawns any that pass a layer-dependent
 * line or leave the view, and render converts them to screen space. Each sheet is built once, by
 * the first instance of its type, from an image loaded at class initialisation and shared by later
 * instances.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SnowEffect extends Effect {
	private static SpriteSheet cobaySprite;
	private static SpriteSheet snowSprite;
	private static Image snowImage;
	private static Image cobayImage;
	private int count = 0;
	private byte type;
	private ItemList particles;

	public SnowEffect(byte type, int count) {
		this.particles = new ItemList();
		this.type = type;
		this.count = count;
		switch (type) {
			case 3: {
				if (snowSprite == null) {
					snowSprite = new SpriteSheet(SnowEffect.snowImage, 5, 5);
					break;
				}
				break;
			}
			case 1: {
				// always ten, both for the loop below and for update and render
				this.count = count = 10;
				if (cobaySprite == null) {
					cobaySprite = new SpriteSheet(SnowEffect.cobayImage, 16, 10);
					break;
				}
				break;
			}
		}
		for (int i = 0; i < count; ++i) {
			// Spawn x spans screenWidth + 40 pixels starting 20 left of the camera, on a 5-pixel
			// grid, times 10 for the tenth-pixel scale. For example, Camera.x 100 and a random 3
			// give (80 + 15) * 10 = 950.
			final Particle particle = new Particle((Camera.x - 20 + Util.randomBelow((MainCanvas.screenWidth + 40) / 5) * 5) * 10,
					(Camera.y - 20 + Util.randomBelow(MainCanvas.screenHeight / 5) * 5) * 10);
			if (type == 3) {
				particle.layer = Util.randomBelow(3);
			} else {
				particle.layer = Util.randomBelow(4);
			}
			// frameCount is 16, 20 or 24, so each of the four drawn frames lasts 4, 5 or 6
			// updates.
			particle.frameCount = 16 + (Util.randomBelow(3) << 2);
			particle.dx = Util.randomRange(-1, 1);
			particle.frame = Util.randomBelow(particle.frameCount);
			this.particles.addElement(particle);
		}
	}

	public final void render(final Graphics g) {
		// Removes any existing translation, so positions below are offset by Camera explicitly.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, -200, MainCanvas.screenWidth, 200 + MainCanvas.screenHeight);
		switch (this.type) {
			case 3: {
				for (int i = 0; i < this.count; ++i) {
					final Particle particle;
					// Layer 0 snow is moved but never drawn. Layers 1 and 2 use their layer number
					// as the sheet frame.
					if ((particle = (Particle) this.particles.elementAt(i)).layer > 0) {
						// The parallax term is Camera.x / 3 for layer 0, Camera.x / 6 for layer 1
						// and 0 for layer 2, so layers scroll at different speeds. For example,
						// Camera.x 120 on layer 1 gives 20 - 120 = -100.
						final int offsetX = Camera.x * (2 - particle.layer) * 20 / 120 - Camera.x;
						SnowEffect.snowSprite.drawFrame(particle.layer, offsetX + particle.x / 10, particle.y / 10 - Camera.y, 2, 0, g);
					}
				}
				break;
			}
			case 1: {
				for (int i = 0; i < this.count; ++i) {
					final Particle particle = (Particle) this.particles.elementAt(i);
					SnowEffect.cobaySprite.drawFrame(particle.frame / (particle.frameCount / 4), particle.x / 10 - Camera.x, particle.y / 10 - Camera.y, 0, 3, g);
				}
				break;
			}
		}
	}

	@Override
	public final void update() {
		switch (this.type) {
			case 3: {
				for (int i = 0; i < this.count; ++i) {
					final Particle particle;
					(particle = (Particle) this.particles.elementAt(i)).y += (particle.layer + 1) * 5;
					particle.x += particle.layer + 1 << 1;
					// Each layer respawns at its own height above the view's bottom: 90 pixels for
					// layer 0, 60 for layer 1 and 30 for layer 2.
					if (particle.y / 10 > Camera.y + MainCanvas.screenHeight - (3 - particle.layer) * 30) {
						this.resetParticle(particle);
					}
					// wrap particles horizontally around the visible area
					final int parallax;
					if (((parallax = Camera.x * (2 - particle.layer) * 20 / 120) + particle.x / 10 < Camera.x - 10)) {
						// Shifting by the wrap width of screenWidth + 20 pixels moves the particle
						// to the opposite edge without respawning it.
						particle.x += (MainCanvas.screenWidth + 20) * 10;
					}
					if (parallax + particle.x / 10 > Camera.x + MainCanvas.screenWidth + 10) {
						particle.x -= (MainCanvas.screenWidth + 20) * 10;
					}
				}
				break;
			}
			case 1: {
				for (int i = 0; i < this.count; ++i) {
					final Particle particle;
					(particle = (Particle) this.particles.elementAt(i)).y += 10;
					particle.x += particle.dx * 10;
					++particle.frame;
					if (particle.frame >= particle.frameCount) {
						particle.frame = 0;
					}
					// Respawns a particle that is past (3 - layer) * 40 pixels above the view's
					// bottom, or more than marginX outside either side.
					if (particle.y / 10 > Camera.y + MainCanvas.screenHeight - (3 - particle.layer) * 40 || particle.x / 10 < Camera.x - MainCanvas.marginX
							|| particle.x / 10 > Camera.x + MainCanvas.screenWidth + MainCanvas.marginX) {
						this.resetParticle(particle);
					}
				}
				break;
			}
		}
	}

	/**
	 * Picks a new random grid point across the view, starting marginY above the camera, and rolls
	 * a new layer. dx and frameCount keep their spawn values.
	 */
	private void resetParticle(final Particle particle) {
		particle.x = (Camera.x - 20 + Util.randomBelow((MainCanvas.screenWidth + 40) / 5) * 5) * 10;
		particle.y = (Camera.y - MainCanvas.marginY + Util.randomBelow(MainCanvas.screenHeight / 5) * 5) * 10;
		if (this.type == 3) {
			particle.layer = Util.randomBelow(3);
		} else {
			particle.layer = Util.randomBelow(4);
		}
	}

	public static void _cinitclone() {
		snowImage = MainCanvas.loadImage("/u/tuyet.png");
		cobayImage = MainCanvas.loadImage("/u/cobay.png");
	}

	static {
		NHQuyet.regClass(58);
		_cinitclone();
	}

	public static void _clears() {
		snowSprite = (cobaySprite = null);
		cobayImage = (snowImage = null);
	}
}
