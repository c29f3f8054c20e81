/*
 * Shows a fixed-size status panel for a client-server session. It has user and server labels, a
 * connection status label with a Logon/Logoff button, and a status label with a Start/Stop button
 * for each of remote control and file transfer. The panel is its own layout manager: it places
 * every widget from the geometory table and centres itself in the owning mainp10's size, while
 * paint draws client, server, link and SSL images at table positions. The owner pushes states in
 * through the synchronized set...Stat methods, which store each state and restyle labels and
 * buttons. Button presses are turned back into EVENT_ codes for the owner's notifyEvent, chosen
 * from those stored states.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;

public class status10 extends Panel implements LayoutManager {

    final String Copyright = "Licensed Materials - Property of Example Corp.   (C) Copyright Example Corp.   All rights reserved.";

    /**
     * Worker states shared by the remote control and file transfer rows; setWorkerStat maps each
     * to a label text, a colour and a button label.
     */
    static final int WORKER_INFINITE   = 0;
    static final int WORKER_NOT_EXIST  = 1;
    static final int WORKER_RUNNING    = 2;
    static final int WORKER_FAIL       = 3;
    static final int WORKER_INHIBIT    = 4;


    /**
     * Connection states accepted by setConnectStat; CONNECT_INFINITE is the starting state, in
     * which the connect button is disabled.
     */
    static final int CONNECT_INFINITE   = 0;
    static final int CONNECT_LOGON      = 1;
    static final int CONNECT_LOGON_SSL  = 2;
    static final int CONNECT_LOGOFF     = 3;
    static final int CONNECT_LOGON_FAIL = 4;
    static final int CONNECT_EXPIRED    = 5;


    /**
     * Ids index panelComponent directly and, multiplied by four, index geometory; ids 0 to 6 are
     * labels and 7 to 9 buttons, a grouping the constructor's styling loops depend on.
     */
    private int compLabelUserId           = 0;
    private final int compLabelServerName = 1;
    private final int compLabelConnectStatus = 2;
    private final int compLabelControl    = 3;
    private final int compLabelControlStatus        = 4;
    private final int compLabelFile       = 5;
    private final int compLabelFileStatus = 6;
    private final int compButtonConnect  = 7;
    private final int compButtonControl  = 8;
    private final int compButtonFile     = 9;
    /**
     * Bitmap ids sit at or above cntPanelComponent, so they have no component slot and the layout
     * loop never reaches them; only paint reads their table entries.
     */
    private final int compBitmapClient   = 10;
    private final int compBitmapServer   = 11;
    private final int compBitmapSSL      = 12;
    private final int compBitmapConnect  = 13;
    private final int cntPanelComponent  = 10;
    private Button buttonLogon;
    private Button buttonControl;
    private Button buttonFile;
    private Image  imageServer;
    private Image  imageClient;
    private Image  imageSSL;
    private Image  imageConnect;

    // four entries (x, y, w, h) per component, indexed by component id * 4
    private int[] geometory =
        {
            15, 80, 100, 25,    // compLabelUserId
           285, 80, 100, 25,    // compLabelServerName
           140, 60, 120, 25,    // compLabelConnectStatus
            20,140, 160, 25,    // compLabelControl
           190,140,  80, 25,    // compLabelControlStatus
            20,170, 160, 25,    // compLabelFile
           190,170,  80, 25,    // compLabelFileStatus
           155,  5,  90, 22,    // compButtonConnect
           290,140,  90, 22,    // compButtonControl
           290,170,  90, 22,    // compButtonFile
            40, 20,  50, 50,    // compBitmapClient
           310, 20,  50, 50,    // compBitmapServer
           172, 90,  55, 35,    // compBitmapSSL
            90, 43, 220,  5,    // compBitmapConnect
        };                                      // geometory(x,y,w,h)

    /**
     * Fixed size reported as both preferred and minimum layout size, and used when centring the
     * panel.
     */
    private Dimension panelSize  = new Dimension(400,200);
    private Point  panelPoint = new Point(0,0);
    private Component[] panelComponent = new Component[cntPanelComponent];

    private mrimain mri = new mrimain();

    /**
     * Last states pushed by the owner; handleButtonDown reads them to pick which event to send,
     * and paint reads statConnect.
     */
    private int statConnect = CONNECT_INFINITE;
    private int statRemoteControl = WORKER_INFINITE;
    private int statFileTransfer = WORKER_INFINITE;

    /**
     * Set by WORKER_FAIL and cleared only by WORKER_RUNNING; while set, setWorkerStat leaves the
     * row's status label untouched for the other states, so "Failed" stays visible.
     */
    private boolean fFailRemoteControl = false;
    private boolean fFailFileTransfer = false;

    /**
     * Codes passed to eventListener.notifyEvent from handleButtonDown.
     */
    static final int EVENT_LOGON                = 0;
    static final int EVENT_LOGOFF               = 1;
    static final int EVENT_START_REMOTE_CONTROL = 2;
    static final int EVENT_STOP_REMOTE_CONTROL  = 3;
    static final int EVENT_START_FILE_TRANSFER  = 4;
    static final int EVENT_STOP_FILE_TRANSFER   = 5;


    mainp10 eventListener;

    public status10(mainp10 el)
    {
        int i;

        eventListener = el;
        // Images are fetched through the owner relative to its code base and drawn in paint with
        // this panel as the image observer.
        imageServer       = el.getImage(el.getCodeBase(),"server.gif");
        imageClient       = el.getImage(el.getCodeBase(),"client.gif");
        imageSSL          = el.getImage(el.getCodeBase(),"ssl.gif");
        imageConnect      = el.getImage(el.getCodeBase(),"line.gif");

        setBackground(Color.black);
        // With the panel as its own layout manager, layoutContainer alone decides positions, so
        // the add order below has no effect on placement.
        setLayout(this);

        panelComponent[compLabelUserId] = new Label();
        panelComponent[compLabelServerName] = new Label();
        panelComponent[compLabelConnectStatus] = new Label("");
        panelComponent[compLabelControl] = new Label("Remote Control");
        panelComponent[compLabelControlStatus] = new Label("");
        panelComponent[compLabelFile] = new Label("File Transfer");
        panelComponent[compLabelFileStatus] = new Label("");
        panelComponent[compButtonConnect] = new Button("Logon");
        panelComponent[compButtonControl] = new Button("Start");
        panelComponent[compButtonFile] = new Button("Start");

        Font ff = new Font("",Font.PLAIN,15)    ;

        for(i=0; i<cntPanelComponent; i++) {
            add(panelComponent[i]);
        }

        // These loops assume label ids run contiguously from 0 to 6 and button ids from 7 to 9.
        for(i=compLabelUserId; i<=compLabelFileStatus; i++) {
            panelComponent[i].setBackground(Color.black);
            panelComponent[i].setForeground(Color.white);
        }

        for(i=compButtonConnect; i<=compButtonFile; i++) {
            panelComponent[i].setBackground(Color.lightGray);
            panelComponent[i].setForeground(Color.black);
        }

        panelComponent[compLabelControl].setFont(ff);
        panelComponent[compLabelFile].setFont(ff);
        panelComponent[compLabelControlStatus].setFont(ff);
        panelComponent[compLabelFileStatus].setFont(ff);

        ((java.awt.Label)panelComponent[compLabelUserId]).setAlignment(java.awt.Label.CENTER);
        ((java.awt.Label)panelComponent[compLabelServerName]).setAlignment(java.awt.Label.CENTER);
        ((java.awt.Label)panelComponent[compLabelConnectStatus]).setAlignment(java.awt.Label.CENTER);

        // Starting in the INFINITE states blanks every status label and disables all three
        // buttons; their constructor captions stay because INFINITE skips setLabel.
        setConnectStat(CONNECT_INFINITE);
        setRemoteControlStat(WORKER_INFINITE);
        setFileTransferStat(WORKER_INFINITE);
    }

    public void layoutContainer(java.awt.Container target)
    {
        // Component i takes geometory[i*4] to geometory[i*4+3] as x, y, width and height; for
        // example compButtonConnect (7) reads indices 28 to 31 and gets 155, 5, 90, 22.
        for (int i = 0 ; i < cntPanelComponent ; i++) {
            int ii = i * 4;
            panelComponent[i].reshape(geometory[ii], geometory[ii+1], geometory[ii+2], geometory[ii+3]);
        }
        // Centres the 400 by 200 panel in the owner; an owner of 600 by 400 puts it at (100, 100),
        // and an owner smaller than the panel gives negative offsets.
        Dimension d = eventListener.size();

        reshape((d.width  - panelSize.width)  / 2,
                (d.height - panelSize.height) / 2,
                panelSize.width,
                panelSize.height);
    }

    public Dimension minimumLayoutSize(java.awt.Container target)
    {
        return preferredLayoutSize(target);
    }

    public Dimension preferredLayoutSize(java.awt.Container target)
    {
        return new Dimension(panelSize.width, panelSize.height);
    }

    /**
     * Nothing is recorded, because layoutContainer works from the fixed panelComponent array
     * rather than from components registered here.
     */
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public void paint(Graphics g)
    {
        // Only the x and y table entries are read, so images appear at their natural size; client
        // and server images are drawn in every state.
        int ci = compBitmapServer * 4;
        g.drawImage(imageServer,geometory[ci],geometory[ci+1],this);

        ci = compBitmapClient * 4;
        g.drawImage(imageClient,geometory[ci],geometory[ci+1],this);

        // The link line is drawn for either logged-on state, and the SSL image is added only for
        // CONNECT_LOGON_SSL.
        if( (statConnect == CONNECT_LOGON) || (statConnect == CONNECT_LOGON_SSL) ) {
            ci = compBitmapConnect * 4;
            g.drawImage(imageConnect,geometory[ci],geometory[ci+1],this);
        }

        if(statConnect == CONNECT_LOGON_SSL) {
            ci = compBitmapSSL * 4;
            g.drawImage(imageSSL,geometory[ci],geometory[ci+1],this);
        }
    }


    public boolean imageUpdate(Image img, int infoflags,int x, int y, int width, int height)
    {
        // Partial pixel data is answered with true, asking for more updates, without calling the
        // default handler; other flags such as ALLBITS reach the superclass, which can repaint the
        // panel.
        if((infoflags & SOMEBITS) != 0) {
            return true;
        }
        return super.imageUpdate(img, infoflags,x, y, width, height);
    }

    synchronized void setConnectStat(int stat)
    {
        String ls = "";
        String bs = "";
        Color c = Color.white;

        // Any value outside the six CONNECT_ constants matches no case. The status label is then
        // cleared in white, and the button is enabled with an empty label.
        statConnect = stat;
        switch(statConnect) {
        case CONNECT_INFINITE:
            ls = "";
            bs = "Logon";
            c = Color.blue;
            break;
        case CONNECT_LOGON:
            ls = "Connecting";
            bs = "Logoff";
            c = Color.white;
            break;
        case CONNECT_LOGON_SSL:
            ls = "Connecting with SSL";
            bs = "Logoff";
            c = Color.white;
            break;
        case CONNECT_LOGOFF:
            ls = "Disconnect";
            bs = "Logon";
            c = Color.white;
            break;
        case CONNECT_LOGON_FAIL:
            ls = "Connection Failure";
            bs = "Logon";
            c = Color.red;
            break;
        case CONNECT_EXPIRED:
            ls = "Password Expired";
            bs = "Logon";
            c = Color.red;
            break;
        }
        ((Label)panelComponent[compLabelConnectStatus]).setText(ls);
        ((Label)panelComponent[compLabelConnectStatus]).setForeground(c);

        // In CONNECT_INFINITE the button keeps its current caption and is disabled, so neither
        // logon nor logoff can be requested from it.
        if(statConnect != CONNECT_INFINITE) {
            ((Button)panelComponent[compButtonConnect]).setLabel(bs);
        }

        if(statConnect != CONNECT_INFINITE) {
            ((Button)panelComponent[compButtonConnect]).enable();
        } else {
            ((Button)panelComponent[compButtonConnect]).disable();
        }

        // Repaints so paint adds or removes the link and SSL images to match the new state.
        repaint();
    }

    synchronized int getConnectStat()
    {
        return statConnect;
    }

    synchronized void setRemoteControlStat(int stat)
    {
        statRemoteControl = stat;

        // Other states leave the flag as it was, so WORKER_FAIL followed by WORKER_NOT_EXIST keeps
        // the red "Failed" text while the button becomes an enabled "Start".
        if(statRemoteControl == WORKER_RUNNING) {
            fFailRemoteControl = false;
        } else if(statRemoteControl ==  WORKER_FAIL) {
            fFailRemoteControl = true;
        }

        setWorkerStat(statRemoteControl,compLabelControlStatus, compButtonControl, fFailRemoteControl);
    }

    synchronized void setFileTransferStat(int stat)
    {
        // Once file transfer reaches WORKER_INHIBIT, every later call returns here and no state,
        // not even WORKER_RUNNING, replaces it; the remote control setter has no such guard.
        if( statFileTransfer == WORKER_INHIBIT) {
            return;
        }
        statFileTransfer = stat;
        if(statFileTransfer == WORKER_RUNNING) {
            fFailFileTransfer = false;
        } else if(statFileTransfer ==  WORKER_FAIL) {
            fFailFileTransfer = true;
        }

        setWorkerStat(statFileTransfer,compLabelFileStatus, compButtonFile, fFailFileTransfer);
    }

    synchronized int getRemoteControlStat()
    {
        return statRemoteControl;
    }

    synchronized int getFileTransferStat()
    {
        return statFileTransfer;
    }

    /**
     * Not synchronized itself; every caller shown is either a synchronized setter or the
     * constructor. It only changes the label compid and the button compbid.
     */
    void setWorkerStat(int stat, int compid, int compbid, boolean fail)
    {
        String ls = "";
        String bs = "";
        Color c = Color.white;

        switch(stat) {
        case WORKER_INFINITE:
            ls = "";
            bs = "Start";
            c = Color.white;
            break;
        case WORKER_NOT_EXIST:
            ls = "Not shown";
            bs = "Start";
            c = Color.blue;
            break;
        case WORKER_RUNNING:
            ls = "Connecting";
            bs = "Stop";
            c = Color.green;
            break;
        case WORKER_FAIL:
            ls = "Failed";
            bs = "Start";
            c = Color.red;
            // Forcing fail to false means the FAIL and INHIBIT texts are always shown, even while
            // the row's failure flag is set.
            fail = false;
            break;
        case WORKER_INHIBIT:
            ls = "Inhibit";
            bs = "Start";
            c = Color.yellow;
            fail = false;
            break;
        }

        if(!fail) {
            ((Label)panelComponent[compid]).setText(ls);
            ((Label)panelComponent[compid]).setForeground(c);
        }

        // The caption follows the state except for WORKER_INFINITE, and the button is enabled for
        // every state except WORKER_INFINITE and WORKER_INHIBIT.
        if(stat != WORKER_INFINITE) {
            ((Button)panelComponent[compbid]).setLabel(bs);
        }

        if( (stat != WORKER_INFINITE) && (stat != WORKER_INHIBIT)) {
            ((Button)panelComponent[compbid]).enable();
        } else {
            ((Button)panelComponent[compbid]).disable();
        }
    }


    public void setUserId(String user)
    {
        ((Label)panelComponent[compLabelUserId]).setText(user);
    }

    public void setServerName(String server)
    {
        ((Label)panelComponent[compLabelServerName]).setText(server);
    }

    public boolean handleEvent(Event e)
    {
        // Button presses arrive as ACTION_EVENT passed up from the button under the AWT 1.0 event
        // model; these are consumed by returning true, and any other event goes to the superclass.
        switch(e.id) {
        case Event.ACTION_EVENT:
            handleButtonDown(e.target);
            break;
        default:
            return super.handleEvent(e);
        }
        return true;
    }

    void handleButtonDown(Object ob)
    {
        if (ob == panelComponent[compButtonConnect]) {

            // Logon is requested only after a logoff, a failed logon or an expired password; any
            // other state, including both logged-on ones, requests logoff.
            if( (statConnect == CONNECT_LOGOFF) ||
                (statConnect == CONNECT_EXPIRED) ||
                (statConnect == CONNECT_LOGON_FAIL)
                ) {
                eventListener.notifyEvent(EVENT_LOGON);
            } else {
                eventListener.notifyEvent(EVENT_LOGOFF);
            }
        } else if (ob == panelComponent[compButtonControl]) {

            // WORKER_RUNNING asks to stop; any state other than WORKER_INFINITE asks to start,
            // which includes WORKER_NOT_EXIST and WORKER_FAIL.
            if(statRemoteControl == WORKER_RUNNING) {
                eventListener.notifyEvent(EVENT_STOP_REMOTE_CONTROL);
            } else if(statRemoteControl != WORKER_INFINITE) {
                eventListener.notifyEvent(EVENT_START_REMOTE_CONTROL);
            }

        } else if (ob == panelComponent[compButtonFile]) {

            if(statFileTransfer == WORKER_RUNNING) {
                eventListener.notifyEvent(EVENT_STOP_FILE_TRANSFER);
            } else if(statFileTransfer != WORKER_INFINITE) {
                eventListener.notifyEvent(EVENT_START_FILE_TRANSFER);
            }

        }
    }
}
