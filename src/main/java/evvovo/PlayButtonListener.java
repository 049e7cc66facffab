package evvovo;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * Clicks count only while the title screen is waiting.
 */
class PlayButtonListener implements MouseListener{

    public void mouseClicked(MouseEvent e){
        if(EvvovoGame.waitingToStart){
            // The frame's coordinates include its insets, so the click is taken into the label's,
            // where the back buffer sits at the left and centred in height. RenderLoop draws the
            // start image centred and 100 pixels below the middle of the back buffer.
            Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), EvvovoGame.frameLabel);
            int x = p.x - (EvvovoGame.screenWidth/2 - EvvovoGame.startImage.getWidth()/2);
            // With the label as tall as the back buffer the first offset is zero, and a 100 px
            // high image on a 900 px screen starts at 450 - 50 + 100 = 500.
            int y = p.y - (EvvovoGame.frameLabel.getHeight() - EvvovoGame.screenHeight)/2 - (EvvovoGame.screenHeight/2 - EvvovoGame.startImage.getHeight()/2 + 100);
            // The far edges are exclusive: a 300 by 100 image at (450, 500) takes clicks from 450
            // to 749 and from 500 to 599.
            if(x >= 0 && x < EvvovoGame.startImage.getWidth() && y >= 0 && y < EvvovoGame.startImage.getHeight()){
                EvvovoGame.startGame();
            }
        }
    }

    public void mousePressed(MouseEvent e){}

    public void mouseReleased(MouseEvent e){}

    public void mouseEntered(MouseEvent e){}

    public void mouseExited(MouseEvent e){}
}
