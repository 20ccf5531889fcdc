/*
 * Enlarged-view window. The constructor stacks a MousePanel over a FigPanel in a FigPane and
 * registers the MousePanel with MainFrame through getObject. Each later getImage call passes the
 * resized image to FigPanel, passes both images to MousePanel, and then shows the window.
 */
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

class FigFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	MainFrame mainF;
	FigPane figP;
	MousePanel mouseP;
	FigPanel figPanel;
	BufferedImage image, image1;
	int iratio = 0;// changeW/H key state
	int delta = 5;// sizechanre(%)at1click;rateofdrag;
	int h0 = 30;// adjusttowindowsize
	
	

	// intializer
	public FigFrame(MainFrame mainf, int frameW, int frameH) {
		this.mainF = mainf;
		mouseP = new MousePanel(mainf);
		figPanel = new FigPanel();
		figP = new FigPane(mouseP, figPanel);
		mainf.getObject(mouseP);
		getContentPane().add(figP);
		pack();
		setSize(frameW,frameH);
		setLocation(325, 5);
		setBackground(Color.white);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
				dispose();
			}
		});
	}
// take two images
	public void getImage (BufferedImage img, BufferedImage img1){
		this.image = img;
		this.image1 = img1;
		// h0 adds room for the title bar, so a 640x480 resized image gives a 640x510 frame.
		setSize(image1.getWidth(),image1.getHeight()+h0);
		figPanel.getImage(image1);
		mouseP.getImage(image,image1);
		setVisible(true);
	}
}
