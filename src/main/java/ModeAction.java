import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Action that cycles through the region modes.
final class ModeAction extends AbstractAction{
  final TriangleRegions owner;
  ModeAction(TriangleRegions regions) {
    owner = regions;
  }
  public void actionPerformed(ActionEvent e) {
    // Cycles 0 to 3 in the order documented on regionMode. repaint refreshes the overlay's mode
    // label.
    owner.regionMode++;
    owner.regionMode %= 4;
    owner.repaint();
  }
}
