import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Hex grid where triangles built from startPt and endPt clear, seed growth or fill once with
 * holes. Stored triangles are reapplied on every step.
 */
public class TriangleRegions extends HexZones {
  /**
   * Holds TriRegion objects. Only modes 0 and 1 add to it.
   */
  Vector regions;

  /**
   * A stored triangle. fill sets whether its seeds generate, and collapseDir is the direction
   * houses slide in.
   */
  public class TriRegion{
    public Triangle r;
    public boolean fill;
    public int collapseDir;
    public int triX;
    public int triY;
    public String toString(){
      return "tri_region: "+r.toString() + ",normal: "+collapseDir+",fill: "+(fill);
    }

    public boolean ptInside(Point p){
      return r.ptInside( p );
    }
    public boolean ptInside(int x,int y){
      return r.ptInside( new Point(x,y) );
    }
  }

  /**
   * Places a point at the distance from ctr to r, at offset*60-30 degrees. Only r's distance is
   * used, not its direction. Distance 10 with offset 1 (30 degrees) gives ctr plus (9,5). Screen y
   * grows downward, so rising offsets turn clockwise on screen.
   */
  public Point hexPt(Point ctr, Point r,int offset){
    //determine length of spoke
    double dist = ctr.distance(r);
    //determine angle of spoke, offset requires redefinition of origin point
    double theta = offset * 60 - 30;
    theta = Math.toRadians(theta);
    //compute polar to cartesian conversion
    Point out = new Point();
    out.x = (int)Math.round(dist*Math.cos(theta) + ctr.x);
    out.y = (int)Math.round(dist*Math.sin(theta) + ctr.y);
    //return point
    return out;
  }

  /**
   * The apex is start, b is the hexagon corner nearest end, and c is the corner one direction on.
   * Strict < keeps the lowest index on ties. If start equals end, every corner lands on start and
   * no point is inside.
   */
  public Triangle getT(Point start,Point end){
    Triangle t = new Triangle();
    t.a = start;
    double minDist = 1000000000;
    //get closest point on radius, and use cw/acw offset from that point
    for(int i=1;i<7;i++){
      Point temp = hexPt(start,end,i);
      if(temp.distance(end) < minDist){
        minDist = temp.distance(end);
        t.b = temp;
        t.c = hexPt(start,end, shiftDir(i,1) );
      }
    }
    return t;
  }

  /**
   * Index of the corner nearest end, shifted three of the six directions so it faces away from
   * end. The first iteration always beats minDist, so out never stays 0.
   */
  public int getNormal(Point start,Point end){
    int out = 0;
    double minDist = 1000000000;
    //get closest point on radius; the normal points the opposite way
    for(int i=1;i<7;i++){
      Point temp = hexPt(start,end,i);
      if(temp.distance(end) < minDist){
        minDist = temp.distance(end);
        out = i;
      }
    }
    return shiftDir(out,3);
  }

  /**
   * Rows are radius*HexBase.sqrt3 high and odd rows start radius to the right. The column uses
   * truncating int division: with radius 2 and x=9, an even row gives column 2 and an odd row
   * gives (9-2)/4 = 1.
   */
  public Point screenToArray(int x,int y){
    int y_coord = (int)Math.floor(y*1.0 / (radius * HexBase.sqrt3 ));
    int x_coord;
    if(y_coord % 2 == 0)
      x_coord = Math.round( x / (radius*2) );
    else
      x_coord = Math.round( (x-radius) / (radius*2) );
    Point p = new Point(x_coord,y_coord);
    return p;
  }

  /**
   * Inverse of screenToArray. With radius 2, element (2,1) sits on an odd row, so x = 8+2 = 10.
   */
  public Point arrayToScreen(int x,int y){
    int y_coord = Math.round( y * radius * HexBase.sqrt3 );
    int x_coord;
    if(y % 2 == 0)
      x_coord = Math.round(x * (radius*2));
    else
      x_coord = Math.round(x * (radius*2)) + radius;
    Point p = new Point(x_coord,y_coord);
    return p;
  }


  /**
   * modZones is cleared per region so each region is processed with only its own seeds. tempZones
   * gathers them, modZones is emptied so super.step() sees none, then it is restored. Zones held
   * before the step are dropped, and with no regions modZones ends empty.
   */
  public void step(){
    Vector tempZones = new Vector();
    for(int k=0;k<regions.size();k++){
      //clear current zones
      modZones.clear();
      TriRegion tr = (TriRegion)regions.get(k);
      processRegion(tr);
      processModZones();
      //attempt to collapse
      collapse(tr,false);
      //keep this region's zones for the next step
      tempZones.addAll(modZones);
    }
    modZones.clear();
    super.step();
    modZones = tempZones;
  }

  /**
   * Samples the bounding box every radius pixels, with the max edge excluded. At each sample
   * strictly inside, any zone there is replaced, and only perimeter elements get a seed whose
   * generate follows tr.fill.
   */
  public void processRegion(TriRegion tr){
      //walk the bounding box of the triangle, replacing zones inside it
      Point min = tr.r.minPt();
      Point max = tr.r.maxPt();
      for(int i=min.x;i<max.x;i+=radius){
        for(int j=min.y;j<max.y;j+=radius){
          if(tr.ptInside(i,j)){
            //get the array element address that corresponds to the screen pt
            Point p = screenToArray(i,j);
            //drop any existing zone here
            ModZone mz = zoneAt(p);
            if(mz != null)
              modZones.remove( mz );
            //perimeter elements become seeds
            if(isPerimeter(p)){
              mz = new ModZone();
              mz.center = p;
              mz.count = 0;
              mz.generate = tr.fill;
              modZones.add( mz );
          }
        }
      }
    }
  }

  /**
   * Repeats passes until one moves nothing. Each move also needs a random slide roll, so a pass
   * can end with no move while moves remained, which stops the loop.
   */
  public void collapse(TriRegion tr,boolean offset){
      boolean collapsed = false;
      do{
        collapsed = false;
        //find set of elements that are a perimeter house, inside the triangle
        Vector v = new Vector();
        Point min = tr.r.minPt();
        Point max = tr.r.maxPt();
        for(int i=min.x;i<max.x;i+=radius){
          for(int j=min.y;j<max.y;j+=radius){
            if(tr.ptInside(i,j)){
              //get the array element address that corresponds to the screen pt
              Point p = screenToArray(i,j);
              if(isPerimeter(p))
                v.add(p);
            }
          }
        }
        //for each house, collapse along the region normal,
        //or 60deg CW from it when offset is set
        //collapse in random order
        if(v.size() > 0){
          Vector temp = new Vector();
          do{
            temp.add(  v.remove(_r.nextInt(v.size()))  );
          }while(v.size() > 0);
          v = temp;
        }
        int i=0;
        while( i < v.size() ){
          Point p = (Point)v.get(i);
          // Rechecked because earlier moves in this pass may have changed it.
          if(isPerimeter(p)){//has neighbors filled
            //get plane to collapse in
            int plane = 0;
            int gravity = 0;
            //plane is rotated 120deg from the normal, gravity optionally 60deg
            gravity = tr.collapseDir;
            plane = shiftDir(gravity,2);
            if(offset)
              gravity = shiftDir(gravity,1);
            //get the neighbors on either side in the plane
            Point nA = move(p,plane);
            // The opposite neighbour in the plane, tried only if nA fails.
            Point nB = move(p, shiftDir(plane,3));
            //if there is someplace to roll to, use it
              if(handleCollapse(tr,p,nA,gravity))
                  collapsed = true;
              else if(handleCollapse(tr,p,nB,gravity))
                  collapsed = true;
          }
          i++;
        }
      } while(collapsed);

    }

    /**
     * Moves src into the void at nbr, slid up to two more steps along cDir. Returns true only when
     * it moved.
     */
    public boolean handleCollapse(TriRegion tr,Point src, Point nbr, int cDir){
      //if void
      if( isVoid(nbr) ){
        //fail if any neighbor of src is lonely
        boolean lonely = true;
        // lonely stays true only if no neighbour of src, directions 1 to 6, passes isLonely.
        for(int i=1;i<7;i++)
          if(isLonely(move(src,i)))
            lonely = false;
        if(lonely){
          boolean isolated = false;
          //collapse in direction of normal if possible
          Point temp = nbr;
          // cnt counts positions reached, 1 at nbr up to 3. The later roll needs cnt above 1 or 2,
          // so cnt 1 never moves, cnt 2 passes on one of the two outcomes, and cnt 3 always
          // passes.
          int cnt = 1;
          //slide while the next element is void and in bounds, at most 2 moves
          while(cnt < 3 && isVoid(move(temp,cDir)) && !outOfBounds(move(temp,cDir))){
            temp = move(temp,cDir);
            cnt++;
          }
          //if still in bounds
          if(!outOfBounds(temp)){
            //check the zone we are collapsing into
            isolated = isFullyIsolated(temp);
            //if isolation check passed
            if(!isolated){
              //check that we are within the triangle
              if(tr.ptInside( arrayToScreen(temp.x,temp.y) )){
                //require a slide of random length before moving the house
                if(cnt > 1+_r.nextInt(2)){
                      set(temp,FILLED);
                      set(src,VOID);
                      return true;
                    }
              }
            }
          }
        }
      }
      return false;
    }

    /**
     * Modes 0 and 1 store the triangle as a clear or grow region that step() reapplies. Mode 2
     * fills once and mode 3 clears once; neither is stored.
     */
    public void processRect(){
    TriRegion tr = new TriRegion();
    // paintOverlay makes the same flipped or unflipped choice, so the preview matches what is
    // applied.
    if(regionMode == 0)
      tr.r = getT(startPt,endPt).flipTriangle();//clear region
    else
      tr.r = getT(startPt,endPt);
    tr.collapseDir = getNormal(startPt,endPt);
    if(regionMode == 0){
      tr.fill = false;
      regions.add(tr);
    }
    else if(regionMode == 1){
      tr.fill = true;
      regions.add(tr);
    }
    else{
      //get triangle minmax and walk

      Point min = tr.r.minPt();
      Point max = tr.r.maxPt();
      //mode 2 fills, mode 3 clears
      int v = (regionMode == 2) ? FILLED : VOID;

      //set every element inside the triangle, toss holes found there
      for(int i=min.x;i<max.x;i+=radius){
        for(int j=min.y;j<max.y;j+=radius){
          if( tr.ptInside(i,j) ){
            Point p = screenToArray(i,j);
            if(!outOfBounds( p )){
              state[p.x][p.y] = v;
              Hole h = holeAt(p);
              if(h != null){
                //fill or clear the hole and its surroundings
                for(int k=0;k<7;k++)
                  set(move(p,k),v);
                holes.remove(h);
              }
            }
          }
        }
      }

      // Hole attempts are |ab|*|bc|*density. Sides of 100 and 100 with density 0.001 give 10
      // tries, and only samples strictly inside reach makeHole. Mode 3 makes none.
      int area = (regionMode == 3) ? 0 : (int)Math.round(  tr.r.a.distance(tr.r.b)*
                                   tr.r.b.distance(tr.r.c)   * density );
      for(int i=0;i<area;i++){
        Point hc = new Point(min.x   +   _r.nextInt(max.x-min.x),
                             min.y   +   _r.nextInt(max.y-min.y) );
        //check hcenter inside triregion before making a hole there
        if(tr.ptInside(hc)){
          Hole h = makeHole(screenToArray(hc.x,hc.y));
          if(h != null)
            holes.add( h );
        }
      }

    }
    System.out.println(tr.toString());

  }

  public void printAllInfo(Point p){
    if(outOfBounds(p)){
      System.out.println("\tout of bounds.");
      return;
    }
    System.out.println("\tColor:"+state[p.x][p.y]);
    ModZone mz = zoneAt(p);
    if(mz != null)
      System.out.println("\tmod zone. grow?"+mz.generate);
}

  /**
   * Stored regions are drawn green for fill and red for clear, with their normal drawn from the
   * centroid.
   */
  public void paintOverlay(Graphics2D graph){

    String mode="";
    switch(regionMode){
      case 0: graph.setColor(Color.red); mode="delete";break;
      case 1: graph.setColor(Color.green);mode="grow";break;
      case 2: graph.setColor(Color.blue);mode="[fill]";break;
      default: graph.setColor(Color.blue);mode="[clear]";break;
    }

    if(drawingRect){

      Triangle t;
      if(regionMode == 0)
        t = getT(startPt,endPt).flipTriangle();
      else
        t = getT(startPt,endPt);

      Point mid = new Point( (t.b.x + t.c.x)/2,(t.b.y + t.c.y)/2);

      //draw triangle
      graph.drawLine(t.a.x,t.a.y,t.b.x,t.b.y);
      graph.drawLine(t.b.x,t.b.y,t.c.x,t.c.y);
      graph.drawLine(t.a.x,t.a.y,t.c.x,t.c.y);
      graph.drawLine(t.a.x,t.a.y,mid.x,mid.y);
    }
    if(showRegions){
    for(int i=0;i<regions.size();i++){
      TriRegion tr = (TriRegion)regions.get(i);
      if(tr.fill) graph.setColor(Color.green);
      else graph.setColor(Color.red);
      graph.drawLine(tr.r.a.x,tr.r.a.y,tr.r.b.x,tr.r.b.y);
      graph.drawLine(tr.r.b.x,tr.r.b.y,tr.r.c.x,tr.r.c.y);
      graph.drawLine(tr.r.a.x,tr.r.a.y,tr.r.c.x,tr.r.c.y);
      Point c = tr.r.ctr();
      drawNormalArrow(c,tr.collapseDir,graph);
    }
  }
  graph.setColor(Color.red);
  graph.drawString(""+ticks+"---"+mode,0,10 );
  }

  /**
   * The end is 20 pixels from ctr at dir*60+180 degrees. dir 1 gives 240 degrees, which is
   * (-10,-17) from ctr.
   */
  public void drawNormalArrow(Point ctr, int dir,Graphics2D graph){
    //get point along normal, 20 from center
    double theta = dir * 60 + 180;
    theta = Math.toRadians(theta);
    //compute polar to cartesian conversion
    Point end = new Point();
    end.x = (int)Math.round(20*Math.cos(theta) + ctr.x);
    end.y = (int)Math.round(20*Math.sin(theta) + ctr.y);
    graph.drawLine(ctr.x,ctr.y,end.x,end.y);
  }

  public TriangleRegions(int x,int y){
    super(x,y);
    regions = new Vector();
    Action clearAction = new ClearAction(this);
    Action infoAction = new InfoAction(this);
    Action regionAction = new RegionAction(this);
    Action modeAction = new ModeAction(this);
    // Bound for the focused window, so keys work without the panel having focus. The string "0"
    // names a key press, while the char forms match typed characters. Names must match the
    // ActionMap keys below.
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke('i'),"print_info");
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke('m'),"mode");
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke('s'),"show");
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("0"),"reset");
    getActionMap().put("reset",clearAction);
    getActionMap().put("show",regionAction);
    getActionMap().put("mode",modeAction);
    getActionMap().put("print_info",infoAction);

  }

  /**
   * Also drops every region and zeroes state after super.init(), so a reset leaves an empty grid.
   */
  public void init(){
    super.init();
    regions = new Vector();
    for(int i=0;i<maxX;i++)
      for(int j=0;j<maxY;j++)
        state[i][j] = VOID;
  }

  /**
   * @param args the command line arguments
   */

  public static void main(String[] args) {
    TriangleRegions hb = new TriangleRegions(100,100);
    hb.radius = 2;
    hb.setSize(410,410);
    hb.saveFrames = false;
    hb.sleepTime = 1000;

    hb.mainLoop();
  }

  boolean showRegions = true;
  int regionMode = 0;//0 erase,1 grow,2 fill with holes,3 clear
  float density = 0.001f;//fraction of the area that will fill in as holes

  public class Triangle{
    public Point a,b,c;

    public String toString(){
      return "["+"("+a.x+","+a.y+"),("+b.x+","+b.y+"),("+c.x+","+c.y+")"+"]";
    }

    public int fAB(Point p){
      return (p.y-a.y)*(b.x-a.x)-(p.x-a.x)*(b.y-a.y);
    }
    public int fBC(Point p){
      return (p.y-b.y)*(c.x-b.x)-(p.x-b.x)*(c.y-b.y);
    }
    public int fCA(Point p){
      return (p.y-c.y)*(a.x-c.x)-(p.x-c.x)*(a.y-c.y);
    }

    /**
     * True only when all three edge functions share a nonzero sign, for either winding. Points on
     * an edge, and degenerate triangles, count as outside.
     */
    public boolean ptInside(Point p){
      if( fAB(p)*fBC(p)>0 && fCA(p)*fBC(p)>0 )
       return true;
      return false;
    }

    /**
     * Starts from (100000,1000000), so only coordinates below those are found.
     */
    public Point minPt(){
      Point p = new Point(100000,1000000);
      if(a.x<p.x) p.x=a.x;if(b.x<p.x)p.x=b.x;if(c.x<p.x)p.x=c.x;
      if(a.y<p.y) p.y=a.y;if(b.y<p.y)p.y=b.y;if(c.y<p.y)p.y=c.y;
      return p;
    }
    /**
     * Starts from (0,0), so the result is never negative.
     */
    public Point maxPt(){
      Point p = new Point(0,0);
      if(a.x>p.x) p.x=a.x;if(b.x>p.x)p.x=b.x;if(c.x>p.x)p.x=c.x;
      if(a.y>p.y) p.y=a.y;if(b.y>p.y)p.y=b.y;if(c.y>p.y)p.y=c.y;
      return p;
    }
    /**
     * Integer centroid, truncated toward zero.
     */
    public Point ctr(){
      Point p = new Point();
      p.x = (a.x+b.x+c.x)/3;
      p.y = (a.y+b.y+c.y)/3;
      return p;
    }

    /**
     * Up to truncation, this is the triangle rotated half a turn about the midpoint of its median
     * from a. For example, a=(0,0), b=(10,20), c=(-10,20) gives (0,20), (10,0), (-10,0).
     */
    public Triangle flipTriangle(){
      Triangle t = new Triangle();

      //new apex at the midpoint of bc
      t.a = new Point( (b.x+c.x)/2, (b.y+c.y)/2 );

      //offsets from the midpoint to b and c
      Point mbl = new Point(b.x - t.a.x, b.y-t.a.y);
      Point mbr = new Point(c.x - t.a.x, c.y-t.a.y);

      //apply the offsets at the old apex
      t.b = new Point( a.x+mbl.x, a.y+mbl.y );
      t.c = new Point( a.x+mbr.x, a.y+mbr.y );

      return t;
    }

  }
}
