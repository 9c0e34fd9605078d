package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
	public int x=0,y=0;
	/**
	 * Sub-pixel remainder in thousandths of a pixel, kept between -999 and 999 after each move.
	 */
	private int fracX=0,fracY=0;
	public Image image; // source image
	public boolean visible=true,looping=true,animated=true,active=true;//these flags control how cactive a sprite is	
	public int columns,rows=4,frameWidth,frameHeight; // sheet columns/rows and frame size
	public int speedX=0,speedY=0; //movement speed
	public int animRow=0; // which of the animation rows to display
	public int frameDelay=10,frame=0,tickCount=0; // animation rate and current frame tracking
	public int[] frameCounts;//frame counts for each animation row.null to disable it.
	public int radius,halfWidth,halfHeight,hitX=0,hitY=0,hitWidth,hitHeight; // hitbox and hit circle radius
	public Sprite next,parent=null; // linked sprites
	
	public static final int HISTORY_SIZE= 30; // size of the history buffer
	public int[] history= new int[HISTORY_SIZE];// history buffer
	
	
	// create new sprite in one call
	public Sprite(Image image, int columns, int rows, int halfWidth, int halfHeight, int radius,int[] frameCounts)
    {
        setImage(image, columns, rows, halfWidth, halfHeight, radius);
		this.frameCounts=frameCounts;
    }
	
	// create new sprite but only frameCounts
	public Sprite(Image image, int columns, int rows,int[] frameCounts)
    {
        setImage(image, columns, rows);
		this.frameCounts=frameCounts;
    }
	
	// create new sprite but without frameCounts
	public Sprite(Image image, int columns, int rows,int halfWidth, int halfHeight, int radius)
    {
        setImage(image, columns, rows, halfWidth, halfHeight, radius);
		
    }
	
	// create new sprite minimal imageonly with some defaults
	public Sprite(Image image, int columns, int rows)
    {
        setImage(image, columns, rows);
		
    }
	
	// create empty sprite with some defaults
	public Sprite()
    {
        
    }
	
	/**
	 * sets the iamge for the sprite
	 * @param image
	 * @param columns
	 * @param rows
	 * @param halfWidth
	 * @param halfHeight
	 * @param radius
	 */
    public void setImage(Image image, int columns, int rows, int halfWidth, int halfHeight, int radius)
    {
        // This call resets halfWidth, halfHeight and radius to defaults, so the explicit values
        // must be assigned after it.
        setImage(image, columns, rows);
		this.halfWidth=halfWidth;
		this.halfHeight=halfHeight;
		this.radius=radius;
    }
	
	/**
	 * sets the iamge for the sprite
	 * @param image
	 * @param columns
	 * @param rows
	 */
    public void setImage(Image image, int columns, int rows)
    {
        this.image= image;
        this.rows= rows;
        this.columns= columns;
		// Integer division, so sheet width should be a multiple of columns: 100 pixels over 3
		// columns gives 33-pixel frames. Zero columns or rows throws ArithmeticException.
		frameWidth = image.getWidth() / columns;
        frameHeight = image.getHeight() / rows;
        // Default radius is the average of frame width and height, e.g. a 32x16 frame gives 24.
        radius=(frameWidth+frameHeight)/2;
		halfWidth=frameWidth/2;
		halfHeight=frameHeight/2;
        
    }
	
	
	/**
	 * sets the iamge for the sprite
	 * @param image
	 * @param columns
	 * @param rows
	 * @param halfWidth
	 * @param halfHeight
	 * @param radius
	 * @param frameCounts
	 */
	 public void setImage(Image image, int columns, int rows, int halfWidth, int halfHeight, int radius,int[] frameCounts)
    {
        setImage(image, columns, rows,halfWidth,halfHeight,radius);
		this.frameCounts=frameCounts;
    }
	

 
	/** check if point is in circle of sprite
	 * 
	 * @param x
	 * @param y
	 * @return true if point is inside
	 */
	public boolean containsPoint(int x, int y)
	{
		// The circle centre is (x+halfWidth, y+halfHeight), since x,y is the top-left corner;
		// squared distances avoid a square root and the boundary counts as inside.
		if (active)
			return
				((this.x+halfWidth-x)*(this.x+halfWidth-x))+
				((this.y+halfHeight-y)*(this.y+halfHeight-y)) <=
				radius*radius;
		else return false;
	}
 
	/** checks for circular collision of sprites based on the hit circle
	 * 
	 * @param target
	 * @return true if circles collide
	 */
	public boolean collidesCircle(Sprite target)
	{
		// Only this sprite's active flag is checked; an inactive target can still be hit.
		if (active)
			return ((x+halfWidth-(target.x+target.halfWidth))*
		   		    (x+halfWidth-(target.x+target.halfWidth)))+
		   		   ((y+halfHeight-(target.y+target.halfHeight))*
				   (y+halfHeight-(target.y+target.halfHeight))) <=
		           (radius+target.radius)*(radius+target.radius);
		else return false;
	}

	/** tells if target sprite overlaps with the current one
	 * 
	 * @param target
	 * @return true if sprites overlap
	 */
	public boolean overlapsRect(Sprite target)//using visual area 
	{
		if (active)
		{
		int width=frameWidth;
		int height=frameHeight;
		int targetX=target.x;
		int targetY=target.y;
		int targetWidth=target.frameWidth;
		int targetHeight=target.frameHeight;

		// Strict comparisons mean edges that only touch do not overlap: x=0, width 16 against
		// targetX 16 is false.
		return ((x + width) > targetX) &&
		    	  ((x < (targetX + targetWidth))) &&
		    	  ((y + height) > targetY) &&
		    	  (y < (targetY + targetHeight));
		}
		else return false;
	}

	/** tells if target sprite overlaps with the one hitbox
	 * 
	 * @param target
	 * @return true if sprites overlap
	 */
	public boolean overlapsHitbox(Sprite target)
	{
		if (active)
		{
		int width=hitWidth;
		int height=hitHeight;
		int targetX=target.x;
		int targetY=target.y;
		int targetWidth=target.frameWidth;
		int targetHeight=target.frameHeight;

		// Only this sprite uses its hitbox offset and size; the target is tested with its full
		// frame at its x,y.
		return ((x + hitX + width) > targetX) &&
		    	  ((x+hitX < (targetX + targetWidth))) &&
		    	  ((y + hitY + height) > targetY) &&
		    	  (y+hitY < (targetY + targetHeight));
			
		}
		else return false;
	}
	
	/**
	 * to support fractional speeds, moving is implemented with the fracx & fracy variables
	 * movement is done in milli pixels, then the x,y gets 'floored' as the frac exceeds 1000
	 * the modulo of exceeding values remains in the frac variables
	 * 
	 * @param x,y
	 *  movement
	 */
	public void move(int x,int y)
	{
		if (active)
		{
			// Speed 1500 moves 1 pixel and keeps 500, then 2 pixels and keeps 0. Java division
			// truncates toward zero, so -1500 gives -1 and keeps -500.
			this.fracX+=x;
			this.fracY+=y;
			this.x+=fracX/1000;
			this.y+=fracY/1000;
			this.fracX%=1000;
			this.fracY%=1000;
		}		
	}
	/**
	 * moves the sprite, with speed
	 */
	public void update()
	{
		if (active) move(speedX,speedY);
	}
	
	// handle animation (update each delay)

	public void animate() {
		if (active && animated) {
			// delay by frame rate
			tickCount++;
			// Because of the strict comparison and reset to 0, a frame advances every frameDelay+1
			// calls, e.g. every 11 calls for 10.
			if (tickCount > frameDelay) {
				// next animation frame index
				frame++;
				// animRow must index frameCounts, and the entry must be non-zero.
				if (frameCounts!= null)	frame %= frameCounts[animRow];
				else frame %= columns;
				// reset our ticker
				tickCount = 0;
			}

		}
	}

	/**
	 * combined update and animate
	 */
    public void updateAndAnimate()
    {
        if (active) 
        {
            move(speedX,speedY);
            animate();
        }
    }
     
	 
	/**
	 * draw at the end buffer (this is used in main draw)
	 */
	public void drawSelf()
	{
		draw(BaseGameCanvas.bufferGraphics);
	}
	
	/**
	 *  draw the sprite on the graphics given, but it will use the screen position from global variables
	 * @param g
	 *  the graphics to draw it on
	 */
	public void draw(Graphics g)
	{
		if (active)
		{
			int drawX=x-BaseGameCanvas.scrollX; // display is scrolled along x
			int drawY=y-BaseGameCanvas.scrollY; // display is scrolled along y
			
			//calculate the on-screen animation frame
			int frameX= -frame*frameWidth;
			// Negative offsets shift the sheet so the chosen frame lands at drawX,drawY, and the
			// clip hides the rest.
			int frameY= -animRow*frameHeight;
			//only allow drawing when within the play area
			if(
				((drawX+frameWidth)>0) && (drawX<BaseGameCanvas.screenWidth) && ((drawY+frameHeight)>0) && (drawY<BaseGameCanvas.screenHeight)
				&& visible 
			   )
			{
			   g.setClip(drawX,drawY,frameWidth,frameHeight);
			   g.drawImage(image,drawX+frameX,drawY+frameY, Graphics.TOP|Graphics.LEFT);
			   // Later draws on g are not limited to this frame, and any clip the caller had set
			   // is replaced.
			   g.setClip(0,0,BaseGameCanvas.screenWidth,BaseGameCanvas.screenHeight); // restore clip		
			}
		}		  
	}	
}
