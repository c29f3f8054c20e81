/*
 * Lists the folders of a local directory here, and in the companion lfList11 one padded line per
 * file giving its size and modification time. getFlist is the central routine: it checks the path,
 * adjusts its trailing separator, stores it as currentDir, copies it into parent.tf_local and
 * refills both lists. dir_Up, dir_Root, Enter and double-click each build a new path from
 * currentDir and pass it to getFlist. initialize must run first, because getFlist reads parent and
 * lf_list.
 */
import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.List;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import netscape.security.PrivilegeManager;

public class ldList11 extends List implements KeyListener
{
  String oldItem = new String();
  String newItem;
  String d_name_old;
  String d_name_new;
  String currentDir;
  String files[];
  Font list_font;

  file11 parent;
  lfList11 lf_list;

  /**
   * Column widths in bytes: names are padded toward 20 and sizes right-aligned within 8, so under
   * the monospaced font each size ends at character 29.
   */
  final int FILENAME_LENGTH =20;
  final int FILESIZE_LENGTH =8;

  public ldList11()
  {
    // 10 visible rows, single selection
    super(10,false);
    addKeyListener(this);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  public void initialize(file11 p,lfList11 lf_list)
  {
    parent = p;
    this.lf_list = lf_list;
    // The monospaced font shrinks as the OS id rises; any id above 4 gets 8 points.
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

  public void itemClear()
  {
    oldItem = new String();
  }

  /**
   * Trims one trailing separator and then takes the File parent; for example, C:\a\b\ becomes
   * C:\a\b, and its parent C:\a is listed. At a root nothing happens.
   */
  public void dir_Up()
  {
      String currentDir = getCurrentDir();
      int pplen = currentDir.length();
      if ( isRoot(currentDir) !=true )
      {
        itemClear();

        if (currentDir.endsWith(File.separator))
            currentDir = currentDir.substring(0,pplen-File.separator.length());

        File tmp = new File(currentDir);
        String parentDir = tmp.getParent();
        PrivilegeManager.enablePrivilege("UniversalFileRead");
        getFlist(parentDir);
        PrivilegeManager.disablePrivilege("UniversalFileRead");
      } 
  }

  /**
   * Cuts currentDir just after its first separator, so C:\a\b\ becomes C:\; paths of three
   * characters or fewer, such as C:\, are left unchanged.
   */
  public void dir_Root()
  {
      String currentDir = getCurrentDir();
      if ( currentDir.length() > 3 )
      {
        itemClear();

        String rootDir = currentDir.substring(0, currentDir.indexOf(File.separator)+1);
        PrivilegeManager.enablePrivilege("UniversalFileRead");
        getFlist(rootDir);
        PrivilegeManager.disablePrivilege("UniversalFileRead");
      }
  }

  public void getFlist(String flist_param)
  {
    DateFormat df;
    File inode;
    String filedspl = new String();
    int  filesz;

    // Times are shown as year/month/day followed by hour:minute.
    df = new SimpleDateFormat("yyyy'/'MM'/'dd HH:mm");

    PrivilegeManager.enablePrivilege("UniversalFileRead");
    // new File(null) throws NullPointerException, so a null argument returns without changing
    // either list.
    try {
      inode=new File(flist_param);
    }
    catch(NullPointerException e)
    {
     return;
    }

    // A missing path is retried once with a separator added (if it has none); if it is still
    // missing, the text field is reset to the current directory.
    if(inode.exists() !=true)
    {
      if (flist_param.endsWith(File.separator) != true )
        inode=new File(flist_param.concat(File.separator));
      if(inode.exists() != true)
      {
        parent.tf_local.setText(getCurrentDir());
        return;
      }
    }

    // A path that names a file clears both lists, shows only that file in lf_list and sets
    // currentDir to the file's path.
    if (inode.isFile() == true)
    {
      removeAll();
      lf_list.removeAll();

      String exname = inode.getName();
      int exnamesz = exname.getBytes().length;
      // For names of up to 20 bytes the padding is one space, plus 20 minus the name length, plus
      // 8 minus the size digits. For example, a 5-byte name with size 1234 gets 1+15+4 = 20
      // spaces, so the line reads name, 20 spaces, then 1234.
      if (exnamesz <= FILENAME_LENGTH)
      {
        filedspl = new String(" ");
        for(int cntr =0; cntr < FILENAME_LENGTH-exnamesz; cntr++)
          filedspl = filedspl.concat(" ");

        filesz = Long.toString(inode.length()).length();

        if (filesz < FILESIZE_LENGTH)
        {
          for(int cntr =0; cntr < FILESIZE_LENGTH -filesz; cntr ++)
            filedspl = filedspl.concat(" ");
        }
      }
      else
      {
        // Longer names eat into the size padding: a 24-byte name with size 100 gets 1+(8-4-3) = 2
        // spaces and still ends at character 29. When the name is too long for that, only the
        // single space remains.
        filedspl = new String(" ");

        filesz = Long.toString(inode.length()).length();

        if (filesz < (FILESIZE_LENGTH-(exnamesz-FILENAME_LENGTH)) )
        {
          for(int cntr =0; cntr < FILESIZE_LENGTH-(exnamesz-FILENAME_LENGTH) -filesz; cntr ++)
            filedspl = filedspl.concat(" ");
        }
      }
      // For OS id 4 the same fixed offset used in the directory branch is added to lastModified
      // before formatting.
      Date lm = new Date(inode.lastModified() + (parent.getOSid() == 4 ? (221209006l*10l+9l)*1000l : 0));
      exname = exname + filedspl +
          Long.toString(inode.length()) + " bytes" + " " + df.format(lm);
      lf_list.add(exname);

      setCurrentDir(flist_param);
      return;
    }

    // OS id 0 drops a trailing separator, and OS id 4 drops one only from paths longer than two
    // characters. f is built from this trimmed form, and a separator is then appended, so the
    // stored currentDir always ends in one.
    if (parent.getOSid() == 0)
    {
      if (flist_param.endsWith(File.separator))
        flist_param = flist_param.substring(0,flist_param.length()-1);
    }
    if (parent.getOSid() == 4)
    if ( (flist_param.length() > 2) && (flist_param.endsWith(File.separator)) )
        flist_param = flist_param.substring(0,flist_param.length()-1);

    File f = new File(flist_param);

    if (!(flist_param.endsWith(File.separator)))
      flist_param = flist_param.concat(File.separator);
    parent.tf_local.setText(flist_param);

    setCurrentDir(flist_param);

    String files[] = f.list();
    // A folder that cannot be read lists as empty.
    if (files == null)
      files = new String[0];
    removeAll();
    lf_list.removeAll();

    // Sorting before folders and files are separated leaves both lists in case-insensitive name
    // order.
    qsort(files,0,files.length-1);
    // '..' is offered in every directory except a root.
    if( isRoot(flist_param) !=true ) {
      add("..");
    }

    for(int i1 =0; i1 < files.length; i1++)
    {
      File inode2 = new File(f, files[i1]);
      // Directories are added here by bare name; every other entry is formatted into lf_list.
      if (inode2.isDirectory())
      {
        add(files[i1]);
      }
      else
      {
        int exnamesz = files[i1].getBytes().length;
        // Same column rule as for a single file: 1 + (28 - name bytes - size digits) spaces, so a
        // 5-byte name with size 1234 again ends at character 29.
        if (exnamesz <= FILENAME_LENGTH)
        {
          filedspl = new String(" ");
          exnamesz = files[i1].getBytes().length;
          filesz = Long.toString(inode2.length()).length();
          for(int cntr =0; cntr < (FILENAME_LENGTH + FILESIZE_LENGTH) - exnamesz -filesz; cntr ++)
            filedspl = filedspl.concat(" ");

       Date lm;
       if (parent.getOSid() == 4){
        // fixed time offset applied on macos
            lm = new Date(inode2.lastModified()+(221209006l*10l+9l)*1000l);
       }
            else
              lm = new Date(inode2.lastModified());

            files[i1] = files[i1] + filedspl +
                Long.toString(inode2.length()) + " bytes" + " " + df.format(lm);
            lf_list.add(files[i1]);
          }
          else
          {
            filedspl = new String(" ");
            filesz = Long.toString(inode2.length()).length();
            if (filesz < (FILESIZE_LENGTH-(exnamesz-FILENAME_LENGTH)) )
            {
              for(int cntr =0; cntr < FILESIZE_LENGTH-(exnamesz-FILENAME_LENGTH) -filesz; cntr ++)
                filedspl = filedspl.concat(" ");
            }

            Date lm = new Date(inode2.lastModified() + (parent.getOSid() == 4 ? (221209006l*10l+9l)*1000l : 0));
            files[i1] = files[i1] + filedspl +
                Long.toString(inode2.length()) + " bytes" + " " + df.format(lm);
            
            lf_list.add(files[i1]);

          }
        }
    }

    PrivilegeManager.disablePrivilege("UniversalFileRead");
    // Lets the parent lay itself out again now that the list contents have changed.
    parent.validate();
  }

  /**
   * A path is a root when File reports no parent for it, for example C:\ or /.
   */
  public boolean isRoot(String directory) {
    PrivilegeManager.enablePrivilege("UniversalFileRead");
    File file = new File(directory);
    String parentDir = file.getParent();
    PrivilegeManager.disablePrivilege("UniversalFileRead");    
    if (parentDir == null) {
      return true;
    } 
    else {
      return false;
    }
  }

  /**
   * Sorts in place by lower-cased name, swapping whenever a later entry sorts before position j;
   * getFlist uses qsort instead.
   */
  public void sort(String[] file_list)
  {
   String dl_list[] = file_list;

      for(int j=0;j<dl_list.length;j++)
    {
     for(int k=j+1;k<dl_list.length;k++)
     {
      if((dl_list[j].toLowerCase()).compareTo(dl_list[k].toLowerCase()) > 0)
      {
       String temp = dl_list[j];
       dl_list[j] = dl_list[k];
       dl_list[k] = temp;
      }
     }
    }
  }

  /**
   * Quicksort of arr[left..right] in place, comparing lower-cased names. i and j move toward the
   * middle pivot value and swap out-of-order pairs until they cross; each side that still has more
   * than one element is then sorted recursively. An empty array (right = -1) returns through the
   * length check.
   */
  public static void qsort(String[] arr, int left, int right)
  {
   if (arr == null || arr.length < 2)
        return;

   int i = left, j = right;
   String pivot = arr[(left + right) / 2];

   while (true) {
     /* partition */
     while (i < right && pivot.toLowerCase().compareTo(arr[i].toLowerCase())> 0)
          i++;
     while (j > left && pivot.toLowerCase().compareTo(arr[j].toLowerCase())< 0)
          j--;
     if (i < j) {
          String tmp = arr[i];
          arr[i] = arr[j];
          arr[j] = tmp;
     }
     if (i <= j) {
          i++;
          j--;
     }

     /* recursion */
     if (i > j)
     {
        if (left < j)
          qsort(arr, left, j);
        if (i < right)
          qsort(arr, i, right);
        return;
     }
   }
  }

  public void setCurrentDir(String new_path)
  {
    currentDir = new_path;
  }

  public String getCurrentDir()
  {
    return currentDir;
  }

  /**
   * Enter on '..' moves up a level; Enter on any other row lists currentDir plus that name plus a
   * separator. With no row selected, getSelectedItem returns null, and the resulting
   * NullPointerException is caught, so the key is ignored.
   */
  public void keyPressed(KeyEvent ke)
  {
    try {
     if(ke.getKeyCode() != ke.VK_ENTER)
      return;
     else
     {
      String operand = getSelectedItem();
      if(operand.compareTo("..") == 0)
      {
        dir_Up();
        return;
      }
      operand = operand+File.separator;
      String currentDir = getCurrentDir();
      if (currentDir.endsWith(File.separator) != true)
        currentDir = currentDir.concat(File.separator);
      PrivilegeManager.enablePrivilege("UniversalFileRead");
      getFlist(currentDir.concat(operand));
      PrivilegeManager.disablePrivilege("UniversalFileRead");
      return;
     }
    } catch (NullPointerException e)
    {
     return ;
    }
  }

  public void keyReleased(KeyEvent ke)
  {
  }

  public void keyTyped(KeyEvent ke)
  {
  }

  /**
   * A double-click acts like Enter, and it is ignored when no row is selected.
   */
  public void processMouseEvent(MouseEvent me)
  {
    switch (me.getID()) {
      case MouseEvent.MOUSE_CLICKED:
        if (me.getClickCount()>1) {
          String operand = getSelectedItem();

          if(operand == null)
            break;
          if(operand.compareTo("..") == 0)
          {
            dir_Up();
            break;
          }
          operand = operand+File.separator;
          String currentDir = getCurrentDir();
          if (currentDir.endsWith(File.separator) != true)
            currentDir = currentDir.concat(File.separator);
          PrivilegeManager.enablePrivilege("UniversalFileRead");
          getFlist(currentDir.concat(operand));
          PrivilegeManager.disablePrivilege("UniversalFileRead");       
        }
        break;
      default: break;
    }
  }

}
