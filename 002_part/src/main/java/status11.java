/*
 * Shows a fixed 400x200 status panel with a connection indicator and two worker rows, remote
 * control and file transfer, each with a status label and a Start/Stop button. The panel is its
 * own layout manager: it places its components from a table of fixed coordinates and centres
 * itself inside its owner, a mainp11. Callers push state in through the synchronized set...Stat
 * methods, which update the labels, button captions and enabled flags and request a repaint.
 * Button clicks are turned into EVENT_ codes and passed back to the owner through notifyEvent.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class status11 extends Panel implements LayoutManager, ActionListener {

	final String Copyright="Licensed Materials - Property of Examplesoft " +
	  		"  " +
	  		"26L4430 (C) Copyright Examplesoft Inc. 1997, 1998 " +
	  		"  " +
			"All rights reserved. " +
			"  " +
	  		"US Government Users Restricted Rights Use, duplication or disclosure " +
	  		"  restricted by GSA ADP Schedule Contract with Examplesoft Inc."; 

    static final int WORKER_INFINITE = 0;
    static final int WORKER_NOT_EXIST = 1;
    static final int WORKER_RUNNING = 2;
    static final int WORKER_FAIL =3;
    static final int WORKER_INHIBIT =4;    

    static final int CONNECT_INFINITE = 0;
    static final int CONNECT_LOGON = 1;
    static final int CONNECT_LOGON_SSL = 2;
    static final int CONNECT_LOGOFF = 3;
    static final int CONNECT_LOGON_FAIL = 4;
    static final int CONNECT_EXPIRED = 5;

    /**
     * Component ids index panelComponent and, multiplied by 4, the geometory table; ids 10 to 13
     * have no component and are only used to place the images drawn in paint.
     */
    private int compLabelUserId           = 0;
    private final int compLabelServerName = 1;
    private final int compLabelConnectStatus  = 2;
    private final int compLabelControl        = 3;
    private final int compLabelControlStatus  = 4;
    private final int compLabelFile           = 5;
    private final int compLabelFileStatus     = 6;
    private final int compButtonConnect   = 7;   
    private final int compButtonControl   = 8;
    private final int compButtonFile      = 9;
    private final int compBitmapClient   = 10;   
    private final int compBitmapServer   = 11;   
    private final int compBitmapSSL      = 12;   
    private final int compBitmapConnect  = 13;   
    /**
     * Only ids 0 to 9 are real components, so every loop over panelComponent stops below this
     * count.
     */
    private final int cntPanelComponent  = 10;

    private Button buttonLogon = null;
    private Button buttonControl = null;
    private Button buttonFile = null;
    private Image imageServer = null;
    private Image imageClient = null;
    private Image imageSSL    = null;
    private Image imageConnect= null;

    /** x, y, width, height of each widget, indexed by component id * 4 */
    private int[] geometory= {
	   15,  80,100,25,   // compLabelUserId
	  285,  80,100,25,   // compLabelServerName
	  140,  60,120,25,   // compLabelConnectStatus
	   20, 140,160,25,   // compLabelControl       
	  190, 140, 80,25,   // compLabelControlStatus
	   20, 170,160,25,   // compLabelFile
	  190, 170, 80,25,   // compLabelFileStatus
	  155,   5, 90,22,   // compButtonConnect
	  290, 140, 90,22,   // compButtonControl
	  290, 170, 90,22,   // compButtonFile
	   40,  20, 50,50,   // compBitmapClient
	  310,  20, 50,50,   // compBitmapServer
	  172,  90, 55,35,   // compBitmapSSL
        90,  43,220, 5 };    // compBitmapConnect

   	/**
   	 * Fixed size returned by both layout size queries and used to centre the panel in the owner.
   	 */
   	private Dimension  panelSize  = new Dimension(400,200);	
   	private Point      panelPoint = new Point(0,0);
   	private Component[] panelComponent = new Component[cntPanelComponent];
	private mrimain mri = new mrimain(); 

	private int statConnect       = CONNECT_INFINITE;
	private int statRemoteControl = WORKER_INFINITE;
	private int statFileTransfer  = WORKER_INFINITE;
	private boolean fFailRemoteControl = false;
	private boolean fFailFileTransfer  = false;

	static final  int EVENT_LOGON               = 0;
	static final  int EVENT_LOGOFF              = 1;
	static final  int EVENT_START_REMOTE_CONTROL= 2;
	static final  int EVENT_STOP_REMOTE_CONTROL = 3;
	static final  int EVENT_START_FILE_TRANSFER = 4;
	static final  int EVENT_STOP_FILE_TRANSFER  = 5;

   	mainp11 eventListener = null;
   	/**
   	 * Images are requested relative to the owner's code base; paint draws them as they load, with
   	 * this panel as the image observer.
   	 */
   	public status11(mainp11 l) {
   		eventListener = l;
    	imageServer = eventListener.getImage(eventListener.getCodeBase(),"server.gif");   
    	imageClient = eventListener.getImage(eventListener.getCodeBase(),"client.gif");
        imageSSL = eventListener.getImage(eventListener.getCodeBase(),"ssl.gif");
 	    imageConnect= eventListener.getImage(eventListener.getCodeBase(),"line.gif");
 	    
  	    this.setBackground(Color.black);
 	    // The panel lays itself out; the add/remove callbacks are empty because positions come
 	    // only from geometory.
 	    this.setLayout(this);
		panelComponent[compLabelUserId]      = new Label();
		panelComponent[compLabelServerName]  = new Label();
		panelComponent[compLabelConnectStatus] = new Label("");
		panelComponent[compLabelControl]       = new Label("Remote Control");
		panelComponent[compLabelControlStatus] = new Label("");
		panelComponent[compLabelFile]          = new Label("File Transfer");
		panelComponent[compLabelFileStatus]    = new Label("");
		panelComponent[compButtonConnect]  = new Button("Logon");
		panelComponent[compButtonControl]  = new Button("Start");
		panelComponent[compButtonFile]     = new Button("Start");
        Font font = new Font("",Font.PLAIN,15);
 		for (int i=0; i<cntPanelComponent; i++) { 
 		    add(panelComponent[i]);
 		}
 		// These ranges rely on the ids being contiguous: 0 to 6 are labels, 7 to 9 are buttons.
 		for (int i=compLabelUserId; i<=compLabelFileStatus; i++) {
 		    panelComponent[i].setBackground(Color.black);
 		    panelComponent[i].setForeground(Color.white);
 		}
 		for (int i=compButtonConnect; i<=compButtonFile; i++) {
 		    panelComponent[i].setBackground(Color.lightGray);
 		    panelComponent[i].setForeground(Color.black);
 		}
 		panelComponent[compLabelControl].setFont(font);
 		panelComponent[compLabelFile].setFont(font);
 		panelComponent[compLabelControlStatus].setFont(font);
 		panelComponent[compLabelFileStatus].setFont(font);
 		((Label)panelComponent[compLabelUserId]).setAlignment(Label.CENTER);
 		((Label)panelComponent[compLabelServerName]).setAlignment(Label.CENTER);
 		((Label)panelComponent[compLabelConnectStatus]).setAlignment(Label.CENTER);
 		((Button)panelComponent[compButtonConnect]).addActionListener(this);
 		((Button)panelComponent[compButtonControl]).addActionListener(this);
 		((Button)panelComponent[compButtonFile]).addActionListener(this);
		// Runs after every component exists, because the setters cast and update panelComponent
		// entries. The initial states leave all three buttons disabled and the status texts empty.
		setConnectStat( CONNECT_INFINITE);
		setRemoteControlStat( WORKER_INFINITE);
		setFileTransferStat( WORKER_INFINITE);
	}


   /** Layout Computation ********************************************************************/
   public void layoutContainer(Container target) {
       // Each id i reads its x, y, width and height at offsets 4i to 4i+3; for example, id 8
       // (compButtonControl) reads offsets 32 to 35, giving 290,140,90,22.
       for (int i=0; i<cntPanelComponent; i++) {
           int x = i * 4;
           panelComponent[i].setBounds( geometory[x],geometory[x+1],geometory[x+2],geometory[x+3]);
       }
       // Centres the panel in the owner: an owner of 600x400 gives a position of (100,100) and a
       // size of 400x200. A smaller owner gives negative offsets.
       Dimension cSize = eventListener.getSize();
       setBounds( (cSize.width - panelSize.width)/2,(cSize.height - panelSize.height)/2, panelSize.width,panelSize.height);
   }

   public Dimension minimumLayoutSize(Container target) { return preferredLayoutSize(target); }
   public Dimension preferredLayoutSize(Container target) { 
       	return new Dimension( panelSize.width, panelSize.height); }

   public  void addLayoutComponent(String name, Component comp) { }
   public  void removeLayoutComponent(Component comp) { }
   public  void paint(Graphics g) {
       // Only the image's x and y are read from the table; each image is drawn at its own natural
       // size.
       int i = compBitmapServer * 4;
       g.drawImage(imageServer,geometory[i],geometory[i+1], this);
       i = compBitmapClient * 4;
       g.drawImage(imageClient,geometory[i],geometory[i+1], this);
       // The connection line is shown for both logon states; the SSL badge is drawn on top of it
       // only for the SSL logon state.
       if ( (statConnect == CONNECT_LOGON) ||
            (statConnect == CONNECT_LOGON_SSL) ) {
           i = compBitmapConnect * 4;
           g.drawImage(imageConnect,geometory[i], geometory[i+1], this);
       }
       if ( (statConnect == CONNECT_LOGON_SSL) ) {
           i = compBitmapSSL * 4;
           g.drawImage(imageSSL,geometory[i], geometory[i+1], this);
       }
   }

   public boolean imageUpdate( Image img, int infoflags, int x, int y, int width, int height) {
        // Returning true keeps delivering updates without forcing a repaint for each partial
        // chunk; other flags go to the superclass, which repaints when a frame or the whole image
        // is ready.
        if ( (infoflags & SOMEBITS) != 0) 
		    return true;   // partial pixel data: keep loading without repainting
		return  super.imageUpdate(img, infoflags, x,y,width,height);
   }

    synchronized void  setConnectStat( int stat){
        String action = "";
        String aLabel = "";
        Color aColor = Color.white;
        // The state is stored before the switch, so paint, getConnectStat and handleButtonDown see
        // the new value. A value outside 0 to 5 leaves empty text in white and an empty button
        // caption.
        statConnect = stat;
        switch (statConnect) {
        case CONNECT_INFINITE:
            aLabel = "Logon";
            aColor = Color.blue;
            break;
        case CONNECT_LOGON:
            action = "Connecting";
            aLabel = "Logoff";
            break;
        case CONNECT_LOGON_SSL:
            action = "Connecting with SSL";
            aLabel = "Logoff";
            break;
        case CONNECT_LOGOFF:
            action = "Disconnect";
            aLabel = "Logon";
            break;
        case CONNECT_LOGON_FAIL:
            action = "Connection Failure";
            aColor = Color.red;
            aLabel = "Logon";
            break;
        case CONNECT_EXPIRED:
            action = "Password Expired";
            aColor = Color.red;
            aLabel = "Logon";
            break;
        }
        ((Label)panelComponent[compLabelConnectStatus]).setText(action);
        ((Label)panelComponent[compLabelConnectStatus]).setForeground(aColor);
        // In the initial state the button keeps its current caption but is disabled; every other
        // state enables it.
        if (stat != CONNECT_INFINITE) {
            ((Button)panelComponent[compButtonConnect]).setLabel(aLabel);
        }
        ((Button)panelComponent[compButtonConnect]).setEnabled(stat != CONNECT_INFINITE);
        repaint();
    }
    synchronized int    getConnectStat() { return statConnect; }
    
    /**
     * fFailRemoteControl stays true after a failure until a WORKER_RUNNING arrives, so the
     * "Failed" text survives later states such as WORKER_NOT_EXIST.
     */
    synchronized void   setRemoteControlStat(int stat) {
        statRemoteControl = stat;
        if (stat == WORKER_RUNNING ) {
            fFailRemoteControl = false;
        } else if (stat == WORKER_FAIL ) {
            fFailRemoteControl = true;
        }
        setWorkerStat(statRemoteControl,  compLabelControlStatus,compButtonControl,fFailRemoteControl);
    }

     synchronized void        setFileTransferStat(int stat) {
        // Once WORKER_INHIBIT is stored, every later call returns here, so the file transfer row
        // stays inhibited with its button disabled. The remote control setter has no such lock.
        if (statFileTransfer == WORKER_INHIBIT ) return;
        statFileTransfer = stat;
        if (statFileTransfer == WORKER_RUNNING ) {
            fFailFileTransfer = false;
        } else if (statFileTransfer == WORKER_FAIL ) {
            fFailFileTransfer = true;
        }                                   
        setWorkerStat(statFileTransfer,  compLabelFileStatus,compButtonFile,fFailFileTransfer);
    }
    synchronized  int     getRemoteControlStat()  { return statRemoteControl;  }
    synchronized  int     getFileTransferStat()   { return statFileTransfer;    }

    /**
     * Not synchronized itself; it is reached through the synchronized setters and the constructor.
     * aLabel and aButton are component ids, not text.
     */
    void setWorkerStat(int aStat,int aLabel,int aButton,boolean fFail) {
    	String action = "";
    	String aLabelS = "";
    	Color aColor = Color.white;
        
	    switch (aStat) {
	        case WORKER_INFINITE:
	    	    	    action = "";
	    	    	    aLabelS = "Start";
	    	    	    aColor = Color.white;
	    	    	    break;
	        case WORKER_NOT_EXIST:
	    	    	    action = "Not shown";
	    	    	    aLabelS = "Start";
	                    aColor = Color.blue;
	    	    	    break;
	        case WORKER_RUNNING:
	    	    	    action = "Connecting";
	    	    	    aLabelS = "Stop";
	                    aColor = Color.green;
	    	    	    break;
	        case WORKER_FAIL:
        	    	    action = "Failed";
        	    	    aLabelS = "Start";
	                    aColor = Color.red;
        	    	    // Clearing the local copy forces the label update, so the failure and
        	    	    // inhibit texts always replace whatever was shown. The caller's field is
        	    	    // left unchanged.
        	    	    fFail = false;
	            	    break;
	        case WORKER_INHIBIT:
	    	    	    action = "Inhibit";
	    	    	    aLabelS = "Start";
	                    aColor = Color.yellow;
	    	    	    fFail = false;
	    	    	    break;
	    }
        // With a failure pending, other states change only the button. Example: WORKER_FAIL shows
        // red "Failed", then WORKER_NOT_EXIST keeps that text but re-enables "Start".
        if (!fFail) {
            ((Label)panelComponent[aLabel]).setText(action);
            ((Label)panelComponent[aLabel]).setForeground(aColor);
        }
        // As with the connect button, the initial state keeps the caption; both it and
        // WORKER_INHIBIT leave the button disabled.
        if (aStat != WORKER_INFINITE ) { 
            ((Button)panelComponent[aButton]).setLabel(aLabelS);
        }
        ((Button)panelComponent[aButton]).setEnabled((aStat != WORKER_INFINITE)&&(aStat != WORKER_INHIBIT));
    }
    
	public void setUserId(String aStr) {
        ((Label)panelComponent[compLabelUserId]).setText(aStr);
	}
	
	public void setServerName(String aStr) {
        ((Label)panelComponent[compLabelServerName]).setText(aStr);
	}
	
	public void actionPerformed(ActionEvent evt) {
	    handleButtonDown(evt.getSource());
	}

	/**
	 * Decides from the current stored state, not from the button caption, which event to send to
	 * the owner.
	 */
	void handleButtonDown(Object src) {
	    if ( src == panelComponent[compButtonConnect] ) {
	        // Only the three disconnected states send a logon request. Both logon states send
	        // logoff, and the initial state cannot be clicked because that button is disabled.
	        if ( (statConnect == CONNECT_LOGOFF ) ||
	                (statConnect == CONNECT_EXPIRED ) ||
	                (statConnect == CONNECT_LOGON_FAIL ) ) {
	            eventListener.notifyEvent(EVENT_LOGON );
	        } else {
	            eventListener.notifyEvent(EVENT_LOGOFF );
	        }
	    } else if ( src == panelComponent[compButtonControl] ) {
	        // A running worker sends stop; in the initial state nothing is sent, and in any other
	        // state start is sent.
	        if ( statRemoteControl == WORKER_RUNNING ) {
	            eventListener.notifyEvent(EVENT_STOP_REMOTE_CONTROL );
	        } else if ( statRemoteControl != WORKER_INFINITE ) {
	            eventListener.notifyEvent(EVENT_START_REMOTE_CONTROL );
	        }
	    } else if ( src == panelComponent[compButtonFile] ) {
	        if ( statFileTransfer == WORKER_RUNNING ) {
	            eventListener.notifyEvent(EVENT_STOP_FILE_TRANSFER );
	        } else if ( statFileTransfer != WORKER_INFINITE ) {
	            eventListener.notifyEvent(EVENT_START_FILE_TRANSFER );
	        }
        }
	}

}
