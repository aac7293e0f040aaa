/*
 * Keeps a list of animation parts loaded as AnimationData, from resources named in Tables, and
 * draws their frames piece by piece from images in ImageCache. reload swaps part lists and reuses
 * parts whose id and variant both match. release, releaseTextures and refresh free or restore the
 * images. While a part loads, the open stream in dis is shared with AnimationData through
 * getStream and readString.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SpriteAnimator {
	
	
	private int oldCount;
	
	private short oldIds[];
	
	private int oldVariants[];
	
	private AnimationData oldParts[];
	
	private String resourceName;	
	
	/**
	 * Count of entries in the parallel arrays partIds, partVariants and parts.
	 */
	private int partCount;
	
	private short partIds[];
	
	private int partVariants[];
	
	private AnimationData parts[];
	
	private DataInputStream dis;
	
	private String lastString;
	
	private int frameIndex;
	
	private int pieceIndex;
	
	private int pieceCount;
	
	private int pieceTile;
	
	private int pieceX;
	
	private int pieceY;
	
	
	/**
	 * Every id in partIds must appear in Tables.animationIds, or findPartIndex runs past that
	 * table and throws.
	 */
	public final void reload(int partCount, short partIds[]) {
		// free old images
		if (parts != null) {
			// Release is decided by id alone: an old part whose id is missing from the new list
			// loses all its images.
			for (int i = this.partCount - 1; i >= 0; i--) {
				int leavingPartIndex = -1;
				// look if the IDs are in the new part list
				for (int j = partCount - 1; j >= 0; j--) {
					if (this.partIds[i] == partIds[j]) {
						leavingPartIndex = j;
						break;
					}
				}
				if (leavingPartIndex == -1)
					for (int f = AnimationData.getImageCount(parts[i]) - 1; f >= 0; f--) {
						// release the cached or allocated image
						ImageCache.release(AnimationData.getImageSlots(parts[i])[f]);
						AnimationData.getImageSlots(parts[i])[f] = -1;
					}
			}
		}

		// copy new + old parts to temporary arrays
		if (parts != null) {
			oldCount		= this.partCount;
			oldIds			= this.partIds;
			oldVariants		= this.partVariants;
			oldParts		= this.parts;

			this.partIds		= null;
			partVariants		= null;
			parts			= null;
			this.partCount	= 0;
		}
		
		this.partCount	= partCount;
		this.partIds		= new short[partCount];
		this.partVariants	= new int[partCount];
		this.parts		= new AnimationData[partCount];
		
		for (int i = partCount - 1; i >= 0; i--) {
			this.partIds[i]			= partIds[i];
			this.partVariants[i]		= Tables.animationVariants[SpriteAnimator.findPartIndex(partIds[i])];
		}
		
		// search in the old list, if there is the same part/variant combination
		for (int i = 0; i < this.partCount; i++) {
			for (int j = 0; j < oldCount; j++) {
				// Reuse needs both id and variant to match; the same id with a new variant is
				// loaded afresh.
				if ((this.partIds[i] == oldIds[j]) && (this.partVariants[i] == oldVariants[j])) {
					this.parts[i] = oldParts[j];
					break;
				}
			}
		}
		
		oldParts = null;
		
		// load GFX sections which were not yet existing in the old part list
		for (int i = 0; i < this.partCount; i++) {
			if (this.parts[i] == null) {
				this.parts[i] = new AnimationData(this, this.partVariants[i]);
				resourceName = Tables.animationNames[SpriteAnimator.findPartIndex(this.partIds[i])];
				
				try {
					dis = new DataInputStream(getClass().getResourceAsStream(resourceName + ".anj"));
				}
				catch (Exception e) {}

				// stop loading at a file without the expected header
				try {
					// A wrong header ends loading: this part stays unloaded and later unmatched
					// parts stay null.
					if (dis.readInt() != 1634349568) {
						dis.close();
						break;
					}
				}
				catch (IOException e) {}

				// load errors are ignored
				try {
					// AnimationData.load reads through getStream, so it must run before the stream
					// is closed.
					AnimationData.load(parts[i]);
				}
				catch (Exception e) {}

				// close the stream
				try {
					dis.close();
					dis = null;
				}
				catch (Exception e) {}
			}
		}
		
		oldCount = 0;
		oldIds = null;
		oldVariants = null;
		oldParts = null;
	}
	
	
	public final void release() {
		// free old images
		for (int i = partCount - 1; i >= 0; i--) {
			for (int j = AnimationData.getImageCount(parts[i]) - 1; j >= 0; j--) {
				// release this part GFX
				ImageCache.release(AnimationData.getImageSlots(parts[i])[j]);
				AnimationData.getImageSlots(parts[i])[j] = -1;
			}
		}
		
		// release all GFX references
		ImageCache.purge();
		
		parts = null;
		partIds = null;
		partVariants = null;
		System.gc();		
	}
	
	
	/**
	 * Reloads every image slot from its image id and the part's variant, undoing releaseTextures,
	 * which frees images but keeps the animation data.
	 */
	public final void refresh() {
		for (int i = partCount - 1; i >= 0; i--) {
			for (int j = AnimationData.getImageCount(parts[i]) - 1; j >= 0; j--) {
				AnimationData.getImageSlots(parts[i])[j] = ImageCache.load(AnimationData.getImageIds(parts[i])[j], AnimationData.getImageVariant(parts[i]));
			}
		}		
	}
	
	
	public final void releaseTextures() {
		for (int i = partCount - 1; i >= 0; i--) {
			for (int j = AnimationData.getImageCount(parts[i]) - 1; j >= 0; j--) {
				// release this part GFX
				ImageCache.release(AnimationData.getImageSlots(parts[i])[j]);
				AnimationData.getImageSlots(parts[i])[j] = -1;
			}
		}		
	}
	
	
	private static int findPartIndex(short id) {
		int i;
		
		for (i = 0; id != Tables.animationIds[i]; i++);
		
		return i;
	}
	
	
	/**
	 * Returns the part's position or -1; the do-while reads partIds[0] before checking the count,
	 * so at least one part must be loaded.
	 */
	public final int findIndex(short id) {
		int i = 0;
		do {
			if (id == partIds[i])
				return i;
			
			i++;
		} while (i != partCount);
		
		return -1;
	}
	
	
	/**
	 * When the action is absent, logs the part name and falls back to action 0.
	 */
	public final int findAction(int animIndex, int actionId) {
		int i = 0;
		do {
			if (actionId == AnimationData.getActionIds(parts[animIndex])[i])
				return i;
			
			i++;
		} while (i != AnimationData.getActionCount(parts[animIndex]));
		
		System.out.println("Action " + actionId + " not found in " + Tables.animationNames[findPartIndex(partIds[animIndex])]);
		
		return 0;
	}
	
	
	public final int getFrameCount(int animIndex, int actionIndex) {
		return AnimationData.getFrameCounts(parts[animIndex])[actionIndex];
	}
	
	
	/**
	 * Returns one less than the first frame whose time exceeds currentTime: times {0, 100, 250}
	 * with currentTime 120 stop at i = 2 and give frame 1; a time below the first entry gives -1.
	 */
	public final short findFrame(int animIndex, int actionIndex, int currentTime) {
		short i;
		
		for (i = 0; i < AnimationData.getFrameCounts(parts[animIndex])[actionIndex]; i++) {
			if (currentTime < AnimationData.getFrameTimes(parts[animIndex])[actionIndex][i])
				break;
		}

		return (short) (i - 1);
	}
	
	
	public final void draw(Graphics g, int offsetX, int offsetY, int animIndex, int actionIndex, int frameIndex) {
		this.frameIndex	= AnimationData.getActionFrames(parts[animIndex])[actionIndex][frameIndex];
		pieceCount		= AnimationData.getPieceCounts(parts[animIndex])[this.frameIndex];
		
		for (int piece = 0; piece < pieceCount; piece++) {
			// get the absolute index
			pieceIndex		= AnimationData.getPieceModules(parts[animIndex])[this.frameIndex][piece];
			
			// Reads the module index as an unsigned byte, so -1 becomes 255.
			if (pieceIndex < 0)
				pieceIndex	+= 256;

			// get the image index
			pieceTile		= AnimationData.getImageSlots(parts[animIndex])[AnimationData.getModuleImages(parts[animIndex])[pieceIndex]];
			
			// position the piece
			pieceX			= offsetX + AnimationData.getFrameOffsetsX(parts[animIndex])[this.frameIndex]	+ AnimationData.getPieceOffsetsX(parts[animIndex])[this.frameIndex][piece];
			pieceY			= offsetY + AnimationData.getFrameOffsetsY(parts[animIndex])[this.frameIndex]	+ AnimationData.getPieceOffsetsY(parts[animIndex])[this.frameIndex][piece];

			// flip render parameters: 2 mirrors horizontally, 1 flips vertically
			int flipParams	= 0;
			// These are MIDP Sprite transforms; both nibbles set give 3, a 180-degree rotation,
			// the same as mirroring on both axes.
			if ((AnimationData.getPieceFlags(parts[animIndex])[this.frameIndex][piece] & 0xF0) != 0x00)
				flipParams = 2;
			if ((AnimationData.getPieceFlags(parts[animIndex])[this.frameIndex][piece] & 0x0F) != 0x00)
				flipParams |= 1;
			
			// render the sprite piece
			g.setClip(pieceX, pieceY, AnimationData.getModuleWidths(parts[animIndex])[pieceIndex], AnimationData.getModuleHeights(parts[animIndex])[pieceIndex]);
			// The piece clip stays set when draw returns, so the caller's later drawing is clipped
			// unless it resets the clip.
			g.drawRegion(ImageCache.images[pieceTile], AnimationData.getModuleX(parts[animIndex])[pieceIndex], AnimationData.getModuleY(parts[animIndex])[pieceIndex], AnimationData.getModuleWidths(parts[animIndex])[pieceIndex], AnimationData.getModuleHeights(parts[animIndex])[pieceIndex], flipParams, pieceX, pieceY, Graphics.TOP|Graphics.LEFT);
		}
	}


	// accessors used by AnimationData instances
	static DataInputStream getStream(SpriteAnimator sa) {
		return sa.dis;
	}

	/**
	 * Reads exactly length bytes and decodes them with the default charset; a short stream throws
	 * from readByte. The result is also kept in lastString.
	 */
	static String readString(SpriteAnimator sa, int length) throws IOException {
		byte	b[]	= new byte[length];
		
		for (int i = 0; i < length; i++) {
			b[i] = sa.dis.readByte();
		}
		
		sa.lastString	= new String(b, 0, length);
		
		return sa.lastString;
	}
}
