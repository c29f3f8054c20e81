/*
 * Builds a login panel with user ID and password fields and Text Chat, OK and Cancel buttons, and
 * acts as its own layout manager. The first layout or size request runs calcLayout once and caches
 * every size and position. layoutContainer then places the components and sizes the panel,
 * centring it on the main panel when asked. init reads the ChatEnable parameter, clears the fields
 * and resets the flags. handleEvent cycles focus on Tab and reports OK, Cancel or chat actions to
 * the main panel, which then reads the results through getUserId, getPassword and isOk.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;

public class idpass10 extends Panel implements LayoutManager {
    final String Copyright = "Licensed Materials - Property of Acme Systems   26L4430 (C) Copyright Acme Systems 1997, 1998   All rights reserved.   US Government Users Restricted Rights Use, duplication or disclosure   restricted by GSA ADP Schedule Contract with Acme Systems.";
    /**
     * Left indent of the label column.
     */
    private final static int margin = 15;
    /**
     * Space between rows, between the label and field columns, and between buttons.
     */
    private final static int gap  = 10;
    /**
     * Padding above and below the title text.
     */
    private final static int gap2 = 5;
    private final static int MAX_TEXTFIELD = 16;
    private String stringTitle;
    private String chatEnable;
    private Label labelUid;
    private Label labelPassword;
    private button10 buttonChat;
    private button10 buttonOk;
    private button10 buttonCancel;
    private textfd10 textUid;
    private textfd10 textPassword;
    private Dimension panelSize, stringTitleSize;
    private Dimension labelUidSize, labelPasswordSize, textUidSize, textPasswordSize;
    private Dimension buttonChatSize, buttonOkSize, buttonCancelSize; 
    private Point panelPoint, stringTitlePoint, labelUidPoint, labelPasswordPoint;
    private Point textUidPoint, textPasswordPoint, buttonChatPoint;
    private Point buttonOkPoint, buttonCancelPoint;
    /**
     * fLayout becomes true once calcLayout has cached geometry, and paint relies on it; fChat is
     * true only while a chat notification is delivered.
     */
    private boolean fLayout, fOk, fCancel, fChat;
    private mainp10 mainPanel;
    /**
     * Chooses between centring on the main panel and a fixed 20,20 offset.
     */
    private boolean fCentering;
    private mrimain mri = new mrimain();

    public idpass10 (mainp10 mainPanel, boolean fCentering) {
        fLayout = false;
        this.mainPanel = mainPanel;
        this.fCentering = fCentering;
        setBackground(Color.lightGray);
        stringTitle = "User ID, Password";
        labelUid = new Label ("User ID :");
        labelPassword = new Label ("Password:");
        textUid = new textfd10(MAX_TEXTFIELD);
        textPassword = new textfd10(MAX_TEXTFIELD);
        buttonChat = new button10("Text Chat");
        buttonOk = new button10 ("OK");
        buttonCancel = new button10 ("Cancel");
        textPassword.setEchoCharacter('*');
        // Because the panel is its own LayoutManager, the order of add calls below does not affect
        // placement.
        setLayout(this);
        add (labelUid);
        add (labelPassword);
        add (textUid);
        add (textPassword);
        add (buttonChat);
        add (buttonOk);
        add (buttonCancel);
    }

    public void init () {
        chatEnable = mainPanel.getParameter ("ChatEnable");
        // Only the exact value "disable" greys out the chat button; enableChat can change this
        // later.
        if (chatEnable.equals("disable"))
            buttonChat.disable();
        // Init Component now
        textUid.setText("");
        textPassword.setText("");
        fCancel = false;
        fOk = false;
        fChat = false;
    }

    public void 
    layoutContainer (Container container) {
        // Geometry is computed lazily once, because calcLayout needs a Graphics from the panel for
        // its font metrics.
        if (!fLayout)
            calcLayout();

        // Set component position
        labelUid.reshape (labelUidPoint.x, labelUidPoint.y, labelUidSize.width, labelUidSize.height);
        labelPassword.reshape(labelPasswordPoint.x, labelPasswordPoint.y, labelPasswordSize.width, labelPasswordSize.height);
        textUid.reshape (textUidPoint.x, textUidPoint.y, textUidSize.width, textUidSize.height);
        textPassword.reshape (textPasswordPoint.x, textPasswordPoint.y, textPasswordSize.width, textPasswordSize.height);
        buttonChat.reshape (buttonChatPoint.x, buttonChatPoint.y, buttonChatSize.width, buttonChatSize.height);
        buttonOk.reshape (buttonOkPoint.x, buttonOkPoint.y, buttonOkSize.width, buttonOkSize.height);
        buttonCancel.reshape (buttonCancelPoint.x, buttonCancelPoint.y, buttonCancelSize.width, buttonCancelSize.height);
        if (fCentering) {
            Dimension psize = mainPanel.size();
            // Example: with a 400x300 main panel and a 255x150 panel, this places it at (72,75).
            reshape ((psize.width - panelSize.width) / 2, (psize.height - panelSize.height) / 2, panelSize.width, panelSize.height);
        }
        else
            reshape (20, 20, panelSize.width, panelSize.height);
    }

    private void 
    calcLayout () {
        // The Graphics is borrowed only for font metrics and disposed at once.
        Graphics g = getGraphics();
        FontMetrics fm = g.getFontMetrics();
        g.dispose();
        
        // Calculate component size ( Assume Font is same for all component )
        stringTitleSize = new Dimension(fm.stringWidth(stringTitle), fm.getMaxAscent() + fm.getMaxDescent());
        labelUidSize = labelUid.preferredSize();
        labelPasswordSize = labelPassword.preferredSize();
        textUidSize = textUid.preferredSize();
        textPasswordSize = textPassword.preferredSize();
        buttonChatSize = buttonChat.preferredSize();
        buttonOkSize = buttonOk.preferredSize();
        buttonCancelSize = buttonCancel.preferredSize();

        panelSize = new Dimension(0, 0);
        stringTitlePoint = new Point(0, 0);
        labelUidPoint = new Point(0, 0);
        labelPasswordPoint = new Point(0, 0);
        textUidPoint = new Point(0, 0);
        textPasswordPoint = new Point(0, 0);
        buttonChatPoint = new Point(0, 0);
        buttonOkPoint = new Point(0, 0);
        buttonCancelPoint = new Point(0, 0);
        panelPoint = new Point(0, 0);

        // Example: with a title height of 16, the user ID row starts at y = 5+16+5+10+2 = 38. The
        // extra 2 leaves room for the two separator lines that paint draws under the title.
        stringTitlePoint.y = gap2;
        labelUidPoint.x = margin;
        labelUidPoint.y = stringTitlePoint.y + stringTitleSize.height + gap2 + gap + 2;
        labelPasswordPoint.x = margin;
        labelPasswordPoint.y = labelUidPoint.y + labelUidSize.height + gap;
        // Fields align after the wider label. With labels 60 and 70 wide and fields 150 wide, the
        // fields start at x = 15+70+10 = 95 and the panel is 95+150+10 = 255 wide.
        textUidPoint.x = labelUidPoint.x + Math.max(labelUidSize.width, labelPasswordSize.width) + gap;
        textUidPoint.y = labelUidPoint.y;
        textPasswordPoint.x = textUidPoint.x;
        textPasswordPoint.y = labelPasswordPoint.y;
        panelSize.width = textUidPoint.x + Math.max(textUidSize.width, textPasswordSize.width) + gap;
        stringTitlePoint.x = (panelSize.width - stringTitleSize.width) / 2;
        // The button row, with its two gaps, is centred on the panel width.
        buttonChatPoint.x = (panelSize.width - (buttonChatSize.width + buttonOkSize.width + buttonCancelSize.width + 2 * gap)) / 2;
        buttonChatPoint.y = textPasswordPoint.y + textPasswordSize.height + gap;
        buttonOkPoint.x = buttonChatPoint.x + buttonChatSize.width + gap;
        buttonOkPoint.y = buttonChatPoint.y;
        buttonCancelPoint.x = buttonOkPoint.x + buttonOkSize.width + gap;
        buttonCancelPoint.y = buttonChatPoint.y;
        // The panel height ends one gap below the OK button, whose height stands for the whole
        // button row.
        panelSize.height = buttonOkPoint.y + buttonOkSize.height + gap;    
        fLayout = true;
    }

    public Dimension 
    minimumLayoutSize (Container container) {
        // The panel has one fixed size, so minimum equals preferred.
        return preferredLayoutSize (container);
    }

    public Dimension 
    preferredLayoutSize (Container container) {
        if (!fLayout)
            calcLayout();
        // Returns a new Dimension so that callers cannot alter the cached panelSize.
        return new Dimension(panelSize.width, panelSize.height);
    }

    /**
     * Components are fixed fields placed by layoutContainer, so adding and removing need no
     * bookkeeping.
     */
    public void 
    addLayoutComponent (String name, Component component) {
    }
    
    public void 
    removeLayoutComponent (Component component) {
    }

    public void 
    paint (Graphics g) {
        // One is subtracted so the border lines land on the last visible pixel.
        int width = size().width -1;
        int height = size().height -1;

        // White top and left edges with gray bottom and right edges draw a raised bevel.
        g.setColor (Color.white);
        g.drawLine (0, 0, width, 0);
        g.drawLine (0, 0, 0, height);
        g.setColor (Color.gray);
        g.drawLine (0, height, width, height);
        g.drawLine (width, 0, width, height);

        // The title bar needs the cached title position, so it is skipped until layout has run.
        if (fLayout) {
            g.setColor (Color.lightGray);
            g.drawLine (0, stringTitlePoint.y + stringTitleSize.height + gap2, width, stringTitlePoint.y + stringTitleSize.height + gap2);
            g.setColor (Color.white);
            g.drawLine (0, stringTitlePoint.y + stringTitleSize.height + gap2 + 1, width, stringTitlePoint.y + stringTitleSize.height + gap2 + 1);
            g.setColor (new Color(0,0,128));
            // The dark blue bar fills inside the border down to just above the separator lines.
            g.fillRect (1, 1, width - 1, stringTitlePoint.y + stringTitleSize.height + gap2 - 1);
            g.setColor (Color.white);
            // The title baseline sits max ascent below the title's top.
            g.drawString (stringTitle, stringTitlePoint.x, stringTitlePoint.y + g.getFontMetrics().getMaxAscent());
        }
    }

    public void 
    initFocus () {
         textUid.requestFocus();
    }    

    public boolean 
    handleEvent(Event event) {
        switch (event.id) {
            case Event.KEY_PRESS:
                 // Tab cycles user ID, password, OK, Cancel and back to user ID. The chat button
                 // is skipped, and any untracked focus returns to the user ID field.
                 if (event.key == Event.TAB) {
                     if (textUid.isFocused)
                         textPassword.requestFocus();
                     else if (textPassword.isFocused)
                         buttonOk.requestFocus();
                     else if (buttonOk.isFocused)
                         buttonCancel.requestFocus();
                     else
                         textUid.requestFocus();
                 } else
                     return super.handleEvent(event);
                 break;

            case Event.ACTION_EVENT:
                 // An action from either text field counts as OK. With an empty user ID, the panel
                 // keeps focus on that field instead of notifying, though fOk is already set.
                 if (event.target == textUid || event.target == textPassword || event.target == buttonOk) {
                     fOk = true;
                     if (!textUid.getText().equals(""))
                         mainPanel.notifyIdPasswordEvent(fChat);
                     else
                         textUid.requestFocus();
                 } else if (event.target == buttonCancel) {
                     // Clearing fOk makes the getters return empty strings.
                     fOk = false;
                     mainPanel.notifyIdPasswordEvent(fChat);
                 } else if (event.target == buttonChat) {
                     // The main panel sees true only during this call. fChat is reset afterwards
                     // so later OK or Cancel notifications report false.
                     fChat = true;
                     mainPanel.notifyIdPasswordEvent (fChat);
                     fChat = false;
                 } else return super.handleEvent(event);
                 break;

            default:
                 return super.handleEvent(event);
        }
        // Returning true stops handled events from propagating further.
        return true;
    }

    public String
    getUserId () {
        String strTemp;
        // Text of 17 or more characters is replaced by a single space. For example, 20 characters
        // yield " ", while 16 are returned as typed.
        if (textUid.getText().length() < 17)
            strTemp = textUid.getText();
        else
            strTemp= " ";
        // Callers get an empty string unless OK was chosen.
        return (fOk && !fCancel ?  strTemp : "");
    }

    public String
    getPassword () {
        String strTemp;
        if (textPassword.getText().length() < 17) 
            strTemp = textPassword.getText();
        else
            strTemp = " ";
        return (fOk && !fCancel ? strTemp : "");
    }

    public boolean
    isOk () {
        return (fOk && !fCancel ? true : false);
    }

    public void
    enableChat (boolean fEnable) {
        // This can override the state that init set from ChatEnable.
        if (fEnable)
            buttonChat.enable();
        else
            buttonChat.disable();
    }
}
