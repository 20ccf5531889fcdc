/*
 * Drives MainFrame and its companion windows through their package-visible fields, buttons and
 * methods instead of dialogs. Test pictures are PNGs in a temporary folder whose pixel colours
 * encode their own coordinates, so any pixel comparison shows which original pixel landed where
 * after reducing, cropping or rotating. Mouse events are dispatched straight to the shared
 * MousePanel, and each test starts from the fresh MainFrame made in start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test builds the windows as EnlargeView.main does, with new MainFrame(); they need a
 * display (xvfb-run on a machine without one).
 */
public class MainFrameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	MainFrame mainF;

	@Before
	public void start() {
		mainF = new MainFrame();
	}

	// hide only: disposing MainFrame ends the program
	@After
	public void hide() {
		mainF.mouseP.dispFrame.setVisible(false);
		mainF.figF.setVisible(false);
		mainF.setVisible(false);
	}

	// a PNG whose pixel (x,y) holds x and y
	File picture(File dir, String name, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// With y below 1024 and x below 16384 the value fits in the 24 RGB bits and
				// differs for every pixel; for example (600,400) becomes 614800.
				img.setRGB(x, y, x << 10 | y);
			}
		}
		File file = new File(dir, name);
		ImageIO.write(img, "png", file);
		return file;
	}

	// what File > Load does below its dialog
	BufferedImage load(File file) {
		BufferedImage img = mainF.loadImage(file.getPath());
		mainF.image = img;
		mainF.resetOp(img);
		return img;
	}

	void mouse(int id, int x, int y) {
		// Component.dispatchEvent runs the panel's listeners on the calling thread, so the effect
		// is in place for the next assertion; the arguments are time 0, no modifiers, one click,
		// no popup and the left button.
		mainF.mouseP.dispatchEvent(new MouseEvent(mainF.mouseP, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void startShowsControlWindowJoinedToFigFrame() {
		assertTrue(mainF.isShowing());
		assertSame(mainF.figF.mouseP, mainF.mouseP);
	}

	@Test
	public void loadReducesToLimitsAndFigPanelDrawsIt() throws IOException {
		BufferedImage img = load(picture(tmp.getRoot(), "big.png", 1600, 900));
		FigPanel figPanel = mainF.figF.figPanel;
		// The 1600x900 picture is shown at half size, 800x450, so the panel's pixel (300,200) must
		// hold original pixel (600,400).
		assertEquals(800, figPanel.getWidth());
		assertEquals(450, figPanel.getHeight());
		BufferedImage shown = new BufferedImage(800, 450, BufferedImage.TYPE_INT_RGB);
		Graphics g = shown.getGraphics();
		figPanel.paint(g);
		g.dispose();
		assertEquals(img.getRGB(600, 400), shown.getRGB(300, 200));

		BufferedImage small = load(picture(tmp.getRoot(), "small.png", 300, 200));
		// A picture already within the limits is shown as the very object loadImage returned, not
		// as a reduced copy.
		assertSame(small, mainF.figF.image1);

		File text = tmp.newFile("note.png");
		Files.write(text.toPath(), Arrays.asList("no picture"));
		// A file with a picture suffix but text content yields null rather than an exception.
		assertNull(mainF.loadImage(text.getPath()));
	}

	@Test
	public void rangeThenBeginShowsEnlargedCropAroundMouse() throws IOException {
		BufferedImage img = load(picture(tmp.getRoot(), "big.png", 1600, 900));
		// dragging upward keeps the rectangle
		mouse(MouseEvent.MOUSE_PRESSED, 10, 40);
		mouse(MouseEvent.MOUSE_DRAGGED, 60, 20);
		mouse(MouseEvent.MOUSE_RELEASED, 60, 20);
		assertEquals(10, mainF.mouseP.rectH);
		// The second drag runs down and right from (10,40) to (60,70), giving a 50x30 range.
		mouse(MouseEvent.MOUSE_PRESSED, 10, 40);
		mouse(MouseEvent.MOUSE_DRAGGED, 60, 70);
		mouse(MouseEvent.MOUSE_RELEASED, 60, 70);
		// btn2 switches from drawing a range to the mode where a press shows the enlarged view.
		mainF.btn2.doClick();
		mouse(MouseEvent.MOUSE_PRESSED, 400, 200);

		DispFrame dispFrame = mainF.mouseP.dispFrame;
		assertTrue(dispFrame.isVisible());
		BufferedImage crop = dispFrame.dispP.img;
		// a 50x30 range on a half-size display takes 100x60 of the original, centred on the mouse
		assertEquals(100, crop.getWidth());
		assertEquals(60, crop.getHeight());
		// The press at display (400,200) is original (800,400); a 100x60 crop centred there has
		// corners (750,370) and (849,429).
		assertEquals(img.getRGB(750, 370), crop.getRGB(0, 0));
		assertEquals(img.getRGB(849, 429), crop.getRGB(99, 59));

		mainF.mouseP.dispatchEvent(new MouseWheelEvent(mainF.mouseP, MouseEvent.MOUSE_WHEEL, 0, 0, 400, 200,
				0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
		// One wheel notch with rotation 1 turns the 100-wide crop into a 105-wide one.
		assertEquals(105, dispFrame.dispP.img.getWidth());

		// a range started on the last column is cut to width 0; its crop is 1 wide
		mainF.btn1.doClick();
		mouse(MouseEvent.MOUSE_PRESSED, 799, 100);
		mouse(MouseEvent.MOUSE_RELEASED, 799, 100);
		// The panel is painted offscreen between the release and the mode switch, the order these
		// steps take on screen.
		Graphics g = new BufferedImage(800, 450, BufferedImage.TYPE_INT_RGB).getGraphics();
		mainF.mouseP.paint(g);
		g.dispose();
		mainF.btn2.doClick();
		mouse(MouseEvent.MOUSE_PRESSED, 400, 200);
		assertEquals(1, dispFrame.dispP.img.getWidth());
	}

	@Test
	public void setHandsSpeedToMousePanel() {
		mainF.tfM.setText("12");
		mainF.btn3.doClick();
		assertEquals(12, mainF.mouseP.delta);
	}

	@Test
	public void rotateRightThenLeft() throws IOException {
		// nothing to rotate before a picture is loaded
		mainF.actionPerformed(new ActionEvent(mainF, ActionEvent.ACTION_PERFORMED, "Left"));
		BufferedImage img = load(picture(tmp.getRoot(), "r.png", 4, 3));
		mainF.actionPerformed(new ActionEvent(mainF, ActionEvent.ACTION_PERFORMED, "Right"));
		// Turning right makes the 4x3 picture 3 wide; top-left (0,0) moves to top-right (2,0) and
		// bottom-right (3,2) moves to bottom-left (0,3).
		assertEquals(3, mainF.figF.image.getWidth());
		assertEquals(img.getRGB(0, 0), mainF.image.getRGB(2, 0));
		assertEquals(img.getRGB(3, 2), mainF.image.getRGB(0, 3));
		mainF.actionPerformed(new ActionEvent(mainF, ActionEvent.ACTION_PERFORMED, "Left"));
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 3; y++) {
				assertEquals(img.getRGB(x, y), mainF.image.getRGB(x, y));
			}
		}
	}

	@Test
	public void resetReturnsToRangeAndHidesEnlargedView() throws IOException {
		mainF.btn1.doClick();
		load(picture(tmp.getRoot(), "big.png", 1600, 900));
		mainF.btn2.doClick();
		mouse(MouseEvent.MOUSE_PRESSED, 100, 100);
		assertTrue(mainF.mouseP.dispFrame.isVisible());
		mainF.btn1.doClick();
		assertEquals(MousePanel.RANGE, mainF.mouseP.mode);
		assertFalse(mainF.mouseP.dispFrame.isVisible());
	}

	@Test
	public void stepsSkipOtherFilesAndStopAtTheEnds() throws IOException {
		File dir = tmp.newFolder("pics");
		picture(dir, "a.png", 30, 20);
		picture(dir, "b.png", 40, 20);
		Files.write(new File(dir, "c.txt").toPath(), Arrays.asList("text"));
		// dir.list() has no fixed order, so the starting picture is the first .png listed, and its
		// width, 30 or 40, is worked out from its name.
		String[] pictures = Arrays.stream(dir.list()).filter(n -> n.endsWith(".png")).toArray(String[]::new);
		int firstW = pictures[0].equals("a.png") ? 30 : 40;
		// what File > Load does with the chosen folder
		mainF.dirLoad = dir.getPath() + File.separator;
		mainF.makeFileList(mainF.dirLoad, pictures[0]);
		load(new File(dir, pictures[0]));

		mainF.btn5.doClick();
		// The two widths add to 70, so one step forward shows the other picture, 70 - firstW wide,
		// and a further step leaves it in place.
		assertEquals(70 - firstW, mainF.figF.image.getWidth());
		mainF.btn5.doClick();
		assertEquals(70 - firstW, mainF.figF.image.getWidth());
		mainF.btn4.doClick();
		assertEquals(firstW, mainF.figF.image.getWidth());
		mainF.btn4.doClick();
		assertEquals(firstW, mainF.figF.image.getWidth());

		// a picture's suffix on a file that does not decode keeps the picture shown
		BufferedImage shown = mainF.image;
		Files.write(new File(dir, "d.jpg").toPath(), Arrays.asList("no picture"));
		mainF.makeFileList(mainF.dirLoad, "d.jpg");
		// filePosition is moved back one so that btn5's forward step lands on d.jpg, the file
		// makeFileList was given.
		mainF.filePosition--;
		mainF.btn5.doClick();
		assertSame(shown, mainF.image);
		assertSame(shown, mainF.figF.image);
	}

	@Test
	public void saveWritesBySuffixOnly() throws IOException {
		BufferedImage img = ImageIO.read(picture(tmp.getRoot(), "in.png", 30, 20));
		File png = new File(tmp.getRoot(), "out.png");
		mainF.saveImage(img, png.getPath());
		BufferedImage back = ImageIO.read(png);
		// PNG is lossless, so the far corner pixel comes back unchanged.
		assertEquals(img.getRGB(29, 19), back.getRGB(29, 19));

		File noDot = new File(tmp.getRoot(), "out");
		mainF.saveImage(img, noDot.getPath());
		assertEquals(30, ImageIO.read(new File(noDot.getPath() + ".jpg")).getWidth());

		File unknown = new File(tmp.getRoot(), "out.xyz");
		mainF.saveImage(img, unknown.getPath());
		assertFalse(unknown.exists());
		// makeSaveName joins the text of tfS, the number and the suffix, here giving
		// EnlargedPicture3.jpg.
		assertEquals("EnlargedPicture3.jpg", mainF.makeSaveName(mainF.tfS.getText(), 3, "jpg"));
	}

	@Test
	public void printDrawsPageZeroFittedToImageableArea() {
		// the default PageFormat is Letter with its imageable area at (72,72), 468x648
		PageFormat pf = new PageFormat();
		// One pixel per point on a 612x792 Letter page makes page coordinates and image pixels
		// match.
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics g = page.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 612, 792);
		BufferedImage red = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		Graphics r = red.getGraphics();
		r.setColor(Color.red);
		r.fillRect(0, 0, 20, 10);
		mainF.printImage.image = red;
		// Each print call gets its own g.create() copy, so the translate and scale done in print
		// do not carry into the next call.
		assertEquals(Printable.PAGE_EXISTS, mainF.printImage.print(g.create(), pf, 0));
		assertEquals(Color.red.getRGB(), page.getRGB(72, 72));
		// The 20x10 image needs no scaling and covers (72,72) to (91,81); the white checks at x 71
		// and 92 show where it ends.
		assertEquals(Color.red.getRGB(), page.getRGB(91, 81));
		assertEquals(Color.white.getRGB(), page.getRGB(71, 72));
		assertEquals(Color.white.getRGB(), page.getRGB(92, 72));
		assertEquals(Printable.NO_SUCH_PAGE, mainF.printImage.print(g.create(), pf, 1));

		g.fillRect(0, 0, 612, 792);
		// A new TYPE_INT_RGB image is all black; scale is min(468/936, 648/200) = 0.5, so it
		// covers 468x100 starting at (72,72).
		mainF.printImage.image = new BufferedImage(936, 200, BufferedImage.TYPE_INT_RGB);
		mainF.printImage.print(g.create(), pf, 0);
		// 936 wide is halved to the 468 of the page
		assertEquals(Color.black.getRGB(), page.getRGB(72 + 466, 72 + 98));
		assertEquals(Color.white.getRGB(), page.getRGB(72 + 470, 72 + 50));
		// Points just right of x 539 and just below y 171 stay white, so the image was shrunk in
		// both directions.
		assertEquals(Color.white.getRGB(), page.getRGB(100, 72 + 102));
	}

	@Test
	public void initFileValuesReachFields() throws IOException {
		// The MainFrame from start is hidden here, because hide after the test only reaches the
		// one built below.
		hide();
		File init = new File("initEV.dat");
		// initEV.dat is read from the working directory; its lines give the width limit, height
		// limit, save name stem and speed, in that order.
		Files.write(init.toPath(), Arrays.asList("640", "480", "Crop", "7"));
		try {
			mainF = new MainFrame();
		} finally {
			init.delete();
		}
		assertEquals("640", mainF.tfW1.getText());
		assertEquals("480", mainF.tfH1.getText());
		assertEquals("Crop", mainF.tfS.getText());
		assertEquals(7, mainF.delta);
	}

	@Test
	public void dropLoadsPictureAndStepsThroughItsFolder() throws IOException {
		File dir = tmp.newFolder("dropped");
		picture(dir, "a.png", 30, 20);
		picture(dir, "b.png", 40, 20);
		String first = dir.list()[0];
		int firstW = first.equals("a.png") ? 30 : 40;
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return Collections.singletonList(new File(dir, first));
			}
		};
		// A one-element array lets the anonymous event record dropComplete's argument, since
		// captured locals must be effectively final.
		boolean[] completed = { false };
		mainF.drop(new DropTargetDropEvent(mainF.getDropTarget().getDropTargetContext(), new Point(10, 10),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			private static final long serialVersionUID = 1L;

			public Transferable getTransferable() {
				return files;
			}

			public void acceptDrop(int dropAction) {
			}

			public void dropComplete(boolean success) {
				completed[0] = success;
			}
		});
		assertTrue(completed[0]);
		assertEquals(firstW, mainF.figF.image.getWidth());
		// The file type follows the dropped file, so the next save name ends in .png with number
		// iSave + 1 = 1.
		assertEquals("EnlargedPicture1.png", mainF.makeSaveName(mainF.tfS.getText(), mainF.iSave + 1, mainF.fileType));
		mainF.btn5.doClick();
		// The drop also built the folder's file list, so btn5 reaches the other picture.
		assertEquals(70 - firstW, mainF.figF.image.getWidth());
	}
}
