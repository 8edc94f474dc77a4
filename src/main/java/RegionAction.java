import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Action that toggles drawing of the regions.
final class RegionAction extends AbstractAction{
  final TriangleRegions owner;
  RegionAction(TriangleRegions regions) {
    owner = regions;
  }
  /**
   * Only affects painting, since step() still applies every region.
   */
  public void actionPerformed(ActionEvent e) {
    owner.showRegions = !owner.showRegions;
    owner.repaint();
  }
}
