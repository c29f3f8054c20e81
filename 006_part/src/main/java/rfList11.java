/*
 * Shows the remote file list, an AWT List that starts in single selection and switches to multiple
 * selection through selectAll or setMultiSelect. f_multi_select records the mode last set.
 * initialize picks the same getOSid-based font sizes as the directory list and must run before
 * use.
 */
import java.awt.Font;
import java.awt.List;

public class rfList11 extends List {
	file11 parent;
	boolean f_multi_select = false;
	Font list_font;
	String dosSeparator = "\\";

	public rfList11() {
		super(10, false);
	}

	public void initialize(file11 c) {
		this.parent = c;
	  	// 使用するフォントの設定
	  	switch(parent.getOSid()) {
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

	public void selectAll() {
		f_multi_select = true;
		setMultipleMode(f_multi_select);
		// If not every row is selected, rows are selected one by one from the last.
		if (getItemCount() == getSelectedIndexes().length) {
			return;
		}
		else {
			int count = getItemCount();
			// Walking from the last index down to 0 selects every row.
			for (int i = count; i > 0 ; i--) {
				select(i - 1);
			}
		}
	}

	public void setMultiSelect(boolean m) {
		getPreferredSize();

	  	// Switching on keeps the single selected row, if there is one.
	  	if ((f_multi_select != m) && m) {
	    	int selected_item = getSelectedIndex();
	    	f_multi_select = m;
	    	setMultipleMode(f_multi_select);
	    	if (selected_item != -1) select(selected_item);
	    	return;
	  	}
	  	if ((f_multi_select != m) && !m) {
	    	// getSelectedIndex returns -1 when no row or more than one row is selected, so
	    	// switching off keeps a lone selection but clears a multi-row one.
	    	int selected_item = getSelectedIndex();
	    	int selected = getSelectedIndexes().length;
	    	f_multi_select = m;
	    	setMultipleMode(f_multi_select);

	    	if (selected_item != -1) {
	      		select(selected_item);
	    	}
	    	else {
	      		int count = getItemCount();
	      		for (int i = count; i > 0 ; i--) {
					deselect(i - 1);
	      		}
	    	}
	    	return;
	  	}
	}
}
