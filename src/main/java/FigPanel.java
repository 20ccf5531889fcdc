import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class FigPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	BufferedImage image1;

	// take the image as shown (reduced to the W/H limits)
	public void getImage(BufferedImage img1) {
		// FigPane has no layout manager, so the panel is sized to the image, as MousePanel is.
		image1 = img1;
		setSize(img1.getWidth(), img1.getHeight());
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(image1, 0, 0, this);
	}
}
