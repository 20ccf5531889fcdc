/*
 * Stacks the panels so that MousePanel, on layer 0, is drawn above FigPanel on layer -1.
 */
import javax.swing.JLayeredPane;

class FigPane extends JLayeredPane {
	private static final long serialVersionUID = 1L;
	MousePanel mouseP;
	FigPanel figPanel;

	public FigPane(MousePanel mouseP, FigPanel figPanel) {
		this.mouseP = mouseP;
		this.figPanel = figPanel;
		add(mouseP);
		setLayer(mouseP, 0);
		add(figPanel);
		setLayer(figPanel, -1);
	}
}
