/*
 * Tests for zones placed on perimeter cells, where filled cells meet void. A button-1 drag clears
 * cells and drops holes there; adding Alt places growing zones and adding Shift places deleting
 * zones. A step lets growing zones create holes, and some zones are used up. tryToGen, holeToKill
 * and killHole are tested on patches built by hand around (10,10).
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.util.Random;

import org.junit.Test;

public class HexZonesTest {

    /**
     * Sets the drag corners and mask on the grid, then runs processRect as a finished mouse drag
     * would.
     */
    static void drag(HexBase hb, int x1, int y1, int x2, int y2, int mods)
    {
	hb.startPt = new Point(x1,y1);
	hb.endPt = new Point(x2,y2);
	hb.rectMods = mods;
	hb.processRect();
    }

    static HexZones program()
    {
	HexZones hz = new HexZones(100,100);
	hz.radius = 2;
	hz.init();
	return hz;
    }

    @Test
    public void dragsClearAndPlaceZonesThatAct()
    {
	HexBase._r = new Random(5);
	HexZones hz = program();
	// The hole sits inside the square about to be cleared, so the clear must remove it from the
	// list.
	hz.holes.add(hz.makeHole(new Point(37,43)));
	drag(hz, 100,100, 200,200, 16);
	assertTrue(hz.isVoid(new Point(37,43)));
	assertTrue(hz.isVoid(new Point(40,50)));
	assertFalse(hz.isEmpty(new Point(20,20)));
	assertEquals(0, hz.holes.size());

	// Alt over the cleared square's edge: growing zones on its perimeter only
	drag(hz, 80,80, 120,220, 24);
	int grown = hz.modZones.size();
	assertTrue(grown > 0);
	for(int i = 0; i < grown; i++) {
	    HexZones.ModZone mz = (HexZones.ModZone)hz.modZones.get(i);
	    assertTrue(mz.generate);
	    assertTrue(hz.isPerimeter(mz.center));
	}
	hz.step();
	assertTrue(hz.holes.size() > 0);
	assertTrue(hz.modZones.size() < grown);

	// Shift over the same cells replaces them with deleting zones
	drag(hz, 80,80, 120,220, 17);
	assertTrue(hz.modZones.size() > 0);
	for(int i = 0; i < hz.modZones.size(); i++)
	    assertFalse(((HexZones.ModZone)hz.modZones.get(i)).generate);
    }

    @Test
    public void shiftWinsOverAltAndFilledCellsGetNoZone()
    {
	HexZones hz = program();
	drag(hz, 100,100, 200,200, 16);
	// With Shift and Alt both set, the zones are deleting.
	drag(hz, 80,80, 120,220, 1|8|16);
	assertTrue(hz.modZones.size() > 0);
	for(int i = 0; i < hz.modZones.size(); i++)
	    assertFalse(((HexZones.ModZone)hz.modZones.get(i)).generate);
	// inside the filled grid nothing is perimeter
	hz.modZones.clear();
	// This square lies wholly in filled cells, so it has no perimeter and gets no zones.
	drag(hz, 300,300, 340,340, 24);
	assertEquals(0, hz.modZones.size());
    }

    static HexZones patch(int cleared)
    {
	HexZones hz = new HexZones(20,20);
	hz.init();
	Point p = new Point(10,10);
	Point[] cells = { hz.move(p,4), hz.move(p,5), hz.move(p,4,4), hz.move(p,4,5),
			  hz.move(p,5,5), hz.move(p,5,6), hz.move(p,3,4), hz.move(p,6,6) };
	for(int i = 0; i < cleared; i++)
	    hz.set(cells[i], HexBase.VOID);
	return hz;
    }

    @Test
    public void tryToGenCountsThePatch()
    {
	Point p = new Point(10,10);
	// 12 filled of 19: a whole hole, facing away from dir 1
	HexZones hz = patch(7);
	// On success tryToGen returns the cell two steps away, via directions 1 then 2; the hole faces
	// 4, which is shiftDir(1,3).
	assertEquals(hz.move(p,1,2), hz.tryToGen(p));
	HexHoles.Hole h = (HexHoles.Hole)hz.holes.get(0);
	assertEquals(p, h.center);
	assertEquals(4, h.dir);
	for(int d = 0; d < 7; d++)
	    assertTrue(hz.isHole(hz.move(p,d)));
	// move(p,4,4) was voided by patch and is FILLED afterwards.
	assertEquals(HexBase.FILLED, hz.state[hz.move(p,4,4).x][hz.move(p,4,4).y]);
	// a hole in the patch stops it
	assertNull(hz.tryToGen(hz.move(p,2)));

	// 11 filled: a partial hole, turned toward the void three steps out
	hz = patch(8);
	// A void three steps out along 5 turns the partial hole to dir 2, and move(p,5,5) stays void.
	hz.set(hz.move(p,5,5,5), HexBase.VOID);
	assertEquals(hz.move(p,5,6), hz.tryToGen(p));
	assertEquals(2, ((HexHoles.Hole)hz.holes.get(0)).dir);
	assertTrue(hz.isVoid(hz.move(p,5,5)));

	// any other count makes nothing
	hz = patch(0);
	assertNull(hz.tryToGen(p));
	assertEquals(0, hz.holes.size());
    }

    @Test
    public void deletingZoneKillsANearbyHole()
    {
	HexZones hz = new HexZones(20,20);
	hz.init();
	Point p = new Point(10,10);
	HexHoles.Hole h = hz.makeHole(p);
	hz.holes.add(h);
	HexZones.ModZone mz = new HexZones.ModZone();
	// The zone lies two steps from the hole's centre, via directions 4 then 3.
	mz.center = hz.move(p,4,3);
	// Finding the hole also sets its dir to 1. Started from one of the hole's own cells,
	// move(p,4), nothing is found.
	assertSame(h, hz.holeToKill(mz.center));
	assertEquals(1, h.dir);
	assertNull(hz.holeToKill(hz.move(p,4)));

	// killHole removes the hole, refills its centre, voids move(p,3) and the zone cell, and
	// returns move(mz.center,1,6) as the next point.
	Point next = hz.killHole(mz, h);
	assertEquals(hz.move(mz.center,1,6), next);
	assertEquals(0, hz.holes.size());
	assertEquals(HexBase.FILLED, hz.state[p.x][p.y]);
	assertTrue(hz.isVoid(hz.move(p,3)));
	assertTrue(hz.isVoid(mz.center));
	// with the hole gone there is nothing left to kill
	assertNull(hz.holeToKill(next));
    }
}
