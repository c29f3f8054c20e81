/*
 * Holds the file lines that ldList11 fills and lets the user switch between single and multiple
 * selection. selectAll turns multiple mode on and selects every row, from last to first, unless
 * all rows are already selected. setMultiSelect acts only when the requested mode differs from
 * f_multi_select, the mode last set through this class.
 */
import java.awt.Font;
import java.awt.List;

public class lfList11 extends List
{
  boolean f_multi_select = false;
  Font list_font;
  file11 parent;
 
  public lfList11()
  {
    // 10 visible rows, single selection
    super(10,false);
    
  }

  public void initialize(file11 p)
  {
    parent = p;
    // Uses the same font sizes as the folder list, so the two columns of rows match in size.
    switch(parent.getOSid()) {
      case 0:
      case 1:
      case 2:
             list_font = new Font("Monospaced",Font.PLAIN,12);
             break;
      case 3:
             list_font = new Font("Monospaced",Font.PLAIN,11);
             break;
      case 4:
             list_font = new Font("Monospaced",Font.PLAIN,10);
             break;
      default:
             list_font = new Font("Monospaced",Font.PLAIN,8);
             break;
    }
    setFont(list_font);  
  }

  public void selectAll()
  {
    f_multi_select = true;
    setMultipleMode(f_multi_select);
    // Skips the loop when every row is already selected; for example, 5 rows with 5 selected.
    if(this.getItemCount() != this.getSelectedIndexes().length)
    {
      int k = this.getItemCount();
      while(k>0)
      {
        select(k-1);
        k--;
      }
    }
  }

  /**
   * Switching to multi mode keeps the current selection; switching back keeps a single selected
   * row, and clears all rows when there are none or several (select all pressed again).
   */
  public void setMultiSelect(boolean f_multi_select)
  {
    getPreferredSize();
    if ( (this.f_multi_select != f_multi_select) && (f_multi_select == true) )
    {
      int f_idx = this.getSelectedIndex();
      this.f_multi_select = f_multi_select;
      setMultipleMode(this.f_multi_select);
      if(f_idx != -1)  
      {
        select(f_idx);
      }
    }
    else if ( (this.f_multi_select != f_multi_select) && (f_multi_select == false) )
    {
      // getSelectedIndex is read while still in multiple mode; it returns -1 when no rows or
      // several rows are selected, and that case leads to clearing every row.
      int f_idx = this.getSelectedIndex();
      int p_len = this.getSelectedIndexes().length;
      this.f_multi_select = f_multi_select;
      setMultipleMode(this.f_multi_select);
      if (f_idx != -1) 
        select(f_idx);
      else
      {
        int k = this.getItemCount();
        while(k>0)
        {
          deselect(k-1);
          k--;
        }

      }
    }
  }
}
