/*
 * Tests for triangle regions on a grid that starts empty. The m key cycles four modes. Fill and
 * clear drags change cells at once; delete and grow drags store a region, and delete stores it
 * flipped. Each drag prints its triangle, its normal and its fill flag. A step seeds zones from
 * stored regions, s toggles showRegions, and 0 empties everything. Triangle geometry is checked
 * through getT, getNormal, ptInside and flipTriangle.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.util.Random;

import javax.swing.KeyStroke;

import org.junit.Test;

public class TriangleRegionsTest {

    static TriangleRegions program()
    {
	TriangleRegions tr = new TriangleRegions(100,100);
	tr.radius = 2;
	tr.init();
	return tr;
    }

    static void key(TriangleRegions tr, char c)
    {
	HexRegionsTest.key(tr, KeyStroke.getKeyStroke(c), "" + c);
    }

    /**
     * Drags with the button-1 mask alone and returns the printed triangle line.
     */
    static String drag(final TriangleRegions tr, int x1, int y1, int x2, int y2)
    {
	return HexBaseTest.captureOut(new Runnable() { public void run() {
	    HexZonesTest.drag(tr, x1, y1, x2, y2, 16); } }).trim();
    }

    // the cell under a screen point, as the program finds it
    static boolean voidAt(TriangleRegions tr, int x, int y)
    {
	return tr.isVoid(tr.screenToArray(x,y));
    }

    @Test
    public void modesFillClearAndStoreRegions()
    {
	HexBase._r = new Random(2);
	TriangleRegions tr = program();
	assertEquals(0, HexHolesTest.countState(tr, HexBase.FILLED));
	// m advances regionMode by one: two presses from 0 reach fill at 2, and later presses go to
	// clear at 3, then delete at 0, then grow at 1.
	key(tr, 'm');
	key(tr, 'm');
	assertEquals(2, tr.regionMode);
	// [fill]: houses and holes, nothing stored
	assertEquals("tri_region: [(200,100),(200,300),(27,200)],normal: 5,fill: false",
		     drag(tr, 200,100, 200,300));
	assertFalse(voidAt(tr, 150,200));
	assertFalse(voidAt(tr, 190,150));
	// The point right of the drag line lies outside the triangle and stays void.
	assertTrue(voidAt(tr, 250,200));
	assertTrue(tr.holes.size() > 0);
	HexHolesTest.assertWholeHoles(tr);
	// [clear] over part of it empties that part and drops its holes
	key(tr, 'm');
	drag(tr, 200,150, 200,250);
	assertTrue(voidAt(tr, 150,200));
	assertFalse(voidAt(tr, 190,120));
	for(int i = 0; i < tr.holes.size(); i++)
	    assertFalse(tr.isVoid(((HexHoles.Hole)tr.holes.get(i)).center));
	assertEquals(0, tr.regions.size());

	// delete stores the flipped triangle, grow the plain one
	key(tr, 'm');
	assertEquals(0, tr.regionMode);
	// The stored triangle is the flip of the dragged one, as its printed corners show.
	assertEquals("tri_region: [(29,100),(200,199),(200,1)],normal: 6,fill: false",
		     drag(tr, 200,100, 30,200));
	key(tr, 'm');
	drag(tr, 120,60, 120,180);
	assertEquals(2, tr.regions.size());
	TriangleRegions.TriRegion grow = (TriangleRegions.TriRegion)tr.regions.get(1);
	assertTrue(grow.fill);
	// The stored growing triangle keeps the drag start as corner a.
	assertEquals(new Point(120,60), grow.r.a);

	// every tick the stored regions seed zones on the perimeter under them
	tr.step();
	assertTrue(tr.modZones.size() > 0);

	key(tr, 's');
	assertFalse(tr.showRegions);
	key(tr, 's');
	assertTrue(tr.showRegions);
	HexRegionsTest.key(tr, KeyStroke.getKeyStroke("0"), "0");
	assertEquals(0, tr.regions.size());
	assertEquals(0, tr.holes.size());
	// After reset every cell is VOID.
	assertEquals(tr.maxX * tr.maxY, HexHolesTest.countState(tr, HexBase.VOID));
    }

    @Test
    public void triangleGeometry()
    {
	TriangleRegions tr = program();
	Point s = new Point(200,100), e = new Point(200,300);
	TriangleRegions.Triangle t = tr.getT(s, e);
	assertSame(s, t.a);
	assertEquals(e, t.b);
	assertEquals(new Point(27,200), t.c);
	assertEquals(5, tr.getNormal(s, e));
	// Reversing the drag turns normal 5 into 2, its opposite under shiftDir by 3.
	assertEquals(2, tr.getNormal(e, s));
	// a point is inside for either winding, never on an edge or corner
	assertTrue(t.ptInside(t.ctr()));
	TriangleRegions.Triangle w = tr.getT(e, s);
	assertTrue(w.ptInside(w.ctr()));
	// (200,200) lies on side ab and c is a corner, so neither counts as inside; a triangle
	// collapsed to one point contains nothing.
	assertFalse(t.ptInside(new Point(200,200)));
	assertFalse(t.ptInside(t.c));
	assertFalse(t.ptInside(new Point(250,200)));
	TriangleRegions.Triangle dot = tr.getT(s, s);
	assertFalse(dot.ptInside(s));

	TriangleRegions.Triangle f = tr.new Triangle();
	f.a = new Point(0,0); f.b = new Point(10,20); f.c = new Point(-10,20);
	f = f.flipTriangle();
	// Worked: flipping a (0,0), b (10,20), c (-10,20) gives (0,20), (10,0) and (-10,0), so each y
	// is mirrored between 0 and 20 and each x is kept.
	assertEquals(new Point(0,20), f.a);
	assertEquals(new Point(10,0), f.b);
	assertEquals(new Point(-10,0), f.c);
    }
}
