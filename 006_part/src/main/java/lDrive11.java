/*
 * Draws a strip of drive icons for the local file browser and turns clicks on it into directory
 * listings. init_drive probes roots according to the parent's OS id, draws each drive it finds
 * into an offscreen image and records its name in drive_vol. paint copies that image and outlines
 * selected_drive, which is a 1-based index into drive_vol. Mouse presses and checkCurrentDrive
 * change selected_drive, and every listing goes through parent.dir_local.getFlist. initialize must
 * be called before the first paint, because paint and init_drive both read parent.
 */
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.io.File;

import netscape.security.PrivilegeManager;

public class lDrive11 extends Canvas
{
  Image  bg;
  
  /**
   * Pixel layout: each drive slot is iconWidth wide, so the icon for slot i is drawn at x =
   * 32*i+12 and its letter at x = 32*i+15 on baseline 34; for example, slot 2 starts its icon at x
   * = 76.
   */
  final int iconWidth=32, iconHeight=32, infoSize=32, margin=5,
                    d_image_margin=12, d_name_posi=34, d_name_margin=15,
                    select_width=28, select_height=30, canvas_height=36;
  
  /**
   * drive_num is the number of drives the last init_drive found, and it bounds every loop over
   * drive_vol.
   */
  int FDD, drive_num;
  /**
   * Icon type codes passed to setDrive; type 0 draws dr_image instead.
   */
  final int HDD = 1;
  final int CD = 2;
  final int ND = 3;
  
  /**
   * 1-based, so the value 1 means drive_vol[0]; setRect outlines it only while it lies in
   * 1..drive_num.
   */
  public int selected_drive=1;
  Graphics driveGraphics;
  MediaTracker tracker;
  String drive_vol[];
  /**
   * ch_tmp walks from ch_start through 26 consecutive letters during probing.
   */
  char  ch_start = 'A', ch_unix = '/', ch_mac = '/', ch_tmp;
  File  root_f;
  file11 parent;

  public lDrive11(){
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }
  
  public void initialize(file11 p){
    parent = p;
  }
  
  public void init_drive(){
    PrivilegeManager.enablePrivilege("UniversalFileRead");
    PrivilegeManager.enablePrivilege("UniversalFileWrite");
    // The strip is sized for 26 slots and built only once, so later probes draw over the old
    // pixels; this is why reload_drive clears it first.
    if (bg == null){
      bg = createImage(infoSize*26+margin,canvas_height);
      driveGraphics = bg.getGraphics();
    }
    // Cases 0-3 probe lettered roots, and each root that exists takes the next free slot, so there
    // are no gaps for missing letters; for example, roots A, C and D give drive_num 3 and
    // drive_vol {A, C, D}.
    switch(parent.getOSid()) {
      // drive letter systems
      case 0:
      case 1:
      case 2:
      case 3:
          drive_num = 0;
          selected_drive=1;
          drive_vol = new String[27];

          ch_tmp = ch_start;
          for (int i = 0; i < 26; ++i, ++ch_tmp){
            root_f = new File(ch_tmp + ":\\");
            if(root_f.exists() == true)
            {
              // A root that exists but cannot be written gets the CD icon; a writable root gets
              // the HDD icon.
              if (root_f.canWrite() != true)
              {
                setDrive(driveGraphics, ch_tmp, drive_num, CD);
                drive_vol[drive_num] = String.valueOf(ch_tmp);
              }
              else
              {
                setDrive(driveGraphics, ch_tmp, drive_num, HDD);
                drive_vol[drive_num] = String.valueOf(ch_tmp);
              }
              drive_num ++;
            }
          }
          break;
      // OS ids 4 and 5 show a single '/' root in slot 0.
      case 4:
          drive_num = 1;
          drive_vol = new String[27];
          setDrive(driveGraphics, ch_mac, 0, HDD);
          drive_vol[0] = String.valueOf(ch_mac);
          break;
      case 5:
          drive_num = 1;
          drive_vol = new String[27];
          setDrive(driveGraphics, ch_unix, 0, HDD);
          drive_vol[0] = String.valueOf(ch_unix);
          break;
    }
    // Lets the parent resize the drive canvas now that drive_num is known.
    parent.cv_local_setSize();
    PrivilegeManager.disablePrivilege("UniversalFileRead");
    PrivilegeManager.disablePrivilege("UniversalFileWrite");
  }

  /**
   * Rebuilds the strip, then compares the first character of the local path field with drive_vol
   * to reselect that drive and relist the current directory. With no match it falls back to slot 1
   * and lists that drive's root. With an empty field it only repaints. Other OS ids just relist
   * the current directory.
   */
  public void reload_drive(){
    clear_bg(driveGraphics);
    init_drive();
    switch(parent.getOSid()) {
      case 0:
      case 1:
      case 2:
      case 3:
          parent.cv_local_clear();
          String path = parent.tf_local.getText();
          int i1;
          if (path.compareTo("") == 0)
          {           
            repaint();
            return;
          }
          for (i1=0; i1 < drive_num; i1++)
            if (path.substring(0,1).compareTo(drive_vol[i1]) == 0)
            {
              selected_drive = i1 + 1;
              PrivilegeManager.enablePrivilege("UniversalFileRead");
              parent.dir_local.getFlist(parent.dir_local.getCurrentDir());
              PrivilegeManager.disablePrivilege("UniversalFileRead");
              return;
            }
          selected_drive = 1;
          PrivilegeManager.enablePrivilege("UniversalFileRead");
          parent.dir_local.getFlist(drive_vol[0]+":\\");
          PrivilegeManager.disablePrivilege("UniversalFileRead");
          break;

      default:
          PrivilegeManager.enablePrivilege("UniversalFileRead");
          parent.dir_local.getFlist(parent.dir_local.getCurrentDir());
          PrivilegeManager.disablePrivilege("UniversalFileRead");
          break;

    }    
  }
  
  private void clear_bg(Graphics g){
    g.setColor(getBackground());
    g.fillRect(0,0,infoSize*26+margin,canvas_height);   
  }
  
  /**
   * Never returns less than 1, even when no drive was found.
   */
  public int getitemsize(){
    if (drive_num > 1)
      return drive_num;
    else 
      return 1;  
  }
  
  /**
   * Replaces AWT's default clear-then-paint, so paint draws straight over the previous frame.
   */
  public void update(Graphics g){
    paint(g);
  }  
  
  public void paint(Graphics g){
    // The first paint builds the image and probes the drives; if the directory list already
    // exists, it also lists the first drive's root, using the slot name plus ':\\' on lettered
    // systems and the bare '/' otherwise.
    if (bg == null){
      bg = createImage(infoSize*26+margin,canvas_height);
      driveGraphics = bg.getGraphics();
      init_drive();
      if (parent.dir_local != null)
      {
        PrivilegeManager.enablePrivilege("UniversalFileRead");
        switch(parent.getOSid()) {
          case 0:
          case 1:
          case 2:
          case 3:
              parent.dir_local.getFlist(drive_vol[0]+":\\");
              break;
          default:
              parent.dir_local.getFlist(drive_vol[0]);
              break;
        }
        PrivilegeManager.disablePrivilege("UniversalFileRead");
      }
    }
    setRect(driveGraphics);    
    g.drawImage(bg,0,0,this);
  }
  
  /**
   * Draws one slot's icon and label at x = index*iconWidth; an unknown type draws nothing.
   */
  private void setDrive(Graphics g, char letter, int index, int type){
    g.setColor(Color.black);
    switch(type){
      case 0:
          g.drawImage(parent.dr_image,iconWidth*index+d_image_margin,margin,this);
          g.drawString(String.valueOf(letter),iconWidth*index+d_name_margin,d_name_posi);
          break;
      case HDD:
          g.drawImage(parent.df_image,iconWidth*index+d_image_margin,margin,this);
          g.drawString(String.valueOf(letter),iconWidth*index+d_name_margin,d_name_posi);
          break;
      case CD:
          g.drawImage(parent.dc_image,iconWidth*index+d_image_margin,margin,this);
          g.drawString(String.valueOf(letter),iconWidth*index+d_name_margin,d_name_posi);        
          break;
      case ND:
          g.drawImage(parent.dn_image,iconWidth*index+d_image_margin,margin,this);
          g.drawString(String.valueOf(letter),iconWidth*index+d_name_margin,d_name_posi);
          break;
      default: break;
    }
  }
  
  /**
   * Erases every outline in the background colour before drawing the blue one, so the previous
   * selection disappears; for example, selected_drive 3 is outlined at x = 7+2*32 = 71.
   */
  private void setRect(Graphics g){
    for (int i=0; i<drive_num; i++){
      g.setColor(getBackground());
      g.drawRect(7+iconWidth*i,margin,select_width,select_height);      
    }
    if (selected_drive > 0 && selected_drive <= drive_num){
    g.setColor(Color.blue);
    g.drawRect(7+(selected_drive-1)*iconWidth,margin,select_width,select_height);          
    }
  }
  
  /**
   * For a path that exists, lettered systems select the slot whose name plus ':' equals the path's
   * first two characters, upper-cased, and return false when no slot matches. Other OS ids accept
   * any existing path without changing the selection. A missing path returns false.
   */
  public boolean checkCurrentDrive(String path){
    PrivilegeManager.enablePrivilege("UniversalFileRead");
    File t = new File(path);
    if (t.exists() == true){
      switch(parent.getOSid()) {
        case 0:
        case 1:
        case 2:
        case 3:
            PrivilegeManager.disablePrivilege("UniversalFileRead");
            for (int i=0; i<drive_num; i++)
              if ( path.length() >= 2 &&
                path.substring(0,2).toUpperCase().
                compareTo(drive_vol[i]+":")== 0)
              {
                 selected_drive = i+1;
                 repaint();
                 return true;
              }
            break;
        default:
            return true;
      }
    }
    return false;
  }

  /**
   * Re-checks that the root letter plus ':\\' exists at click time, so a drive that has
   * disappeared since the last probe is not selected.
   */
  public boolean checkDriveValid(String drive){
    PrivilegeManager.enablePrivilege("UniversalFileRead");
    root_f = new File(drive + ":\\");
    if(root_f.exists() == true)
    {
      PrivilegeManager.disablePrivilege("UniversalFileRead");
      return true;
    }
    else{
      PrivilegeManager.disablePrivilege("UniversalFileRead");
      return false;
    }
  }

  /**
   * Presses are ignored while parent.fsendblock is set.
   */
  public void processMouseEvent(MouseEvent me){
    int tmpx, tmpy;
    if (parent.fsendblock) {
      return; }

    switch (me.getID()) {
      case MouseEvent.MOUSE_PRESSED:
       tmpx = me.getX(); tmpy = me.getY();
       // Hit test: slot i spans x strictly between 5+32*i and 5+32*(i+1), and y strictly between 5
       // and 37. For example, a press at x=40, y=20 hits slot 1. A hit on a drive that is no
       // longer valid ends the search without any change.
       for (int i1=0; i1<drive_num; i1++)
         if ((margin+iconWidth*i1 < tmpx) && (tmpx < margin+iconWidth*(i1+1)) &&
             (tmpy > margin) && (tmpy < iconHeight + margin) ){
           if (checkDriveValid(drive_vol[i1]) == true)
           {
             selected_drive = i1 + 1;
             PrivilegeManager.enablePrivilege("UniversalFileRead");
             parent.dir_local.getFlist(drive_vol[i1]+":\\");
             PrivilegeManager.disablePrivilege("UniversalFileRead");
             repaint();
           }
           break;
         }
       break;
      default: break;
    }       
  }
  
}
