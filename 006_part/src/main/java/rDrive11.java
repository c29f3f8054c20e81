/*
 * Draws a row of drive icons for a remote machine into an off-screen image and lets the user pick
 * one with a mouse press. The selection is kept in step with the parent's tf_remote text field and
 * dir_remote list. init_drive or reload_drive fills the image from a drive-letter array, and paint
 * adds the selection rectangles and copies the image to screen. disconnect_bg swaps in a failure
 * message and stops mouse handling. A press sets fActDrive and checkCurrentDrive sets fTextField;
 * a later set_Action(boolean) or set_TextField call then commits the pending choice or falls back
 * to the current directory's drive.
 */
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.io.File;

public class rDrive11 extends Canvas {
	file11 parent;
	Image bg;

	// constants
	final int iconWidth = 32;
	final int iconHeight = 32;
	final int infoSize = 32;
	final int margin = 5;
	final int d_image_margin = 12;
	final int d_name_posi = 34;
	final int d_name_margin = 15;

	// size
	final int select_width = 28;
	final int select_height = 28 + 2;
	final int canvas_height = 36;

	// device
	int FDD;
	final int HDD = 1;
	final int CD = 2;
	final int ND = 3;

	// drive attributes
	int drive_num;
	/**
	 * 1-based index into drive_vol of the highlighted drive; 0, or anything above drive_num, draws
	 * no highlight.
	 */
	public int selected_drive = 1;
	int send_drive;
	String selected_path;
	boolean fActDrive = false, fTextField = false;

	// Graphics for the whole canvas
	Graphics driveGraphics;
	MediaTracker tracker;
	String[] drive_vol;
	String dosSeparator = "\\";
	char ch_start = 'A', ch_tmp;

	File root_f;	// target file for existence

	public rDrive11() {
	  enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * Must run before init_drive or any mouse press, since both dereference parent.
	 */
	public void initialize(file11 c) {
	  this.parent = c;
	}

	// イメージを作成して、ドライブを初期表示
	public void init_drive(int num_of_drives, char[] drive_volume) {

	  // drive arrangement
	  drive_num = num_of_drives;
	  // No drive is highlighted until reload_drive or set_sel picks one.
	  selected_drive = 0;

	  drive_vol = new String[drive_num];

	  // 背景イメージの生成
	  if (bg == null) {
		// The image is made once and later calls draw over it; at 837 pixels wide, icons fit fully
		// up to index 24, whose icon ends at 12 + 32*24 + 32 = 812.
		bg = createImage(837, canvas_height);
		driveGraphics = bg.getGraphics();
	  }

	  for (int k = 0; k < drive_num; k++ ) {

		drive_vol[k] = String.valueOf(drive_volume[k]);
		// Every drive is drawn as HDD, so each gets its letter: the icon goes at x = 12 + 32*k and
		// the letter at x = 15 + 32*k; k = 2 gives 76 and 79.
		setDrive(driveGraphics, drive_volume[k], k, HDD);
	  }

	  parent.cv_remote_setSize();
	}

	public void disconnect_bg() {
		Font font = new Font("Helvetica", Font.BOLD, 24);
		// The message image replaces bg for good, because paint recreates bg only when it is null;
		// with drive_num at 0, setRect then adds no rectangles.
		bg = createImage(340, infoSize * 2);
		driveGraphics = bg.getGraphics();
		driveGraphics.setFont(font);
		driveGraphics.drawString("Connection failed", 10, 40);
		// instance variable reset
		drive_num = 0;
		selected_drive = 0;
		parent.fsendblock = true;
	    disableEvents(AWTEvent.MOUSE_EVENT_MASK);
		repaint();
	}

	public void reload_drive(int num_of_drives, char[] drive_volume, char ch_sel) {
		// clear old image
		clear_bg(driveGraphics);

		init_drive(num_of_drives, drive_volume);

		// clear cv_remote
		parent.cv_remote_clear();

		// ドライブの復帰
		String path = parent.tf_remote.getText();
		// An empty text field has no drive to restore, so no drive stays highlighted.
		if (path.compareTo("") == 0) {
			repaint();
			return;
		}
		// 以前のドライブまたはフォルダの復帰
		for (int i = 0; i < drive_num; i ++) {
			// The text field's first character is compared case-insensitively with each drive
			// letter, so "d:\work" matches drive D at index 3 and gives selected_drive 4.
			if (path.substring(0, 1).toUpperCase().compareTo(drive_vol[i].toUpperCase()) == 0) {
				selected_drive = i + 1;
				repaint();
				return;
			}
		}
		// 有効文字が無い場合
		if (ch_sel != 0x06) {
			// 中から文字を探し出す作業は、rDrive11::set_sel() で
			new netio11(parent, parent.is, parent.os, ch_sel + ":\\", 0x0F);
			// When the old drive is gone, ch_sel's root, e.g. "C:\" for 'C', goes into both the
			// text field and dir_remote, unless ch_sel is 0x06.
			parent.tf_remote.setText(ch_sel + ":\\");
			parent.dir_remote.setCurrentDir(ch_sel + ":\\");
			set_sel(ch_sel);
		}

		repaint();
	}

	public void set_sel(char ch_sel) {
		// Matching ignores case; when no letter matches, selected_drive keeps its old value.
		for (int i = 0; i < drive_num; i++) {
			if (drive_vol[i].toUpperCase().compareTo(String.valueOf(ch_sel).toUpperCase()) == 0) {
				selected_drive = i + 1;
				break;
			}
		}
		repaint();
	}

	// it is necessary to initialize the memory
	private void clear_bg(Graphics d) {
		d.setColor(this.getBackground());
		d.fillRect(0, 0, 837, canvas_height);
	}

	public int getitemsize() {
		// Never returns less than 1, so zero drives still count as one item.
		return ((drive_num > 1)? drive_num : 1);
	}

	public void update(Graphics g) {
		// The default AWT update clears the component before painting; calling paint directly
		// skips that clear, and bg already covers the area.
		paint(g);
	}

	public void paint(Graphics g) {
		if (bg == null) {
		  bg = createImage(837, canvas_height);
		  driveGraphics = bg.getGraphics();
		}

		// Rectangles go onto the off-screen image each time, so the highlight follows
		// selected_drive on every repaint.
		setRect(driveGraphics);
		g.drawImage(bg, 0, 0, this);
	}

	/**
	 * Only HDD draws a letter under its icon; types 0, CD and ND draw an icon only, and any other
	 * type draws nothing.
	 */
	private void setDrive(Graphics d, char letter, int index, int type) {
		d.setColor(Color.black);

		switch (type) {
			case 0:
				d.drawImage(parent.dr_image, d_image_margin + (iconWidth * index), margin, this);
				break;
			case HDD:
	  	  		d.drawImage(parent.df_image, d_image_margin + (iconWidth * index), margin, this);
				d.drawString(String.valueOf(letter), d_name_margin + (iconWidth * index), d_name_posi);
				break;
			case CD:
	  	  		d.drawImage(parent.dc_image, d_image_margin + (iconWidth * index), margin, this);
				break;
			case ND:
	  	  		d.drawImage(parent.dn_image, d_image_margin + (iconWidth * index), margin, this);
				break;
			default:
		  		break;
		}
	}

	private void setRect(Graphics d) {
		for (int i = 0; i < drive_num; i++) {
			d.setColor(this.getBackground());
			// Boxes sit at x = 7 + 32*i (28/4 = 7) and are 28 by 30; redrawing every slot in the
			// background colour erases the old highlight before the blue one is drawn.
			d.drawRect(select_width / 4 + (iconWidth * i), margin, select_width, select_height);
		}
		if (0 < selected_drive &&  selected_drive <= drive_num) {
			d.setColor(Color.blue);
			d.drawRect(select_width / 4 + (iconWidth * (selected_drive - 1)), margin, select_width, select_height);
		}
	}

	public void  set_Action(char ch_arg) {
		// A drive letter becomes its root path, e.g. 'E' gives "E:\".
		selected_path = ch_arg + ":\\";
		parent.dir_remote.setCurrentDir(selected_path);
		set_sel(ch_arg);
		repaint();
	}

	public void  set_Action(boolean flag) {
	  	// After click
		if (fActDrive) {
			fActDrive = false;
			if (flag) {
			  parent.tf_remote.setText(selected_path);
			  parent.dir_remote.setCurrentDir(selected_path);
			}
			else {
			  // On a failed drive change the selection falls back to the current folder's drive.
			  char ch = parent.dir_remote.getCurrentDir().charAt(0);
			  set_sel(ch);
			  repaint();
			}
		}
	}

	public void  set_TextField(boolean flag) {
	  	// After pushing enterkey on-TextField
		if (fTextField) {
			fTextField = false;
			if (flag == false) {
			  String path = parent.dir_remote.getCurrentDir();
			  char s = path.charAt(0);
			  set_sel(s);
			  parent.tf_remote.setText(path);
			  parent.tf_remote.setCaretPosition(path.length());
			}
			else {
			  String path = parent.tf_remote.getText();
			  // A path without a trailing separator gets one, e.g. "C:\temp" becomes "C:\temp\",
			  // before it is stored as the current directory.
			  if (path.endsWith(dosSeparator) == false) {
				path = path.concat(dosSeparator);
				parent.tf_remote.setText(path);
			  }
			  char s = path.charAt(0);
			  set_sel(s);
			  parent.dir_remote.setCurrentDir(path);
			  parent.tf_remote.setCaretPosition(path.length());
			  repaint();
			}
		}
		// Cleared whether or not a typed path was pending.
		fTextField = false;
	}

	public boolean checkCurrentDrive(String path) {

		for (int i = 0; i < drive_num; i++) {
			// Matches only when the first two characters upper-cased equal "X:"; a shorter text
			// never matches.
			if (path.length() >= 2 && path.substring(0, 2).toUpperCase().compareTo(drive_vol[i] + ":") == 0) {
				fTextField = true;
				return true;
			}
		}
		return false;
	}

	public void processMouseEvent(MouseEvent e) {
		// Presses are ignored while parent.fsendblock is set, which disconnect_bg also sets.
		if (parent.fsendblock) {
			return;
		}
	  	switch (e.getID()) {
		  	case MouseEvent.MOUSE_PRESSED:
		  		int x = e.getX();
		  		int y = e.getY();
				for (int i = 0; i < drive_num; i++) {
					// Slot i accepts x strictly between 5 + 32*i and 5 + 32*(i+1), and y between 5
					// and 37; a press at x = 40, y = 20 picks i = 1, so selected_drive becomes 2.
					if ((margin + (iconWidth * i)) < x && x < (margin + (iconWidth * (i + 1))) &&
		   		 		y > margin && y < iconHeight + margin) {
				  			fActDrive = true;
			  				selected_drive = i + 1;
			  				selected_path = drive_vol[i] + ":\\";
			  				// fActDrive is set so a later set_Action(boolean) can commit
			  				// selected_path or undo this selection.
			  				new netio11(parent, parent.is, parent.os, selected_path, 0x0F);
			  				repaint();
			  				return;
					}
				}
	  	}
  	}
}
