/*
 * Tests for regions over a hex field that starts as a filled island inside a ten-cell void border,
 * with holes. Number keys pick a collapse direction, and drags with Shift or Alt store deleting or
 * growing regions. Each step seeds zones and moves cells, 0 resets the field, and i prints details
 * of the cell under the pointer. Keys are simulated by calling the bound actions directly.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.junit.Test;

public class HexRegionsTest {

    // fires the action that the window's InputMap binds to the key
    static void key(JComponent c, KeyStroke ks, String typed)
    {
	Object name = c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(ks);
	assertNotNull(name);
	c.getActionMap().get(name).actionPerformed(
	    new ActionEvent(c, ActionEvent.ACTION_PERFORMED, typed));
    }

    static HexRegions program()
    {
	HexRegions hr = new HexRegions(100,100);
	// The radius is set before init, and the screen coordinates used in the drags below assume
	// this cell size.
	hr.radius = 2;
	hr.init();
	return hr;
    }

    /**
     * Counts positions whose values differ; both arrays must have the same shape.
     */
    static int changed(int[][] a, int[][] b)
    {
	int n = 0;
	for(int i = 0; i < a.length; i++)
	    for(int j = 0; j < a[i].length; j++)
		if(a[i][j] != b[i][j]) n++;
	return n;
    }

    static int[][] copy(int[][] s)
    {
	// Each row is cloned, because cloning only the outer array would share rows with the live
	// state.
	int[][] c = new int[s.length][];
	for(int i = 0; i < s.length; i++) c[i] = s[i].clone();
	return c;
    }

    @Test
    public void islandRegionsKeysAndReset()
    {
	HexBase._r = new Random(7);
	HexRegions hr = program();
	// Worked: on a 100 by 100 grid the island covers cells 10 to 89 on each axis, so (9,50) and
	// (90,89) are void while (10,50) and (89,89) are filled.
	assertTrue(hr.isVoid(new Point(9,50)));
	assertFalse(hr.isVoid(new Point(10,50)));
	assertFalse(hr.isVoid(new Point(89,89)));
	assertTrue(hr.isVoid(new Point(90,89)));
	assertTrue(hr.holes.size() > 20);

	key(hr, KeyStroke.getKeyStroke("3"), "3");
	// a plain drag clears and stores nothing
	HexZonesTest.drag(hr, 100,100, 200,200, 16);
	assertTrue(hr.isVoid(new Point(37,43)));
	assertEquals(0, hr.regions.size());
	// Shift stores a deleting region, Alt a growing one, each with the key's direction
	HexZonesTest.drag(hr, 180,100, 240,200, 17);
	key(hr, KeyStroke.getKeyStroke("5"), "5");
	HexZonesTest.drag(hr, 20,20, 60,60, 24);
	HexRegions.ModRegion del = (HexRegions.ModRegion)hr.regions.get(0);
	HexRegions.ModRegion grow = (HexRegions.ModRegion)hr.regions.get(1);
	assertFalse(del.fill);
	assertEquals(3, del.collapseDir);
	assertTrue(grow.fill);
	assertEquals(5, grow.collapseDir);
	// Worked: the 20..60 drag grown by 2 on every side gives origin (18,18) and a size of 44 by
	// 44.
	assertEquals(new java.awt.Rectangle(18,18,44,44), grow.bounds);

	// every tick the regions seed zones on their perimeter and collapse cells
	int[][] before = copy(hr.state);
	hr.step();
	assertTrue(hr.modZones.size() > 0);
	assertTrue(changed(before, hr.state) > 0);

	// Reset drops every region and rebuilds the island, so the cleared cell (37,43) is filled
	// again.
	key(hr, KeyStroke.getKeyStroke("0"), "0");
	assertEquals(0, hr.regions.size());
	assertFalse(hr.isVoid(new Point(37,43)));
    }

    @Test
    public void collapseMovesPerimeterCellsIntoTheVoid()
    {
	HexBase._r = new Random(11);
	HexRegions hr = program();
	HexZonesTest.drag(hr, 100,100, 200,200, 16);
	// The inner ModRegion needs hr as its outer instance; its bounds are set by hand.
	HexRegions.ModRegion mr = hr.new ModRegion();
	mr.bounds = new java.awt.Rectangle(90,90,130,130);
	mr.collapseDir = 1;
	int[][] before = copy(hr.state);
	int filled = HexHolesTest.countState(hr, HexBase.FILLED);
	hr.collapse(mr, false);
	assertTrue(changed(before, hr.state) > 0);
	// The FILLED count is unchanged, so collapse moves filled cells rather than creating or
	// removing them.
	assertEquals(filled, HexHolesTest.countState(hr, HexBase.FILLED));
	// with no direction nothing moves
	mr.collapseDir = 0;
	before = copy(hr.state);
	hr.collapse(mr, true);
	assertEquals(0, changed(before, hr.state));
    }

    @Test
    public void infoPrintsTheCellUnderThePointer()
    {
	final HexRegions hr = program();
	hr.lastMouseX = 41;
	// Worked: screen point (41,175) maps to cell (10,50) on the island's west edge, and the
	// printed sector scores and normal 2 are pinned for that cell.
	hr.lastMouseY = 175;
	String out = HexBaseTest.captureOut(new Runnable() {
	    public void run() { key(hr, KeyStroke.getKeyStroke('i'), "i"); } });
	assertTrue(out, out.startsWith("info for:10 50"));
	assertTrue(out, out.contains("sector scores: 1 10 10 10 1 0"));
	assertTrue(out, out.contains("normal:2"));
	// x 1000 lies past the grid's screen width.
	hr.lastMouseX = 1000;
	out = HexBaseTest.captureOut(new Runnable() {
	    public void run() { key(hr, KeyStroke.getKeyStroke('i'), "i"); } });
	assertTrue(out, out.contains("out of bounds."));
    }
}
