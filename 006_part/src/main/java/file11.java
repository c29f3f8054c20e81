/*
 * Runs a two-pane file manager applet: local drives, folders and files on the left and the
 * connected host's on the right, with icon buttons and arrow buttons between them. init loads and
 * draws the artwork into an off-screen image, builds and places the AWT components with its own
 * fixed layout, and starts a thread. That thread opens a plain or SSL socket to the page's host,
 * reads a user id and password from the hosting page's script, and runs a challenge-digest login.
 * After that, text-field entries and button presses each create a netio11 with the shared streams
 * and a numeric code. Every button is drawn as an image whose pressed or normal state is tracked
 * by a boolean flag.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.MediaTracker;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

import netscape.javascript.JSObject;
import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

/**
 * Acts as its own LayoutManager, Runnable and listener, so layout, the network thread and input
 * handling all work on the fields below.
 */
public class file11
extends Applet
implements Runnable, LayoutManager, ActionListener, ItemListener
{
	Image titleimage;						//タイトル表示
	Image bg;
	Image mri_filetr;							//本体キャラクター
	Image mri_folertr;
	Image mri_multisel;					//マルチセレクトマーク
	//local images
	Image dir_up_local;					//上の階層へ
	Image dir_root_local;					//ドライブ先頭へ
	Image reload_local;					//ファイルリスト再描画
	Image s_all_local;						//すべて選択
	Image name_sort_local;
	Image date_sort_local;
	Image type_sort_local;
	Image fr_copy;							//ファイル左矢印
	Image fl_copy;							//ファイル右矢印
	Image dr_copy;							//ファイル左矢印
	Image dl_copy;							//ファイル右矢印
	//remote images
	Image dir_up_remote;					//上の階層へ
	Image dir_root_remote;				//ドライブ先頭へ
	Image reload_remote;					//ファイルリスト再描画
	Image s_all_remote;					//すべて選択
	Image mkdir_local;						//ディレクトリ作成
	Image mkdir_remote;					//ディレクトリ作成
	Image name_sort_remote;
	Image date_sort_remote;
	Image type_sort_remote;
	//color temp images
	Image[] dir_up_tmp = new Image[2];
	Image[] dir_root_tmp = new Image[2];
	Image[] reload_tmp = new Image[2];
	Image[] s_all_tmp = new Image[2];
	Image[] mkdir_tmp = new Image[2];
	Image[] fr_copy_tmp = new Image[2];	//ファイル左矢印
	Image[] fl_copy_tmp = new Image[2];	//ファイル右矢印
	Image[] dr_copy_tmp = new Image[2];	//ファイル左矢印
	Image[] dl_copy_tmp = new Image[2];	//ファイル右矢印
	//Drives images
	Image dr_image;						//removable -> linux etc.
	Image dc_image;						//cdrom
	Image df_image;						//fixed
	Image dn_image;						//remote

	Graphics osGraphics;					//背景用イメージの描画オブジェクト
	MediaTracker tracker;					//イメージのロード
	/**
	 * Data streams over sock; they are set only by open(), and every netio11 created here shares
	 * them.
	 */
	DataInputStream is;
	DataOutputStream os;
	Socket sock;

	//protocols<-ユーザは送らない,リモートは受け取らない
	byte SEND_SHOW_LIST;					//リスト表示したいときに使う（ディレクトリ名）入る
	final byte SEND_OK = 0x01;			//続けてｵｯｸ☆
	final byte SEND_NG = 0x02;			//currentdir == 0xff;' '
	final byte SEND_GET_DIR = 0x03;		//next Lstring to GetList()
	final byte SEND_PUT_DIR = 0x04;		//LDirectory
	final byte SEND_MKDIR = 0x05;			//use Lstring to mkdir
	final byte SEND_GET_FILE = 0x06;		//LFile
	final byte SEND_PUT_FILE = 0x07;		//LDirectory
	final byte SEND_START = 0x08;		//StartRMACC()
	final byte SEND_END = 0x09;			//EndRMACC()
	final byte SEND_NEW = 0x0a;			//file new
	final byte SEND_RELOAD = 0x0b;		//file list reload
	final byte SEND_TERMINATE = 0x0c;			//terminate connection

	//protocols
	byte RECEIVE_DRIVE_LIST;				//ドライブリスト入れる
	final byte RECEIVE_DIR_LIST = 0x01;	//RLdirectory
	final byte RECEIVE_FILE_LIST = 0x02;	//RMC :file list data
	final byte RECEIVE_DIR_COPY = 0x03;	//create local dir
	final byte RECEIVE_FILE_COPY = 0x04;	//create local file
	final byte RECEIVE_ASK = 0x05;		//display ask window
	final byte RECEIVE_ERROR_MSG = 0x06;	//display
	final byte RECEIVE_START = 0x07;
	final byte RECEIVE_END = 0x08;
	final byte RECEIVE_TERMINATE = 0x09;
	//デフォルトポート
	final int defPort = 25347;

	/**
	 * Port used by open(): ControlPort parameter plus one, or defPort when that parameter cannot
	 * be parsed.
	 */
	int PORT;

	/**
	 * Width of one drive entry in the drive canvases, used by the cv_*_setSize and cv_*_clear
	 * methods.
	 */
	int item_height = 32;	//24x24 iconsize+8

	int local_cnt;
	int remote_cnt;

	//define light and dark gray
  		Color lightgray = new Color(0xd6,0xd6,0xd6);
  		Color darkgray = new Color(0x80,0x80,0x80);
	//dir swap button on/off
	boolean	fdirup_local = false;
	boolean	fdirroot_local = false;
	boolean	freload_local = false;
	boolean	fsall_local = false;
	boolean	fmkdir_local = false;
	boolean	fdirup_remote = false;
	boolean	fdirroot_remote = false;
	boolean	freload_remote = false;
	boolean	fsall_remote = false;
	boolean	fmkdir_remote = false;
	//file copy button on/off
	boolean	ffrcopy = false;
	boolean	fflcopy = false;
	boolean	fdrcopy = false;
	boolean	fdlcopy = false;

	/**
	 * Fixed applet size; used for the off-screen image, the border drawing, preferredLayoutSize
	 * and the reset clip rectangle.
	 */
	final int appletWidth = 800;
	final int appletHeight = 550;

	/**
	 * Button hit boxes come from these values: each local icon is fbtn_w = 72 wide starting at x =
	 * 30, so the five local icons span 30-102, 102-174, 174-246, 246-318 and 318-390, all with y
	 * from 270 to 294.
	 */
	final int iconSize = 24;
	final int fbtn_h = iconSize;
	final int fbtn_w = iconSize*3;
	final int lil_margin = 30;				//local item l
	final int lit_margin = 240+30;			//local item t
	final int ril_margin = 400+30;	//remote item l
	final int rit_margin = 240+30;			//remote item t
	final int s_margin = 32;				//選択マージン
	/**
	 * File arrows sit at y = 332 and y = 380 (332+48); folder arrows at y = 182 and y = 230
	 * (182+48).
	 */
	final int farrow_margin = 240+92;		//file arrow
	final int darrow_margin = 240-58;		//dir arrow

//Label
	Label label_local;
	Label label_remote;
//Panel
	ScrollPane cvl_pane;
	ScrollPane cvr_pane;
//TextField
	TextField tf_local;
	TextField tf_remote;
//CheckBox
	Checkbox lf_check;					//local  file multiselect
	Checkbox rf_check;					//remote file multiselect
//Canvas
	lDrive11 cv_local;
	rDrive11 cv_remote;
//List
	ldList11 dir_local;
	rdList11 dir_remote;
//list
	lfList11 file_local;
	rfList11 file_remote;

	infBox11 infobox;
	status11 status_panel;


	//mri クラス
	mri Msg = new mri();

	/**
	 * 0 to 6 from setOSid; 4 marks "Mac OS", which turns off the local up, root and mkdir buttons
	 * and both folder arrows.
	 */
	int os_id;
	int browser_id;
	// applet parameter
	String host; // for socket connection
	String param; // parameter
	boolean fSSL;	// SSL parameter

	JSObject win;
	String strUserId;
	String strPassword;
	byte[] byteUserId;
	byte[] bytePassword;
	/**
	 * fNegotiationSem and fNegotiated are not read or written elsewhere in this class.
	 */
	Boolean fNegotiationSem = new Boolean(false);
	boolean fNegotiated;
	/**
	 * Set by set_ret_value for callers to read later.
	 */
	int dlg_return_value;

	String dosSeparator = "\\";

	boolean fdisconnect = false;
	/**
	 * When true, text-field entries and button releases create no netio11.
	 */
	boolean fsendblock = false;
	boolean fcertvalid = false; // no cert., then "false"
	boolean fcancel = false;
	boolean fconnect = false;
	Thread mainThread;
	Font text_font;
	Cursor cs;

	/**
	 * Fails over to a redirect when file privileges cannot be granted; otherwise the order below
	 * matters: images must be loaded before setCanvas waits on the tracker, and the port and SSL
	 * flag must be set before th_start opens the socket.
	 */
	public void init() {

		try {
			win = JSObject.getWindow(this);
		} catch (Exception e) {
			win = null;
		}

		if (checkCert() == true) {
			fcertvalid = true;

			host = getCodeBase().getHost();
			//イメージのロード
			loadImage();


			//ポート番号の設定
			try {
				// Integer.valueOf throws NumberFormatException for a missing (null) or non-numeric
				// value, so both fall back to defPort; for example ControlPort "5000" gives PORT
				// 5001.
				String strCtrlPort = getParameter("ControlPort");
				int ctrlPort = Integer.valueOf(strCtrlPort).intValue();
				PORT = ctrlPort + 1;
			} catch (NumberFormatException nfe) {
				PORT = defPort;
			}

			// set ssl mode
			param = getParameter("SSL");
			// Only the exact string "on" turns SSL on; any other value uses a plain socket.
			if (param.equals("on")) {
				fSSL = true;
			} else {
				fSSL = false;
			}

				//canvas描画
				setCanvas(osGraphics);
				//label作成
				label_remote = new Label("Host PC ( " + host + " )" );
				// Both labels share the light gray used for the background fill, so they blend
				// into the drawn panel.
				label_local = new Label("Guest PC" );
				label_remote.setBackground(lightgray);
				label_local.setBackground(lightgray);

				//Drive GUI
				cv_local = new lDrive11();
				cv_remote = new rDrive11();
				tf_local = new TextField();

				//set os id
				setOSid();

				//change font size
				switch(getOSid()) {
					// Font size depends on the OS id: 12 for ids 0-2, 11 for 3, 10 for 4, and 8
					// for anything else.
					case 0:
						text_font = new Font("Monospaced", Font.PLAIN,12);
						break;
					case 1:
						text_font = new Font("Monospaced", Font.PLAIN,12);
						break;
					case 2:
						text_font = new Font("Monospaced", Font.PLAIN,12);
						break;
					case 3:
						text_font = new Font("Monospaced", Font.PLAIN,11);
						break;
					case 4:
						text_font = new Font("Monospaced", Font.PLAIN,10);
						break;
					default: 
						text_font = new Font("Monospaced", Font.PLAIN,8);
						break;
				}
				tf_local.setFont(text_font);
				tf_remote = new TextField();
				tf_remote.setFont(text_font);

				//dir list GUI
				dir_local = new ldList11();
				dir_remote = new rdList11();
				//file list GUI
				file_local = new lfList11();
				file_remote = new rfList11();
				//各コンポーネントの初期化
				cv_local.initialize(this);
				cv_remote.initialize(this);
				dir_local.initialize(this, file_local);
				dir_remote.initialize(this, file_remote);
				file_local.initialize(this);
				file_remote.initialize(this);

				//status message GUI
				status_panel = new status11(this);

				//MultiSelect CheckBox
				lf_check = new Checkbox("");
				lf_check.setBackground(lightgray);
				rf_check = new Checkbox("");
				rf_check.setBackground(lightgray);

				//Drive Panel GUI
				cvl_pane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
				cvr_pane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
				cvl_pane.setSize(300, 40);
				cvr_pane.setSize(300, 40);
				//容器の設定
				//layoutは自分で用意する
				setLayout(this);
				// Components are added after setLayout(this), so layoutContainer places each of
				// them at fixed coordinates.
				add(label_local);
				add(label_remote);
				cvl_pane.add(cv_local);
				cvr_pane.add(cv_remote);
				cvl_pane.doLayout();
				cvr_pane.doLayout();
				add(cvl_pane);
				add(cvr_pane);
				//コンポーネントのせてみっぺ
				add(tf_local);
				add(tf_remote);
				add(dir_local);
				add(dir_remote);
				add(file_local);
				add(file_remote);
				add(lf_check);
				add(rf_check);
				add(status_panel);
				// The status panel is added but kept hidden.
				status_panel.setVisible(false);

				//リスナー登録
				tf_local.addActionListener(this);
				tf_remote.addActionListener(this);
				//フォルダライン用チェックボックス
				lf_check.addItemListener(this);
				rf_check.addItemListener(this);
		
				// Lays out the components before the network thread starts.
				validate();
				//thread:start
				th_start();

		} else {
			// Without file privileges the browser is sent to nscert.html in the same folder as the
			// page: for a document base ending in a/b/page.html, the text after the last '/' is
			// cut off, giving a/b/nscert.html.
			fcertvalid = false;

			//jumps to nscert.html
			URL url;

			String baseURL = getDocumentBase().toString();
			baseURL = baseURL.substring(0,baseURL.lastIndexOf('/')+1);

			try { url = new URL(baseURL + "nscert.html"); }
			catch(MalformedURLException murle) { url = null; }

			getAppletContext().showDocument(url);

		}
	}

	/**
	 * Returns true when the server says no login is needed or when both sides prove the password;
	 * any read or write failure, a nonzero status or a mismatched server digest returns false.
	 */
	boolean negotiate() {

		short[] magic = new short[7];
		byte[] challenge = new byte[4];
		byte[] outBuf = new byte[36]; // userid+digest+clienttime
		byte[] serverDigest = new byte[16];
		byte[] clientTime = new byte[4];
		byte[] d = new byte[24]; // time+password+time
		byte[] dd = new byte[7];
		int l=0,ll=0;

		MD5dtoc1 lmd5dtoc = new MD5dtoc1();

		// step 1: read server introduction
		try { 
			// The 7-byte header is read whole; byte 6 set to 1 means a login must follow.
			is.readFully(dd);
		} catch (IOException ioe) {
			return(false);
		}
		// Bytes are widened to short and masked with 0xff so that values such as 0x90 become 144
		// rather than negative.
		for(int i=0;i<dd.length;i++) {
			magic[i] = dd[i];
			magic[i] &= 0xff;
		}

		// Little-endian 16-bit fields: bytes 2-3 and 4-5; for example bytes 0x10, 0x00 give 16.
		l  = (magic[3] << 8) + (magic[2]); // PacketLength
		ll = (magic[5] << 8) + (magic[4]); // DataLength

		// step1.5 check if negotiatio is done or not
		if(magic[6] == 1) {

			// step 2: send user name and password

			// log in;
			try {
				// Reads a 4-byte challenge from the server.
				is.read(challenge);
			} catch(IOException ioe) {
				return(false);
			}

			// getUserIdPassword must have set both strings first; they are turned into bytes with
			// the default charset.
			byteUserId = strUserId.getBytes();
			bytePassword = strPassword.getBytes();

			// Only the low 32 bits of the millisecond clock are used, written big-endian:
			// 0x12345678 gives bytes 12 34 56 78.
			long temp = System.currentTimeMillis(); // get current time

		clientTime[0] = (byte)((temp>>24)&(long)0xff);
		clientTime[1] = (byte)((temp>>16)&(long)0xff);
		clientTime[2] = (byte)((temp>>8)&(long)0xff);
		clientTime[3] = (byte)((temp    )&(long)0xff);

			// d is 24 bytes: client time (0-3), password padded with zeros to 16 bytes (4-19),
			// challenge (20-23). A password longer than 16 bytes is cut to 16, and an empty one
			// leaves 16 zero bytes.
			for(int count=0;count<4;count++)
				d[count]   = clientTime[count];
			for(int count=0;count<bytePassword.length && count<16;count++)
				d[count+4] = bytePassword[count];
			for(int count=bytePassword.length;count<16;count++)
				d[count+4] = (byte)0;
			for(int count=0;count<4;count++)
				d[count+20] = challenge[count];

			// The client digest covers time, password and challenge, so the password itself is
			// never sent.
			byte[] digest = lmd5dtoc.MD5Trans( d );
			for(int count=0;count<byteUserId.length && count<16;count++)
				outBuf[count]   = byteUserId[count];
			for(int count=byteUserId.length;count<16;count++)
				outBuf[count] = (byte)0;
			for(int count=0;count<16;count++)
				outBuf[count+16] = digest[count];
			for(int count=0;count<4;count++)
				outBuf[count+32] = clientTime[count];

			try {
				// Sends 36 bytes: user id zero-padded or cut to 16, the 16-byte digest, then the 4
				// time bytes.
				os.write(outBuf, 0, 16+16+4);
				os.flush();
			} catch (IOException ioe) {
				return(false);
			}

			//step 3: 
			try {
				// A status byte of 0 means login accepted; any other value ends the login with
				// false.
				int len = is.readByte();

				// data = 0 check
				switch (len) {
					case 0: // login successuflu
						// The server proves it knows the password by returning a digest over the
						// same fields in a different order: challenge first, then password, then
						// client time.
						is.read(serverDigest);

						//step 4:
						for(int count=0;count<4;count++)
							d[count] = challenge[count];
						for(int count=0;count<bytePassword.length && count<16;count++)
							d[count+4] = bytePassword[count];
						for(int count=bytePassword.length;count<16;count++)
							d[count+4] = (byte)0;
						for(int count=0;count<4;count++)
							d[count+20] = clientTime[count];
			
						// The expected server digest is computed with the same MD5Trans call; each
						// of the 16 bytes must match or false is returned.
						byte[] expected = lmd5dtoc.MD5Trans( d );

						//step 5:
						for(int count=0;count<16;count++)
							if (expected[count] != serverDigest[count]) 
								return(false);

						return(true);

					default: // login failure
						return(false);
				}
			} catch (IOException ioe) {
				return(false);
			}
		} else {
			// No login is required when header byte 6 is not 1.
			return(true);
		}
	}

	/**
	 * Asks the browser's privilege manager for both file read and write; a denial or any exception
	 * returns false and sends init to the certificate page.
	 */
	private boolean checkCert() {
		try {
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalFileWrite");
		} catch (ForbiddenTargetException fte) {
			return(false);
		} catch (Exception e) {
			return(false);
		}

		return(true);
	}

	public void start() {
		return;
	}

	/**
	 * Starts at most one network thread, then turns on component and mouse events so that
	 * processMouseEvent receives presses and releases.
	 */
	private void th_start() {
		if(mainThread==null) {
			mainThread = new Thread(this);
			mainThread.start();
		}
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void stop() {
		return;
	}

	/**
	 * Stops the network thread and clears the reference so that th_start could create a new one.
	 */
	private void th_stop() {
		if(mainThread!=null) mainThread.stop();
		mainThread = null;
	}

	/**
	 * Tells the server to end the session only when negotiation succeeded, then closes the socket
	 * and stops the thread; write errors are ignored so shutdown still finishes.
	 */
	public void destroy() {
		try {
			if (fconnect) {
				os.writeByte(SEND_TERMINATE);
				os.flush();
			}
		} catch (IOException ioe) { }

		closeSocket(sock);
		th_stop();
		return;
	}

	/**
	 * Overridden so the background is not cleared first; paint always covers the whole area with
	 * the off-screen image.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Redraws the icon images (normal or pressed, as the flags last left them) onto the off-screen
	 * image, then copies the whole image to the screen; nothing is drawn when certificate checking
	 * failed.
	 */
	public void paint(Graphics g) {
		if (fcertvalid == true) {
			setIcon(osGraphics);
			g.drawImage(bg,0,0, this);
		}
	}

	/**
	 * Exact, case-sensitive match on os.name; any unlisted name, including other Windows versions,
	 * gets 6.
	 */
	private void setOSid() {
		String os_str = System.getProperty("os.name");

		if(os_str.compareTo("Windows 95")==0) {			//WIN95
			this.os_id = 0;
		} else if(os_str.compareTo("Windows NT")==0) {	//WIN NT
			this.os_id = 1;
		} else if(os_str.compareTo("Windows 98")==0) {	//WIN98
			this.os_id = 2;
		} else if(os_str.compareTo("OS/2")==0) {		//OS/2
			this.os_id = 3;
		} else if(os_str.compareTo("Mac OS")==0) {	//MacOS
			this.os_id = 4;
		} else if(os_str.compareTo("Linux")==0 || os_str.compareTo("AIX")==0) {		//UNIX系
			this.os_id = 5;
		} else {
			this.os_id = 6;
		}
	}

	public int getOSid() {
		return os_id;
	}

	/**
	 * Points every button at its normal image; used at start-up and by myMouseUp to undo any press
	 * left hanging.
	 */
	private void setInitImage() {
		dir_up_local = dir_up_tmp[0];
		dir_root_local = dir_root_tmp[0];
		reload_local = reload_tmp[0];
		s_all_local = s_all_tmp[0];
		mkdir_local = mkdir_tmp[0];
		dir_up_remote = dir_up_tmp[0];
		dir_root_remote = dir_root_tmp[0];
		reload_remote = reload_tmp[0];
		s_all_remote = s_all_tmp[0];
		mkdir_remote = mkdir_tmp[0];
		fr_copy = fr_copy_tmp[0];
		fl_copy = fl_copy_tmp[0];
		dr_copy = dr_copy_tmp[0];
		dl_copy = dl_copy_tmp[0];
	}

//いったん背景用GRAPHICSに描いてこれを貼り付ける
	private void setCanvas(Graphics g) {

		// Waits only for tracker group 0 (normal images); the pressed images in group 1 may still
		// be loading. If interrupted, nothing is drawn.
		try {
			tracker.waitForID(0);
		} catch (InterruptedException ie) {
			return;
		}
		//ImageMap処理
		setInitImage();

		// background color
		g.setColor(lightgray);
		// Fills the applet area, then draws a three-pixel raised border: white on top and left,
		// dark gray on right and bottom.
		g.fillRect(0, 0, appletWidth, appletHeight);

		g.setColor(Color.white);
		//外枠
		g.drawLine(0, 0, appletWidth, 0);
		g.drawLine(1, 1, appletWidth-1, 1);
		g.drawLine(2, 2, appletWidth-2, 2);
		g.drawLine(0, 0, 0, appletHeight-1);
		g.drawLine(1, 1, 1, appletHeight-2);
		g.drawLine(2, 2, 2, appletHeight-3);

		g.setColor(darkgray);	
		g.drawLine(appletWidth-1, 1, appletWidth-1, appletHeight);
		g.drawLine(appletWidth-2, 2, appletWidth-2, appletHeight);
		g.drawLine(appletWidth-3, 3, appletWidth-3, appletHeight);
		g.drawLine(0, appletHeight-1, appletWidth, appletHeight-1);
		g.drawLine(1, appletHeight-2, appletWidth, appletHeight-2);
		g.drawLine(2, appletHeight-3, appletWidth, appletHeight-3);

		//タイトル
		g.drawImage(titleimage, 3, 3, this);	//タイトル
		// Draws the fixed artwork that paint does not redraw: title and marks.
		g.drawImage(mri_filetr, 339, 300, this);	//folder

		//foldrer
		g.drawImage(mri_folertr, 339, 163, this);	//folder
		//multiselect
		g.drawImage(mri_multisel, 49, 467, this);	//filelist mark//local
		g.drawImage(mri_multisel, 451, 467, this);	//filelist mark//remote

		//addIcons
		setIcon(g);
	}

	/**
	 * Draws the current image of each button at the same coordinates that myMouseDown and
	 * myMouseUp test, so drawing and hit tests move together if the margins change.
	 */
	private void setIcon(Graphics g) {

		//swap icon
		g.drawImage(dir_up_local, lil_margin, lit_margin, this);	//上の階層へ//local
		g.drawImage(dir_root_local, lil_margin+fbtn_w, lit_margin, this);	//dirlist//local
		g.drawImage(reload_local, lil_margin+fbtn_w*2, lit_margin, this);	//dirlist//local
		g.drawImage(s_all_local, lil_margin+fbtn_w*3, lit_margin, this);	//dirlist//local
		g.drawImage(mkdir_local, lil_margin+fbtn_w*4, lit_margin, this);	//filelist cmd//local
		//swap icon
		g.drawImage(dir_up_remote, ril_margin, rit_margin, this);	//上の階層へ//remote
		g.drawImage(dir_root_remote, ril_margin+fbtn_w, rit_margin, this);	//dirlist必要？//remote
		g.drawImage(reload_remote, ril_margin+fbtn_w*2, rit_margin, this);	//dirlist cmd//remote
		g.drawImage(s_all_remote, ril_margin+fbtn_w*3, rit_margin, this);	//filelist cmd//remote
		g.drawImage(mkdir_remote, ril_margin+fbtn_w*4, rit_margin, this);	//filelist cmd//remote

		//up arrow and down start ->*
		g.drawImage(fr_copy, 388, farrow_margin, this);	//remote->local
		g.drawImage(fl_copy, 388, farrow_margin+48, this);	//local->remote

		g.drawImage(dr_copy, 388, darrow_margin, this);	//remote->local
		g.drawImage(dl_copy, 388, darrow_margin+48, this);	//local->remote

		//folder
		g.drawImage(mri_filetr, 374, 305, this);	//folder
		g.drawImage(mri_folertr, 374, 163, this);	//folder
		//multiselect
		g.drawImage(mri_multisel, 49, 448, this);	//dirlist mark//local
		g.drawImage(mri_multisel, 451, 448, this);	//dirlist mark//remote

	}

	/**
	 * Writes the host name at (350, 40) with no call from this class.
	 */
	private void setLabel(Graphics g) {
		//draw label
		g.drawString(host, 350, 40);
	}

	/**
	 * Sizes the drive canvas to hold every drive: width = count × 32 + 10, e.g. 3 drives give 106
	 * pixels; the pane then shows scroll bars as needed.
	 */
	public void cv_local_setSize() {
		local_cnt = cv_local.getitemsize();	//get # of local drives
		cv_local.setSize((local_cnt*item_height)+10, 40);
		cvl_pane.doLayout();
	}

	public void cv_remote_setSize() {
		remote_cnt = cv_remote.getitemsize();	//get # of remote drives
		cv_remote.setSize((remote_cnt*item_height)+10, 40);
		cvr_pane.doLayout();
	}

	/**
	 * Same size rule as cv_local_setSize, but removes and re-adds the canvas so the scroll pane
	 * resets its view.
	 */
	public void cv_local_clear() {
		local_cnt = cv_local.getitemsize();	//get # of local drives
		cv_local.setSize((local_cnt*item_height)+10, 40);
		cvl_pane.remove(cv_local);
		cvl_pane.add(cv_local);
		cvl_pane.doLayout();
	}

	public void cv_remote_clear() {
		remote_cnt = cv_remote.getitemsize();	//get # of remote drives
		cv_remote.setSize((remote_cnt*item_height)+10, 40);
		cvr_pane.remove(cv_remote);
		cvr_pane.add(cv_remote);
		cvr_pane.doLayout();
	}

	/**
	 * Walks up the parent chain to the enclosing Frame; returns null when there is none.
	 */
	public Frame getFrame() {
		Component comp = getParent();

		while(!(comp instanceof Frame) && comp!=null) {
			comp=comp.getParent();
		}
		return ((Frame)comp);
	}

	public void set_ret_value(int mod) {
		dlg_return_value = mod;
	}

    /**
     * Connection sequence: open socket, get credentials, negotiate. On success the connection is
     * marked live and netio11 code 0 starts the first exchange; on any failure the remote drive
     * area is given its disconnected look, the page is told, and mouse and component events are
     * turned off.
     */
    public void run() {

        if(open()==0) {
			//try to negotiate with server
			getUserIdPassword();

			if (negotiate()==true) {
				fconnect = true;
				new netio11(this, is, os, 0);          //initial set connection
			} else {
				// negotiate failed
				cv_remote.disconnect_bg();
				//notify failure to Java/JS application object
				notifyFailure();
				//disableEvents
				disableEvents(AWTEvent.COMPONENT_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
			}

        } else {
			cv_remote.disconnect_bg();
			//notify error to Java/JS application object
			notifyFailure();
			//disable local events
			disableEvents(AWTEvent.COMPONENT_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }
	}


	//ネゴシェーション失敗処理の時
	public void event_disable() {
		disableEvents(AWTEvent.COMPONENT_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * Returns 0 when the socket and both buffered streams are ready, -1 otherwise.
	 */
	public int open() {
		sock = openSocket(host, PORT);
		if (sock == null)
			return(-1);
		try {
			// Reads block for at most 10 seconds; a failure to set the timeout is ignored and the
			// socket is still used.
			sock.setSoTimeout(10 * 1000);	// after 10 seconds aborts socket operation

		} catch (SocketException se) { }

		try {
			is = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			os = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
		} catch (IOException ioe) {
			return(-1);
		} catch (NullPointerException npe) {
			return(-1);
		}
		return(0);
	}

	/**
	 * fSSL, set in init, picks the socket type; both helpers return null when they cannot connect.
	 */
	private Socket openSocket(String hostname, int portNumber) {
		if (!fSSL)
			return(openSocketNormal(hostname, portNumber));
		else
			return(openSocketSSL(hostname, portNumber));
	}

	private Socket openSocketNormal(String hostname, int portNumber) {
    	Socket sock = null;

		try {
			sock = new Socket(hostname, portNumber);
		} catch (UnknownHostException uhe) {
		} catch (IOException ioe) {
		}

		return(sock);
	}

	private Socket openSocketSSL(String hostname, int portNumber) {
		return((new sslsock()).openSocket(hostname, portNumber));
	}


	private void closeSocket(Socket sock) {
		try {
			if(sock!=null) {
				sock.close();
			}
		} catch (IOException ioe) {
		}
	}

	/**
	 * Decodes Shift_JIS bytes, then round-trips the text through JIS; if either encoding is
	 * unavailable the bytes are decoded with the default charset.
	 */
	public String S2J(byte[] in) {
			byte[] jisbyte;
		try {
			String str = new String(in, "SJIS");
			jisbyte = str.getBytes("JIS");
			return new String(jisbyte, "JIS");
		} catch (UnsupportedEncodingException uee) {
				return new String(in);
		}
	}
	/**
	 * Reverse of S2J: round-trips through JIS and returns Shift_JIS bytes, or default-charset
	 * bytes if an encoding is missing.
	 */
	public byte[] J2S(String str) {
		byte[] sjisbyte;

		try {
			//いったんJISに落とす
			sjisbyte = str.getBytes("JIS");
			//JISから文字列に戻す
			str = new String(sjisbyte, "JIS");

			return str.getBytes("SJIS");
		} catch (UnsupportedEncodingException uee) {
				return str.getBytes();
		}
	}

	/**
	 * Must run before setCanvas: it creates the off-screen image and its Graphics, and registers
	 * images with the tracker.
	 */
	private void loadImage() {

		tracker = new MediaTracker(this);
		//イメージ作成
		bg = createImage(appletWidth, appletHeight);
		//描画オブジェクト作成
		osGraphics = bg.getGraphics();

		// Images are fetched relative to the page's location, not the applet's code base.
		titleimage = getImage(getDocumentBase(), "file/ftptitle.gif");	//タイトルロゴ
		mri_filetr = getImage(getDocumentBase(), "file/mrifilet.gif");
		mri_folertr = getImage(getDocumentBase(), "file/mrifoler.gif");
		//multisele
		mri_multisel = getImage(getDocumentBase(), "file/mrimulti.gif");	//マルチマーク
		//drive icon
		dr_image = getImage(getDocumentBase(), "file/dremove.gif");	//removable
		df_image = getImage(getDocumentBase(), "file/dfixed.gif");	//fixed
		dc_image = getImage(getDocumentBase(), "file/dcdrom.gif");	//cdrom
		dn_image = getImage(getDocumentBase(), "file/dremote.gif");	//remote

		// color/bw icon
		dir_up_tmp[0] = getImage(getDocumentBase(), "file/dirup0.gif");
		dir_root_tmp[0] = getImage(getDocumentBase(), "file/d_root0.gif");
		reload_tmp[0] = getImage(getDocumentBase(), "file/reload0.gif");
		s_all_tmp[0] = getImage(getDocumentBase(), "file/s_all0.gif");
		mkdir_tmp[0] = getImage(getDocumentBase(), "file/mkdir0.gif");
		fr_copy_tmp[0] = getImage(getDocumentBase(), "file/r_copy0.gif");
		fl_copy_tmp[0] = getImage(getDocumentBase(), "file/l_copy0.gif");
		// The folder arrows reuse the file arrow images, so only fr and fl are registered with the
		// tracker.
		dr_copy_tmp[0] = fr_copy_tmp[0];
		dl_copy_tmp[0] = fl_copy_tmp[0];
		//press icon
		dir_up_tmp[1] = getImage(getDocumentBase(), "file/dirup1.gif");
		dir_root_tmp[1] = getImage(getDocumentBase(), "file/d_root1.gif");
		reload_tmp[1] = getImage(getDocumentBase(), "file/reload1.gif");
		s_all_tmp[1] = getImage(getDocumentBase(), "file/s_all1.gif");
		mkdir_tmp[1] = getImage(getDocumentBase(), "file/mkdir1.gif");
		fr_copy_tmp[1] = getImage(getDocumentBase(), "file/r_copy1.gif");
		fl_copy_tmp[1] = getImage(getDocumentBase(), "file/l_copy1.gif");
		dr_copy_tmp[1] = fr_copy_tmp[1];
		dl_copy_tmp[1] = fl_copy_tmp[1];

		// MediaTrackerにイメージを登録
		tracker.addImage(titleimage,0);
		tracker.addImage(dr_image,0);
		tracker.addImage(dc_image,0);
		tracker.addImage(df_image,0);
		tracker.addImage(dn_image,0);
		tracker.addImage(dir_up_tmp[0],0);
		tracker.addImage(dir_root_tmp[0],0);
		tracker.addImage(reload_tmp[0],0);
		tracker.addImage(s_all_tmp[0],0);
		tracker.addImage(mkdir_tmp[0],0);
		tracker.addImage(fr_copy_tmp[0],0);
		tracker.addImage(fl_copy_tmp[0],0);
		// Nothing waits on group 1, so a pressed image may still be loading the first time a
		// button is pressed.
		tracker.addImage(dir_up_tmp[1],1);
		tracker.addImage(dir_root_tmp[1],1);
		tracker.addImage(reload_tmp[1],1);
		tracker.addImage(s_all_tmp[1],1);
		tracker.addImage(mkdir_tmp[1],1);
		tracker.addImage(fr_copy_tmp[1],1);
		tracker.addImage(fl_copy_tmp[1],1);
	}

////////////////////////////////////////
	//Layoutマネージャー関連
////////////////////////////////////////
	public void layoutContainer(Container parent) {
		//一括リサイズ＆配置
		label_local.setBounds(lil_margin, 24, appletWidth/2-lil_margin*2, item_height);
		// Fixed placement with no scaling: each pane is 400 − 2 × 30 = 340 wide, local starting at
		// x = 30 and remote at x = 430, rows at y = 24, 56, 128, 160 and 300.
		label_remote.setBounds(ril_margin, 24, appletWidth/2-lil_margin*2, item_height);
		cvl_pane.setBounds(lil_margin, 24+32, appletWidth/2-lil_margin*2, item_height*2);
		cvr_pane.setBounds(ril_margin, 24+32, appletWidth/2-lil_margin*2, item_height*2);
		tf_local.setBounds(lil_margin, 128, appletWidth/2-lil_margin*2, 25);
		tf_remote.setBounds(ril_margin, 128, appletWidth/2-lil_margin*2, 25);
		dir_local.setBounds(lil_margin, 160, appletWidth/2-lil_margin*2, 96);
		dir_remote.setBounds(ril_margin, 160, appletWidth/2-lil_margin*2, 96);
		file_local.setBounds(lil_margin, 300, appletWidth/2-lil_margin*2, 144);
		file_remote.setBounds(ril_margin, 300, appletWidth/2-lil_margin*2, 144);
		// The multi-select checkboxes sit just left of the marks drawn at (49, 467) and (451,
		// 467).
		lf_check.setBounds(30, 450, 15, 16);
		rf_check.setBounds(430, 450, 15, 16);
		status_panel.setBounds(250, 490, 300, 50);
		//あぷれっとこんてな
		setBounds(0, 0, appletWidth, appletHeight);
	}

	/**
	 * Minimum and preferred sizes are both the fixed 800 × 550.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		return(preferredLayoutSize(parent));
	}

	/**
	 * Always returns the fixed applet size, whatever the container holds.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		return(new Dimension(appletWidth, appletHeight));
	}

	/**
	 * Components are placed by field reference in layoutContainer, so the registration callbacks
	 * do nothing.
	 */
	public void addLayoutComponent(String arg1, Component arg2) { }

	public void removeLayoutComponent(Component arg1) { }

////////////////////////////////////////
//リスナ
////////////////////////////////////////
	public void actionPerformed(ActionEvent event)
	{
		// Handles Enter in either path field; nothing happens while sends are blocked.
		String ltf_cd;
		String rtf_cd;

		if (fsendblock == true)
			return;

		// A local path is listed only if checkCurrentDrive accepts it; otherwise the field is
		// reset to the current folder.
		if (event.getSource() == tf_local) {
			//テキストフィールド入力されたらローカルディレクトリへ移動
			ltf_cd = tf_local.getText();
			if(cv_local.checkCurrentDrive(ltf_cd))
			{
				// File read privilege is turned on just for the listing and then off again.
				PrivilegeManager.enablePrivilege("UniversalFileRead");
				dir_local.getFlist(ltf_cd);	//change

				PrivilegeManager.disablePrivilege("UniversalFileRead");
			}
			else
			{
				tf_local.setText(dir_local.getCurrentDir());
			}
			// Caret goes to the byte length of the current folder, which for multibyte names is
			// larger than the character count.
			tf_local.setCaretPosition(dir_local.getCurrentDir().getBytes().length);
			} else if (event.getSource() == tf_remote) {
				//テキストフィールド入力されたらリモートディレクトリへ移動
			rtf_cd = tf_remote.getText();
			//テキストフイールド最後に'\'ないとだめだー
			if (!(rtf_cd.endsWith("\\")))
				rtf_cd = rtf_cd + "\\";
			// A missing trailing backslash is added before the check, e.g. "C:\temp" becomes
			// "C:\temp\"; code 15 asks netio11 to change the remote folder.
			if(cv_remote.checkCurrentDrive(rtf_cd)) {
				new netio11(this, is, os, rtf_cd, 15);
				//so at netio, let's check return status
			} else {

				// For OS ids 0-4 the remote folder is shown as is; for others it is re-decoded
				// from Shift_JIS with S2J.
				switch (getOSid()) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						tf_remote.setText(dir_remote.getCurrentDir());
						break;
					default:
						tf_remote.setText(S2J(dir_remote.getCurrentDir().getBytes()));
						break;
				}
				// Caret goes to the byte length of the shown text.
				tf_remote.setCaretPosition(tf_remote.getText().getBytes().length);
			}
		}
	}

	/**
	 * Keeps each file list's multi-select mode in step with its checkbox.
	 */
	public void itemStateChanged(ItemEvent event) {
		//チェックボックスにマークがついたらデータ領域にチェック
		if (event.getSource() == lf_check) {
			file_local.setMultiSelect(lf_check.getState());
		} else if (event.getSource() == rf_check) {
			file_remote.setMultiSelect(rf_check.getState());
		}
	}

	//描画領域のマウスイベント
	public void processMouseEvent(MouseEvent e) {
		// (x,y) coordinates to draw objects
		int x = e.getX();
		int y = e.getY();

		// Only press and release are handled; a click carries no extra action because the release
		// already ran it.
		switch(e.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				myMouseDown(x, y);
				break;
			case MouseEvent.MOUSE_CLICKED:
				break;
			case MouseEvent.MOUSE_RELEASED:
				myMouseUp(x, y);
				break;
		}
	}

	/**
	 * Marks at most one button pressed: branches are tested in order and the first match returns,
	 * so a point on a shared edge such as x = 102 goes to the left button. A button whose flag is
	 * already true is skipped.
	 */
	public void myMouseDown(int x, int y) {
 
			// Up, root and mkdir on the local side and both folder arrows ignore presses when the
			// OS id is 4.
			if (fdirup_local==false && getOSid() !=4 && x >= lil_margin && x <= lil_margin+(fbtn_w) && y >= lit_margin && y <= (lit_margin+fbtn_h)) { 
				fdirup_local = true;
				dir_up_local = dir_up_tmp[1];
				// Limits drawing on the off-screen image to the button's 72 × 24 rectangle while
				// the repaint is requested, then restores the full-size clip.
				osGraphics.clipRect(30, 270, 72, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			} else if (fdirroot_local==false && getOSid() !=4 && x >= lil_margin+fbtn_w && x <= lil_margin+(fbtn_w)*2 && y >= lit_margin && y <= (lit_margin+fbtn_h)) { 
				fdirroot_local = true;
				dir_root_local = dir_root_tmp[1];
				osGraphics.clipRect(102, 270, 72, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			} else if (freload_local==false && x >= lil_margin+fbtn_w*2 && x <= lil_margin+(fbtn_w)*3 && y >= lit_margin && y <= (lit_margin+fbtn_h)) { 
				freload_local = true;
				reload_local = reload_tmp[1];
				osGraphics.clipRect(174, 270, 72, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			} else if (fsall_local==false && x >= lil_margin+fbtn_w*3 && x <= lil_margin+(fbtn_w)*4 && y >= lit_margin && y <= (lit_margin+fbtn_h)) { 
				fsall_local = true;
				s_all_local = s_all_tmp[1];
				osGraphics.clipRect(246, 270, 72, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			} else if (fmkdir_local==false && getOSid() !=4 && x >= lil_margin+fbtn_w*4 && x <= lil_margin+(fbtn_w)*5 && y >= lit_margin && y <= (lit_margin+fbtn_h)) { 
				fmkdir_local = true;
				mkdir_local = mkdir_tmp[1];
				osGraphics.clipRect(318, 270, 72, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			} else if (fdirup_remote==false && x >= ril_margin && x <= ril_margin+(fbtn_w) && y >= rit_margin && y <= (rit_margin+fbtn_h)) { 
				fdirup_remote = true;
				dir_up_remote = dir_up_tmp[1];
				osGraphics.clipRect(430, 270, 72, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			} else if (fdirroot_remote==false && x >= ril_margin+fbtn_w && x <= ril_margin+(fbtn_w)*2 && y >= rit_margin && y <= (rit_margin+fbtn_h)) { 
				fdirroot_remote = true;
				dir_root_remote = dir_root_tmp[1];
				osGraphics.clipRect(502, 270, 72, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			} else if (freload_remote==false && x >= ril_margin+fbtn_w*2 && x <= ril_margin+(fbtn_w)*3 && y >= rit_margin && y <= (rit_margin+fbtn_h)) { 
				freload_remote = true;
				reload_remote = reload_tmp[1];
				osGraphics.clipRect(574, 270, 72, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			} else if (fsall_remote==false && x >= ril_margin+fbtn_w*3 && x <= ril_margin+(fbtn_w)*4 && y >= rit_margin && y <= (rit_margin+fbtn_h)) { 
				fsall_remote = true;
				s_all_remote = s_all_tmp[1];
				osGraphics.clipRect(646, 270, 72, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			} else if (fmkdir_remote==false && x >= ril_margin+fbtn_w*4 && x <= ril_margin+(fbtn_w)*5 && y >= rit_margin && y <= (rit_margin+fbtn_h)) { 
				fmkdir_remote = true;
				mkdir_remote = mkdir_tmp[1];
				osGraphics.clipRect(718, 270, 72, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			} else if (ffrcopy==false && x >= 388 && x <= 388+(fbtn_h) && y >= farrow_margin && y <= farrow_margin+fbtn_h) { 
				ffrcopy = true;
				fr_copy = fr_copy_tmp[1];
				osGraphics.clipRect(388, 332, 24, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			} else if (fflcopy==false && x >= 388 && x <= 388+(fbtn_h) && y >= farrow_margin+48 && y <= farrow_margin+48+fbtn_h) { 
				fflcopy = true;
				fl_copy = fl_copy_tmp[1];
				osGraphics.clipRect(388, 380, 24, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			} else if (fdrcopy==false && getOSid() !=4 && x >= 388 && x <= 388+(fbtn_h) && y >= darrow_margin && y <= darrow_margin+fbtn_h) { 
				fdrcopy = true;
				dr_copy = dr_copy_tmp[1];
				osGraphics.clipRect(388, 182, 24, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			} else if (fdlcopy==false && getOSid() !=4 && x >= 388 && x <= 388+(fbtn_h) && y >= darrow_margin+48 && y <= darrow_margin+48+fbtn_h) { 
				fdlcopy = true;
				dl_copy = dl_copy_tmp[1];
				osGraphics.clipRect(388, 230, 24, 24); 
				repaint();
				osGraphics.setClip(0, 0, appletWidth, appletHeight);
				return;
			}
	}

	/**
	 * Acts only when the release falls on the same button whose press flag is set: it restores the
	 * normal image and, unless sends are blocked, creates netio11 with that button's code (1-14,
	 * local buttons first). Otherwise it falls through to the end and clears every press.
	 */
	public void myMouseUp(int x, int y) {

			if (fdirup_local==true && getOSid() !=4 && x >= lil_margin && x <= lil_margin+(fbtn_w) && y >= lit_margin && y <= (lit_margin+fbtn_h)) { 
				fdirup_local = false;
				dir_up_local = dir_up_tmp[0];
				// Only the netio11 line depends on fsendblock; the repaint and return run either
				// way.
				if (fsendblock !=true)
					new netio11(this, is, os, 1);
					repaint();
					return;
			} else if (fdirroot_local==true && getOSid() !=4 && x >= lil_margin+fbtn_w && x <= lil_margin+(fbtn_w)*2 && y >= lit_margin && y <= (lit_margin+fbtn_h)) { 
				fdirroot_local = false;
				dir_root_local = dir_root_tmp[0];
				if (fsendblock !=true)
					new netio11(this, is, os, 2);
					repaint();
					return;
			} else if (freload_local==true && x >= lil_margin+fbtn_w*2 && x <= lil_margin+(fbtn_w)*3 && y >= lit_margin && y <= (lit_margin+fbtn_h)) { 
				freload_local = false;
				reload_local = reload_tmp[0];
				if (fsendblock !=true)
					new netio11(this, is, os, 3);
					repaint();
					return;
			} else if (fsall_local==true && x >= lil_margin+fbtn_w*3 && x <= lil_margin+(fbtn_w)*4 && y >= lit_margin && y <= (lit_margin+fbtn_h)) { 
				fsall_local = false;
				s_all_local = s_all_tmp[0];
				// Select-all toggles: if multi-select is on, it is turned off without a network
				// call; otherwise the checkbox is ticked and code 4 is sent.
				if (lf_check.getState() == true) {
					file_local.setMultiSelect(false);
					lf_check.setState(false);
				} else {
					lf_check.setState(true);
					if (fsendblock !=true)
						new netio11(this, is, os, 4);
				}
					repaint();
					return;
			} else if (fmkdir_local==true && getOSid() !=4 && x >= lil_margin+fbtn_w*4 && x <= lil_margin+(fbtn_w)*5 && y >= lit_margin && y <= (lit_margin+fbtn_h)) { 
				fmkdir_local = false;
				mkdir_local = mkdir_tmp[0];
				if (fsendblock !=true)
					new netio11(this, is, os, 5);
					repaint();
					return;
			} else if (fdirup_remote==true && x >= ril_margin && x <= ril_margin+(fbtn_w) && y >= rit_margin && y <= (rit_margin+fbtn_h)) {
				fdirup_remote = false;
				dir_up_remote = dir_up_tmp[0];
				if (fsendblock !=true)
					new netio11(this, is, os, 6);
					repaint();
					return;
			} else if (fdirroot_remote==true && x >= ril_margin+fbtn_w && x <= ril_margin+(fbtn_w)*2 && y >= rit_margin && y <= (rit_margin+fbtn_h)) { 
				fdirroot_remote = false;
				dir_root_remote = dir_root_tmp[0];
				if (fsendblock !=true)
					new netio11(this, is, os, 7);
					repaint();
					return;
			} else if (freload_remote==true && x >= ril_margin+fbtn_w*2 && x <= ril_margin+(fbtn_w)*3 && y >= rit_margin && y <= (rit_margin+fbtn_h)) { 
				freload_remote = false;
				reload_remote = reload_tmp[0];
				if (fsendblock !=true)
					new netio11(this, is, os, 8);
					repaint();
					return;
			} else if (fsall_remote==true && x >= ril_margin+fbtn_w*3 && x <= ril_margin+(fbtn_w)*4 && y >= rit_margin && y <= (rit_margin+fbtn_h)) { 
				fsall_remote = false;
				s_all_remote = s_all_tmp[0];
				// Unlike the local side, the remote else branch sends code 9 without ticking
				// rf_check here.
				if (rf_check.getState() == true) {
					file_remote.setMultiSelect(false);
					rf_check.setState(false);
				} else {
					if (fsendblock !=true)
						new netio11(this, is, os, 9);
				}
					repaint();
					return;
			} else if (fmkdir_remote==true && x >= ril_margin+fbtn_w*4 && x <= ril_margin+(fbtn_w)*5 && y >= rit_margin && y <= (rit_margin+fbtn_h)) { 
				fmkdir_remote = false;
				mkdir_remote = mkdir_tmp[0];
				if (fsendblock !=true)
					new netio11(this, is, os, 10);
					repaint();
					return;
			} else if (ffrcopy==true && x >= 388 && x <= 388+(fbtn_h) && y >= farrow_margin && y <= farrow_margin+fbtn_h) { 
				ffrcopy = false;
				fr_copy = fr_copy_tmp[0];
				if (fsendblock !=true)
					new netio11(this, is, os, 11);
					repaint();
					return;
			} else if (fflcopy==true && x >= 388 && x <= 388+(fbtn_h) && y >= farrow_margin+48 && y <= farrow_margin+48+fbtn_h) { 
				fflcopy = false;
				fl_copy = fl_copy_tmp[0];
				if (fsendblock !=true)
					new netio11(this, is, os, 12);
					repaint();
					return;
			} else if (fdrcopy==true && getOSid()!=4 && x >= 388 && x <= 388+(fbtn_h) && y >= darrow_margin && y <= darrow_margin+fbtn_h) { 
				fdrcopy = false;
				dr_copy = dr_copy_tmp[0];
				if (fsendblock !=true)
					new netio11(this, is, os, 13);
					repaint();
					return;
			} else if (fdlcopy==true && getOSid()!=4 && x >= 388 && x <= 388+(fbtn_h) && y >= darrow_margin+48 && y <= darrow_margin+48+fbtn_h) { 
				fdlcopy = false;
				dl_copy = dl_copy_tmp[0];
				if (fsendblock !=true)
					new netio11(this, is, os, 14);
					repaint();
					return;
			}

		//flag false
		fdirup_local = false;
		fdirroot_local = false;
		freload_local = false;
		fsall_local = false;
		fmkdir_local = false;
		fdirup_remote = false;
		fdirroot_remote = false;
		freload_remote = false;
		fsall_remote = false;
		fmkdir_remote = false;
		ffrcopy = false;
		fflcopy = false;
		fdrcopy = false;
		fdlcopy = false;

		setInitImage();		//reinit all images
		repaint();
	}

	/**
	 * Calls the page script copyAppletValues() and then reads its appletSize and appletPosition
	 * members as user id and password; with no script window both stay null.
	 */
	void getUserIdPassword() {
		if (win == null)
			return;

		win.eval("copyAppletValues()");
		strUserId = (String)win.getMember("appletSize");
		strPassword = (String)win.getMember("appletPosition");
	}

	/**
	 * Tells the hosting page about a disconnect; skipped when the script window could not be
	 * obtained.
	 */
	void notifyDisconnect() {
		if (win == null)
			return;
		win.eval("notifyDisconnect()");
	}

	/**
	 * Tells the hosting page that connecting or login failed; skipped when there is no script
	 * window.
	 */
	void notifyFailure() {
		if (win == null)
			return;
		win.eval("notifyConnectionFailure()");
	}

}
