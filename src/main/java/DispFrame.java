/*
 * Shows one BufferedImage in a closable window. dispImage stores the image, hands it to the
 * DispPanel, makes the frame visible and then resizes it to fit.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

class DispFrame extends JFrame{
	private static final long serialVersionUID = 1L;
	BufferedImage img;
	DispPanel dispP;
	int h0=35,w0=15;
	public DispFrame(String str){
		super(str);
		dispP = new DispPanel();
		setSize(200,200);
		setLocation(5,195);
		getContentPane().add(dispP);
		addWindowListener(
			new WindowAdapter(){
				public void windowClosing(WindowEvent e){
					setVisible(false);
					dispose();
				}
			}
		);
	}

	public void dispImage(BufferedImage img){
		this.img = img;
		dispP.dispImage(img);
		int w = img.getWidth();
		int h = img.getHeight();
		setVisible(true);
		// The w0 and h0 margins leave room for the borders and title bar, so a 400x300 image gives
		// a 415x335 frame.
		setSize(w+w0,h+h0);
	}
}
