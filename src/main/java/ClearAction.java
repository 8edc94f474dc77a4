/*
 * Resets the owning TriangleRegions on its "0" key binding, then repaints it.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Action that resets the system.
final class ClearAction extends AbstractAction{
  final TriangleRegions owner;
  ClearAction(TriangleRegions regions) {
    owner = regions;
  }
  public void actionPerformed(ActionEvent e) {
    System.out.println("resetting system");
    // init empties the stored regions and sets every element VOID, so repaint must follow.
    owner.init();
    owner.repaint();
  }
}
