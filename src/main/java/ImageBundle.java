/**
 * Groups an image set's item list, decoded images, palette, four raw data slots, dimensions and a
 * loaded flag.
 */
public final class ImageBundle {
	public ItemList objects;
	public GameImage[] images;
	public byte[] palette;
	public byte[][] imageData;
	public byte[] rawData;
	public int width;
	public int height;
	public boolean loaded;

	public ImageBundle() {
		this.objects = new ItemList();
		this.imageData = new byte[4][];
		this.loaded = false;
	}
}
