/*
 * Tests for morphing between two black-and-white pictures. loadImage reads black pixels as filled
 * cells, and init fills the grid from the start picture. It stores triangle regions where the
 * target differs: growing regions where the target adds cells, deleting regions where it removes
 * them, each with a collapse direction. Steps move the grid toward the target, and 0 restarts. The
 * PNGs are written into a TemporaryFolder.
 */
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.KeyStroke;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageKeyframingTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    // a white w x h picture, black from (x1,y1) to (x2,y2)
    String png(String name, int w, int h, int x1, int y1, int x2, int y2) throws Exception
    {
	BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
	for(int x = 0; x < w; x++)
	    for(int y = 0; y < h; y++)
		bi.getRaster().setSample(x, y, 0,
		    (x >= x1 && x <= x2 && y >= y1 && y <= y2) ? 0 : 255);
	File f = new File(dir.getRoot(), name);
	ImageIO.write(bi, "png", f);
	return f.getPath();
    }

    // as main sets it up
    static ImageKeyframing program(String start, String target)
    {
	ImageKeyframing ik = new ImageKeyframing(100,100);
	ik.radius = 2;
	ik.imageName = start;
	ik.targetImage = target;
	ik.holeDensity = .0f;
	ik.init();
	return ik;
    }

    /**
     * Counts non-void cells in inclusive ranges; the arguments are ordered x1, x2, y1, y2, unlike
     * png's corner order.
     */
    static int filledIn(HexBase hb, int x1, int x2, int y1, int y2)
    {
	int n = 0;
	for(int x = x1; x <= x2; x++)
	    for(int y = y1; y <= y2; y++)
		if(!hb.isVoid(new Point(x,y))) n++;
	return n;
    }

    @Test
    public void morphsFromStartTowardTarget() throws Exception
    {
	HexBase._r = new Random(4);
	ImageKeyframing ik = program(png("a.png",100,100, 15,20,55,75), png("b.png",100,100, 40,20,85,75));
	// Worked: black columns 15..55 and rows 20..75 inclusive are 41 by 56 cells, so 2296 are
	// filled.
	assertEquals(41 * 56, HexHolesTest.countState(ik, HexBase.FILLED));
	assertEquals(HexBase.FILLED, ik.state[15][20]);
	assertTrue(ik.isVoid(new Point(56,20)));

	int grow = 0, delete = 0;
	for(int i = 0; i < ik.regions.size(); i++) {
	    TriangleRegions.TriRegion tr = (TriangleRegions.TriRegion)ik.regions.get(i);
	    assertTrue(tr.collapseDir >= 1 && tr.collapseDir <= 6);
	    // Each region's centre is mapped to a cell. Growing regions sit where the target adds
	    // columns 56..85, and deleting regions sit where only the start covered 15..39.
	    Point c = ik.screenToArray(tr.r.ctr().x, tr.r.ctr().y);
	    if(tr.fill) { grow++; assertTrue(c.toString(), c.x > 45); }
	    else { delete++; assertTrue(c.toString(), c.x < 50); }
	}
	assertTrue(grow > 0 && delete > 0);

	// The cells filled in the target-only block are counted before stepping; five steps must raise
	// that count.
	int added = filledIn(ik, 56,85, 20,75);
	for(int t = 0; t < 5; t++)
	    ik.step();
	assertTrue(filledIn(ik, 56,85, 20,75) > added);

	// 0 starts over from the start picture
	HexRegionsTest.key(ik, KeyStroke.getKeyStroke("0"), "0");
	assertEquals(41 * 56, HexHolesTest.countState(ik, HexBase.FILLED));
	assertEquals(grow + delete, ik.regions.size());
    }

    @Test
    public void changedCellsOnThePictureEdge() throws Exception
    {
	// Both pictures touch column 0, and regions are still built along that edge.
	ImageKeyframing ik = program(png("a.png",100,100, 0,30,60,70), png("b.png",100,100, 0,40,80,99));
	assertTrue(ik.regions.size() > 0);
	assertEquals(HexBase.FILLED, ik.state[0][30]);
    }

    @Test
    public void loadImageReadsBlackAsFilled() throws Exception
    {
	ImageKeyframing ik = new ImageKeyframing(4,3);
	// Worked: black covers columns 1..2 and rows 0..1, so d[1][0] and d[2][1] read 4 and white
	// cells read 0; the array is indexed [x][y].
	int[][] d = ik.loadImage(png("s.png",4,3, 1,0,2,1));
	assertEquals(4, d[1][0]);
	assertEquals(4, d[2][1]);
	assertEquals(0, d[3][0]);
	assertEquals(0, d[1][2]);
	// A picture 5 wide does not match the grid's width of 4, and a missing file gives null as
	// well.
	assertNull(ik.loadImage(png("big.png",5,3, 0,0,0,0)));
	assertNull(ik.loadImage(new File(dir.getRoot(), "none.png").getPath()));
    }

    @Test
    public void picturesThatCannotBeLoadedLeaveTheGrid() throws Exception
    {
	String start = png("a.png",100,100, 15,20,55,75);
	String none = new File(dir.getRoot(), "none.png").getPath();
	File text = dir.newFile("text.png");
	// Plain text is written under a .png name, so ImageIO cannot decode it.
	java.nio.file.Files.writeString(text.toPath(), "not a picture");
	// no start: the grid stays empty, the target still makes regions and a step runs
	ImageKeyframing ik = program(none, png("b.png",100,100, 40,20,85,75));
	// With no start picture nothing is filled, yet regions are still made from the target and a
	// step runs without an exception.
	assertEquals(0, HexHolesTest.countState(ik, HexBase.FILLED));
	assertTrue(ik.regions.size() > 0);
	ik.step();
	// no target, or one that is no picture: the start stays, with no regions
	ik = program(start, none);
	assertEquals(41 * 56, HexHolesTest.countState(ik, HexBase.FILLED));
	assertEquals(0, ik.regions.size());
	ik = program(start, text.getPath());
	assertEquals(41 * 56, HexHolesTest.countState(ik, HexBase.FILLED));
	assertEquals(0, ik.regions.size());
    }

    @Test
    public void normalsSpreadAcrossTheSharedSide()
    {
	ImageKeyframing ik = new ImageKeyframing(100,100);
	ik.radius = 2;
	// Regions are built without init, and the two findRegion arguments pick triangles by position.
	ik.createTriRegions();
	// a triangle with its flat top on row 30, the one above it that shares that side
	// (holding the edge cells), and the one below that only meets it at a corner
	TriangleRegions.TriRegion mid = ik.findRegion(2,2), above = ik.findRegion(2,1), below = ik.findRegion(2,3);
	ik.regions.clear();
	ik.regions.add(mid); ik.regions.add(above); ik.regions.add(below);
	// The target marks rows 0..27 as EDGE across the full width.
	int[][] frameB = new int[100][100];
	for(int x = 0; x < 100; x++)
	    for(int y = 0; y < 28; y++)
		frameB[x][y] = ImageKeyframing.EDGE;
	ik.setRegionNormals(frameB);
	assertTrue(above.collapseDir != 0);
	assertTrue(mid.collapseDir != 0);
	assertEquals(0, below.collapseDir);
    }
}
