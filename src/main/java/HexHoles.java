import java.awt.Point;
import java.util.Vector;

public class HexHoles extends HexBase {

    //return the hole at the given point (or null if none exists)
    public Hole holeAt(Point p)
    {
	for(int i = 0; i < holes.size(); i++)
	{
	    Hole h = (Hole)holes.get(i);
	    if(h.center.x == p.x && h.center.y == p.y)
		return h;
	}
	return null;
    }

    //out-of-bounds cells count as holes
    public boolean isHole(Point p)
    {
	if(p.x < 0 || p.y < 0 || p.x >= maxX || p.y >= maxY)
	    return true;

	if(state[p.x][p.y] == HOLE) return true;
	return false;
    }

    //holes count as empty
    public boolean isEmpty(Point p) 
    {
	// Both void cells and hole cells, and anything off the grid, count as empty.
	if(super.isEmpty(p))
	    return true;
	if(isHole(p))
	    return true;
	return false;
    }

    public boolean isPerimeter(Point p)
    {
	if(isEmpty(p)) return false;
	for(int i = 1; i < 7; i++)
	    if(isProperVoid(move(p,i)))
		return true;
	return false;
    }

    public boolean isProperVoid(Point p)
    {
	if(!isVoid(p)) return false;
	//a void cell with no void neighbours is isolated
	// and does not count
	for(int i = 1; i < 7; i++)
	    if(isVoid(move(p,i)))
		return true;
	return false;
    }
    public boolean isFullyIsolated(Point p)
    { 
	for(int i = 1; i < 7; i++)
	    if(!isVoid(move(p,i)))
		return false;
	return true;
    }

    //uses the hole-aware definition of empty
    public boolean isLonely(Point p)
    {
	// A filled cell with at most one filled neighbour counts as lonely.
	if(isEmpty(p)) return false;
	int count = 0;
	for(int i = 1; i < 7; i++)
	    if(!isEmpty(move(p,i)))
		count++;
	if(count <= 1)
	    return true;
	return false;
    }
	





    //a hole: its center cell and the direction it is moving
    public static class Hole
    {
	Point center;
	int dir;
    }
    //returns a new hole at the given spot, or null if it
    // is not valid w/r/t its neighbors
    public Hole makeHole(Point p)
    {
	// the center and its six neighbours must all be filled
	for(int i = 0; i < 7; i++)
	    if(isEmpty(move(p,i)))
		return null;
	//the cells two steps away in every direction
	// must be filled as well
	for(int i = 1; i < 7; i++)
	    if(isEmpty(move(move(p,i),i)))
		return null;
	
	Hole h = new Hole();
	h.center = p;
	// Initial direction is random in 1..6.
	h.dir = _r.nextInt(6) + 1;
	//mark the center and its six neighbours as hole
	for(int i = 0; i < 7; i++)
	    set(move(p,i),HOLE);

	return h;
    }

    //for each direction: the three leading directions
    // followed by the three trailing ones
    public static final int[][] moveArray =
    {{},
     {1,6,2,3,4,5},
     {2,1,3,4,5,6},
     {3,2,4,1,6,5},
     {4,3,5,2,1,6},
     {5,4,6,1,2,3},
     {6,5,1,2,3,4}};
     

    public Vector holes = new Vector();
    public static final int HOLE = 1;
    public boolean canMove(Hole h)
    {
	//the two cells ahead of each of the three
	// leading cells must all be filled
	Point c = move(h.center,moveArray[h.dir][0]);
 	Point l = move(h.center,moveArray[h.dir][1]);
 	Point r = move(h.center,moveArray[h.dir][2]);
	if(isEmpty(move(c,h.dir)) ||
	   isEmpty(move(l,h.dir)) ||
	   isEmpty(move(r,h.dir)) ||
	   isEmpty(move(move(c,h.dir),h.dir)) ||
	   isEmpty(move(move(l,h.dir),h.dir)) ||
	   isEmpty(move(move(r,h.dir),h.dir)))
	{
	    return false;
	}
	return true;
    }

    //perform the move on the hole object 
    //  it's ASSUMED that the 'canMove(h)' check has
    //  taken place
    public void move(Hole h)
    {
	Point c = move(h.center,moveArray[h.dir][0]);
 	Point l = move(h.center,moveArray[h.dir][1]);
 	Point r = move(h.center,moveArray[h.dir][2]);

	//extend the hole one step forward
	set(move(c,h.dir),HOLE);
	set(move(l,h.dir),HOLE);
	set(move(r,h.dir),HOLE);
	//refill the three trailing cells
	set(move(h.center,moveArray[h.dir][3]),FILLED);
	set(move(h.center,moveArray[h.dir][4]),FILLED);
	set(move(h.center,moveArray[h.dir][5]),FILLED);
	h.center = c;
    }



    public void init()
    {
	super.init();
	holes = new Vector();
    }

    // regular entry point for each step
    public void step()
    {
	//check if no holes    
	if(holes.size() == 0) return;
    

	//put the holes in random order
	Vector temp = new Vector();
	// Drains holes into temp in random order, so no hole always moves first when neighbours
	// compete.
	do{
	    temp.add(holes.remove(_r.nextInt(holes.size())));
	}while (holes.size() > 0);
	holes = temp;

	for(int i = 0; i < holes.size(); i++)
	{
	    Hole h = (Hole)holes.get(i);
	    if(canMove(h))
		move(h);
	    else
		//just change directions and see if we can't get lucky 
		h.dir = _r.nextInt(6)+1;
	}

	super.step();
    }
    
    public void processRect()
    {
	super.processRect();
    }

    public HexHoles(int x, int y)
    {
	super(x,y);
    }

    public static void main(String[] args) {

	//the holes are made in init, since mainLoop's init
	// starts the list afresh
	HexHoles hb = new HexHoles(100,100) {
	    public void init()
	    {
		super.init();
		// Up to 600 placements are tried; those that fail makeHole's spacing checks are discarded.
		for(int i = 0; i < 600; i++)
		{
		    Hole h = makeHole(new Point(_r.nextInt(maxX),
						_r.nextInt(maxY)));
		    if(h != null)
			holes.add(h);
		}
	    }
	};
	hb.radius = 2;
	hb.setSize(410,410);

	hb.saveFrames = false;
	hb.sleepTime = 1000;

	hb.mainLoop();
    }
}
