import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal confirmation dialog; button presses report back through parent.set_ret_value and fact
 * turns false once any button closes it.
 */
public class infBox11 extends Dialog implements ActionListener {
  Button buttonOK, buttonYES, buttonNO, buttonYESTOALL;
  boolean fact = true;
  Label label, label1, label2;
  String dlgtitle;
  Insets insets;
  file11 parent;
  final int dlgWidth=200;
  final int dlgHeight=130;
  final int btnWidth=50;
  final int btnHeight=25;
  final int btntopMargin=3;
  final int msgtopMargin=10;
  final int msgleftMargin=10;
  final int msgHeight=40;
  final int iconleftMargin=10;
  final int icontopMargin=10;
  final int iconSize=32;
  final int frmWidth = 800;
  final int frmHeight = 500;

// For just a OK button
  public infBox11(Frame owner, String title, String message, file11 p) {
    // Modal, so show() blocks the caller until a button disposes the dialog and the return value
    // is already set.
    super(owner, title, true);
    parent = p;
    setLayout(new BorderLayout(15, 15));
    setSize(dlgWidth,dlgHeight);

    // 1st, the message
    label = new Label(message, label.CENTER);
    add("Center", label);

    // then, creates a button panel and centers it and our btn in it
    buttonOK = new Button("OK");
    Container p0 = new Panel();
    p0.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));
    p0.add(buttonOK);
    add("South", p0);
    buttonOK.addActionListener(this);

    // This is how we can associate an action to the button
    // we may also types different commands for different btns
    buttonOK.setActionCommand("OK");
    pack();

    // centers the dialog over the frmWidth x frmHeight area
    // of the parent window
    Point parentLocation = owner.getLocationOnScreen();
    Dimension myDim = getSize();
    setLocation(parentLocation.x + frmWidth/2 - myDim.width/2,
    parentLocation.y + frmHeight/2 - myDim.height/2);
  }

  /**
   * Yes/No dialog; when toall_flag is false buttonYESTOALL stays null, so every use of it is
   * guarded by the same flag.
   */
  public infBox11(Frame owner, String title, String message,
    String message2, file11 p, boolean toall_flag) {
    super(owner, title, true);
    parent = p;
    setLayout(new BorderLayout(15, 5));
    setSize(dlgWidth, dlgHeight);

    // 1st, the message
    label1 = new Label(message, label1.CENTER);
    add("Center", label1);
    Container p0 = new Panel();
    p0.setLayout(new BorderLayout(15, 5));

    label2 = new Label(message2, label2.CENTER);
    p0.add("Center", label2);

    // then, creates a button panel and centers it and our btn in it
    buttonYES = new Button("YES");
    if (toall_flag) buttonYESTOALL = new Button("YES to ALL");
    buttonNO = new Button("NO");
    Container p1 = new Panel();
    p1.setLayout(new FlowLayout(FlowLayout.CENTER, 25, 5));
    p1.add(buttonYES);
    if (toall_flag) p1.add(buttonYESTOALL);
    p1.add(buttonNO);
    p0.add("South", p1);
    add("South", p0);
    buttonYES.addActionListener(this);
    if (toall_flag) buttonYESTOALL.addActionListener(this);
    buttonNO.addActionListener(this);

    // This is how we can associate an action to the button
    // we may also types different commands for different btns
    buttonYES.setActionCommand("YES");
    if (toall_flag) buttonYESTOALL.setActionCommand("YESTOALL");
    buttonNO.setActionCommand("NO");
    // pack() overrides the earlier setSize, so the centering below uses the packed size.
    pack();


    // centers the dialog over the frmWidth x frmHeight area
    // of the parent window
    Point parentLocation = owner.getLocationOnScreen();
    Dimension myDim = getSize();
    setLocation(parentLocation.x + frmWidth/2 - myDim.width/2,
    parentLocation.y + frmHeight/2 - myDim.height/2);
  }

  /**
   * Return codes given to the parent: 1 for YES, 2 for YES to ALL, -1 for NO; OK sets no value.
   */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getActionCommand().equals("OK")) {
      fact = false;
      dispose();
    }
    else if (evt.getActionCommand().equals("YES")) {
      fact = false;
      parent.set_ret_value(1);
      dispose();
    }
    else if (evt.getActionCommand().equals("YESTOALL")) {
      fact = false;
      parent.set_ret_value(2);
      dispose();
    }
    else if (evt.getActionCommand().equals("NO")) {
      fact = false;
      parent.set_ret_value(-1);
      dispose();
    }
  }

}
