/*
 * Shows a transfer status panel with the file being copied, a progress text and an Abort button.
 * The panel is its own LayoutManager at a fixed 300 by 50 pixels. setLabel updates both labels.
 * Pressing Abort sets parent.fcancel to true, and other code must act on that flag.
 */
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ステータスバーとボタンの表示（転送用）
public class status11 extends Panel implements LayoutManager,
					     ActionListener {
	Image bg;
	final int panel_width = 300;
	final int panel_height = 50;

	file11 parent;
	String filename;
	private Label statusLabel, progressLabel;
	private Button stopButton;
	mri msg = new mri();

	public status11(file11 c) {
		parent = c;
		setBackground(parent.lightgray);
		statusLabel = new Label();
		progressLabel = new Label();
		stopButton = new Button("Abort");
		setLayout(this);
		add(statusLabel);
		add(progressLabel);
		add(stopButton);
		stopButton.addActionListener(this);
		stopButton.setActionCommand("Cancel");

		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	// Labelの表示
	public void setLabel(String filename, String progress) {
		statusLabel.setText("Copying : " + filename);
		progressLabel.setText(progress);
	}

	/**
	 * Fixed positions: the labels stack at y 5 and 27, 210 wide, and the button sits at x 230 to
	 * 295, inside the 300 width.
	 */
	public void layoutContainer(Container target) {
		statusLabel.setBounds(5, 5, 210, 18);
		progressLabel.setBounds(5, 27, 210, 18);
		stopButton.setBounds(230, 15, 65, 20);

		// layoutContainer also keeps the panel itself at the fixed size (file11 places it).
		setSize(panel_width, panel_height);
	}

	/**
	 * The minimum equals the preferred size, so the panel never reports a smaller size.
	 */
	public Dimension minimumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	public Dimension preferredLayoutSize(Container target) {
		return new Dimension(panel_width, panel_height);
	}

	public void addLayoutComponent(String name, Component comp) { }
	public void removeLayoutComponent(Component comp) { }

	// Set a cancel flag
	public void actionPerformed(ActionEvent e) {
		// The check uses the action command set in the constructor ("Cancel"), not the button text
		// "Abort".
		if (e.getActionCommand().equals("Cancel"))
			parent.fcancel = true;
	}
}
