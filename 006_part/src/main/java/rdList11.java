/*
 * Shows the remote directory list as a single-selection AWT List. A double or triple click, or
 * Enter, on an entry builds the next path from currentDir and passes it to a new netio11 with the
 * parent's is and os; dir_Up and dir_Root do the same for the parent folder and the drive root.
 * Each of these sets fAct and stores the target in selected_path. A later setDir() call copies
 * that path into tf_remote and currentDir only if fAct is still set, then clears it. initialize
 * must run first, since the font choice and all navigation use parent.
 */
import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.List;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

public class rdList11 extends List implements KeyListener {

	file11 parent;
	rfList11 rf_list;
	boolean fAct = false;
	String currentDir;
	String dosSeparator = "\\", selected_path;
	Font list_font;

	public rdList11() {
	  // List(int rows, boolean multipleMode)
	  super(10, false);
	  addKeyListener(this);
	  enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void initialize(file11 c, rfList11 f) {
		this.parent = c;
		this.rf_list = f;
		// 使用するフォントの設定
		switch(parent.getOSid()) {
	  		// The font size follows parent.getOSid(): 12 for ids 0 to 2, 11 for 3, 10 for 4 and 8
	  		// for any other value.
	  		case 0:
	  		case 1:
			case 2:
	    		list_font = new Font("Monospaced", Font.PLAIN, 12);
	    		break;
	  		case 3:
	    		list_font = new Font("Monospaced", Font.PLAIN, 11);
	    		break;
			case 4:
	    		list_font = new Font("Monospaced", Font.PLAIN, 10);
	    		break;
	  		default:
	    		list_font = new Font("Monospaced", Font.PLAIN, 8);
	    		break;
		}
		setFont(list_font);
	}

	// 名前順にソートしたファイルリストを配列に持っておく
	public void sort(String []filelist) {
		// Sorts in place, ascending and ignoring case, by swapping any later entry that compares
		// smaller into slot i; {"b", "A", "c"} becomes {"A", "b", "c"}.
		int i, j;
		String c;
		for (i = 0; i < filelist.length; i++) {
			for (j = i+1; j < filelist.length; j++) {
				if (filelist[i].toLowerCase().compareTo(filelist[j].toLowerCase()) > 0) {
					c = filelist[i];
					filelist[i] = filelist[j];
					filelist[j] = c;
				}
			}
		}
	}

	// 現在のディレクトリをインスタンスに登録
	public void setCurrentDir(String dirName) {
	  currentDir = dirName;
	}

	// 現在のディレクトリを返す
	public String getCurrentDir() {
	  return currentDir;
	}

	public boolean isRoot(String dn) {
	  // True only for three characters ending in ":\", e.g. "C:\"; "C:" and "C:\a" are not roots.
	  if (dn.length() == 3 && dn.charAt(1) == ':' && dn.charAt(2) == '\\')
		return true;
	  return false;
	}

	public void setDir() {
		// Commits selected_path only when a navigation set fAct; fAct is cleared either way, so a
		// second call does nothing.
		if (fAct) {
			switch(parent.getOSid()) {
				case 0:
				case 1:
				case 2:
				case 3:
					parent.tf_remote.setText(selected_path);
					break;
				default:
					// For other OS ids the path's bytes, in the platform default charset, go
					// through parent.S2J before display.
					parent.tf_remote.setText(parent.S2J(selected_path.getBytes()));
					break;
			}
			this.setCurrentDir(selected_path);
			parent.tf_remote.setCaretPosition(parent.tf_remote.getText().getBytes().length);
		}
		fAct = false;
	}

	/**
	 * Sets the path at once, without looking at or changing fAct.
	 */
	public void setDir(String path) {
		switch(parent.getOSid()) {
			case 0:
			case 1:
			case 2:
			case 3:
				parent.tf_remote.setText(path);
				break;
			default:
				parent.tf_remote.setText(parent.S2J(path.getBytes()));
				break;
		}
		this.setCurrentDir(path);
		parent.tf_remote.setCaretPosition(parent.tf_remote.getText().getBytes().length);
	}

	// ひとつ上のディレクトリの内容を表示する
	public void dir_Up() {
	  String currentDir = this.getCurrentDir();

	  if (this.isRoot(currentDir))
		return;
	  int i;
	  if (currentDir.endsWith(dosSeparator)) {
	  	// currentDirから dosSeparator 取った文字列の dosSeparator の位置 int i を求める
	  	i = currentDir.substring(0, currentDir.length()-1).lastIndexOf(dosSeparator);
		// iは最後の dosSeparator の, currentDir全体での位置を表す
		fAct = true;
	  	// For "C:\a\b\" the trailing separator is dropped, the last remaining one is at 4, and
	  	// selected_path becomes "C:\a\"; a currentDir without a trailing separator is left as it
	  	// is.
	  	selected_path = currentDir.substring(0, i + 1);
		new netio11(parent, parent.is, parent.os, selected_path, 0x0F);
	  }
	  return;
	}

	// ルートディレクトリの内容を表示する
	public void dir_Root() {
	  String currentDir = this.getCurrentDir();
	  if (currentDir.length() <= 3)
	    return;
	  // For "C:\a\b\" the first separator is at 2, giving "C:\"; paths of three characters or
	  // fewer are already treated as roots.
	  int i = currentDir.indexOf(dosSeparator);
	  fAct = true;
	  selected_path = currentDir.substring(0, i + 1);
	  new netio11(parent, parent.is, parent.os, selected_path, 0x0F);
	  return;
	}

	public void keyPressed(KeyEvent ke) {
		if (ke.getKeyCode() == KeyEvent.VK_ENTER) {  	// VK_ENTER == 10
			try {
				// getSelectedItem returns null when no row is selected, and compareTo on null
				// throws the NullPointerException caught below.
				String dirname = this.getSelectedItem();
				if (dirname.compareTo("..") == 0) {
					this.dir_Up();
					return;
				}

				String currentDir = this.getCurrentDir();

				if (currentDir.endsWith(dosSeparator) == false) {
					currentDir = currentDir.concat(dosSeparator);
				}
				fAct = true;
				// A separator is added before and after the name, so "C:\a" with "sub" gives
				// "C:\a\sub\".
				selected_path = currentDir.concat(dirname + dosSeparator);
				new netio11(parent, parent.is, parent.os, selected_path, 0x0F);
			}
			catch (NullPointerException e) {  // for not selected error.
				return;
			}
		}
	}

	public void keyReleased(KeyEvent ke) {
		// None
	}

	public void keyTyped(KeyEvent ke) {
		// None
	}

	public void processMouseEvent(MouseEvent e) {
  		switch (e.getID()) {
    		case MouseEvent.MOUSE_CLICKED:
      			// もしダブルクリックならば、ディレクトリ内容をリストに表示する
      			if (e.getClickCount() > 1 && e.getClickCount() < 4) {
        			// 選択されたファイルを取り出し
        			String dirname = this.getSelectedItem();
        			// Unlike the Enter path, a null selection is checked directly; only click
        			// counts 2 and 3 navigate.
        			if (dirname != null) {
          				if (dirname.compareTo("..") == 0) {
            				this.dir_Up();
            				return;
          				}
          				String currentDir = this.getCurrentDir();
          				if (currentDir.endsWith(dosSeparator) == false)
            				currentDir = currentDir.concat(dosSeparator);
						fAct = true;
            			selected_path = currentDir.concat(dirname + dosSeparator);
            			new netio11(parent, parent.is, parent.os, selected_path, 0x0F);
        			}
      			}
    	}
  }
}
