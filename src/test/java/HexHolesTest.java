/*
 * Tests for holes, where each hole is seven HOLE cells: a centre and its six neighbours. Holes are
 * seeded at random points and stepped, and the tests check that the HOLE count stays at seven per
 * hole and that many holes move. They also check that canMove needs the cells ahead to be filled
 * and on the grid, and that makeHole refuses a spot whose surrounding ring is not clear. The
 * shared static Random is reseeded so each run repeats.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.util.Random;

import org.junit.Test;

public class HexHolesTest {

    /**
     * Scans the whole maxX by maxY array and counts cells equal to v; the other test classes reuse
     * it.
     */
    static int countState(HexBase hb, int v)
    {
	int n = 0;
	for(int i = 0; i < hb.maxX; i++)
	    for(int j = 0; j < hb.maxY; j++)
		if(hb.state[i][j] == v) n++;
	return n;
    }

    /**
     * Checks two things. The grid must hold exactly seven HOLE cells per listed hole, so holes
     * neither overlap nor leave stray cells. Directions 0 to 6 around each centre must all be
     * HOLE, where direction 0 is the centre itself.
     */
    static void assertWholeHoles(HexHoles hh)
    {
	assertEquals(7 * hh.holes.size(), countState(hh, HexHoles.HOLE));
	for(int k = 0; k < hh.holes.size(); k++) {
	    HexHoles.Hole h = (HexHoles.Hole)hh.holes.get(k);
	    for(int d = 0; d < 7; d++)
		assertTrue(hh.isHole(hh.move(h.center,d)));
	}
    }

    @Test
    public void holesWanderAndStaySevenCells()
    {
	HexBase._r = new Random(3);
	HexHoles hh = new HexHoles(100,100);
	hh.init();
	// as main's init does
	for(int i = 0; i < 600; i++) {
	    // makeHole returns null for a refused spot, so only accepted holes are listed.
	    HexHoles.Hole h = hh.makeHole(new Point(HexBase._r.nextInt(100), HexBase._r.nextInt(100)));
	    if(h != null)
		hh.holes.add(h);
	}
	assertTrue(hh.holes.size() > 50);
	Point[] before = new Point[hh.holes.size()];
	for(int k = 0; k < before.length; k++)
	    before[k] = ((HexHoles.Hole)hh.holes.get(k)).center;

	for(int t = 0; t < 5; t++) {
	    hh.step();
	    assertWholeHoles(hh);
	}
	int moved = 0;
	for(int k = 0; k < before.length; k++) {
	    boolean found = false;
	    for(int m = 0; m < hh.holes.size(); m++)
		if(((HexHoles.Hole)hh.holes.get(m)).center == before[k]) found = true;
	    if(!found) moved++;
	}
	assertEquals(before.length, hh.holes.size());
	// More than a quarter of the holes must have moved in five steps, while the unchanged list
	// size shows that stepping neither adds nor drops holes.
	assertTrue("holes moved: " + moved, moved > before.length / 4);
    }

    @Test
    public void canMoveNeedsTheSixCellsAheadFilled()
    {
	HexHoles hh = new HexHoles(20,20);
	HexHoles.Hole h = hh.makeHole(new Point(10,10));
	hh.holes.add(h);
	h.dir = 3;
	assertTrue(hh.canMove(h));
	hh.move(h);
	// Worked: moving toward 3 from (10,10) lands on (11,10), and the trailing cell (9,10) is
	// refilled.
	assertEquals(new Point(11,10), h.center);
	assertEquals(HexBase.FILLED, hh.state[9][10]);
	assertWholeHoles(hh);
	// a void two cells ahead of the leading cell stops it
	hh.set(hh.move(h.center, 3, 3, 3), HexBase.VOID);
	assertFalse(hh.canMove(h));
	// as does the grid's edge
	HexHoles.Hole e = hh.makeHole(new Point(2,15));
	e.dir = 6;
	// From (2,15), the cells ahead in direction 6 run past the left edge.
	assertFalse(hh.canMove(e));
    }

    @Test
    public void makeHoleKeepsAFilledRing()
    {
	HexHoles hh = new HexHoles(20,20);
	assertNotNull(hh.makeHole(new Point(10,10)));
	// too close: a neighbour, or a cell two steps out, is already hole
	assertNull(hh.makeHole(new Point(12,10)));
	assertNull(hh.makeHole(new Point(13,10)));
	assertEquals(7, countState(hh, HexHoles.HOLE));
	assertNotNull(hh.makeHole(new Point(15,10)));
	// ring two must lie on the grid
	assertNull(hh.makeHole(new Point(1,5)));
	hh.set(new Point(4,15), HexBase.VOID);
	assertNull(hh.makeHole(new Point(5,17)));
	assertEquals(14, countState(hh, HexHoles.HOLE));
    }
}
