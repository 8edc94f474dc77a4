/*
 * Grows and removes holes on the hex grid through zones placed by dragging a rectangle.
 * processRect turns each sampled cell into a ModZone (Shift removes, Alt generates) or clears the
 * cell. Each step runs the base step and then processModZones, which shuffles the zones and has
 * each one try tryToGen, or holeToKill followed by killHole. A successful action moves the zone's
 * centre to the point the action returns and decrements its count, removing the zone once the
 * count is zero or below. paintContent draws the pending zones over the base content.
 */
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.util.Vector;

public class HexZones extends HexHoles  {
   /**
    * A pending edit anchored at one grid cell: generate chooses between growing holes (tryToGen)
    * and removing them (holeToKill then killHole), and count is decremented after each successful
    * action.
    */
   public static class ModZone {
      Point center;
      boolean generate;
      /**
       * Zones made by processRect start at 0, so the first successful action takes count to -1 and
       * the zone is removed after acting once.
       */
      int count;
   }
   
   
   
   /**
    * Holds ModZone entries. It is null until init runs, which paintContent checks for.
    */
   public Vector modZones;

   /**
    * Linear search by coordinates; returns the first zone whose centre equals p, or null.
    */
   public ModZone zoneAt(Point p) {
      for(int i = 0; i < modZones.size(); i++) {
         ModZone mz = (ModZone) modZones.get(i);
         if(mz.center.x == p.x && mz.center.y == p.y)
            return mz;
      }
      return null;
   }
   
   /**
    * Returns the zone's next centre after creating a hole at p, or null when nothing was made. The
    * 19 cells examined are p, its six neighbours and twelve two-step cells around it.
    */
   public Point tryToGen(Point p) {    
      // The hole check covers the centre and both surrounding rings, so one direction is enough
      int dir = 1;
      if(isHole(p))
         return null;
      
      if(isHole(move(p, shiftDir(dir, 0)))) return null;
      if(isHole(move(p, shiftDir(dir, 1)))) return null;
      if(isHole(move(p, shiftDir(dir, 2)))) return null;
      if(isHole(move(p, shiftDir(dir, 3)))) return null;
      if(isHole(move(p, shiftDir(dir, 4)))) return null;
      if(isHole(move(p, shiftDir(dir, 5)))) return null;
            
      if(isHole(move(p, dir, shiftDir(dir, -1)))) return null;
      if(isHole(move(p, dir, dir))) return null;
      if(isHole(move(p, dir, shiftDir(dir, 1)))) return null;               
            
      if(isHole(move(p, shiftDir(dir, 1), shiftDir(dir, 1)))) return null;
      if(isHole(move(p, shiftDir(dir, 1), shiftDir(dir, 2)))) return null;               
      if(isHole(move(p, shiftDir(dir, 2), shiftDir(dir, 2)))) return null;
      if(isHole(move(p, shiftDir(dir, 2), shiftDir(dir, 3)))) return null;               
      if(isHole(move(p, shiftDir(dir, 3), shiftDir(dir, 3)))) return null;
      if(isHole(move(p, shiftDir(dir, 3), shiftDir(dir, 4)))) return null;               
      if(isHole(move(p, shiftDir(dir, 4), shiftDir(dir, 4)))) return null;
      if(isHole(move(p, shiftDir(dir, 4), shiftDir(dir, 5)))) return null;               
      if(isHole(move(p, shiftDir(dir, 5), shiftDir(dir, 5)))) return null;
      
      // Counts occupied cells among the same 19 positions for each starting direction. The first
      // dir giving exactly 12 makes a full hole for that dir, and exactly 11 makes a partial one.
      // Any other count tries the next dir. If no direction matches, null comes back and the zone
      // retries on a later step.
      for(dir = 1; dir < 7; dir++) {
         int count = 0;
         
         if(!isEmpty(p)) count++;      
      
         if(!isEmpty(move(p, shiftDir(dir, 0)))) count++;
         if(!isEmpty(move(p, shiftDir(dir, 1)))) count++;
         if(!isEmpty(move(p, shiftDir(dir, 2)))) count++;
         if(!isEmpty(move(p, shiftDir(dir, 3)))) count++;
         if(!isEmpty(move(p, shiftDir(dir, 4)))) count++;
         if(!isEmpty(move(p, shiftDir(dir, 5)))) count++;
               
         if(!isEmpty(move(p, dir, shiftDir(dir, -1)))) count++;
         if(!isEmpty(move(p, dir, dir))) count++;
         if(!isEmpty(move(p, dir, shiftDir(dir, 1)))) count++;               
               
         if(!isEmpty(move(p, shiftDir(dir, 1), shiftDir(dir, 1)))) count++;
         if(!isEmpty(move(p, shiftDir(dir, 1), shiftDir(dir, 2)))) count++;               
         if(!isEmpty(move(p, shiftDir(dir, 2), shiftDir(dir, 2)))) count++;
         if(!isEmpty(move(p, shiftDir(dir, 2), shiftDir(dir, 3)))) count++;               
         if(!isEmpty(move(p, shiftDir(dir, 3), shiftDir(dir, 3)))) count++;
         if(!isEmpty(move(p, shiftDir(dir, 3), shiftDir(dir, 4)))) count++;               
         if(!isEmpty(move(p, shiftDir(dir, 4), shiftDir(dir, 4)))) count++;
         if(!isEmpty(move(p, shiftDir(dir, 4), shiftDir(dir, 5)))) count++;               
         if(!isEmpty(move(p, shiftDir(dir, 5), shiftDir(dir, 5)))) count++;
               
         if(count == 12) {
            return generateHole(p, dir);
         }
            
         if(count == 11) {
            return generatePartialHole(p);
         }
      }
      return null;
   }
   /**
    * Works like generateHole, but first finds the first direction whose cell three steps out is
    * void, falling back to 1 if none is. After building the rings it reopens the two-step cell in
    * that direction, leaving a gap in the FILLED ring.
    */
   public Point generatePartialHole(Point ctr) {
      int dir = 1;
      for(int i = 1; i < 7; i++)
         if(isVoid(move(ctr, i, i, i))) {
            dir = i;
            break;
         }
            
      HexHoles.Hole h = new HexHoles.Hole();
      h.center = ctr;
      // The stored direction is three shifts round from the chosen side, so the hole faces away
      // from the gap.
      h.dir = shiftDir(dir, 3);
      holes.add(h);
      set(ctr, HOLE);
      
      for(int i = 1; i < 7; i++) {      
         set(move(ctr, i), HOLE);
         set(move(ctr, i, i), FILLED);
         set(move(ctr, i, shiftDir(i, -1)), FILLED);
      }            
      set(move(ctr, dir, dir), VOID);
      // The returned cell sits next to the reopened gap and becomes the zone's next centre.
      return move(ctr, dir, shiftDir(dir, 1));
   }   
   /**
    * Marks the centre and first ring as HOLE and the second ring as FILLED, then records the hole.
    */
   public Point generateHole(Point ctr, int dir) {
      HexHoles.Hole h = new HexHoles.Hole();
      h.center = ctr;
      h.dir = shiftDir(dir, 3);
      holes.add(h);
      set(ctr, HOLE);
      
      for(int i = 1; i < 7; i++) {      
         set(move(ctr, i), HOLE);
         set(move(ctr, i, i), FILLED);
         set(move(ctr, i, shiftDir(i, -1)), FILLED);
      }
      // Returns the two-step cell between dir and the next direction; processModZones makes it the
      // zone's new centre, so repeated calls walk the zone across the grid.
      return move(ctr, dir, shiftDir(dir, 1));
   }   
   
   /**
    * Looks two steps out from ctr in each direction for a complete hole. Its centre and six
    * neighbours must be holes and all twelve cells around them must be non-empty, giving 7 + 12 =
    * 19. Only a hole recorded in holes with exactly that centre is returned. A matching pattern
    * without a record moves on to the next direction.
    */
   public HexHoles.Hole holeToKill(Point ctr) {
      for(int dir = 1; dir < 7; dir++) {
         Point p  = move(ctr, dir, shiftDir(dir, -1));
         int count = 0;
               
         if(isHole(p)) count++;
         if(isHole(move(p, shiftDir(dir, 0)))) count++;
         if(isHole(move(p, shiftDir(dir, 1)))) count++;
         if(isHole(move(p, shiftDir(dir, 2)))) count++;
         if(isHole(move(p, shiftDir(dir, 3)))) count++;
         if(isHole(move(p, shiftDir(dir, 4)))) count++;
         if(isHole(move(p, shiftDir(dir, 5)))) count++;
               
         if(!isEmpty(move(p, dir, shiftDir(dir, -1)))) count++;
         if(!isEmpty(move(p, dir, dir))) count++;
         if(!isEmpty(move(p, dir, shiftDir(dir, 1)))) count++;               
               
         if(!isEmpty(move(p, shiftDir(dir, 1), shiftDir(dir, 1)))) count++;
         if(!isEmpty(move(p, shiftDir(dir, 1), shiftDir(dir, 2)))) count++;               
         if(!isEmpty(move(p, shiftDir(dir, 2), shiftDir(dir, 2)))) count++;
         if(!isEmpty(move(p, shiftDir(dir, 2), shiftDir(dir, 3)))) count++;               
         if(!isEmpty(move(p, shiftDir(dir, 3), shiftDir(dir, 3)))) count++;
         if(!isEmpty(move(p, shiftDir(dir, 3), shiftDir(dir, 4)))) count++;               
         if(!isEmpty(move(p, shiftDir(dir, 4), shiftDir(dir, 4)))) count++;
         if(!isEmpty(move(p, shiftDir(dir, 4), shiftDir(dir, 5)))) count++;               
         if(!isEmpty(move(p, shiftDir(dir, 5), shiftDir(dir, 5)))) count++;
               
         if(count == 19) {
            for(int i = 0; i < holes.size(); i++) {
               HexHoles.Hole h = (HexHoles.Hole) holes.get(i);
               if(h.center.x == p.x && h.center.y == p.y) {
                  // This overwrites the hole's dir with the search direction, which killHole then
                  // uses to choose which cells to refill and clear.
                  h.dir = dir;
                  return h;
               }
            }
         }
      }
      return null;
   }
   
   /**
    * Removes the hole from the list, restores a partial ring of FILLED cells around its old centre
    * and clears cells next to the zone; returns the zone's next centre.
    */
   public Point killHole(ModZone mz, HexHoles.Hole h) {
      holes.remove(h);

      // The loop runs from 0 as well as over the six directions. Cells are cleared first so the
      // FILLED writes below win where they overlap, and the clearing around the zone centre runs
      // last, so VOID wins there.
      for(int i = 0; i < 7; i++) {
         set(move(h.center, i), VOID);
      }
      set(h.center, FILLED);
      set(move(h.center, h.dir), FILLED); 
      set(move(h.center, shiftDir(h.dir, 1)), FILLED);
      set(move(h.center, shiftDir(h.dir, -1)), FILLED);
      set(move(h.center, shiftDir(h.dir, -2)), FILLED);
      
      set(mz.center, VOID);
      set(move(mz.center, shiftDir(h.dir, 1)), VOID);
      set(move(mz.center, shiftDir(h.dir, -2)), VOID);
      set(move(mz.center, h.dir, shiftDir(h.dir, 1)), VOID);
      set(move(mz.center, shiftDir(h.dir, -1), shiftDir(h.dir, -2)), VOID);
      
      // Uses the same two-step offset holeToKill used to reach the hole's centre from this zone
      // centre and direction.
      return move(mz.center, h.dir, shiftDir(h.dir, -1));
   }
   
   /**
    * modZones is created before super.init runs, so anything super.init triggers finds an empty
    * list rather than null; re-running init discards all zones.
    */
   public void init() {               
      modZones = new Vector();
      super.init();
   } 
      
   public void step() {
      // The base step runs first, so zone actions see that step's result.
      super.step();
      processModZones();
   }
   public void processModZones() {
      
      // Reorders the zones randomly by moving random elements into a new list, so zones competing
      // for the same cells don't act in a fixed order every step.
      if(modZones.size() > 0) {
         Vector temp = new Vector();
         do {
            temp.add(modZones.remove(_r.nextInt(modZones.size())));
         } while(modZones.size() > 0);
         modZones = temp;
      }
      
      for(int i = 0; i < modZones.size(); i++) {
         ModZone mz = (ModZone) modZones.get(i);
         if(mz.generate) {
            // A zone whose action fails keeps its centre and count and retries next step.
            Point p = tryToGen(mz.center);
            if(p != null) {
               mz.center = p;
               mz.count--;
               if(mz.count <= 0) {
                  // Stepping i back after the removal keeps the following zone from being skipped.
                  modZones.remove(i);
                  i--;
               }
            }
         }
         else {
            HexHoles.Hole h = holeToKill(mz.center);
            if(h != null) {
               mz.center = killHole(mz, h);
               mz.count--;
               if(mz.count <= 0) {
                  modZones.remove(i);
                  i--;
               }
            }
         }
      }
      
         
   } 
   
   /**
    * After the base handling of the dragged rectangle, samples its bounds, padded by radius, every
    * radius pixels. Cells are 2*radius wide, so one cell is often hit several times; that is why
    * any zone already there is removed before a new one is added.
    */
   public void processRect() {
      super.processRect();
   
      int minX = Math.min(startPt.x, endPt.x) - radius;
      int minY = Math.min(startPt.y, endPt.y) - radius;
      int maxX = Math.max(startPt.x, endPt.x) + radius;
      int maxY = Math.max(startPt.y, endPt.y) + radius;
   
      for(int i = minX; i < maxX; i+= radius) {
         for(int j = minY; j < maxY; j+= radius) {            
            // Convert screen coordinates to array coords
            int y_coord = (int)Math.floor((j*1.0) / (radius*sqrt3));
            int x_coord;
            // Odd rows are offset by radius. With radius 2, pixel (10, 7) gives row floor(7 /
            // 3.46) = 2, which is even, so the column is 10 / 4 = 2 by integer division before the
            // round.
            if(y_coord % 2 == 0) {
               x_coord = Math.round(i / (radius * 2));
            } else {
               x_coord = Math.round( (i - radius)/(radius * 2));
            }
            
            Point p = new Point(x_coord, y_coord);    
         
            ModZone mz = zoneAt(p);
            if(mz != null) { 
               modZones.remove(mz);
            }
         
            // Shift takes precedence over Alt; with neither held the cell is cleared and any
            // hole there is removed.
            if((rectMods & InputEvent.SHIFT_MASK) != 0) {
               // Zones are only placed on cells isPerimeter accepts. A Shift zone removes holes
               // and starts with count 0.
               if(isPerimeter(p)) {
                  mz  = new ModZone();
                  mz.center = p;
                  mz.count = 0;
                  mz.generate = false;
                  modZones.add(mz);
               }
            } else if((rectMods & InputEvent.ALT_MASK) != 0) {
               if(isPerimeter(p)) {
                  mz  = new ModZone();
                  mz.center = p;
                  mz.count = 0;
                  mz.generate = true;
                  modZones.add(mz);
               }
            } else {
               set(p, VOID);
               // Clearing also drops any zone at p, removed above, and any hole recorded there.
               HexHoles.Hole h = holeAt(p);
               if(h != null) 
                  holes.remove(h);
            }               
         }
      }
   }
   public HexZones(int x, int y) { 
      super(x,y);  
      }
    
   
   /**
    * Draws each zone as a circle over its cell after the base content, using colour 17 for
    * generating zones and 12 for removing ones.
    */
   public void paintContent(Graphics2D graph)
   {
      super.paintContent(graph);
      
      if(modZones == null)
         return;
      
      for(int i = 0; i < modZones.size(); i++) {
         ModZone mz = (ModZone) modZones.get(i);
         if(mz.generate)
            graph.setColor(colors[17]);
         else
            graph.setColor(colors[12]);
            
         // Reverses processRect's layout: with radius 2, cell (3, 1) is on an odd row, so x1 = 3*4
         // + 2 = 14 and y1 = round(1*2*sqrt3) = 3.
         int x1 = (mz.center.y % 2 == 0) ? mz.center.x*2*radius : (mz.center.x*2*radius)+radius;
         int y1 = Math.round(mz.center.y*radius*sqrt3);
         int dx = 2*radius; 
         int dy = 2*radius;
         
         graph.fillOval(x1,y1,dx,dy);
      }
   }
   
      
   /**
    * Runs a 100 by 100 grid with radius 2; 410 pixels fits 100 cells of 4 pixels (400) plus the
    * odd-row offset.
    */
   public static void main( String[] args )  {
     
      HexZones hb = new HexZones(100,100);
      hb.radius = 2;
      hb.setSize(410, 410);
      hb.saveFrames = false;
      hb.sleepTime = 1000;
      hb.mainLoop();
   } 
   }
