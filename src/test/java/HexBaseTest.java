/*
 * Unit tests for the base hex grid. They check that a new grid has every cell FILLED, that a
 * finished drag prints its two corners and its modifier mask, and that move steps to a neighbour
 * whose column depends on row parity. They also check that shiftDir rotates a direction around
 * 1..6, that off-grid cells read as void, and that writes to off-grid cells are dropped.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class HexBaseTest {

    /**
     * Sends System.out into a buffer while r runs, then restores the old stream in finally, so a
     * throwing r cannot leave output redirected for later tests. The autoflush stream makes the
     * printed text reach buf before toString reads it.
     */
    static String captureOut(Runnable r)
    {
	PrintStream old = System.out;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	System.setOut(new PrintStream(buf, true));
	try { r.run(); } finally { System.setOut(old); }
	return buf.toString();
    }

    @Test
    public void gridIsFilledAndDragIsPrinted()
    {
	final HexBase hb = new HexBase(10,10);
	for(int i = 0; i < 10; i++)
	    for(int j = 0; j < 10; j++)
		assertEquals(HexBase.FILLED, hb.state[i][j]);
	hb.startPt = new Point(3,4);
	hb.endPt = new Point(30,40);
	hb.rectMods = 17;
	// processRect prints the corners and the mask on one line; trim removes the line ending before
	// comparing.
	assertEquals("(3,4)--(30,40)  17", captureOut(new Runnable() {
	    public void run() { hb.processRect(); } }).trim());
    }

    @Test
    public void moveFollowsRowParity()
    {
	HexBase hb = new HexBase(10,10);
	Point even = new Point(5,4), odd = new Point(5,5);
	// Worked: from (5,4) on an even row, direction 1 goes to (4,3) and 2 to (5,3); from (5,5) on
	// an odd row, 1 goes to (5,4) and 2 to (6,4), so diagonal steps land one column apart on the
	// two parities.
	assertEquals(new Point(4,3), hb.move(even,1));
	assertEquals(new Point(5,3), hb.move(even,2));
	assertEquals(new Point(6,4), hb.move(even,3));
	assertEquals(new Point(5,5), hb.move(even,4));
	assertEquals(new Point(4,5), hb.move(even,5));
	assertEquals(new Point(4,4), hb.move(even,6));
	assertEquals(new Point(5,4), hb.move(odd,1));
	assertEquals(new Point(6,4), hb.move(odd,2));
	assertEquals(new Point(6,6), hb.move(odd,4));
	assertEquals(new Point(5,6), hb.move(odd,5));
	// a step and the opposite step come back, on either row
	for(int d = 1; d < 7; d++) {
	    // shiftDir(d,3) gives the opposite direction, and the three-argument move takes both steps
	    // in order, landing back on the start.
	    assertEquals(even, hb.move(even, d, hb.shiftDir(d,3)));
	    assertEquals(odd, hb.move(odd, d, hb.shiftDir(d,3)));
	}
	// Directions outside 1..6 return the very same Point object, not a copy.
	assertSame(even, hb.move(even,0));
	assertSame(even, hb.move(even,7));
    }

    @Test
    public void shiftDirWrapsBothWays()
    {
	HexBase hb = new HexBase(1,1);
	// Worked: 1 shifted by -1 wraps to 6, 6 by 1 wraps to 1, 2 by 3 gives 5, and 4 by -12, two
	// full turns, stays 4; direction 0 is left as 0.
	assertEquals(6, hb.shiftDir(1,-1));
	assertEquals(1, hb.shiftDir(6,1));
	assertEquals(5, hb.shiftDir(2,3));
	assertEquals(4, hb.shiftDir(4,-12));
	assertEquals(0, hb.shiftDir(0,2));
    }

    @Test
    public void offGridCellsAreVoidAndIgnored()
    {
	HexBase hb = new HexBase(3,3);
	assertTrue(hb.isVoid(new Point(-1,0)));
	assertTrue(hb.outOfBounds(new Point(0,3)));
	assertFalse(hb.isEmpty(new Point(2,2)));
	// x equals maxX here, so this write must be ignored without an exception; only the write to
	// (2,2) changes the grid.
	hb.set(new Point(3,0), HexBase.VOID);
	hb.set(new Point(2,2), HexBase.VOID);
	assertTrue(hb.isEmpty(new Point(2,2)));
    }
}
