/*
 * Loads a start image into the grid and plans a change toward a target image over triangular
 * regions. init runs the base init, then fillFromImage and createHoles for the start image, then
 * regionsFromImage for the target. regionsFromImage marks each cell as staying or changing, tiles
 * the grid with triangles, drops regions with little change and sets each survivor's fill flag. It
 * then marks EDGE cells where change meets unchanged cells and gives regions a collapse direction,
 * seeded from EDGE neighbourhoods and spread to adjacent triangles.
 */
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Vector;

import javax.imageio.ImageIO;

public class ImageKeyframing extends TriangleRegions 
{


  public void fillFromImage(String fname) {
    //a picture that can't be loaded leaves the grid as it is
    int[][] d = loadImage(fname);
    if(d != null)
      state = d;
  }

  /**
   * Returns a new maxX by maxY grid indexed [x][y], or null if the file can't be read or its size
   * differs from the grid. A channel-0 sample of 0 becomes FILLED and any other value becomes
   * VOID.
   */
  public int[][] loadImage(String fname) {
    int[][] d = new int[maxX][maxY];
    try {
      BufferedImage bi = ImageIO.read(new File(fname));
      // ImageIO.read returns null when no reader handles the file. Turning that into an
      // IOException sends it through the same message and null return.
      if(bi == null) throw new IOException(fname);
      Raster r = bi.getData();
      
      if(r.getHeight() != maxY || r.getWidth() != maxX) {
        System.out.println("image file " + fname + " is wrong size.");
        return null;
      }
      for(int i = 0; i < maxX; i++)
        for(int j = 0; j < maxY; j++) {
          if(r.getSample(i,j,0) == 0)
            d[i][j] = FILLED;
          else
            d[i][j] = VOID;
        }
        
      repaint();
      return d;
    }
    catch (IOException e) {
      System.out.println("couldn't read image file:" + fname);
    }   
    return null;
  }

  /**
   * Does nothing if the target can't be loaded. The steps must run in this order:
   * determineFillStates reads TO_FILL and TO_DELETE before any become EDGE, and setRegionNormals
   * needs the EDGE marks.
   */
  public void regionsFromImage(String fname)
  {
    int[][] frameB = loadImage(fname);
    if(frameB == null) return;
    
	    // Compares the current state with the target: empty→filled becomes TO_FILL, filled→empty
	    // TO_DELETE, unchanged cells keep VOID or FILLED.
	    for(int i = 0; i < maxX; i++) {
	    	for(int j = 0; j < maxY; j++)
	    	{
	    		// Any cell isVoid rejects takes the filled branch.
	    		if(isVoid(new Point(i,j)) ) {
	    			if(frameB[i][j] == VOID) {
	    				frameB[i][j] = VOID; 
	    			} else {
	    				frameB[i][j] = TO_FILL;
	    			}
	    		} else {
	    			if(frameB[i][j] == VOID) {
	    				frameB[i][j] = TO_DELETE;     
	    			}
	    			else {
	    				frameB[i][j] = FILLED;
	    			}
				}
	    	}
	    }

    createTriRegions();
    determineFillStates(frameB);    
    
    // A changing cell becomes EDGE when an in-bounds neighbour holds the opposite settled state: a
    // TO_FILL cell beside FILLED, or a TO_DELETE cell beside VOID.
    for(int i = 0; i < maxX; i++) 
      for(int j = 0; j < maxY; j++) 
      {
        int ctrVal = frameB[i][j];
        if(ctrVal == VOID || ctrVal == FILLED)
          continue;
        
          for(int k = 1; k < 7; k++)
          {
            Point p = move(new Point(i,j), k);
            if(outOfBounds(p)) continue;
            int nVal = frameB[p.x][p.y];
                
            if(ctrVal == TO_FILL) {
              if(nVal == FILLED) {
                frameB[i][j] = EDGE;
              }
            } else if(ctrVal == TO_DELETE) {
              if(nVal == VOID) {
                frameB[i][j] = EDGE;
              }
            }
          }
      }      
     
    setRegionNormals(frameB);

  }
  /**
   * Resets every region's collapseDir to 0, meaning no direction. It then seeds regions containing
   * EDGE cells and spreads directions to the rest.
   */
  public void setRegionNormals(int[][] frameB)
  {
    for(int i = 0; i < regions.size(); i++) {
      TriRegion tr = (TriRegion) regions.get(i);
      tr.collapseDir = 0;
    }
  
    HashSet edgeRegions = new HashSet();
    for(int k = 0; k < regions.size(); k++) {
       TriRegion tr = (TriRegion) regions.get(k);
       
       Point min = tr.r.minPt();
       Point max = tr.r.maxPt();
       
       // Index m tallies, over every EDGE cell sampled in the region, whether move(p, m) is
       // non-empty. Index 0 counts toward the sum test, but setNormalFromCounts reads only 1..6.
       int[] neighborCounts = new int[7];       
       for(int i = min.x; i < max.x; i+= radius) 
         for(int j = min.y; j < max.y; j+= radius) 
         {
            if(tr.ptInside(i,j)) 
            {
               Point p = screenToArray(i,j);
               if(frameB[p.x][p.y] == EDGE) {
                 for(int m = 0; m < 7; m++)
                   if(!isEmpty(move(p, m)))
                     neighborCounts[m]++;
               }
            }
         }
       
       if(arraySum(neighborCounts) > 0) {
        edgeRegions.add(tr);      
        setNormalFromCounts(tr, neighborCounts);  
       }
    }
       
    // Spread normals to neighbouring regions until nothing changes
    boolean normalChanged = false;
    // The loop ends when a full pass assigns nothing. Each assignment gives a region a direction
    // from 1 to 6, and such regions are skipped afterwards, so every pass that continues shrinks
    // the set of undirected regions. Regions set earlier in a pass already count for later ones,
    // so list order affects the result.
    do {
      normalChanged = false;
      for(int i = 0; i < regions.size(); i++) {
        TriRegion tr = (TriRegion) regions.get(i);
        if(tr.collapseDir != 0)
          continue;          
          
        TriRegion[] neighbors = new TriRegion[3];
        neighbors[0] = findRegion(tr.triX-1, tr.triY);
        neighbors[1] = findRegion(tr.triX+1, tr.triY);
        
        // The parity of triX + triY decides whether the third neighbour, the one sharing the
        // flat side, is above or below.
        if((tr.triX + tr.triY) % 2 != 0)
          neighbors[2] = findRegion(tr.triX, tr.triY+1);
        else
          neighbors[2] = findRegion(tr.triX, tr.triY-1);
  
        normalChanged |= normalFromNeighbors(tr, neighbors);
      }
    
	} while(normalChanged);
  }

  /**
   * Tallies the non-zero collapseDir of the present neighbours. With none, it leaves tr unset and
   * returns false; otherwise it sets tr from the tally, prints the directions to standard output
   * and returns true.
   */
  public boolean normalFromNeighbors(TriRegion tr, TriRegion[] neighbors)
  {
    int[] dirs = new int[7];
    for(int i = 0; i < neighbors.length; i++)
      if(neighbors[i] == null)
        continue;        
      else if(neighbors[i].collapseDir != 0)
        dirs[neighbors[i].collapseDir]++;

    if(arraySum(dirs) == 0)
      return false;

    setNormalFromCounts(tr, dirs);

    for(int i = 0; i < neighbors.length; i++)
      if(neighbors[i] != null)
        System.out.print(neighbors[i].collapseDir + " ");

    System.out.println(tr.collapseDir);
    return true;
  }

  public int arraySum(int values[])  {
    int sum = 0;
    for(int i = 0; i < values.length; i++) {
      sum += values[i];
    }
    return sum;
  }
   
  /**
   * Linear search by triangle position. It returns null for positions outside the tiling or for
   * regions removed by determineFillStates, which callers treat as no neighbour.
   */
  public TriRegion findRegion(int triX, int triY) {
    for(int i = 0; i < regions.size(); i++){
      TriRegion tr = (TriRegion) regions.get(i);
      if(tr.triX == triX && tr.triY == triY)
        return tr;
    }
    return null;
  }
  
  /**
   * Scores each direction 1..6 as its own count plus the counts of the two directions shiftDir
   * puts on either side, then picks the highest score. The strict comparison keeps the
   * lowest-numbered direction on ties, and all-zero scores give 1, so the result is never 0.
   */
  public void setNormalFromCounts(TriRegion tr, int counts[])
  {
    int[] avgCounts = new int[7];
    
    for(int i = 1; i < 7; i++)
      avgCounts[i] = counts[i] + counts[shiftDir(i,1)] + counts[shiftDir(i,-1)];
    
    int maxCount = 0;  
    int dir = 1;
    for(int i = 1; i < 7; i++) {
      
       if(avgCounts[i] > maxCount) {
          dir = i;
          maxCount = avgCounts[i];
       }
    }
       
     
    tr.collapseDir = dir;
  }
  
  /**
   * Regions with at most inactiveThreshold changing samples are removed; the others fill when
   * TO_FILL samples outnumber TO_DELETE. With the default 20, 15 grow and 10 delete gives 25, so
   * the region is kept with fill true. 12 and 8 gives 20, so it is removed. 12 and 12 keeps it
   * with fill false.
   */
  public void determineFillStates(int[][] frameB) {
    Vector regionsToKill = new Vector();
    
    for(int k = 0; k < regions.size(); k++) {
       TriRegion tr = (TriRegion) regions.get(k);
       
       Point min = tr.r.minPt();
       Point max = tr.r.maxPt();
       int staticCount = 0;
       int growCount = 0;
       int delCount = 0;
       
       for(int i = min.x; i < max.x; i+= radius) 
           for(int j = min.y; j < max.y; j+= radius) 
            {
               if(tr.ptInside(i,j)) 
               {
                  Point p = screenToArray(i,j);
                  switch(frameB[p.x][p.y]) {
                  case TO_FILL:
                      growCount++; 
                      break;
                      
                  case TO_DELETE:
                      delCount++; 
                      break;
                  default:
                      staticCount++;
                  
                  }
               }
            }
    
        if(growCount + delCount <= inactiveThreshold) {
          regionsToKill.add(tr);
        } else if(growCount > delCount) {
          tr.fill = true;
        } else {
          tr.fill = false;  
        }
    }
    
    // Removal waits until after the scan so the index loop over regions isn't disturbed.
    for(int i = 0; i < regionsToKill.size(); i++) {
      regions.remove(regionsToKill.get(i));
    }
	 }

  /**
   * Tiles the grid with four triangles per block triangleSize wide and 2*triangleSize tall,
   * converting array corners to screen points. triX counts half-blocks across and triY
   * half-heights down. With triangleSize 15 on a 100 by 100 grid, i runs 0..75 and j takes 0, 30
   * and 60, giving triX 0..11 and triY 0..5.
   */
  public void createTriRegions() {
    for(int i = 0; i < maxX - triangleSize; i+=triangleSize) {
       for(int j = 0; j < maxY - 2*triangleSize; j+=2*triangleSize) 
       {
          // Apex column: for size 15 this is i + 8 - 1 = i + 7.
          int xMid = i + (int) Math.round(Math.ceil(triangleSize / 2.0)) - 1;
          
          // Base along row j, apex at the middle row.
          TriRegion tr = new TriRegion();
          tr.r = new Triangle();
          tr.r.a = arrayToScreen(i, j);
          tr.r.b = arrayToScreen(i + triangleSize, j);
          tr.r.c = arrayToScreen(xMid, j + triangleSize);
          
          tr.triX = 2 * i  / triangleSize;
          tr.triY = j / (triangleSize);
          regions.add(tr);
          
          // Base along row j + 2*triangleSize, apex at the middle row above it.
          tr = new TriRegion();
          tr.r = new Triangle();
          tr.r.c = arrayToScreen(i, j + 2*triangleSize);
          tr.r.b = arrayToScreen(i + triangleSize, j + 2*triangleSize);
          tr.r.a = arrayToScreen(xMid, j + triangleSize);
          
          tr.triX = 2*i  / triangleSize;
          tr.triY = (j / (triangleSize)) +1;
          regions.add(tr);
          
          // This and the next triangle fill the right half of the block and are numbered triX + 1.
          tr = new TriRegion();
          tr.r = new Triangle();
          tr.r.c = arrayToScreen(i + triangleSize, j + 2*triangleSize);
          tr.r.b = arrayToScreen(xMid + triangleSize, j + triangleSize);
          tr.r.a = arrayToScreen(xMid, j + triangleSize);
          
          tr.triX =( 2 * i  / triangleSize) + 1;
          tr.triY = (j / (triangleSize)) +1;
          regions.add(tr);
          
          tr = new TriRegion();
          tr.r = new Triangle();
          tr.r.a = arrayToScreen(i + triangleSize, j);
          tr.r.b = arrayToScreen(xMid + triangleSize, j + triangleSize);
          tr.r.c = arrayToScreen(xMid, j + triangleSize);
          
          tr.triX = (2 * i  / triangleSize) + 1;
          tr.triY = j / (triangleSize);
          regions.add(tr);
       }
    }
  }
    
  public void createHoles() {    
    // With 0.01 on a 100 by 100 grid this gives 100 random attempts; a null from makeHole skips
    // that attempt.
    int numHoles = Math.round(holeDensity * maxX*maxY);
    for(int i = 0; i < numHoles; i++){
      HexHoles.Hole h = makeHole(new Point(_r.nextInt(maxX), _r.nextInt(maxY)));
      if(h != null)
        holes.add(h);
    }
  }
  
  public void init() {
    super.init();
    if(imageName != null) {
      fillFromImage(imageName);
      createHoles();
    } if(targetImage != null) {
      regionsFromImage(targetImage);
      repaint();
    }
  }

  public ImageKeyframing(int x, int y)  { 
    super(x, y); 
  }


  public static void main(String[] args)  {
    ImageKeyframing ik = new ImageKeyframing(100, 100);
    ik.radius = 2;
    ik.setSize(410, 410);
    ik.saveFrames = false;
    ik.sleepTime = 1000;
    ik.imageName = "foo.png";
    ik.targetImage =  "foo2.png";
    // Zero density makes createHoles place no holes.
    ik.holeDensity = .0f;
    ik.mainLoop();
  }

  /**
   * File names read by init; a null name skips that stage.
   */
  String imageName;
  String targetImage;
  float holeDensity = .01F;
  int triangleSize = 15;
  /**
   * Regions whose changing samples total this or fewer are dropped.
   */
  int inactiveThreshold = 20;
  
  /**
   * Cell markers written only into the comparison grid frameB, never into state.
   */
  public static final int TO_FILL = 14;
  public static final int TO_DELETE = 28;
  public static final int EDGE = 19;
}
