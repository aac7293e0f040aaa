/*
 * Loads a tile map and turns its object table into the level's sprites, spans and task records,
 * then answers tile lookups and movement clipping in pixel coordinates. load reads the map through
 * TileMap and walks every object once: id 100 builds a Span, 102 can place the player, 103 builds
 * a BaseRecord handed to TaskScheduler, and every other id builds a sprite. applyProp fills in
 * whichever of these is under construction, which it finds through spanCount, spriteCount and
 * currentRecord. After that pass, the sprites are sorted and the pool is reloaded with the
 * distinct sprite type ids. activate is then called per index to load cached images and finally
 * attach sprites to the pool, while pixel positions map to tiles through shiftX and shiftY.
 */
import javax.microedition.lcdui.Graphics;

public final class TileLevel {

	private TileMap map;
	/**
	 * Reloaded from the distinct sprite type ids gathered during load; activate attaches the
	 * non-kind-10 sprites and the spare sprites to it.
	 */
	private SpriteAnimator pool;
	/**
	 * Distinct sprite type ids found during load, of which the first idCount entries are used; the
	 * array holds Tables.animationIds.length entries, so there can be no more distinct ids than
	 * that.
	 */
	private int idCount = 0;
	private short[] ids;
	/**
	 * Scratch values for clipMove: the strip of pixels the move sweeps (left and top inclusive,
	 * right and bottom exclusive), the distance allowed so far and the last tile read.
	 */
	private int clipLeft;
	private int clipRight;
	private int clipTop;
	private int clipBottom;
	private int clipMargin;
	private int hitFlag;
	public int cols;
	public int rows;
	public int tileWidth;
	public int tileHeight;
	/**
	 * Pixel coordinates are shifted right by these to get tile columns and rows; at 4, each column
	 * or row spans 16 pixels.
	 */
	public int shiftX = 4;
	public int shiftY = 4;
	public ViewCamera camera;
	public int imageCount;
	/**
	 * Record being filled by applyProp while a 103 object is read; null at other times.
	 */
	private BaseRecord currentRecord;
	public int spriteCount;
	/**
	 * Sized objectCount + 10 in load; the ten extra slots receive the spare sprites that activate
	 * creates after the spriteCount level sprites.
	 */
	public AnimatedSprite[] sprites;
	/**
	 * Sized by the map's layer count; load only writes entry 0, keeping it one greater than the
	 * largest moveStep among the sprites it sets up.
	 */
	public int[] spriteRows;
	/**
	 * Index in sprites of the player, the lowest-indexed sprite with spriteId 0 after sorting; it
	 * is -1 during load until found.
	 */
	public int playerIndex;
	public int spanCount;
	public Span[] spans;

	public TileLevel() {
		this.map = new TileMap(176, 208);
		this.pool = new SpriteAnimator();
		if (this.camera == null) {
			this.camera = new ViewCamera(this);
		}
	}

	// Records a sprite type id once, so the pool loads each type only a single time.
	private void addId(short id){
		int index = 0;
		// With no ids stored yet, the search is skipped and the id is stored directly.
		if (this.idCount == 0){
			this.ids[this.idCount] = id;
			this.idCount++;
		}else{
			// Linear search of the first idCount entries, where index stops at a match or at
			// idCount. E.g. with ids {0, 5} and idCount 2, adding 5 stops at index 1 and adds
			// nothing, while adding 7 reaches 2 and is appended.
			while(true)
                if(id != this.ids[index]){
                    index++;
                    if(index == this.idCount){
                        break;
                    }
                } else{
                    break;
                }
		    if(index == this.idCount ){
                this.ids[this.idCount] = id;
                this.idCount++;
            }
		}
	}

	/**
	 * Drops the sprites, map and pool; map and pool become null, so load, paint and tile queries
	 * cannot be used on this object afterwards.
	 */
	public final void release(){
		this.sprites = null;
		if (this.map != null) {
			this.map.release();
			this.map = null;
		}
		if (this.pool != null) {
			this.pool.release();
			this.pool = null;
		}
	}

	/**
	 * Builds the level named by name, replacing counts, ids, sprite and span arrays from any
	 * previous load; the map's object tables are consumed and cleared on the way.
	 */
	public final void load(final String name){
		int propIndex = 0;
		int objIndex = 0;
		this.playerIndex = -1;
		(this.map).load(name);
		this.cols = this.map.mapWidth;
		this.rows= this.map.mapHeight;
		this.tileWidth = this.map.tileWidth;
		this.tileHeight = this.map.tileHeight;
		this.idCount = 0;
	    // Arrays are sized from the map before any object is read: spans by objectCount and
	    // spriteRows by the layer count.
	    this.ids = new short[Tables.animationIds.length];
		this.spriteCount = 0;
		this.sprites = new AnimatedSprite[this.map.objectCount + 10];
		this.spanCount = 0;
		this.spans = new Span[this.map.objectCount];
		this.spriteRows = new int[this.map.layerCount];
		// When resuming from a save slot, the player sprite comes first, placed at the saved
		// position, before any map object is read.
		if (GameCanvas.loadFromSlot){
			this.sprites[this.spriteCount] = new AnimatedSprite((short)0);
		this.sprites[this.spriteCount].kind = 0;
		ItemTables.setupSprite(this.sprites[this.spriteCount]);
		this.sprites[this.spriteCount].startX = BattleScene.savedPlayerX;
		this.sprites[this.spriteCount].startY = BattleScene.savedPlayerY;
			// Keeps spriteRows[0] at one more than the largest moveStep seen; e.g. moveSteps 2 and
			// 5 leave it at 6.
			if (this.sprites[this.spriteCount].moveStep >= this.spriteRows[0]) {
		this.spriteRows[0] = this.sprites[this.spriteCount].moveStep + 1;
			}
		this.addId((short)0);
		this.spriteCount++;
		}
		while (objIndex < this.map.objectCount) {
			// Id 100 objects become spans. Their properties go to spans[spanCount], which is only
			// counted after every property is applied.
			if (this.map.objectIds[objIndex]== 100) {
		this.spans[this.spanCount] = new Span();
		this.spans[this.spanCount].fromKey = this.map.objectXs[objIndex];
		this.spans[this.spanCount].toKey = this.map.objectYs[objIndex];
				propIndex = 0;
				while (propIndex < this.map.objectSubCounts[objIndex]) {
		this.applyProp(objIndex, propIndex);
					propIndex++;
				}
		this.spanCount++;
				
			}else {

           	if (this.map.objectIds[objIndex] == 102){
        		// Only the entry point that belongs to the current map places the player.
        		if (this.map.subIndices[objIndex][0] == BattleScene.currentMap) {
    		this.sprites[this.spriteCount] = new AnimatedSprite((short)0);
    		this.sprites[this.spriteCount].kind = 0;
    		ItemTables.setupSprite(this.sprites[this.spriteCount]);
    			    // From a save slot, this entry sprite also takes the saved position instead of
    			    // the object's own position.
    			    if (GameCanvas.loadFromSlot)
    		{
    		this.sprites[this.spriteCount].startX = BattleScene.savedPlayerX;
    		this.sprites[this.spriteCount].startY = BattleScene.savedPlayerY;
    			     }
                     else{
           		this.sprites[this.spriteCount].startX = this.map.objectXs[objIndex];
    			this.sprites[this.spriteCount].startY = this.map.objectYs[objIndex];
                     }
    	if (this.sprites[this.spriteCount].moveStep >= this.spriteRows[ 0 ])
    		{
    		this.spriteRows[0] = this.sprites[this.spriteCount].moveStep + 1;
                    }
				
    		this.addId((short)0);
    		this.spriteCount++;
               }
    	}     
        else if (this.map.objectIds[objIndex] == 103) {
    	// Id 103 objects build a BaseRecord that is handed to TaskScheduler once its properties
    	// are set, then dropped here.
    	this.currentRecord = new BaseRecord();
                propIndex = 0;
    			while (propIndex < this.map.objectSubCounts[objIndex]) {
    	this.applyProp(objIndex, propIndex);
    		propIndex++;
    	}
    				TaskScheduler.addRecord(this.currentRecord);
                     this.currentRecord = null;
                     }

    			else {
    
    				// Id 101 objects become kind 10 sprites that get solidSides 0 and their
    				// properties, but no setupSprite call, no pool type id and no spriteRows
    				// update.
    				if (bodyKind(this.map.objectIds[objIndex]) == 10){
    		this.sprites[this.spriteCount] = 
    						new AnimatedSprite(this.map.objectIds[objIndex]);  
    		this.sprites[this.spriteCount].kind = 10;
    		this.sprites[this.spriteCount].startX = this.map.objectXs[objIndex];
    		this.sprites[this.spriteCount].startY = this.map.objectYs[objIndex];
    		this.sprites[this.spriteCount].solidSides = 0;
    				propIndex = 0;
    				while (propIndex < this.map.objectSubCounts[objIndex]) {
    		this.applyProp(objIndex, propIndex);
    					propIndex++;
    				}
    			}else {
    		// Any other id becomes a kind 1 sprite whose type id is registered for the pool;
    		// properties are applied after setupSprite, so a field set by both keeps the map's
    		// value.
    		this.sprites[this.spriteCount] = new AnimatedSprite(this.map.objectIds[objIndex]);
			this.sprites[this.spriteCount].kind = bodyKind(this.map.objectIds[objIndex]);
    		this.sprites[this.spriteCount].startX = this.map.objectXs[objIndex];
    		this.sprites[this.spriteCount].startY = this.map.objectYs[objIndex];
    		this.addId(this.map.objectIds[objIndex]);
    		ItemTables.setupSprite(this.sprites[this.spriteCount]);
    				propIndex = 0;
    				while (propIndex < this.map.objectSubCounts[objIndex]) {
    		this.applyProp(objIndex, propIndex);
    					propIndex++;
    				}
    				if (this.sprites[this.spriteCount].moveStep >= this.spriteRows [ 0 ]) {
    		this.spriteRows[0] = this.sprites[this.spriteCount].moveStep + 1;
    				}
    			}
                  // Counted only after applyProp has run, since applyProp writes to
                  // sprites[spriteCount].
                  this.spriteCount++;
    		}

		}
			objIndex++;
		}
	   AnimatedSprite.loadLevel();
		// The raw object tables are not needed once the level objects are built.
		this.map.objectIds = null;
		this.map.objectXs = null;
		this.map.objectYs = null;
		this.map.objectSubCounts = null;
		this.map.subTypes = null;
		this.map.subShorts = null;
		this.map.subBytes = null;
		this.map.subIndices = null;
		this.map.subInts = null;
		this.map.subStrings = null;
		// The pool is reloaded only after every object is read, so it receives the full list of
		// distinct type ids.
		this.pool.reload(this.idCount, this.ids);
		AnimatedSprite swap;
		int index;
		int first;
		int second;
		// Sprites are sorted along the longer side of the map.
		if(this.cols >= this.rows){
		// Exchange sort in place and ascending, in which each first slot ends with the smallest
		// remaining value; e.g. startX 30, 10, 20 becomes 10, 20, 30. The branch below does the
		// same by startY when the map is taller than it is wide.
		first=0;
		while(first< this.spriteCount -1) {

		second=first +1;
		while(second< this.spriteCount) {
		if(this.sprites[first].startX> this.sprites[second].startX) {
		swap= this.sprites[first];
		this.sprites[first]= this.sprites[second];
		this.sprites[second]= swap;
		}
		second++;
		}
		first++;
		}
		}else{
		first=0;
		while(first< this.spriteCount -1) {
		second=first +1;
		while(second< this.spriteCount) {

		if(this.sprites[first].startY> this.sprites[second].startY) {

		swap= this.sprites[first];
		this.sprites[first]= this.sprites[second];
		this.sprites[second]= swap;
		}
		second++;
		}
		first++;
		}
		}
		// Scanning from the end leaves playerIndex at the lowest index holding spriteId 0, and
		// that sprite is forced to kind 0.
		index=this.spriteCount -1;
		while(index>=0) {

		if(this.sprites[index].spriteId==0) {
		this.playerIndex= index;
		this.sprites[index].kind=0;
		}
		index--;
		}
		// load requires at least one sprite with spriteId 0; otherwise playerIndex is still -1
		// here.
		this.sprites[this.playerIndex].targetId=0;
		// imageCount is one past the last cache index, and activate treats that index as the step
		// that attaches sprites.
		this.imageCount= ImageCache.maxIndex+1;
		
	}

	/**
	 * Restores what unloadImages released: map images, pool textures and the shared image cache.
	 */
	public final void reloadImages(){
	    this.map.reloadImages();
		this.pool.refresh();
		GameCanvas.imageCache.refresh();
	}	

	public final void unloadImages(){
	    this.map.unloadImages();
		this.pool.releaseTextures();
		ImageCache.purge();
	}	

	/**
	 * Performs one loading step by index: 0 to ImageCache.maxIndex loads that cached image and
	 * imageCount (maxIndex + 1) attaches the sprites, while negative and other values do nothing.
	 * E.g. with maxIndex 3, indices 0 to 3 load images and 4 attaches.
	 */
	public final void activate(int index){
		    if (index < 0) {
	       return;
		    }
               else if (index <= ImageCache.maxIndex){
		GameCanvas.imageCache.load(index);
		    }
                else if(index == this.imageCount){
		int n = this.spriteCount - 1;
		while( n >= 0) {
			// Kind 10 sprites are reset rather than attached to the pool.
			if (this.sprites[n].kind != 10) {
		this.sprites[n].attach(this.pool);
			}
			else {
		this.sprites[n].reset();
			}
	            n--;
		}
		n = this.spriteCount;
		
		// Ten spare sprites are kept after the level's own ones.
		while( n < this.spriteCount + 10) {
		// Each spare gets spriteId -1 and fixed starting values, and is attached to the pool like
		// the level sprites.
		this.sprites[n]= new AnimatedSprite((short)-1);
		this.sprites[n].startState= 0;
		this.sprites[n].attach(this.pool);
		this.sprites[n].phase= 1;
		this.sprites[n].layer= 0;
		this.sprites[n].moveStep= 1;
		        n++;
		}
		
	}
  }

	public final void paint(Graphics graphics, int layer, int x, int y) {
	this.map.drawLayer(graphics, 0, x, y);
	}

	public final void clearLayer(int layer, boolean cached){
	this.map.setLayerCached(0, false);
	}
	
	/**
	 * Converts pixel coordinates to a tile by shifting; e.g. x 37 with shiftX 4 is column 2.
	 */
	public final int getTile(int x, int y){
		return this.map.getTile(x >> this.shiftX, y >> this.shiftY);
	}

	// Shortens a move of the given box in a direction (0 up, 1 right, 2 down, 3 left) so it stops at solid tiles.
	public final int clipMove(int[] box, int direction, int distance) {
		// A null box, like an unknown direction below, leaves the distance unchanged.
		if(box == null) {
			return distance;
        } else {
			this.clipMargin = distance;
		}

		// box holds x, y, width and height. The strip set here is the area the box would sweep,
		// just beyond its leading edge and as deep as distance.
		if(direction == 1) {
			this.clipLeft = box[0] + box[2];
			this.clipRight = box[0] + box[2] + distance;
			this.clipTop = box[1];
			this.clipBottom = box[1] + box[3];
		} else if(direction == 3) {
			this.clipLeft = box[0] - distance;
			this.clipRight = box[0];
			this.clipTop = box[1];
			this.clipBottom = box[1] + box[3];
		} else if(direction == 0) {
             this.clipLeft = box[0];
			this.clipRight = box[0] + box[2];
			this.clipTop = box[1] - distance;
			this.clipBottom = box[1];
		} else if(direction == 2) {
			this.clipLeft = box[0];
			this.clipRight = box[0] + box[2];
			this.clipTop = box[1] + box[3];
			this.clipBottom = box[1] + box[3] + distance;
		} else {
			return distance;
		}

		// Subtraction binds before the shift, so (clipRight - 1) >> shiftX is the last column the
		// strip touches, which keeps the right and bottom edges exclusive.
		for(int col = this.clipLeft >> this.shiftX; col <= this.clipRight - 1 >> this.shiftX; ++col) {
			for(int row = this.clipTop >> this.shiftY; row <= this.clipBottom - 1 >> this.shiftY; ++row) {
				this.hitFlag = this.map.getTile(col, row);
				// Only tile value 1 blocks. The allowed distance becomes the gap from the box edge
				// to that tile's near edge, and the smallest gap wins; e.g. moving right with x
				// 10, width 6 and distance 8, the strip is 16 to 24 in column 1, and if that
				// column is solid the gap is 8 - (24 - 16) = 0.
				if(this.hitFlag == 1) {
					if(direction == 1) {
						this.clipMargin = Math.min(this.clipMargin, distance - (this.clipRight - (col << this.shiftX)));
					} else if(direction == 3) {
						this.clipMargin = Math.min(this.clipMargin, distance - ((col + 1 << this.shiftX) - this.clipLeft));
					} else if(direction == 0) {
						this.clipMargin = Math.min(this.clipMargin, distance - ((row + 1 << this.shiftY) - this.clipTop));
					} else if(direction == 2) {
						this.clipMargin = Math.min(this.clipMargin, distance - (this.clipBottom - (row << this.shiftY)));
					}
				}
			}
		}

		return this.clipMargin;
	}


	/**
	 * Id 101 maps to kind 10 and every other id to kind 1.
	 */
	private static byte bodyKind(short id){
		return (byte)(id == 101?10:1);
	}

	/**
	 * Copies one map property onto the object being built. The key in subShorts picks the field
	 * and the value comes from subBytes, subInts or subIndices, while the object id picks the
	 * target: spans[spanCount] for 100, currentRecord for 103 and sprites[spriteCount] otherwise.
	 * Keys not listed are ignored.
	 */
	private void applyProp(int objIndex, int propIndex){

		switch(this.map.subShorts[objIndex][propIndex]){

			case -24039:
				this.sprites[this.spriteCount].startDirection = this.map.subBytes[objIndex][propIndex];
				return;

			case -22203:
				if(this.map.objectIds[objIndex] == 100){
					this.spans[this.spanCount].kind = this.map.subBytes[objIndex][propIndex];
				}else{
					if(this.map.objectIds[objIndex]==103){
						this.currentRecord.kind = this.map.subBytes[objIndex][propIndex];
						return;
					}
					this.sprites[this.spriteCount].event.kind = this.map.subBytes[objIndex][propIndex];
				}
				return;

			case -21064:
				if(this.map.objectIds[objIndex] == 100){
					this.spans[this.spanCount].nextIndex = this.map.subIndices[objIndex][propIndex];
					return;
				}
				if(this.map.objectIds[objIndex] == 103){
					this.currentRecord.nextIndex = this.map.subIndices[objIndex][propIndex];
					return;
				}

				// Id 101 sprites skip this property.
				if(this.map.objectIds[objIndex] != 101){
					this.sprites[this.spriteCount].startPathIndex = this.map.subIndices[objIndex][propIndex];
				}
				return;

			// This key and the one setting box[3] always write to the current sprite, whatever the
			// object id.
			case -15897:
				this.sprites[this.spriteCount].box[2] = this.map.subInts[objIndex][propIndex];
				return;

			// This key is accepted and ignored.
			case -2070:
				return;

			case -2006:
				if(this.map.objectIds[objIndex] == 100){
					this.spans[this.spanCount].targetIndex = this.map.subIndices[objIndex][propIndex];
					return;
				}
				if(this.map.objectIds[objIndex] == 103){
					this.currentRecord.targetIndex = this.map.subIndices[objIndex][propIndex];
					return;
				}

				this.sprites[this.spriteCount].event.targetIndex = this.map.subIndices[objIndex][propIndex];
				return;

			case 7898:
				this.sprites[this.spriteCount].startState = this.map.subBytes[objIndex][propIndex];
				return;

			case 9121:
				if(this.map.objectIds[objIndex] == 100){
					this.spans[this.spanCount].value = this.map.subInts[objIndex][propIndex];
					return;
				}
				if(this.map.objectIds[objIndex] == 103){
					this.currentRecord.value = this.map.subInts[objIndex][propIndex];
					return;
				}

				this.sprites[this.spriteCount].event.value = this.map.subInts[objIndex][propIndex];
				return;

			case 9781:
				if(this.map.objectIds[objIndex] == 100){
					this.spans[this.spanCount].index = this.map.subIndices[objIndex][propIndex];
					return;
				}
				if(this.map.objectIds[objIndex] == 103){
					this.currentRecord.index = this.map.subIndices[objIndex][propIndex];
					return;
				}
				this.sprites[this.spriteCount].targetId = this.map.subIndices[objIndex][propIndex];
				return;

			case 14335:
				this.sprites[this.spriteCount].box[3] = this.map.subInts[objIndex][propIndex];
				return;

			case 30893:
				if(this.map.objectIds[objIndex] == 100){
					this.spans[this.spanCount].trigger = this.map.subInts[objIndex][propIndex];
					return;
				}
				if(this.map.objectIds[objIndex] == 103){
					this.currentRecord.trigger = this.map.subInts[objIndex][propIndex];
					return;
				}
				this.sprites[this.spriteCount].event.trigger = this.map.subInts[objIndex][propIndex];
				return;
		}

	}

}
