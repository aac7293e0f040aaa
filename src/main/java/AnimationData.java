/*
 * Decodes one animation into parallel arrays: named images, rectangular modules cut from those
 * images, frames assembled from offset module pieces with flags, and actions that list frames with
 * their start ticks. load fills every array in one pass over the owner's stream, in the section
 * order the class comment gives. The static getters then return those same arrays, not copies, so
 * callers share them. Until load has run, every getter returns null or zero.
 */
import java.io.DataInputStream;
import java.io.IOException;

/**
 * One sprite type's animation (.anj), the game's missing class, written from SpriteAnimator's calls.
 * After the magic number that SpriteAnimator checks, the stream holds (big-endian):
 * ubyte imageCount, per image ubyte length + ASCII name;
 * short moduleCount, per module byte image, short x, y, w, h;
 * short frameCount, per frame short offX, offY, byte pieceCount, per piece byte module, short dx, dy, byte flags;
 * short actionCount, per action short id, byte n, per entry short frameIndex, short startTick.
 */
public final class AnimationData {

	/**
	 * Supplies the input stream and the string reader that load uses.
	 */
	private SpriteAnimator owner;
	/**
	 * Passed with each image name to ImageCache.load, which ignores it.
	 */
	private int variant;
	private int imageCount;
	/**
	 * ImageCache slot returned for each name, parallel to imageIds.
	 */
	private int imageSlots[];
	private String imageIds[];
	private byte moduleImages[];
	private short moduleX[], moduleY[], moduleWidths[], moduleHeights[];
	private short frameOffsetsX[], frameOffsetsY[];
	private byte pieceCounts[];
	/**
	 * Jagged per frame: row i has pieceCounts[i] entries, and the same holds for the offset and
	 * flag rows.
	 */
	private byte pieceModules[][];
	private short pieceOffsetsX[][], pieceOffsetsY[][];
	private byte pieceFlags[][];
	private int actionCount;
	private short actionIds[];
	private byte frameCounts[];
	/**
	 * Both jagged per action, row i of length frameCounts[i]; entry j pairs a frame index with the
	 * tick it starts on.
	 */
	private short actionFrames[][], frameTimes[][];

	public AnimationData(SpriteAnimator owner, int variant) {
		this.owner = owner;
		this.variant = variant;
	}

	/** Reads the stream after the magic number and loads the images through ImageCache. */
	static void load(AnimationData a) throws IOException {
		DataInputStream dis = SpriteAnimator.getStream(a.owner);
		a.imageCount = dis.readUnsignedByte();
		a.imageIds = new String[a.imageCount];
		a.imageSlots = new int[a.imageCount];
		for (int i = 0; i < a.imageCount; i++) {
			// The name length is an unsigned byte, so a name runs 0..255 chars; each image loads
			// as soon as its name is read, adding one reference in ImageCache.
			a.imageIds[i] = SpriteAnimator.readString(a.owner, dis.readUnsignedByte());
			a.imageSlots[i] = ImageCache.load(a.imageIds[i], a.variant);
		}
		// The module count is a signed short; all five module arrays share this length and index.
		int n = dis.readShort();
		a.moduleImages = new byte[n];
		a.moduleX = new short[n];
		a.moduleY = new short[n];
		a.moduleWidths = new short[n];
		a.moduleHeights = new short[n];
		for (int i = 0; i < n; i++) {
			a.moduleImages[i] = dis.readByte();
			a.moduleX[i] = dis.readShort();
			a.moduleY[i] = dis.readShort();
			a.moduleWidths[i] = dis.readShort();
			a.moduleHeights[i] = dis.readShort();
		}
		// n is reused for the frame count, which is independent of the module count read above.
		n = dis.readShort();
		a.frameOffsetsX = new short[n];
		a.frameOffsetsY = new short[n];
		a.pieceCounts = new byte[n];
		a.pieceModules = new byte[n][];
		a.pieceOffsetsX = new short[n][];
		a.pieceOffsetsY = new short[n][];
		a.pieceFlags = new byte[n][];
		for (int i = 0; i < n; i++) {
			a.frameOffsetsX[i] = dis.readShort();
			a.frameOffsetsY[i] = dis.readShort();
			// pieceCounts are signed bytes: a stored count of 0 to 127 sizes the rows, while a
			// larger one reads negative and the allocation below throws
			// NegativeArraySizeException, ending load.
			a.pieceCounts[i] = dis.readByte();
			a.pieceModules[i] = new byte[a.pieceCounts[i]];
			a.pieceOffsetsX[i] = new short[a.pieceCounts[i]];
			a.pieceOffsetsY[i] = new short[a.pieceCounts[i]];
			a.pieceFlags[i] = new byte[a.pieceCounts[i]];
			for (int j = 0; j < a.pieceCounts[i]; j++) {
				a.pieceModules[i][j] = dis.readByte();
				a.pieceOffsetsX[i][j] = dis.readShort();
				a.pieceOffsetsY[i][j] = dis.readShort();
				a.pieceFlags[i][j] = dis.readByte();
			}
		}
		// Actions follow the frames; each action's entry count at 90 is again a signed byte.
		a.actionCount = dis.readShort();
		a.actionIds = new short[a.actionCount];
		a.frameCounts = new byte[a.actionCount];
		a.actionFrames = new short[a.actionCount][];
		a.frameTimes = new short[a.actionCount][];
		for (int i = 0; i < a.actionCount; i++) {
			a.actionIds[i] = dis.readShort();
			a.frameCounts[i] = dis.readByte();
			a.actionFrames[i] = new short[a.frameCounts[i]];
			a.frameTimes[i] = new short[a.frameCounts[i]];
			for (int j = 0; j < a.frameCounts[i]; j++) {
				a.actionFrames[i][j] = dis.readShort();
				a.frameTimes[i][j] = dis.readShort();
			}
		}
	}

	/**
	 * Each getter returns the field itself, so writes through a returned array change this
	 * animation's data.
	 */
	static int getImageCount(AnimationData a) { return a.imageCount; }
	static int[] getImageSlots(AnimationData a) { return a.imageSlots; }
	static String[] getImageIds(AnimationData a) { return a.imageIds; }
	static int getImageVariant(AnimationData a) { return a.variant; }
	static byte[] getModuleImages(AnimationData a) { return a.moduleImages; }
	static short[] getModuleX(AnimationData a) { return a.moduleX; }
	static short[] getModuleY(AnimationData a) { return a.moduleY; }
	static short[] getModuleWidths(AnimationData a) { return a.moduleWidths; }
	static short[] getModuleHeights(AnimationData a) { return a.moduleHeights; }
	static short[] getFrameOffsetsX(AnimationData a) { return a.frameOffsetsX; }
	static short[] getFrameOffsetsY(AnimationData a) { return a.frameOffsetsY; }
	static byte[] getPieceCounts(AnimationData a) { return a.pieceCounts; }
	static byte[][] getPieceModules(AnimationData a) { return a.pieceModules; }
	static short[][] getPieceOffsetsX(AnimationData a) { return a.pieceOffsetsX; }
	static short[][] getPieceOffsetsY(AnimationData a) { return a.pieceOffsetsY; }
	static byte[][] getPieceFlags(AnimationData a) { return a.pieceFlags; }
	static int getActionCount(AnimationData a) { return a.actionCount; }
	static short[] getActionIds(AnimationData a) { return a.actionIds; }
	static byte[] getFrameCounts(AnimationData a) { return a.frameCounts; }
	static short[][] getActionFrames(AnimationData a) { return a.actionFrames; }
	static short[][] getFrameTimes(AnimationData a) { return a.frameTimes; }
}
