/*
 * Shows text above an actor as a white rounded bubble that follows the actor. The bubble
 * disappears after a number of update calls, or when the actor gets another bubble or none. A
 * multi-line message is shown one line at a time: showMessage keeps the chain in the static
 * current bubble, and each event 8000 from advanceTimer makes onEvent replace that bubble with one
 * for the next line until the lines run out. Each bubble registers itself in the actor's
 * speechBubble field, which update compares against itself to detect that it has been replaced.
 */
import javax.microedition.lcdui.Graphics;

public final class SpeechBubble extends Effect implements EventHandler {
	private int bubbleWidth;
	private int lifetime;
	private int bobOffset;
	private int anchorX;
	private int anchorY;
	private int anchorOffset;
	private Actor target;
	public static SpeechBubble current;
	private String[] wrappedLines;
	private int lineIndex;
	private String[] allLines;
	public DelayedEvent advanceTimer;

	public SpeechBubble() {
		this.bubbleWidth = 100;
	}

	public static void showMessage(final String message, final Actor target) {
		// Splits on newlines. A single line gets a plain bubble lasting 1000 update calls, with no
		// chaining.
		final String[] lines = Util.split(message, "\n");
		if (lines.length == 1) {
			createBubble(lines[0], 1000, target);
		} else {
			(SpeechBubble.current = createBubble(lines[0], 1000, target)).lineIndex = 0;
			SpeechBubble.current.allLines = lines;
			SpeechBubble.current.advanceTimer = new DelayedEvent(GameConfig.chatDelay, SpeechBubble.current, 8000, null);
		}
	}

	/**
	 * Width is 100, or 64 for text under 10 characters, and 128 on a 128-pixel-wide screen. Text
	 * wraps to the width minus 10. Setting target.speechBubble makes any older bubble on the same
	 * actor remove itself on its next update.
	 */
	public static SpeechBubble createBubble(final String displayText, final int lifetime, final Actor target) {
		final SpeechBubble bubble = new SpeechBubble();
		if (displayText.length() < 10) {
			bubble.bubbleWidth = 64;
		}
		if (MainCanvas.screenWidth == 128) {
			bubble.bubbleWidth = 128;
		}
		bubble.wrappedLines = BitmapFont.wrapFont.splitToArray(displayText, bubble.bubbleWidth - 10);
		bubble.lifetime = lifetime;
		bubble.target = target;
		bubble.anchorX = target.x;
		bubble.anchorY = target.y;
		target.speechBubble = bubble;
		// bobOffset starts at 7 and update lowers it to 1, so the bubble rises 6 pixels as it
		// appears.
		bubble.bobOffset = 7;
		Effect.effects.addElement(bubble);
		return bubble;
	}

	@Override
	public final void update() {
		if (this.target != null) {
			this.anchorX = this.target.x;
			this.anchorY = this.target.y;
			// anchorOffset is set only here, so until the first update the bubble is drawn without
			// the actor's height.
			this.anchorOffset = this.target.height + 10;
		}
		if (this.lifetime > 0) {
			--this.lifetime;
		}
		if (this.bobOffset > 1) {
			--this.bobOffset;
		}
		// Removed when the actor holds another bubble or none, or when lifetime reaches 0. A
		// bubble without a target ends only by lifetime.
		if ((this.target != null && this.target.speechBubble != null && this.target.speechBubble != this)
				|| (this.target != null && this.target.speechBubble == null) || this.lifetime == 0) {
			Effect.overlays.removeElement(this);
			Effect.effects.removeElement(this);
		}
	}

	public final void render(final Graphics g) {
		final int anchorX = this.anchorX;
		// Top edge of the text block. Each wrapped line takes 12 pixels, so two lines sit 12
		// pixels higher than one.
		final int top = this.anchorY - this.anchorOffset - 15 + this.bobOffset - this.wrappedLines.length * 12;
		g.setColor(16777215);
		g.fillRoundRect(anchorX - this.bubbleWidth / 2 - 1, top - 10, this.bubbleWidth + 2, (this.wrappedLines.length + 1) * 12 + 1, 12, 12);
		g.setColor(0);
		g.drawRoundRect(anchorX - this.bubbleWidth / 2 - 1, top - 10, this.bubbleWidth + 1, (this.wrappedLines.length + 1) * 12, 12, 12);
		GameImage.drawImage(g, 941, anchorX - 3, this.anchorY - this.anchorOffset - 15 + this.bobOffset + 2, 0, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < this.wrappedLines.length; ++i) {
			BitmapFont.bubbleFont.drawString(g, this.wrappedLines[i], anchorX, this.anchorY - this.anchorOffset - 15 + this.bobOffset + i * 12 - this.wrappedLines.length * 12 - 4, 2);
		}
	}

	@Override
	public final void onEvent(final int eventId, final Object data) {
		// At the last line, the shared timer is cancelled and the actor's bubble cleared, so the
		// final bubble removes itself on its next update. Otherwise, a bubble for the next line
		// takes the remaining lifetime, lines and timer of the current one, and replacing
		// target.speechBubble makes the old bubble remove itself.
		if (eventId == 8000) {
			int nextIndex;
			if ((nextIndex = SpeechBubble.current.lineIndex + 1) >= SpeechBubble.current.allLines.length) {
				SpeechBubble.current.advanceTimer.cancel();
				SpeechBubble.current.target.speechBubble = null;
				SpeechBubble.current = null;
			} else {
				final SpeechBubble current;
				(current = createBubble(SpeechBubble.current.allLines[nextIndex], SpeechBubble.current.lifetime, SpeechBubble.current.target)).lineIndex = nextIndex;
				current.allLines = SpeechBubble.current.allLines;
				current.advanceTimer = SpeechBubble.current.advanceTimer;
				SpeechBubble.current = current;
			}
		}
	}

	public static void _cinitclone() {
	}

	static {
		NHQuyet.regClass(56);
		_cinitclone();
	}

	/**
	 * Drops any multi-line message still in progress.
	 */
	public static void _clears() {
		SpeechBubble.current = null;
	}
}
