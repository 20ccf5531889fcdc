/*
 * A transparent overlay that lets the user size a red rectangle on a scaled-down image and then
 * shows an enlarged crop of the full-size original, taken around the pointer, in a separate
 * DispFrame. In RANGE mode, pressing the mouse fixes the rectangle's top-left corner, and dragging
 * or releasing sets its width and height. In DRAW mode, pressing or dragging calls drawDisp, which
 * runs mgetImage to build image2 and passes it to the frame. The wheel changes the zoom percentage
 * iratio in steps of delta and also redraws the crop. mgetImage reads image and wratio, which only
 * getImage sets, so getImage is expected to run before any crop is requested.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class MousePanel extends JPanel {
        private static final long serialVersionUID = 1L;
        MainFrame mainFrame;
        DispFrame dispFrame;
        /**
         * image is the original picture, image1 the displayed copy, and image2 the latest enlarged
         * crop, which sendImage returns.
         */
        BufferedImage image, image1, image2 = null;
        /**
         * initX/initY hold the rectangle's top-left corner in RANGE mode, and mouseX/mouseY the
         * last pointer position, all in displayed-image pixels.
         */
        int mouseX, mouseY, initX = 0, initY = 0, endX, endY;
        // Initial size
        int rectW = 10, rectH = 10;
        int dispW, dispH;
        int imageW = 0, imageH = 0;
        /**
         * wratio is displayed width divided by original width, and dratio is the zoom factor
         * iratio/100 that mgetImage recomputes.
         */
        double wratio, dratio = 1;
        /**
         * iratio is the zoom in percent, and delta is how many percent one wheel notch changes it.
         */
        int iratio = 100, delta = 5;
        int hgap = 20;
        static int RANGE = 1, DRAW = 2;
        int mode = RANGE;

        public MousePanel(MainFrame mainFrame) {
                this.mainFrame = mainFrame;
                setOpaque(false); // See through background
                setVisible(true);

                dispFrame = new DispFrame("EnlargePicture");

                addMouseListener(new MouseAdapter() {
                        int mx, my;

                        public void mousePressed(MouseEvent e) {
                                mx = e.getX();
                                my = e.getY();
                                // The press position is stored first, so the same coordinates
                                // serve as the corner in RANGE mode and the crop centre in DRAW
                                // mode.
                                if (mode == RANGE) {
                                        initX = mx;
                                        initY = my;
                                }
                                if (mode == DRAW) {
                                        mouseX = mx;
                                        mouseY = my;
                                        drawDisp();
                                }
                                repaint();
                        };

                        public void mouseReleased(MouseEvent e) {
                                mouseX = e.getX();
                                mouseY = e.getY();
                                // The size changes only while dragging right of and below the start
                                // point, so dragging left or up keeps the previous rectangle.
                                if (mode == RANGE && mouseX > initX && mouseY > initY) {
                                        rectW = mouseX - initX;
                                        rectH = mouseY - initY;
                                }
                                repaint();
                        };
                });

                addMouseMotionListener(new MouseMotionAdapter() {
                        public void mouseDragged(MouseEvent e) {
                                mouseX = e.getX();
                                mouseY = e.getY();
                                if (mode == RANGE && mouseX > initX && mouseY > initY) {
                                        rectW = mouseX - initX;
                                        rectH = mouseY - initY;
                                }
                                if (mode == DRAW) {
                                        drawDisp();
                                }
                                repaint();
                        }

                        public void mouseMoved(MouseEvent e) {
                                if (mode == DRAW) {
                                        mouseX = e.getX();
                                        mouseY = e.getY();
                                        repaint();
                                }
                        }
                });

                addMouseWheelListener(new MouseWheelListener() {
                        public void mouseWheelMoved(MouseWheelEvent e) {// Mouse wheel works as a zoom
                                // Only unit scrolling changes the zoom; block scrolling is
                                // ignored.
                                if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                                        // For example, iratio=100, delta=5 and a rotation of -2
                                        // give 90.
                                        iratio += delta * e.getWheelRotation();
                                        // Resetting to delta keeps the zoom positive, because
                                        // mgetImage divides by dratio.
                                        if (iratio <= 0) {
                                                iratio = delta;
                                        }
                                        drawDisp();
                                        repaint();
                                }
                        }
                });
        }

        public void getImage(BufferedImage image0, BufferedImage image10) {
                // Receiving the original image and the displayed image
                image = image0;
                image1 = image10;
                int w1 = image10.getWidth(), h1 = image10.getHeight();
                dispW = w1;
                dispH = h1;

                // For example, a 2000-pixel-wide original shown 500 wide gives wratio=0.25, the
                // factor used to map panel coordinates back to the original.
                wratio = w1 * 1.0 / image0.getWidth();
                setSize(w1, h1);
        }

        /**
         * Starts a fresh session with 100% zoom and RANGE mode, and hides the enlarged view.
         */
        public void resetMouseP(int delta0) {
                // Reset parameters
                delta = delta0;
                iratio = 100;
                mode = RANGE;
                dispFrame.setVisible(false);
        }

        public void setMode(int mode0) {
                mode = mode0;
        }

        public void getDelta(int delta0) {
                delta = delta0;
        }

        void mgetImage() {// Called from drawDisp
                // Crops the region around the mouse from the original image and enlarges it by dratio
                dratio = iratio / 100.0;

                // Selection size in original-image pixels, scaled by the zoom; for rectW=100,
                // wratio=0.5, iratio=150 this gives dw=300. dw and dh are kept at least 1, because
                // BufferedImage rejects non-positive sizes.
                int dw = Math.max(1, (int) (rectW * dratio / wratio));
                int dh = Math.max(1, (int) (rectH * dratio / wratio));
                // Top-left of the crop in original pixels, found by centring the rectangle on the
                // mouse and dividing by wratio; mouseX=200, rectW=100 and wratio=0.5 give
                // (200-50)/0.5=300.
                int iX0 = (int) ((mouseX - (int) (rectW / 2.0)) / wratio);
                int iY0 = (int) ((mouseY - (int) (rectH / 2.0)) / wratio);
                int iimageIX, iimageIY, width, height;

                width = image.getWidth();
                height = image.getHeight();
                image2 = new BufferedImage(dw, dh, BufferedImage.TYPE_INT_BGR);

                for (int i = 0; i < dw; i++) {
                        for (int j = 0; j < dh; j++) {
                                // Nearest-neighbour enlargement: output pixel i samples source
                                // offset i/dratio, so with dratio=1.5 pixel 3 reads offset 2. The
                                // crop therefore spans rectW/wratio original pixels.
                                iimageIX = iX0 + (int) (i / dratio);
                                iimageIY = iY0 + (int) (j / dratio);
                                // Out-of-range sample positions are clamped to the nearest edge,
                                // so a crop that extends past the picture repeats its border
                                // pixels.
                                if (iimageIX < 0)
                                        iimageIX = 0;
                                if (iimageIY < 0)
                                        iimageIY = 0;
                                if (iimageIX >= width)
                                        iimageIX = width - 1;
                                if (iimageIY >= height)
                                        iimageIY = height - 1;
                                image2.setRGB(i, j, image.getRGB(iimageIX, iimageIY));
                        }
                }
        }

        public BufferedImage sendImage() {
                return image2;
        }

        public void drawDisp() {
                mgetImage();
                dispFrame.dispImage(image2);
        }

        public void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                String sW, sH, ratio;
                int length, markLen = 10, fontSizeT = 5;

                if (mode == RANGE) {
                        // Shrinks the rectangle so that its right and bottom edges stay inside the
                        // displayed image; this also changes rectW and rectH for later crops.
                        if (initX + rectW >= dispW)
                                rectW = dispW - initX - 1;
                        if (initY + rectH >= dispH)
                                rectH = dispH - initY - 1;

                        g2.setFont(new Font("Serif", Font.PLAIN, 16));
                        g2.setColor(Color.red);
                        g2.setStroke(new BasicStroke(2));
                        g2.drawRect(initX, initY, rectW, rectH);
                }
                if (mode == DRAW) {
                        // Moves the drawn centre so the whole rectangle fits in the panel; using
                        // (rectW+1)/2 for the right half covers odd sizes, so rectW=11 gives 5
                        // pixels left and 6 right.
                        int dX = mouseX, dY = mouseY;
                        if (dX - rectW / 2 < 0)
                                dX = rectW / 2;
                        if (dY - rectH / 2 < 0)
                                dY = rectH / 2;
                        if (dX + (rectW + 1) / 2 > dispW)
                                dX = dispW - (rectW + 1) / 2;
                        if (dY + (rectH + 1) / 2 > dispH)
                                dY = dispH - (rectH + 1) / 2;

                        g2.setFont(new Font("Serif", Font.PLAIN, 16));
                        g2.setColor(Color.red);
                        g2.setStroke(new BasicStroke(2));
                        // Draw square centered by mouse coordinates
                        g2.drawRect(dX - rectW / 2, dY - rectH / 2, rectW, rectH);

                        // Crosshair of markLen pixels each way, marking the crop centre.
                        g2.drawLine(dX - markLen, dY, dX + markLen, dY);
                        g2.drawLine(dX, dY - markLen, dX, dY + markLen);
                }
                // Shows the crop size in output pixels by the same formula as dw and dh in
                // mgetImage.
                sW = "" + (int) (rectW * dratio / wratio);
                sH = "" + (int) (rectH * dratio / wratio);
                ratio = "" + 1.0 * rectH / rectW;

                length = ratio.length();
                // Cuts the height/width string to at most fontSizeT-1 characters, always dropping
                // its last kept character: "0.5625" becomes "0.56" and "1.0" becomes "1.".
                ratio = ratio.substring(0, (length > fontSizeT ? fontSizeT : length) - 1);
                g2.setColor(Color.black);
                // Black band across the top behind the status text, whose baseline sits at hgap.
                g2.fillRect(0, 0, 500, 24);
                g2.setColor(Color.white);
                // The "k" figure is the crop's output area, in thousands of pixels.
                g2.drawString("Disp. ratio=" + (int) (wratio * 100) + "(%)," + " W-H-H/W= " + sW
                                + "-" + sH + "-" + ratio + " (" + (int) (rectW * rectH * dratio
                                                * dratio / (wratio * wratio * 1000)) + "k)" + ", ratio=" + dratio
                                , 20, hgap);
        }
}
