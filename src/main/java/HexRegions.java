/*
 * Turns rectangles dragged on the hex grid into regions that are re-applied on every step, or into
 * immediate voids. On each step, every region marks the perimeter cells inside its screen bounds
 * as mod zones and runs them through processModZones. It then repeatedly moves perimeter cells
 * into nearby voids, guided by the region's collapse direction, until a pass moves nothing. The
 * zones built from regions are held aside while the superclass step runs with an empty zone list,
 * and are restored afterwards. Keys 1 to 6 set the shared collapse direction taken by the next
 * region, 0 re-initialises the grid, and i prints diagnostics for the cell under the mouse.
 */
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class HexRegions extends HexZones {
    
        //specific to region mod;
        public class ModRegion {
            /**
             * Screen-space rectangle; array cells are reached by sampling it every radius pixels
             * and converting with the screen-to-array mapping.
             */
            Rectangle bounds;
            boolean fill;
            /**
             * Direction key value captured when the region was made; 0 disables collapsing for the
             * region.
             */
            int collapseDir;
        }

    /**
     * Tests the screen position of an array cell against the bounds, with both edges inclusive.
     */
    boolean pointInRegion(ModRegion mr, Point p) {

        Point p2 = arrayToScreen(p.x, p.y);

        if (p2.x >= mr.bounds.x && p2.y >= mr.bounds.y &&
                p2.x <= mr.bounds.x + mr.bounds.width &&
                p2.y <= mr.bounds.y + mr.bounds.height) {
            return true;
        }
        return false;
    }
        
        /**
         * Any zones present before the call are dropped, because modZones is cleared before each
         * region and again before super.step.
         */
        public void step() {

        Vector tempZones = new Vector();

        for (int k = 0; k < regions.size(); k++) {
            // Each region starts from an empty list so that tempZones collects only that region's
            // zones.
            modZones.clear();

            ModRegion mr = (ModRegion)regions.get(k);

            //spawn bounds
            processRegion(mr);

            //spawn zones
            processModZones();

            //collapse
            collapse(mr, false);
            collapse(mr, true);
            tempZones.addAll(modZones);

        }
        modZones.clear();
        // The superclass step sees no mod zones; the region zones are put back only after it
        // returns.
        super.step();
        modZones = tempZones;

    }

        /**
         * Does the same conversion as screenToArray, applied to the offset point. Several samples
         * can land on the same cell, so a zone already at that cell is removed first. This keeps
         * at most one zone per cell from this pass.
         */
        public void processRegion(ModRegion mr) {
            for (int i = 0; i < mr.bounds.width; i+=radius) {
                for (int j = 0; j < mr.bounds.height; j+=radius) {
                   // The division is integer division because radius is an int, so the column is
                   // truncated before Math.round sees it. For example, radius 2 and screen x 9
                   // give column 2 on an even row and (9-2)/4 = 1 on an odd row.
                   int y_coord = (int) Math.floor((j + mr.bounds.y) * 1. / (radius * sqrt3));
            int x_coord;
            if (y_coord % 2 == 0) {
                x_coord = Math.round ((i + mr.bounds.x) / (radius * 2));
            } else {
                x_coord = Math.round ((i + mr.bounds.x - radius) / (radius * 2));
            }
                   Point p = new Point(x_coord, y_coord);

            ModZone mz = zoneAt(p);

            if (mz != null) {
                modZones.remove(mz);
            }
 
            // Both branches add a perimeter zone; fill only decides whether the zone has generate
            // set.
            if (mr.fill) {

                if (isPerimeter(p)) {
                    mz = new ModZone();
                    mz.center = p;
                    mz.count = 0;
                    mz.generate = true;
                    modZones.add(mz);
                }
            } else {
            
                if (isPerimeter(p)) {
                    mz = new ModZone();
                    mz.center = p;
                    mz.count = 0;
                    mz.generate = false;
                    modZones.add(mz);
                }

            }
                }
            }


        }

        /**
         * The offset pass turns the gravity one step further before walking, so calling with false
         * and then true tries two neighbouring directions.
         */
        public void collapse(ModRegion mr, boolean offset) {
        boolean collapsed = false;

        do {

            collapsed = false;

            Vector v = new Vector();

            // The grid is sampled every radius pixels while a column spans 2*radius, so the same
            // cell can be collected more than once.
            for (int i = mr.bounds.x; i < mr.bounds.x + mr.bounds.width; i+=radius) {
                for (int j = mr.bounds.y; j < mr.bounds.y + mr.bounds.height; j+=radius) {

                    Point p = screenToArray(i, j);
                    if (isPerimeter(p)) {
                        v.add(p);
                    }
                }
            }
    
            //swizzle array;

            if (v.size() > 0) {
                // Builds a random permutation by drawing random indices from v until it is empty,
                // so the cells are not processed in scan order.
                Vector temp = new Vector();
                do {
                    temp.add(v.remove(_r.nextInt(v.size())));
                } while (v.size() > 0);
                v = temp;
            }


            for (int i = 0; i < v.size(); i++) {
                Point p = (Point) v.get(i);
                
                // Checked again because earlier moves in this pass may have changed the cell.
                if(isPerimeter(p)) {
                    
                    Point nA, nB;

                    int plane = 0;
                        int gravity = 0;
          
                    gravity = mr.collapseDir;


                    if (gravity == 0) {
                        //no collapse direction set.
                    } else {


                        // The plane is the direction two steps round from gravity; the cell first
                        // tries the neighbour along it, then the one along its shift by three.
                        plane = shiftDir(gravity, 2);

                        if (offset) gravity = shiftDir(gravity, 1);
                        nA = move(p, plane);
                        nB = move(p, shiftDir(plane, 3));
                       // nB is tried only when the move toward nA is refused.
                       if (handleCollapse(mr, p, nA, gravity)) {
                           collapsed = true;
                       } else if (handleCollapse(mr, p, nB, gravity)) {
                            collapsed = true;
                        }
                    }

                }
            }


        } while (collapsed); //repeat until no more collapse


    }

    /**
     * Works only when nbr is void. It refuses if any of the src cell's six neighbours is lonely.
     * Otherwise it walks from nbr up to two more void, in-bounds cells along cDir, so cnt ends
     * between 1 and 3.
     */
    public boolean handleCollapse(ModRegion mr, Point src, Point nbr, int cDir) {
         if (isVoid(nbr)) {
        //avoid points too close to an island
                   for (int i = 1; i < 7; i++) {
                       if (isLonely(move(src, i))) return false;
                   }

                   Point temp = nbr;
                   int cnt = 1;

                   //walk up to two steps along the collapse direction.
                   while (cnt < 3) {
                        if (isVoid(move(temp, cDir)) && !outOfBounds(move(temp, cDir))) {
                            temp = move(temp, cDir);
                            cnt++;
                        } else {
                            break;
                        }
                    }

                    //check move again.
                    if (outOfBounds(temp)) return false;

                   //no tightly enclosed voids.
                   if (isFullyIsolated(temp)) return false;

                           // The threshold is 1 or 2 at random. A run of 1 never moves, a run of 2
                           // moves half the time and a run of 3 always moves. A move fills the
                           // landing cell and voids src.
                           if (cnt > 1 + _r.nextInt(2)) {
                            set(temp, FILLED);
                            set(src, VOID);
                            return true;
                        }
         }
        return false;
            

    }


        /* converts screen coordinates to array coordinates. */
	public Point screenToArray(int x, int y) {
            // Row height is radius*sqrt3. Odd rows are shifted right by radius before the column
            // is computed, matching arrayToScreen.
            int y_coord = (int) Math.floor(y * 1. / (radius * sqrt3));
            int x_coord;
            if (y_coord % 2 == 0) {
                x_coord = Math.round (x / (radius * 2));
            } else {
                x_coord = Math.round ((x - radius) / (radius * 2));
            }

            Point p = new Point(x_coord, y_coord);

	    return p;
	}

        public Point arrayToScreen(int x, int y) {
            // For example, with radius 2 the cell (3, 1) is on an odd row, so its x is 3*4 + 2 =
            // 14.
            int y_coord = Math.round(y * radius * sqrt3);
            int x_coord;
            if (y % 2 == 0) {
                x_coord = Math.round(x * (radius * 2));
            } else {
                x_coord = Math.round(x * (radius * 2)) + radius;
            }

            Point p = new Point(x_coord, y_coord);

            return p;
        }

        /**
         * Pads the dragged rectangle by radius on every side. For example, start (20,30), end
         * (10,50) and radius 2 give bounds at (8,28) of size 14 by 24.
         */
        public void processRect() {


                super.processRect();

                //bounds of the rect, padded by radius
                int minX = Math.min(startPt.x, endPt.x) - radius;
                int minY = Math.min(startPt.y, endPt.y) - radius;

                int maxX = Math.max(startPt.x, endPt.x) + radius;
                int maxY = Math.max(startPt.y, endPt.y) + radius;

                ModRegion mr = new ModRegion();
                mr.bounds = new Rectangle();
                mr.bounds.x = minX;
                mr.bounds.y = minY;
                mr.bounds.width = maxX - minX;
                mr.bounds.height = maxY - minY;

                 //dispatch logic depends on rectMods.
                if ((rectMods & InputEvent.SHIFT_MASK) != 0) {
                    // Shift is tested first, so Shift plus Alt makes a non-filling region.
                    mr.fill = false;
                    mr.collapseDir = lastKey;
                
                    regions.add(mr);

                } else if ((rectMods & InputEvent.ALT_MASK) == 0) {
                    // With neither modifier nothing is stored: every sampled cell becomes VOID at
                    // once and loses its mod zone and hole.
                    for (int i = minX; i < maxX; i+=radius) {
                        for (int j = minY; j < maxY; j+=radius) {
                           Point p = screenToArray(i, j);

                    ModZone mz = zoneAt(p);
                    if (mz != null) modZones.remove(mz);

                    set(p, VOID);


                    Hole h = holeAt(p);
                    if (h != null) {
                        holes.remove(h);
                    }


                        }
                    }
                } else {
                    // Alt alone makes a region whose perimeter zones have generate set.
                    mr.fill = true;
                    mr.collapseDir = lastKey;
                    regions.add(mr);
                }

        }

        /**
         * Returns right after the message for out-of-bounds points, before state is indexed.
         */
        public void printAllInfo(Point p) {
            if (outOfBounds(p)) {
            System.out.println("\tout of bounds.");
            return;
        }

        //print some general properties about point
        System.out.println("\tColor:" + state[p.x][p.y]);

            ModZone mz = zoneAt(p);
            if (mz != null) {
                System.out.println("\tmod zone. grow?" + mz.generate);
        }

            System.out.print("\tsector scores: ");
            for (int i = 1; i < 7; i++) {
                System.out.print(sectorScore(p, i) + " ");

            }

            System.out.println("");

            System.out.println("\tnormal:" + middleDir(p));
        }

    public int middleDir(Point p) {
            // Slot 0 stays 0 so the indices match directions 1 to 6.
            int[] scores = new int[7];
            scores[0] = 0;
            for (int i = 1; i < 7; i++) {
                scores[i] = sectorScore(p, i);
            }

            int filledSectors = 0;

            for (int i = 0; i < 7; i++) {
                // Ten cells are scored, so more than 5 means a sector is mostly non-void.
                if (scores[i] > 5) {
                    filledSectors++;
                }
            }

            //find empty sector to start from
            int firstEmpty = 0;

            // Stays 0 when no sector is completely void.
            for (int i = 1; i < 7; i++) {
                if (scores[i] == 0) {
                    firstEmpty = i;
                    break;
                }
            }

            int currSectors = 0;

        // Walks the directions starting one step past firstEmpty and returns the first one where
        // the count of filled sectors reaches half the total, rounded down. With 4 filled sectors
        // it returns the second filled one met; with 0 or 1 it returns the first direction walked.
        for (int i = 1; i < 7; i++) {
            int currDir = shiftDir(firstEmpty, i);
            if (scores[currDir] > 5) {
                currSectors++;
            }

            if (currSectors >= filledSectors / 2) {
                return currDir;
            }
        }
            return 0;

    }

    //basically, walk our way here, and add one if point is not void.
    public int sectorScore(Point p, int dir) {
            // Counts non-void cells among ten cells reached by paths starting in dir, turning one
            // step either way, up to four moves out, so the score runs from 0 to 10.
            int score = 0;

            if (!isVoid(move(p, dir))) score++; //l1

            if (!isVoid(move(p, dir, dir))) score++; //l2a

            if (!isVoid(move(p, dir, shiftDir(dir, 1)))) score++; //l2a

            if (!isVoid(move(p, dir, dir, shiftDir(dir, 1)))) score++; //l3

            if (!isVoid(move(p, dir, dir, shiftDir(dir, -1)))) score++; //l3
            
            if (!isVoid(move(p, dir, dir, dir))) score++; //l4a


           if (!isVoid(move(p, dir, dir, dir, shiftDir(dir, 1)))) score++; //l4a
           if (!isVoid(move(p, dir, dir, dir, shiftDir(dir, -1)))) score++; //l4a

            if (!isVoid(move(p, dir, dir, shiftDir(dir, -1), shiftDir(dir, -1)))) score++; //l4a

            
            if (!isVoid(move(p, dir, dir, dir, dir))) score++;

        return score;
    }
         //last pressed direction key.
            protected static int lastKey = 1;

        /**
         * Created by init; each entry is a ModRegion that step re-applies every frame.
         */
        Vector regions;

        /**
         * Binds keys for the whole focused window, so the panel itself does not need focus.
         */
        public HexRegions(int x, int y) {
            super(x, y);

            //define keys.

        Action reportAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
		// The action command carries the typed digit, so keys 1 to 6 store values 1 to 6; the 0
		// key goes to reset instead.
		lastKey = Integer.parseInt(e.getActionCommand());
            System.out.println(lastKey);
        }
        };

        Action clearAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    System.out.println("resetting system");
		    init();
        }
        };

        //now for some useful debugging tools.

        Action infoAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                Point p = screenToArray(lastMouseX, lastMouseY);
                System.out.println("info for:" + p.x + " " + p.y);
                printAllInfo(p);
            }
        };


        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("1"), "key");
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("2"), "key");
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("3"), "key");
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("4"), "key");
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("5"), "key");
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("6"), "key");

        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke('i'), "print_info");


        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("0"), "reset");
        getActionMap().put("key", reportAction);
        getActionMap().put("reset", clearAction);
        getActionMap().put("print_info", infoAction);
        }
        
    public void init() {
        super.init();
        // Resetting drops every stored region as well as the grid contents.
        regions = new Vector();

        // Clears the whole grid, then fills cells 10 to 89 on both axes with FILLED. The grid
        // must be at least 90 by 90.
        for (int i = 0; i < maxX; i++)   {
            for (int j = 0; j < maxY; j++) {
                state[i][j] = VOID;
            }
        }


        for (int i = 10; i < 90; i++) {
            for (int j = 10; j < 90; j++) {
                state[i][j] = FILLED;
            }
        }
                // Makes 600 attempts at random cells; only attempts for which makeHole returns a
                // non-null hole are kept.
                for (int i = 0; i < 600; i++) {

                    Hole h = makeHole(new Point(_r.nextInt(maxX), _r.nextInt(maxY)));
                    if (h != null) {
                        holes.add(h);
                    }


                }

    }

	/**
	 * Builds a 100 by 100 grid drawn with radius 2 and runs it with a sleepTime of 1000, without
	 * saving frames.
	 */
	public static void main(String args[]) {
		HexRegions hb = new HexRegions(100, 100);
        hb.radius = 2;
                hb.setSize(410, 410);
                hb.saveFrames = false;
                hb.sleepTime = 1000;
		hb.mainLoop();
	}
}
