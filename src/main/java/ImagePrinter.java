import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

class ImagePrinter implements Printable {
	BufferedImage image;

	/**
	 * Opens the print dialog; on OK the image is printed on one page, a cancelled dialog prints
	 * nothing.
	 */
	public void printImage(BufferedImage img) {
		image = img;
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				e.printStackTrace();
			}
		}
	}

	public int print(Graphics g, PageFormat pf, int page) {
		if (page > 0) {
			return NO_SUCH_PAGE;
		}
		// The image starts at the imageable area's origin and is scaled down to fit that area
		// when it is larger.
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pf.getImageableX(), pf.getImageableY());
		double sw = pf.getImageableWidth() / image.getWidth();
		double sh = pf.getImageableHeight() / image.getHeight();
		double scale = (sw < sh) ? sw : sh;
		if (scale < 1) {
			g2.scale(scale, scale);
		}
		g2.drawImage(image, 0, 0, null);
		return PAGE_EXISTS;
	}
}
