import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Action that prints info for the element under the mouse.
final class InfoAction extends AbstractAction{
  final TriangleRegions owner;
  InfoAction(TriangleRegions regions) {
    owner = regions;
  }
  /**
   * An ActionEvent has no coordinates, so the last mouse position is converted to an element
   * instead.
   */
  public void actionPerformed(ActionEvent e) {
    Point p = owner.screenToArray(owner.lastMouseX,owner.lastMouseY);
    System.out.println("info for:"+p.x+" "+p.y);
    owner.printAllInfo( p );
  }
}
