/*
 * Control window of the viewer. The constructor reads the start settings, creates the FigFrame,
 * builds the menu and buttons, and registers this frame as a drop target. actionPerformed
 * dispatches every menu and button command. A Load, a drop, a rotation or a < or > step each end
 * in resetOp when an image was read, and resetOp fits the image to the W/H limits and hands the
 * original and scaled copies to FigFrame and MousePanel. Save and Print take their image from
 * MousePanel.sendImage. mouseP is set through getObject while the FigFrame constructor runs, so it
 * exists before any command can use it.
 */
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class MainFrame extends JFrame implements ActionListener, DropTargetListener {
	// construct obj
	FigFrame figF;
	MousePanel mouseP;
	BufferedImage image, image1, image2;// 0:original,1:resized,2:printing
	JButton btn1, btn2, btn3, btn4, btn5;// reset,begin,setDelta,< frame >move
	JTextField tfW1, tfH1, tfM, tfS;
	String sSelW, sSelH;
	int keyratio = 0;// window size change W/H
	int delta = 5; // size change value
	/**
	 * wratio holds the scale factor last computed by resetOp. It keeps its previous value when an
	 * image fits without scaling, and resetMenu reuses it.
	 */
	double dratio, wratio;
	int rectW = 300, rectH = 300;
	int setW, setH, posX, posY;
	/**
	 * These are the default size limits and the FigFrame's starting size, used when initEV.dat
	 * cannot be read.
	 */
	static int frameW = 800, frameH = 600;
	// mode selector
	static int RANGE = 1, DRAW = 2;
	/**
	 * mode starts as RANGE; startOp switches it to DRAW and forwards it to MousePanel.
	 */
	int mode = RANGE;

	// file etc
	String dirLoad = "",dirSave = "";
	String fileNames[];
	String fileName = null;
	String fileType;
	String saveFileName;
	/**
	 * filePosition indexes the current file in fileNames, and filesMax is the length of that list;
	 * fwdStep and bwdStep walk through it.
	 */
	int filePosition, filesMax;
	FileDialog fd = null;
	/**
	 * iSave numbers the default save names and goes back to 0 after each Load or drop.
	 */
	int iSave = 0;// save file count
	String sAddmessage, sName, sMouse;

	ImagePrinter printImage = new ImagePrinter();
	// intializer
	public MainFrame() {
		super("EnlargeView_V.1.3");
		setSize(320, 190);
		setLocation(5, 5);
		String sW = "" + frameW, sH = "" + frameH;
		figF = new FigFrame(this, frameW, frameH);
		// read initial settings
		  try{ BufferedReader br = new BufferedReader(new FileReader("initEV.dat"));
		  sW = br.readLine(); sH = br.readLine(); sName = br.readLine();
		  sMouse = br.readLine(); br.close(); } catch(IOException e){ sW = "" + frameW; sH =
		  "" + frameH; sName = "EnlargedPicture"; sMouse = "5"; }
		 

		// Each menu item's label serves as its action command, and actionPerformed compares
		// against it.
		MenuBar mBar = new MenuBar();
		setMenuBar(mBar);
		Menu mFile = new Menu("File");
		MenuItem item1, item2, item3, item4, item5, item6;
		mFile.add(item1 = new MenuItem("Load"));
		Menu mRotate = new Menu("Rotate");
		mFile.add(mRotate);
		mRotate.add(item2 = new MenuItem("Left"));
		mRotate.add(item3 = new MenuItem("Right"));
		mFile.add(item4 = new MenuItem("Print"));
		mFile.add(item5 = new MenuItem("Save"));
		mFile.add(item6 = new MenuItem("Quit"));
		mBar.add(mFile);
		item1.addActionListener(this);
		item5.addActionListener(this);
		item4.addActionListener(this);
		item2.addActionListener(this);
		item3.addActionListener(this);
		item6.addActionListener(this);

		JPanel p_c = new JPanel();
		p_c.setLayout(new GridLayout(4, 1));
		JPanel p1 = new JPanel();
		p1.setLayout(new FlowLayout());
		p1.add(new JLabel("PictureSizeLimit(dots)", JLabel.RIGHT));
		p1.add(new JLabel("W", JLabel.RIGHT));
		p1.add(tfW1 = new JTextField(sW, 4));// w
		p1.add(new JLabel("H", JLabel.RIGHT));
		p1.add(tfH1 = new JTextField(sH, 4));// h
		tfW1.setEditable(true);
		tfH1.setEditable(true);
		p_c.add(p1);
		JPanel p2 = new JPanel();
		p2.setLayout(new FlowLayout());
		p2.add(new JLabel("SaveFileName", JLabel.RIGHT));
		p2.add(tfS = new JTextField(sName, 12));// file
		tfS.setEditable(true);
		p_c.add(p2);
		JPanel p3 = new JPanel();
		p3.setLayout(new FlowLayout());
		p3.add(new JLabel("SizeChangeSpeed(%/click)", JLabel.RIGHT));
		p3.add(tfM = new JTextField(sMouse, 3));// set changerate
		// delta is parsed here once; later changes to the field take effect only when Set calls
		// sendDelta.
		delta = Integer.parseInt(tfM.getText());
		tfM.setEditable(true);
		btn3 = new JButton("Set");
		p3.add(btn3);
		btn3.addActionListener(this);
		p_c.add(p3);
		JPanel p4 = new JPanel();
		p4.setLayout(new FlowLayout());
		btn4 = new JButton("<");
		p4.add(btn4);
		btn4.addActionListener(this);
		btn5 = new JButton(">");
		p4.add(btn5);
		btn5.addActionListener(this);
		btn1 = new JButton("Reset");
		p4.add(btn1);
		btn1.addActionListener(this);
		btn2 = new JButton("Begin");
		p4.add(btn2);
		btn2.addActionListener(this);
		p_c.add(p4);
		getContentPane().add(p_c);// "Center"
		setVisible(true);
		requestFocus();
		// Closing this window ends the whole program, including the FigFrame.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
				dispose();
				System.exit(0);
			}

			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
		// Registering this frame as drop target makes AWT call dragEnter and drop for files
		// dragged onto it.
		new DropTarget(this, this);
	}

	public void actionPerformed(ActionEvent e) {
		String slabel = e.getActionCommand();
		// The prefix is re-read on every action, so a save uses whatever text is in the field at
		// that moment.
		sAddmessage = tfS.getText();
		if (slabel.equals("Load")) {
			BufferedImage imgIn = loadImage(getLoadFileName("PictureFileInput"));
			if (imgIn != null) {
				image = imgIn;
				resetOp(image);
				iSave = 0;
			}
		} else if (slabel.equals("Save")) {
			saveFile();
		} else if (slabel.equals("Print")) {
			// Print and Save both use the image MousePanel returns, and they do nothing when it is
			// null.
			image2 = mouseP.sendImage();
			if (image2 != null) {
				printImage.printImage(image2);
			}
		} else if (slabel.equals("Left") && image != null) {
			image = rotateImage(image, "L");
			resetOp(image);
		} else if (slabel.equals("Right") && image != null) {
			image = rotateImage(image, "R");
			resetOp(image);
		} else if (slabel.equals("Set")) {
			sendDelta();
		} else if (slabel.equals("<")) {
			bwdStep();
		} else if (slabel.equals(">")) {
			fwdStep();
		} else if (slabel.equals("Reset") && image != null) {
			resetOp(image);
		} else if (slabel.equals("Begin")) {
			startOp();
		} else if (slabel.equals("Quit")) {
			setVisible(false);
			dispose();
			System.exit(0);
		}
	}

	// send object
	public void getObject(MousePanel mousePan) {
		mouseP = mousePan;
	}

	public void sendDelta() {
		delta = Integer.parseInt(tfM.getText());
		mouseP.getDelta(delta);
	}

	// CORE MOUSE OPERATION
	// read original image
	void resetOp(BufferedImage img) {
		image = img;
		int w = Integer.parseInt(tfW1.getText());
		int h = Integer.parseInt(tfH1.getText());
		int imW = img.getWidth(), imH = img.getHeight();
		if (imW < w && imH < h) {
			image1 = img;
		} else {
			double dw = (double) w / imW, dh = (double) h / imH;
			wratio = (dw < dh) ? dw : dh;
			image1 = reSizeImage(img, wratio);
		}
		// delta is the last value parsed, not re-read from the text field.
		figF.getImage(img, image1);
		mouseP.resetMouseP(delta);
	}

	// reset numbers in menu
	void resetMenu() {
		// The fields receive the source size times wratio, e.g. 1600x900 at 0.5 gives 800 and 450.
		int rawW = image.getWidth(), rawH = image.getHeight();
		tfW1.setText("" + (int) (rawW * wratio));
		tfH1.setText("" + (int) (rawH * wratio));
	}

	// apply image
	void startOp() {
		mode = DRAW;
		mouseP.setMode(mode);
	}

	// core
	BufferedImage reSizeImage(BufferedImage srcImg, double ratio) {
		int w1 = srcImg.getWidth();
		int h1 = srcImg.getHeight();
		int w2 = (int) (w1 * ratio);
		int h2 = (int) (h1 * ratio);
		BufferedImage destImg = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_BGR);
		int i, j, xs, ys;
		for (i = 0; i < w2; i++) {
			for (j = 0; j < h2; j++) {
				xs = (int) (i / ratio);
				ys = (int) (j / ratio);
				// The index is clamped to the last column or row in case floating-point division
				// lands exactly on the edge.
				if (xs >= w1) {
					xs = w1 - 1;
				}
				if (ys >= h1) {
					ys = h1 - 1;
				}
				destImg.setRGB(i, j, srcImg.getRGB(xs, ys));
			}
		}
		return destImg;
	}
	// rotate image
	BufferedImage rotateImage(BufferedImage rotImg, String hint) {
		int w1 = rotImg.getWidth();
		int h1 = rotImg.getHeight();
		BufferedImage result = new BufferedImage(h1, w1, BufferedImage.TYPE_INT_BGR);
		int i, j;
		if (hint == "R") {
			for (i = 0; i < w1; i++) {
				for (j = 0; j < h1; j++) {
					result.setRGB(h1 - 1 - j, i, rotImg.getRGB(i, j));
				}
			}
		} else {// "L"
			for (i = 0; i < w1; i++) {
				for (j = 0; j < h1; j++) {
					result.setRGB(j, w1 - 1 - i, rotImg.getRGB(i, j));
				}
			}
		}
		return result;
	}

	/**
	 * Returns null for a null name or for any exception, after printing the trace. ImageIO.read
	 * itself returns null, without throwing, for formats it cannot decode. In that case the
	 * FigFrame title is still set, so callers must test the result.
	 */
	BufferedImage loadImage(String fileName) {
		BufferedImage img = null;
		if (fileName == null) {
			return null;
		}
		try {
			img = ImageIO.read(new File(fileName));
			figF.setTitle("PictureFileName：" + fileName);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return img;
	}

	/**
	 * The default name is built with a pre-incremented counter, e.g. prefix "EnlargedPicture",
	 * third save, type jpg gives "EnlargedPicture3.jpg". A cancelled dialog still uses up the
	 * number.
	 */
	void saveFile() {
		image2 = mouseP.sendImage();// 2:print
		if (image2 != null) {
			fileName = "EnlargPicture.jpg";
			String fName = getSaveFileName("Save(Jpg, jpeg, bmp, png, gif)", makeSaveName(sAddmessage, ++iSave, fileType));
			saveImage(image2, fName);
		}
	}

	/**
	 * Writes with the first ImageIO writer for the file's suffix. If no writer matches, nothing is
	 * written and no error is raised. The try-with-resources closes the output stream whether or
	 * not the write succeeds.
	 */
	void saveImage(BufferedImage image, String fileName) {
		if (fileName == null) {
			return;
		}
		if (image == null) {
			return;
		}
		// if not Extention, jpg
		if (fileName.lastIndexOf('.') < 0) {
			fileName += ".jpg";
		}
		// Set file type
		String fileType = getSuffix(fileName);
		Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName(fileType);
		if (iter.hasNext()) {
			ImageWriter writer = iter.next();
			try (ImageOutputStream ios = ImageIO.createImageOutputStream(new File(fileName))) {
				writer.setOutput(ios);
				writer.write(image);
				writer.dispose();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	// prefix + count + "." + extension
	String makeSaveName(String sAddMessage, int n, String fileType) {
		return sAddMessage + n + "." + fileType;
	}

	// check extention type
	protected String getSuffix(String fileName) {
		// Examples: "a.JPG" gives "jpg", while ".jpg" and "a." both give an empty string.
		String ext = "";
		int i = fileName.lastIndexOf('.');// top of ext
		if (i > 0 && i < fileName.length() - 1) {// .は名前の始めに来ない
			ext = fileName.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	/**
	 * The dialog opens in dirLoad, falling back to dirSave, and it blocks until the user chooses
	 * or cancels. After a choice, the folder is remembered, the file listing is rebuilt for < and
	 * >, and fileType is reset to jpg.
	 */
	String getLoadFileName(String title) {
		fd = null;
		fd = new FileDialog(this, title, FileDialog.LOAD);
		if (fd == null) {
			return null;
		}
		if (!dirLoad.equals("")) {
			fd.setDirectory(dirLoad);
		} else {
			fd.setDirectory(dirSave);
		}
		fd.setVisible(true);// select file
	
		fileName = fd.getFile();
		
		if (fileName == null) {// cancel
			return null;
		}

		String dir1 = fd.getDirectory();
		String fileNameFull = dir1 + fileName;
		dirLoad = dir1;
		makeFileList(dir1, fileName); // list files in the directory
		fileType = "jpg"; // load
		fd.dispose();
		return fileNameFull;
	}

	// get file from dialog
	String getSaveFileName(String title, String name) {
		fd = new FileDialog(this, title, FileDialog.SAVE);
		if (fd != null) {
			if (dirSave.equals("")) {
				fd.setDirectory(dirLoad);				
			} else {
				fd.setDirectory(dirSave);				
			}
		}
		fd.setFile(name);
		fd.setVisible(true);
		saveFileName = fd.getFile();
		if (saveFileName == null) { // cancel
			return null;
		}
		if (saveFileName.lastIndexOf('.') < 0) {// no file extention
			saveFileName += ".jpg";
		}
		String dir1 = fd.getDirectory();
		String fileNameFull = dir1 + saveFileName;
		dirSave = dir1;
		fileType = getSuffix(saveFileName);
		fd.dispose();
		return fileNameFull;
	}

	/**
	 * Lists every name in the folder, in whatever order File.list returns them. If the file is not
	 * found, filePosition keeps its previous value.
	 */
	void makeFileList(String dir1, String fileName) {
		fileNames = new File(dir1).list();
		filesMax = fileNames.length;
		for (int i = 0; i < filesMax; i++) {
			if (fileName.equals(fileNames[i])) {
				filePosition = i;
				break;
			}
		}
	}

	// load next file
	void fwdStep() {
		int k = filePosition;
		do {
			k++;
		} while (k < filesMax && checkExt(k));// do :k++
		if (k >= filesMax) {
			return;
		}
		filePosition = k;
		fileName = fileNames[filePosition];
		fileType = "jpg"; // load
		BufferedImage imgIn = loadImage(dirLoad + fileName);
		if (imgIn != null) {
			resetOp(imgIn);
		}
	}

	// load previous file
	void bwdStep() {
		int k = filePosition;
		do {
			k--;
			if (k < 0) {
				return;
			}
		} while (k >= 0 && checkExt(k));// do :k--
		filePosition = k;
		fileName = fileNames[filePosition];
		fileType = "jpg"; // load
		BufferedImage imgIn = loadImage(dirLoad + fileName);
		if (imgIn != null) {
			resetOp(imgIn);
		}
	}

	/**
	 * The result is inverted: true means "skip" because the extension is not jpeg, jpg, bmp, png
	 * or gif, compared case-insensitively. A name without a dot yields i=-1, so the whole name is
	 * compared; a file named just "png" counts as an image.
	 */
	boolean checkExt(int k) {
		int i = fileNames[k].lastIndexOf('.');
		String ext = fileNames[k].substring(i + 1);
		if (ext.equalsIgnoreCase("jpeg")||ext.equalsIgnoreCase("jpg")||ext.equalsIgnoreCase("bmp")
				||ext.equalsIgnoreCase("png")||ext.equalsIgnoreCase("gif")){
			return false;
		}else{
			return true;
		}
		
	}

	// Impl DropTarget Event
	public void dragEnter(DropTargetDragEvent e) {
		e.acceptDrag(DnDConstants.ACTION_COPY);
	}

	public void dragExit(DropTargetEvent e) {
	}

	public void dragOver(DropTargetDragEvent e) {
	}

	/**
	 * Only the first dropped file is used. The image is loaded and shown before the listing is
	 * rebuilt. Unlike Load, fileType comes from the dropped file's own suffix. Any exception
	 * reports the drop as failed.
	 */
	public void drop(DropTargetDropEvent e) {
		try {
			Transferable tr = e.getTransferable();
			if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				e.acceptDrop(DnDConstants.ACTION_COPY);
				List<File> fileList = (List<File>) tr.getTransferData(DataFlavor.javaFileListFlavor);
				File dropFile = fileList.get(0);
				String filePath = dropFile.getAbsolutePath();
				BufferedImage imgIn = loadImage(filePath);
				if (imgIn != null) {
					resetOp(imgIn);
				}
				int pos;
				// The path is split at the platform's separator into dirLoad and the file name.
				if ((pos=filePath.lastIndexOf(File.separatorChar))>0){
					fileName=filePath.substring(pos+1);
					dirLoad = filePath.substring(0,pos+1);
					makeFileList(dirLoad, fileName);
					fileType = this.getSuffix(fileName);
					iSave = 0;
				}	
				e.dropComplete(true);
			}
		} catch (Exception ex) {// for not successed drop
			e.dropComplete(false);
		}
	}

	public void dropActionChanged(DropTargetDragEvent dde) {
	}
}
