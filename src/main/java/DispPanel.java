/*
 * Keeps the last image handed to dispImage and repaints, so every paint draws that image at the
 * panel's top-left corner.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class DispPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	BufferedImage img;

	// take the enlarged image from MousePanel
	public void dispImage(BufferedImage img) {
		this.img = img;
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(img, 0, 0, this);
	}
}
