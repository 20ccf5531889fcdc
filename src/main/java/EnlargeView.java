/**
 * Entry point: main only constructs MainFrame, which builds the whole interface.
 */
public class EnlargeView {
	static MainFrame mainF;

	public static void main(String args[]) {
		mainF = new MainFrame();
	}
}
