/*
 * A Swing component that stores a rectangular grid of integer cell states, draws each cell as a
 * circle in an offset-row hexagonal layout, and runs a timed animation loop. Each state value
 * picks that cell's colour from the colors array. mainLoop puts the component in a frame and adds
 * mouse listeners that pause the loop while the pointer is inside and track a dragged rectangle.
 * It then calls init once and keeps repeating step, repaint, an optional PNG save, a sleep and a
 * tick increment. Subclasses override init, step and processRect, and use move, isVoid, set and
 * outOfBounds to walk and change the grid.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class HexBase extends JComponent {
// framework
    //hex math: odd rows are offset to the right,
    //  so the diagonal directions switch on
    //  even/odd row (straight left/right
    //  directions are the same)

    //the six valid directions (0 is the point itself)
    //  1  2
    // 6    3
    //  5  4
    public Point move(Point p, int d)
    {
	switch(d)
	    {
	    case 0:
		return p;
	    case 1:
		// Row parity picks the diagonal offset: direction 1 from (5,2) gives (4,1), but from (5,3)
		// it gives (5,2).
		if(p.y % 2 == 0)
		    return(new Point(p.x-1,p.y-1));
		else
		    return(new Point(p.x, p.y-1));
	    case 2:
		if(p.y %2 == 0)
		    return(new Point(p.x, p.y-1));
		else
		    return(new Point(p.x+1, p.y-1));
	    case 3:
		return(new Point(p.x+1, p.y));
	    case 4:
		if(p.y %2 == 0)
		    return(new Point(p.x, p.y+1));
		else
		    return(new Point(p.x+1, p.y+1));
	    case 5:
		if(p.y %2 == 0)
		    return(new Point(p.x-1, p.y+1));
		else
		    return(new Point(p.x, p.y+1));
	    case 6:
		return(new Point(p.x-1, p.y));
	    }
	// Any direction outside 0..6 prints a message and leaves the point where it was, just as
	// direction 0 does.
	System.out.println("Unknown direction");
	return p;
    }
    /**
     * Each step uses the row parity of the point it has reached, so move(p,1,4) from (5,2) goes to
     * (4,1) and then back to (5,2).
     */
    public Point move(Point p, int d1, int d2)  
    { return move(move(p,d1),d2); }
    public Point move(Point p, int d1, int d2, int d3)  
    { return move(move(move(p,d1),d2),d3); }
    public Point move(Point p, int d1, int d2, int d3, int d4)  
    { return move(move(move(move(p,d1),d2),d3),d4); }

    public boolean isEmpty(Point p) { return isVoid(p); }
    public boolean isVoid(Point p)
    {
	// Cells outside the grid count as void, so neighbour checks at the edges treat the outside as
	// empty.
	if(p.x < 0 || p.y < 0 || p.x >= maxX || p.y >= maxY)
	    return true;

	if(state[p.x][p.y] == VOID) return true;
	return false;
    }
    public void set(Point p, int v) {
	// Writes outside the grid are dropped, so callers can set neighbours of edge cells without
	// checking bounds first.
	if(p.x < 0 || p.y < 0 || p.x >= maxX || p.y >= maxY)
	    return;
	else
	    state[p.x][p.y] = v; 
    }

    public boolean outOfBounds(Point p)
    {
	if(p.x < 0 || p.y < 0 || p.x >= maxX || p.y >= maxY)
	    return true;
	return false;
    }

    //shift by s * 60 degrees clockwise
    //  (s may be negative)
    static protected float sqrt3 = (float)Math.sqrt(3);
    public int shiftDir(int d, int s)
    {
	//0 designates the center and is not shifted
	if(d == 0) return 0;

	// The +12 keeps the sum non-negative before the modulus for any s of at least -12. For
	// example, d=6 and s=1 give (5+13)%6+1 = 1, and d=1 and s=-1 give (0+11)%6+1 = 6.
	d--; //so we can mod properly, then add back
	// so we can return a valid direction

	d = (( d+12 + s) % 6) + 1; 
	return(d);
    }


    //basic framework for overwriting if desired
    // regular entry point for init 
    public void init() { ticks = 0; }
    // regular entry point for each step
    public void step() {}
// drawing

    public int[][] state;
    public int maxX;
    public int maxY;
    /**
     * Indexed by state value, so every value stored in state must be a valid index into this
     * array.
     */
    public Color[] colors;
    public int radius;

    //constants for the state array (and thus the color array)
        public static final int VOID = 0;
        public static final int FILLED = 4;

    /**
     * Frame counter, drawn in the top-left corner and used to name saved frames.
     */
    public int ticks;

    public void paint(Graphics g) {
	paint((Graphics2D) g);
    }
    public void paint(Graphics2D graph)
    {
	paintContent(graph);
	paintOverlay(graph);
    }

    public void paintContent(Graphics2D graph)
    {
	graph.setColor(Color.BLACK);
	// Clears the whole component first, because every frame is redrawn from scratch.
	graph.fillRect(0,0,getWidth(),getHeight());

	for(int i = 0; i < maxX; i++)
	{
	    for(int j = 0; j < maxY; j++)
	    {	
		graph.setColor(colors[state[i][j]]);
		int x,y,dx,dy;
		//shift for every other row
		x = j%2 == 0 ? i * 2 * radius : i*2*radius+radius;
		y = Math.round(j * radius * sqrt3);
		dx = 2*radius;
		dy = 2*radius;
		//draw the cell
		graph.fillOval(x,y,dx,dy);
	    }
	}
    }
    public void paintOverlay(Graphics2D graph)
    {
	if(drawingRect){
	    // The colour comes from the modifiers captured at mouse press: Shift gives red, Alt gives
	    // green, and anything else gives blue.
	    if((rectMods & InputEvent.SHIFT_MASK) != 0)
		graph.setColor(Color.RED);
	    else if((rectMods & InputEvent.ALT_MASK) != 0)
		graph.setColor(Color.GREEN);
	    else
		graph.setColor(Color.BLUE);
	    // Uses the smaller corner and absolute sizes, so a drag in any direction draws a rectangle
	    // with positive width and height.
	    Point tl = new Point();
	    tl.x = Math.min(startPt.x, endPt.x);
	    tl.y = Math.min(startPt.y, endPt.y);
	    int xDist = Math.abs(endPt.x - startPt.x);
	    int yDist = Math.abs(endPt.y - startPt.y);
		graph.drawRect(tl.x,tl.y,xDist,yDist);
	}
	    
	graph.setColor(Color.RED);
	graph.drawString("" + ticks,0,10);
    }

    /**
     * Indices 0 through 31 are assigned. Index 0 (VOID) and index 1 are both black.
     */
    private void initColors()
    {
	colors = new Color[33];
	colors[0] = new Color(0,0,0);

	colors[1] = new Color(0,0,0);
	colors[2] = new Color(191,191,191); //gray
	colors[3] = new Color(127,127,127); //darker gray

	colors[4] =  new Color(171,130,255); 
	colors[5] =  new Color(85,26,139);  //purple4
	colors[6] =  new Color(125,38,205);  //purple3
	colors[7] =  new Color(145,44,238);  //purple2
	colors[8] =  new Color(155,48,255);  //purple

	colors[9] =  new Color(0,0,139); //darkBlue
	colors[10] =  new Color(0,0,205);  //MedBlue
	colors[11] =  new Color(0,0,238);  //Blue2
	colors[12] =  new Color(0,0,255);  //Blue

	//greens
	colors[13] =  new Color(0,100,0);  //dg
	colors[14] =  new Color(0,139,0); //g4
	colors[15] =  new Color(0,205,0);  //g3
	colors[16] =  new Color(0,238,0);  //g2
	colors[17] =  new Color(0,255,0);  //g

	//yellows
	colors[18] =  new Color(139,101,8);
	colors[19] =  new Color(139,139,0);  //yellow4
	colors[20] =  new Color(205,205,0);  //yellow3
	colors[21] =  new Color(238,238,0);  //yellow2
	colors[22] =  new Color(255,255,0);  //yellow

	//oranges
	colors[23] =  new Color(139,90,0);  //orange4
	colors[24] =  new Color(205,133,0);  //orange3
	colors[25] =  new Color(238,154,0);  //orange2
	colors[26] =  new Color(255,165,0); //orange

	//reds
	colors[27] =  new Color(139,35,35);
	colors[28] =  new Color(139,0,0);     //darkRed
	colors[29] =  new Color(205,0,0);     
	colors[30] =  new Color(238,0,0);
	colors[31] =  new Color(255,0,0);
    }
    /**
     * Called on mouse release with the press and release points in pixels, not cell coordinates.
     * The base version only prints them.
     */
    public void processRect()
    {
	System.out.println("(" + startPt.x + "," + startPt.y+ ")--(" + endPt.x + "," + endPt.y + ")  " + rectMods);
    }

    public void mainLoop()
    {
    	//set up frame
    	JFrame f = new JFrame();
    	f.getContentPane().add(this);
    	f.setSize(this.getPreferredSize());
    	f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	f.setVisible(true);

	this.addMouseListener(new MouseAdapter()
	{
	    // While the pointer is over the component, the main loop stops advancing.
	    public void mouseEntered(MouseEvent me)
	    {
		System.out.println("p");
		paused=true;
	    }
	    public void mouseExited(MouseEvent me)
	    {
		System.out.println("u");
		paused=false;
		// Leaving the component cancels a drag in progress without calling processRect.
		if(drawingRect)
		{
		    drawingRect = false;
		    repaint();
		}
	    }
	    public void mousePressed(MouseEvent me)
	    {
		drawingRect  = true;
		rectMods = me.getModifiers();
		// Start and end are the same point, so the rectangle begins with zero size.
		startPt = endPt = me.getPoint();
	    }
	    public void mouseReleased(MouseEvent me)
	    {
		if(drawingRect)
		{
		    drawingRect = false;
		    processRect();
		    repaint();
		}
	    }
	});
	this.addMouseMotionListener(new MouseMotionAdapter()
	{
	    public void mouseDragged(MouseEvent me)
	    {
		if(drawingRect)
		{
		    endPt = me.getPoint();
		    repaint();
		}
	    }
	    public void mouseMoved(MouseEvent me)
	    {
		lastMouseX = me.getX();
		lastMouseY = me.getY();
	    }
	});

	ticks = 0;
	init();
	// This loop never returns and runs on the calling thread. While paused, no step runs and ticks
	// does not change.
	while(true)
	{
	    if(paused) continue;

	    step();
	    repaint();
	    if(saveFrames)
	    {
		
		// Renders into an off-screen image using the same paint path, so the saved file matches
		// the screen content.
		BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		paint(g2);
		g2.dispose();
		try
		{
		    String fname;
		    // Pads the name to four digits, so tick 7 becomes image0007.png and tick 42 becomes
		    // image0042.png. From 1000 up, the number is written as is.
		    if(ticks < 10)
			fname = new String("image000" + ticks + ".png");
		    else if(ticks < 100)
			fname = new String("image00" + ticks + ".png");
		    else if(ticks < 1000)
			fname = new String("image0" + ticks + ".png");
		    else
			fname = new String("image" + ticks + ".png");
		    
		    ImageIO.write(image, "png", new File(fname));
		}
		catch (IOException e)
		{
		    System.out.println("Error saving file");
		}

	    }
	    try
	    {
		Thread.sleep(sleepTime);
	    }
	    catch(Exception e)
	    {
		System.out.println("Sleep interrupted!");
	    }
	    // ticks goes up only after the save, so the first saved frame is image0000.png.
	    ticks++;
	}
    }

    public static void main(String[] args) {


	// A 10x10 grid with every cell FILLED, drawn with radius 2.
	HexBase hb = new HexBase(10,10);
	hb.radius = 2;
	hb.setSize(400,400);


	hb.saveFrames = false;
	hb.sleepTime = 1000;

	hb.mainLoop();
    }
    /**
     * A single random generator, shared by subclasses for their random choices.
     */
    protected static Random _r = new Random();

    public boolean saveFrames = false;
    public int sleepTime = 1000;

    /**
     * Volatile because the mouse listeners write it on the event thread while the main loop reads
     * it on its own thread.
     */
    protected volatile boolean paused = false;


    protected boolean drawingRect = false;
    protected Point startPt, endPt;
    protected int rectMods;


    protected int lastMouseX;
    protected int lastMouseY;



    /**
     * Sets a default radius of 20 and fills every cell with FILLED. initColors runs first, so
     * colors is ready before any paint.
     */
    public HexBase(int x, int y)
    {
	initColors();
	radius = 20;
	state = new int[x][y];
	maxX = x;
	maxY = y;

	for(int i = 0; i < x; i++)
	{
	    for(int j = 0; j < y; j++)
	    {
		state[i][j] = FILLED;
	    }
	}

    }
}
