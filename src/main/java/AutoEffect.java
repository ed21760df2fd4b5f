/*
 * Plays an animated effect at a fixed point, loading its frame template and its sprite image
 * lazily and sharing both across instances through two static caches keyed by the effect id as a
 * string. spawn builds an instance and adds it to Effect.effects. Each update call asks
 * GameService for a missing template (kind 1) or image (kind 0), retrying after a timeout, and
 * advances the frame only once both are present. cacheTemplate and cacheData parse and store the
 * bytes for one id, and the image bytes are also saved to LocalStore, which update reads first.
 * The purge methods drop entries whose lastUsed is too old, and update refreshes lastUsed while
 * the effect plays.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

public final class AutoEffect extends Effect {
	private short effectId;
	private EffectImage entry;
	private int posX;
	private int posY;
	private int frameIndex;
	private int direction;
	/**
	 * Loops left to play. A negative value at spawn means loop forever (see infinite).
	 */
	private byte remainingLoops;
	/**
	 * Wall-clock deadline in milliseconds, or -1 when the effect ends by loop count instead. When
	 * set, it takes precedence over remainingLoops.
	 */
	private long expireTime;
	/**
	 * Has 20 slots indexed directly by effectId. update refills the slot from templateCache on
	 * every call, so the array only mirrors the cache.
	 */
	private static EffectTemplate[] templates;
	private static CacheTable dataCache;
	private static CacheTable templateCache;
	private boolean infinite;

	public AutoEffect() {
		this.remainingLoops = 0;
		this.expireTime = 0L;
	}

	/**
	 * A durationSeconds of 0 or less leaves the effect loop-driven; for example, 5 sets expireTime
	 * to now plus 5000 ms. A remainingLoops of -1 sets infinite. A direction above 0 draws
	 * unmirrored, otherwise mirrored.
	 */
	public static void spawn(final short effectId, final int posX, final int posY, byte remainingLoops, final short durationSeconds, final int direction) {
		final AutoEffect effect;
		(effect = new AutoEffect()).effectId = effectId;
		effect.posX = posX;
		effect.posY = posY;
		effect.remainingLoops = remainingLoops;
		if (effect.remainingLoops < 0) {
			effect.infinite = true;
		} else {
			effect.infinite = false;
		}
		if (durationSeconds > 0) {
			effect.expireTime = System.currentTimeMillis() + durationSeconds * 1000;
		} else {
			effect.expireTime = -1L;
		}
		effect.direction = direction;
		Effect.effects.addElement(effect);
	}

	private EffectTemplate currentTemplate() {
		return AutoEffect.templates[this.effectId];
	}

	/**
	 * Draws nothing until both the image and the template's sequence exist. sequence maps
	 * frameIndex to an entry of frames. Each entry of that frame places one rectangle of the
	 * sheet, chosen by attributes, at an offset from posX and posY.
	 */
	public final void render(final Graphics g) {
		if (this.entry != null && this.entry.image != null) {
			if (this.currentTemplate().sequence != null) {
				final PolygonData frame = this.currentTemplate().frames[this.currentTemplate().sequence[this.frameIndex]];
				for (int i = 0; i < frame.xCoords.length; ++i) {
					final EffectTemplate template = this.currentTemplate();
					final byte partIndex = frame.attributes[i];
					final ImagePart part = template.parts[partIndex];
					// A positive direction draws the part untransformed, anchored TOP|LEFT (20).
					// Otherwise it is mirrored (transform 2), its x offset negated and anchored
					// TOP|RIGHT (24), so the whole effect flips about posX.
					if (this.direction > 0) {
						g.drawRegion(this.entry.image, part.x, part.y, part.width, part.height, 0, this.posX + frame.xCoords[i], this.posY + frame.yCoords[i] - 1, 20);
					} else {
						g.drawRegion(this.entry.image, part.x, part.y, part.width, part.height, 2, this.posX - frame.xCoords[i], this.posY + frame.yCoords[i] - 1, 24);
					}
				}
			}
		}
	}

	/**
	 * Each call first reloads templates[effectId] from templateCache. On a miss it inserts an
	 * empty template with a null sequence, so the request is sent once, then resent after 3000 ms
	 * while sequence stays null. The image is sought only after the template has a sequence: first
	 * from LocalStore, then by a kind 0 request retried every 6000 ms.
	 */
	public final void update() {
		try {
			if ((AutoEffect.templates[this.effectId] = (EffectTemplate) AutoEffect.templateCache.get(String.valueOf(this.effectId))) == null) {
				AutoEffect.templates[this.effectId] = new EffectTemplate();
				AutoEffect.templateCache.put(String.valueOf(this.effectId), AutoEffect.templates[this.effectId]);
				this.currentTemplate().requestTime = System.currentTimeMillis();
				GameService.getInstance().requestEffect((byte) 1, this.effectId);
			} else if (this.currentTemplate().sequence == null && System.currentTimeMillis() - this.currentTemplate().requestTime > 3000L) {
				this.currentTemplate().requestTime = System.currentTimeMillis();
				GameService.getInstance().requestEffect((byte) 1, this.effectId);
			}
			if (this.currentTemplate().sequence != null) {
				if ((this.entry = (EffectImage) AutoEffect.dataCache.get(String.valueOf(this.effectId))) == null) {
					this.entry = new EffectImage();
					AutoEffect.dataCache.put(String.valueOf(this.effectId), this.entry);
					this.entry.image = ImageFactory.createImage(LocalStore.load("effauto " + this.effectId));
					if (this.entry.image == null) {
						this.entry.requestTime = System.currentTimeMillis();
						GameService.getInstance().requestEffect((byte) 0, this.effectId);
					}
				} else if (this.entry.image == null && System.currentTimeMillis() - this.entry.requestTime > 6000L) {
					this.entry.requestTime = System.currentTimeMillis();
					GameService.getInstance().requestEffect((byte) 0, this.effectId);
				}
			}
			if (this.entry == null || this.entry.image == null || this.currentTemplate().sequence == null) {
				return;
			}
			// Advances one frame per call. At the end of the sequence, a timed effect restarts
			// until expireTime passes, a counted one restarts until remainingLoops drops to 0, and
			// an infinite one restarts. For example, remainingLoops 2 plays the sequence twice and
			// then removes itself.
			++this.frameIndex;
			if (this.frameIndex >= this.currentTemplate().sequence.length) {
				if (this.expireTime != -1L) {
					if (this.expireTime - System.currentTimeMillis() <= 0L) {
						Effect.effects.removeElement(this);
					} else {
						this.frameIndex = 0;
					}
				} else if (!this.infinite) {
					--this.remainingLoops;
					if (this.remainingLoops <= 0) {
						Effect.effects.removeElement(this);
					} else {
						this.frameIndex = 0;
					}
				} else {
					this.frameIndex = 0;
				}
			}
			// Keeps the image and the template from purgeExpiredData and purgeExpiredTemplates.
			this.entry.lastUsed = System.currentTimeMillis();
			this.currentTemplate().lastUsed = this.entry.lastUsed;
		} catch (Exception ex) {
			System.out.println("Err update effauto:" + ex.toString());
		}
	}

	/**
	 * Replaces the stored entry only while its sequence is null, so an already parsed template is
	 * kept. An entry for effectId must already exist, as update puts one.
	 */
	public static void cacheTemplate(final short effectId, final byte[] data) {
		if (((EffectTemplate) AutoEffect.templateCache.get(String.valueOf(effectId))).sequence == null) {
			final EffectTemplate template = parseTemplate(data);
			AutoEffect.templateCache.put(String.valueOf(effectId), template);
		}
	}

	/**
	 * Reads, in order: a byte part count; then, per part, one skipped byte and unsigned bytes x,
	 * y, width, height; a short frame count; then, per frame, a byte entry count and, per entry,
	 * short x, short y and a byte part index; finally a short sequence length and that many short
	 * frame indices. Counts are signed, so a count byte above 127 makes the array allocation
	 * throw. Any failure returns null.
	 */
	private static EffectTemplate parseTemplate(final byte[] data) {
		try {
			final EffectTemplate template = new EffectTemplate();
			final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
			template.parts = new ImagePart[dataInputStream.readByte()];
			for (int i = 0; i < template.parts.length; ++i) {
				template.parts[i] = new ImagePart();
				dataInputStream.readByte();
				template.parts[i].x = dataInputStream.readUnsignedByte();
				template.parts[i].y = dataInputStream.readUnsignedByte();
				template.parts[i].width = dataInputStream.readUnsignedByte();
				template.parts[i].height = dataInputStream.readUnsignedByte();
			}
			template.frames = new PolygonData[dataInputStream.readShort()];
			for (int j = 0; j < template.frames.length; ++j) {
				template.frames[j] = new PolygonData();
				final short partCount = dataInputStream.readByte();
				template.frames[j].xCoords = new short[partCount];
				template.frames[j].yCoords = new short[partCount];
				template.frames[j].attributes = new byte[partCount];
				for (int k = 0; k < partCount; ++k) {
					template.frames[j].xCoords[k] = dataInputStream.readShort();
					template.frames[j].yCoords[k] = dataInputStream.readShort();
					template.frames[j].attributes[k] = dataInputStream.readByte();
				}
			}
			final short sequenceLength = dataInputStream.readShort();
			template.sequence = new short[sequenceLength];
			for (int l = 0; l < sequenceLength; ++l) {
				template.sequence[l] = dataInputStream.readShort();
			}
			return template;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Creates the cache entry if update has not, decodes the image, and saves the raw bytes under
	 * the same "effauto " key that update loads from, unless Settings.storageMode is 1.
	 */
	public static void cacheData(final byte effectId, final byte[] data) {
		EffectImage image;
		if ((image = (EffectImage) AutoEffect.dataCache.get(String.valueOf(effectId))) == null) {
			image = new EffectImage();
			AutoEffect.dataCache.put(String.valueOf(effectId), image);
		}
		image.image = ImageFactory.createImage(data);
		if (Settings.storageMode != 1) {
			LocalStore.save("effauto " + effectId, data);
		}
	}

	/**
	 * Drops images unused for more than 60 seconds. Any exception ends the pass silently.
	 */
	public static void purgeExpiredData() {
		try {
			final Enumeration keys = AutoEffect.dataCache.keys();
			while (keys.hasMoreElements()) {
				final String key = (String) keys.nextElement();
				final EffectImage image = (EffectImage) AutoEffect.dataCache.get(key);
				if (System.currentTimeMillis() - image.lastUsed > 60000L) {
					AutoEffect.dataCache.remove(key);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Templates are kept for 10 minutes, longer than images. The next update for a dropped id
	 * inserts a fresh placeholder and requests the template again.
	 */
	public static void purgeExpiredTemplates() {
		try {
			final Enumeration keys = AutoEffect.templateCache.keys();
			while (keys.hasMoreElements()) {
				final String key = (String) keys.nextElement();
				final EffectTemplate template = (EffectTemplate) AutoEffect.templateCache.get(key);
				if (System.currentTimeMillis() - template.lastUsed > 600000L) {
					AutoEffect.templateCache.remove(key);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Allocates the static caches. After _clears nulls them, the cache methods cannot be used
	 * until this runs again.
	 */
	public static void _cinitclone() {
		AutoEffect.templates = new EffectTemplate[20];
		AutoEffect.dataCache = new CacheTable();
		AutoEffect.templateCache = new CacheTable();
	}

	static {
		NHQuyet.regClass(12);
		_cinitclone();
	}

	public static void _clears() {
		AutoEffect.templates = null;
		AutoEffect.dataCache = null;
		AutoEffect.templateCache = null;
	}
}
