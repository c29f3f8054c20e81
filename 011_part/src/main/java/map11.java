/*
 * Shows a paged list of remote servers in an applet, fed by a socket connection to the host that
 * served the applet. init() loads images and an offscreen 640x360 image, then starts a thread.
 * run() waits for the images, connects, sends a one-byte NEW request and stays in receiveData().
 * receiveData() reads 4-byte little-endian fields and adds, replaces or removes entries in h_data,
 * then redraws the rows, arrows, page number and host count offscreen. processMouseEvent() turns
 * presses into page changes, a one-byte UPDATE request on a fresh socket, or a browser window for
 * an entry. The list and paging fields are shared between the reader thread, which changes them
 * inside synchronized(this), and the synchronized mouse handler; paint() only copies the offscreen
 * image.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

//
// map11.java - main source of map11
//

public class map11 extends java.applet.Applet implements Runnable
{
	/**
	 * Streams of the main connection, set by open(); receiveData() reads is and sendnew() writes
	 * os.
	 */
	public DataInputStream is;
	public DataOutputStream os;
        /**
         * Main connection, or null when openSocket() could not connect.
         */
        Socket sock;

	byte[] hostname_buffer, ctrluser_buffer, ctrlhost_buffer;
	/**
	 * Reused for every 4-byte integer field, so each readFully overwrites the previous value and
	 * it must be converted before the next read.
	 */
	byte[] header = new byte[4];
	byte status_buf, dum_buf;
	int host_num;
	/**
	 * Both page numbers are 1-based; page_count is the number of MAXVIEW-entry pages the list
	 * needs and current_page is the one on screen.
	 */
	int page_count=1,current_page=1,len;
	String str;
	String host;
	/**
	 * Used when the ControlPort parameter is missing or not a number.
	 */
	final int defPort = 25348;
	int PORT;
	final int MAXVIEW = 10;	/* maximum remote session view number */
	int cu_len = 20, ch_len = 16;
	/**
	 * Single command bytes, each written as the whole request.
	 */
	public static final byte NEW = 0, TERMINATE = 1, UPDATE= 2;
	/**
	 * fdisconnect ends both the receive loop and run()'s wait loop; fTerminate marks the session
	 * as already over, so destroy() sends no TERMINATE.
	 */
	boolean fdisconnect = false, fTerminate = false;
	/**
	 * Whether the left and right page arrows are active; setArrowToCanvas() picks their images
	 * from these, and a press on an arrow counts only while its flag is true.
	 */
	boolean l_status=false, r_status=false;
	java.awt.Image bgimage, redimage, blueimage;
	java.awt.Image chatopenimage, chatcloseimage;
	java.awt.Image l_arrow_img,r_arrow_img,reload_img,bg;
	java.awt.Image l_arrow_img1,r_arrow_img1;
	java.awt.Graphics osGraphics; 	/* offscreen canvas shown by paint() */
	java.awt.MediaTracker tracker;
	/**
	 * Row k of a page (1-based) is cleared from y = 40 + (k-1)*32 and its text baseline is 33 +
	 * k*32.
	 */
	int item_height = 32;  /* server list graph. height per one server */

	/**
	 * serverInfo entries in arrival order; the entry at index i shows on page i/MAXVIEW + 1, row
	 * i%MAXVIEW + 1.
	 */
	java.util.Vector h_data = new java.util.Vector(); /* hostname data vectors */
	Thread mainThread;

	//
	// init() - initialize this applet
	//
	public void init()
	{
		// Every socket this applet opens goes to the code-base host.
		host = getCodeBase().getHost();
		// Must run before th_start(), because run() waits on tracker and draws into osGraphics.
		loadImage();

		try {
			// For example, ControlPort "5000" gives port 5003; a missing parameter makes
			// Integer.valueOf throw NumberFormatException, so defPort applies.
			PORT = java.lang.Integer.valueOf(getParameter("ControlPort")).intValue() + 3;
		} catch (NumberFormatException e) {
			PORT = defPort;
		}
		/* receive mouse events in processMouseEvent() */
		enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);

		// The thread is started here rather than in start(), so start() and stop() do nothing and
		// the session runs until destroy().
		th_start();		/* Start Thread */
	}

	public void start()
	{
	}

	public void stop()
	{
	}
	private void th_start()
	{
		// The null check keeps repeated calls from starting a second reader thread.
		if (mainThread == null) {
			mainThread  = new Thread(this);
			mainThread.start();
		}
	}

	private void th_stop()
	{
		if(mainThread != null)
			mainThread.stop();
		mainThread = null;
	}
	public void destroy()
	{
		// TERMINATE goes over a separate short-lived socket, not the main connection.
		if (!fTerminate) sendterminate();     /* send terminate command to server */
		fdisconnect = true;
		closeSocket(sock);
		th_stop();      // stop this thread
	}

	//
	// update() & paint() - paints contents of applet on canvas
	//
	public void update(java.awt.Graphics g) 
	{
		// Skips Component.update's background clear, because paint() covers the whole area with
		// the offscreen image.
		paint(g);
	}

	public void paint(java.awt.Graphics g) 
	{
		/* should be synchronized ??? */
		g.drawImage(bg, 0,0,this);

	}

	public void run()
	{
		try {
			// Blocks until every image added with id 0 has loaded; an interrupt ends the thread
			// without connecting.
			tracker.waitForAll();
		}
		catch (java.lang.InterruptedException e) {
			return;
		}

		// open() returns 0 only when both streams were created.
		if (open() == 0) {
			sendnew();
			receiveData();		/* receiveData and also draw them */

			// Stays here until destroy() sets fdisconnect, including after receiveData() returned
			// on a read error.
			while (!fdisconnect)  { 
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
				}
			}
			closeSocket(sock);
		} else {
			// Setting fTerminate stops destroy() from trying another connection to a host that
			// already refused one.
			fTerminate = true;
			drawInfoBox(osGraphics,"Connection failed");
			repaint();	    /* should be synchronized ??? */
			disableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
		}  
	}

	//
	// open() and close() - open and close socket
	//
	public int open()
	{
		// On a failed connect sock is null, so getInputStream throws NullPointerException, caught
		// below as a failure.
		sock = openSocket(host, PORT);
		try {
			is = new DataInputStream (new BufferedInputStream(sock.getInputStream()));
			os = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
		} catch (IOException e) {
			return -1;       // failed
		} catch (NullPointerException e) {
			return -1;
		}
		return 0;
	}

        /* send commands to server */
	private void sendnew()
	{
		try {
			// The stream is buffered, so the flush is what actually sends the byte.
			os.writeByte(NEW);
			os.flush();
		} catch (IOException ex) {
			return;
		}
	}

	private void sendupdate()
	{
		// UPDATE uses its own socket, which is closed right after the byte is sent.
		Socket sock_up;			/* socket for update */
		DataOutputStream os_up = null;
		sock_up = openSocket(host, PORT);

		try {
			os_up = new DataOutputStream(new BufferedOutputStream(sock_up.getOutputStream()));
		} catch (IOException e) {
			return;
		} catch (NullPointerException e) {
			return;
		}
		try {
			os_up.writeByte(UPDATE);
			os_up.flush();
		} catch (IOException ex) {
			return;
		}
		try {
			sock_up.close();
		} catch (IOException ex) {
			return;
		}
	}

	private void sendterminate()
	{
		Socket sock_term;		/* socket for terminate */
		DataOutputStream os_term = null;

		// A null socket from openSocket() ends up in the NullPointerException catch, and nothing
		// is sent.
		sock_term = openSocket(host, PORT);
		try {
			os_term = new DataOutputStream(new BufferedOutputStream(sock_term.getOutputStream()));
		} catch (IOException e) {
			return;
		} catch (NullPointerException e) {
			return;
		}
		try {
			os_term.writeByte(TERMINATE);
			os_term.flush();
		} catch (IOException ex) {
			return;
		}
		try {
			sock_term.close();
		} catch (IOException ex) {
			return;
		}
	}
	//
	// receiveData() - catches data sent from server
	//   and draw all server informations
	// also check whether an icon should be created or not.
	//
	public void receiveData() 
	{
		int i;
		boolean check_equal = false;
		// Draws the background, the reload button and the arrows before any rows are drawn.
		setCanvas(osGraphics);		/* set canvas  - load background gif & draw arrows */
		repaint();			/* set canvas, repaint with updating */
		while (!fdisconnect) {
			serverInfo sInfo = new serverInfo();
			try {
				is.readFully(header);
				// The low four bits select the message kind: 3 ends the session, 2 removes an
				// entry, and any other value is stored as the entry's status.
				int serv_status = byteArrayToInt(header);
				switch (serv_status&0xf) {
					// in case this is a terminate message
					case 3:
						// Setting both flags ends this loop, lets run() close the socket and keeps
						// destroy() from sending TERMINATE.
						fdisconnect = true;                                                        
						fTerminate = true; 

						drawInfoBox(osGraphics,"Terminated"); 

						repaint(); /* should be synchronized ??? */
						disableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
						break;
					case 2:
						// A removal message carries a port, a hostname length and then the
						// hostname bytes.
						is.readFully(header);
						int local_port = byteArrayToInt(header);
						is.readFully(header);
						int length = byteArrayToInt(header);
						hostname_buffer = readField(length);
						// The last byte of every text field is dropped; a field of length 1 gives
						// an empty string.
						String hostname = new String(hostname_buffer,0,length-1);
						// Entries are keyed by the exact string "hostname:port", so the same host
						// on another port is a separate entry.
						String item_title = hostname+":"+local_port;
						sInfo.setHostname(item_title);

						synchronized (this) {	/* the mouse handler reads the list and pages */
							/* compare with stored hostnames, erase */
							if (!h_data.isEmpty()) {
								for (i = 0; i < h_data.size(); i++) {
									serverInfo tInfo = (serverInfo)h_data.elementAt(i);
									if (sInfo.getHostname().compareTo(tInfo.getHostname()) == 0) {
										h_data.removeElementAt(i);
										// Example: with 11 entries on 2 pages, removing one leaves
										// 10, and since (2-1)*10 >= 10, page_count becomes 1.
										if (page_count > 1 && (page_count-1) * MAXVIEW >= h_data.size()) /* check page # */
											page_count--;
										if (current_page > page_count) /* check current_page # */
											current_page = page_count;

										// The four cases cover every combination of page position,
										// so both arrow flags are always reassigned.
										if (current_page == 1 && page_count == 1) {
											l_status = false;
											r_status = false;
										}
										if (current_page == 1 && page_count > 1) {
											l_status = false;
											r_status = true;
										}
										if (current_page > 1 && current_page == page_count) {
											l_status = true;
											r_status = false;
										}
										if (current_page > 1 && current_page < page_count) {
											l_status = true;
											r_status = true;
										}
										setArrowToCanvas(osGraphics);
										setPageToCanvas(osGraphics);
										setHostnumToCanvas(osGraphics);
										drawPage(osGraphics); /* erase the specified hostname’S graph */
										repaint();      /* should be synchronized ??? */
										// Stops at the first match, because removeElementAt shifts
										// the later entries down one index.
										break;
									}
								}
							}
						}
						break;
					default:
						// A status message carries a port, a hostname length, a ctrluser length
						// and a ctrlhost length, followed by the three text fields.
						sInfo.setStatus(serv_status);

						/* receive 4 length data  */
						is.readFully(header);
						local_port = byteArrayToInt(header);

						is.readFully(header);
						length = byteArrayToInt(header);

						is.readFully(header);
						int cu_length = byteArrayToInt(header);                                           
						is.readFully(header);
						int ch_length = byteArrayToInt(header);
						/* receive each datas */
						ctrluser_buffer = readField(cu_length);
						String ctrluser = new String(ctrluser_buffer,0,cu_length-1);
						sInfo.setCtrlUser(ctrluser);

						ctrlhost_buffer = readField(ch_length);
						String ctrlhost = new String(ctrlhost_buffer,0,ch_length-1);
						sInfo.setCtrlHost(ctrlhost);

						hostname_buffer = readField(length);
						hostname = new String(hostname_buffer,0,length-1);
						item_title = hostname+":"+local_port;
						sInfo.setHostname(item_title);

						synchronized (this) {	/* the mouse handler reads the list and pages */
							/* compare with stored data, replace */
							if(!h_data.isEmpty()){
								// There is no break, so every index with the same key is replaced
								// and host_num ends at the last match.
								for (i = 0; i < h_data.size(); i++) {
									serverInfo tInfo = (serverInfo)h_data.elementAt(i);
									if (sInfo.getHostname().compareTo(tInfo.getHostname()) == 0) {
										h_data.setElementAt(sInfo,i);
										host_num = i + 1;	// set host num
										check_equal = true;
									}
								}
								if (check_equal == false) {
									h_data.addElement(sInfo);
									host_num = h_data.size();
								}
								// check_equal is declared outside the loop, so it is reset here
								// for the next message.
								check_equal = false;
							} 
							else {
								h_data.addElement(sInfo);
								host_num = h_data.size();
							}
							/* host & screen conditions */
							if ((current_page-1)*MAXVIEW < host_num && host_num <= current_page*MAXVIEW)   // host is on the current page
								setStringToCanvas(osGraphics, sInfo, host_num-(current_page-1)*MAXVIEW);   
							if (host_num > current_page*MAXVIEW) {	// host is on a later page
								r_status = true;
								setArrowToCanvas(osGraphics);
							}				
							// Example: with page_count 1 and an 11th entry, 10 < 11 raises
							// page_count to 2.
							if (page_count*MAXVIEW < h_data.size())                                                
								page_count++;
							setHostnumToCanvas(osGraphics);
							setPageToCanvas(osGraphics);
							repaint();		/* should be synchronized ??? */
						}
						break;
				}                                               
			} catch (IOException e) {
				fTerminate = true;
				drawInfoBox(osGraphics,"Connection failed");
				repaint();
				disableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
				return;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}
		}
	}

	public void close()
	{
		try {
			sock.close();
		} catch (IOException e) {
			return;
		}

	}


	/* read a length-prefixed field, growing the buffer as data arrives */
	private byte[] readField(int length) throws IOException
	{
		// A length of zero or less is rejected, which also keeps the length-1 string constructions
		// from going negative.
		if (length < 1)
			throw new IOException("invalid field length: " + length);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// The chunk size is capped at 4096, and read() may return fewer bytes than asked for, so
		// the loop runs until the full length has arrived.
		byte[] chunk = new byte[Math.min(length, 4096)];
		int remaining = length;
		while (remaining > 0) {
			int n = is.read(chunk, 0, Math.min(remaining, chunk.length));
			// A stream that ends before the field is complete throws EOFException, which
			// receiveData() handles as a lost connection.
			if (n < 0)
				throw new java.io.EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/* convert byte array into int value */
	private int byteArrayToInt(byte buf[]) 
	{
		int i;
		int data[] = new int[4];

		// Sign-extended bytes are shifted back into 0..255 before being combined.
		for (i = 0;i < 4;i++) {
			data[i] = buf[i];
			if(data[i]<0) data[i] = data[i]+256;
		}  

		// The value is little-endian: bytes {0xFF, 0x01, 0, 0} give 255 + 256 = 511; a last byte
		// of 0x80 or more gives a negative int.
		return (data[3]<<24)+(data[2]<<16)+(data[1]<<8)+data[0];
	}

	//
	// openSocket() & closeSocket()
	//
	private java.net.Socket openSocket(String host,int port)
	{
		java.net.Socket sock = null;
		try {
			// Both connection failures are swallowed, so callers must expect a null socket.
			sock = new java.net.Socket(host, port);
		} catch (UnknownHostException e) {
		} catch (IOException e) {
		}
		return sock;
	}

	private void closeSocket(java.net.Socket sock)
	{
		try {
			if (sock != null) sock.close();
		} catch (IOException e) {
		}
	}

	//   load images
	private void loadImage() {

		tracker = new java.awt.MediaTracker(this);

		/* set the canvas size */
		bg = createImage(640, 360);
		// All drawing goes to this image; paint() only copies it to the screen.
		osGraphics = bg.getGraphics();

		/* set icon images */
		bgimage = getImage(getDocumentBase(), "back.gif");
		redimage = getImage(getDocumentBase(), "red.gif");
		blueimage = getImage(getDocumentBase(), "blue.gif");
		chatopenimage = getImage(getDocumentBase(), "chatopen.gif");
		chatcloseimage = getImage(getDocumentBase(), "chatclos.gif");
		/* set arrows & reload images */
		l_arrow_img = getImage(getDocumentBase(), "l_arrow.gif");
		l_arrow_img1 = getImage(getDocumentBase(), "l_arrow1.gif");
		r_arrow_img = getImage(getDocumentBase(), "r_arrow.gif");
		r_arrow_img1 = getImage(getDocumentBase(), "r_arrow1.gif");
		reload_img = getImage(getDocumentBase(), "reload.gif");

		// All images share id 0, so a single waitForAll in run() covers them.
		tracker.addImage(bgimage,0); 
		tracker.addImage(redimage,0); 
		tracker.addImage(blueimage,0); 
		tracker.addImage(chatopenimage,0); 
		tracker.addImage(chatcloseimage,0); 
		tracker.addImage(l_arrow_img,0);
		tracker.addImage(l_arrow_img1,0);
		tracker.addImage(r_arrow_img,0);
		tracker.addImage(r_arrow_img1,0);
		tracker.addImage(reload_img,0);

	}

	/* draw background */
	private void setCanvas(java.awt.Graphics bg)
	{
		/* erase canvas */
		bg.setColor(java.awt.Color.black);  
		bg.fillRect(0,0,640,360);

		/* set map background */
		bg.drawImage(bgimage,0,0,this);

		// The reload image at x 410 matches the press area of x 411 to 429 in processMouseEvent().
		bg.drawImage(reload_img,410,2,this);

		setArrowToCanvas(bg);
	}

	/* draw arrow */
	private void setArrowToCanvas(java.awt.Graphics bg)
	{
		/* draw arrows of urging page */
		if(!l_status && !r_status) {
			/* neither arrow active */
			bg.drawImage(l_arrow_img1,440,0,this); 
			bg.drawImage(r_arrow_img1,460,0,this);  }
		if(!l_status && r_status) {
			/* detect only right  arrow  */
			bg.drawImage(l_arrow_img1,440,0,this); 
			bg.drawImage(r_arrow_img,460,0,this);  }
		if(l_status && !r_status){
			/* detect only left  arrow  */
			bg.drawImage(l_arrow_img,440,0,this);
			bg.drawImage(r_arrow_img1,460,0,this);  } 
		if(l_status && r_status){
			/* detect both sides arrow */   
			bg.drawImage(l_arrow_img,440,0,this);   
			bg.drawImage(r_arrow_img,460,0,this);  }
	}

	/* draw each page's icons  */
	private void drawPage(java.awt.Graphics bg)
	{
		int i,max;

		/* erase the previous page's icons */
		for (i = 0; i < MAXVIEW; i++) {
			bg.setColor(java.awt.Color.black);
			// All MAXVIEW row bands are cleared first, so rows left empty on a short last page
			// stay blank.
			bg.fillRect(0,40+i*item_height, 640, 32);
		}  

		/* set the max item number */		
		if(current_page * MAXVIEW <= h_data.size())
			max = current_page * MAXVIEW;
		else max = h_data.size();

		for (i = (current_page - 1) * MAXVIEW; i < max; i++) {
			serverInfo tInfo = (serverInfo)h_data.elementAt(i);
			setStringToCanvas(osGraphics, tInfo, i + 1 - (current_page - 1) * MAXVIEW); 
		}
	}


	private void setStringToCanvas(java.awt.Graphics bg,serverInfo sInfo,int item_no)
	{
		bg.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 20));
		// A status low nibble of 1 draws redimage together with the ctrluser and ctrlhost text; 0
		// draws blueimage without them; any other value clears nothing and draws no row.
		if ((sInfo.getStatus()&0xf) == 1) {
			bg.setColor(java.awt.Color.black);     /* overwrite the previous one */
			bg.fillRect(0,40+(item_no-1)*item_height, 640, 32); 
			bg.drawImage(redimage,5,20+item_no*item_height,this);
			bg.setColor(java.awt.Color.white);
			bg.drawString(sInfo.getHostname(),25,33+item_no*item_height);
			// Status bits 4 to 7 equal to 1 select chatopenimage; any other value selects
			// chatcloseimage.
			if ((sInfo.getStatus()&0xf0) == 0x10) {
				bg.drawImage(chatopenimage,330,10+item_no*item_height,this);
			} else {
				bg.drawImage(chatcloseimage,330,10+item_no*item_height,this);
			}
			bg.drawString(sInfo.getCtrlUser(),460,33+item_no*item_height);
			bg.drawString(sInfo.getCtrlHost(),530,33+item_no*item_height);
		} else if ((sInfo.getStatus()&0xf) == 0) {
			bg.setColor(java.awt.Color.black); /* overwrite the previous one */
			bg.fillRect(0,40+(item_no-1)*item_height, 640, 32);
			bg.setColor(java.awt.Color.white);      
			bg.drawImage(blueimage,5,20+item_no*item_height,this);
			bg.drawString(sInfo.getHostname(),25,33+item_no*item_height);
			if ((sInfo.getStatus()&0xf0) == 0x10) {
				bg.drawImage(chatopenimage,330,10+item_no*item_height,this);
			} else {
				bg.drawImage(chatcloseimage,330,10+item_no*item_height,this);
			}
		}
		bg.setColor(java.awt.Color.black);
		bg.drawLine(639,359,630,360);   
	}		


	/* draw urging page #  */
	private void setPageToCanvas(java.awt.Graphics bg)
	{
		bg.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 20));
		bg.setColor(java.awt.Color.black);
		// The old page text is cleared first because text drawn over text would pile up.
		bg.fillRect(590,0,50,19);
		bg.setColor(java.awt.Color.white);
		bg.drawString(java.lang.Integer.toString(current_page)
				+"/"+java.lang.Integer.toString(page_count),590,18);
		bg.setColor(java.awt.Color.black);  /* invisible for refreshing */   
		bg.drawLine(639,359,630,360);
	}

	/* draw the total # of server */
	private void setHostnumToCanvas(java.awt.Graphics bg) 
	{
		bg.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 20));
		bg.setColor(java.awt.Color.black);
		// The count box is 30 pixels wide.
		bg.fillRect(535,0,30,19);
		bg.setColor(java.awt.Color.white);
		bg.drawString(java.lang.Integer.toString(h_data.size()),535,18);
		bg.setColor(java.awt.Color.black);  // invisible for refresh
		bg.drawLine(639,359,630,360);
	}


	/* for showing message */
	void drawInfoBox(java.awt.Graphics g, String message) {
		int startX = 100,startY = 100, widthStr = 400,
			heightStr = 48, borderWidth = 10, borderHeight = 17 ;

		g.setColor(java.awt.Color.black);
		// Blanks the whole canvas, so the list is gone once a message is shown.
		g.fillRect(0, 0, 640, 360);
		g.setColor(new java.awt.Color(192,192,192));

		g.fillRect(startX, startY, widthStr, heightStr);
		g.draw3DRect(startX+1, startY+1, widthStr-2,heightStr-2,true);
		g.setColor(new java.awt.Color(0,0,0));
		g.drawRect(startX, startY, widthStr, heightStr);
		g.setFont(new java.awt.Font("Helvetica", java.awt.Font.BOLD, 24));
		g.setColor(new java.awt.Color(128,128,128));
		// The grey copy is offset by 2 pixels to act as a shadow under the white text.
		g.drawString(message, startX+borderWidth+2, startY+heightStr-borderHeight+2);
		g.setColor(new java.awt.Color(255,255,255));
		g.drawString(message, startX+borderWidth, startY+heightStr-borderHeight);

	}


	/* handle mouse presses on buttons and server items */
	public synchronized void processMouseEvent(java.awt.event.MouseEvent evt)
	{
		// minx, limit and miny bound the clickable area of the rows: x between 5 and 250, with
		// rows starting at y = 45.
		int i, minx=5,miny=45,limit=250,max;
		serverInfo sInfo;
		java.net.URL url;
		switch (evt.getID()) {

			case java.awt.event.MouseEvent.MOUSE_PRESSED:  
				int cursor_posX = evt.getX();
				int cursor_posY = evt.getY();
				int step1 = miny;

				// detect reload button
				if(cursor_posX > 410 && cursor_posX < 430 && cursor_posY > 0 && cursor_posY < 20) {
					showStatus("Now updating");

					// This runs synchronously on the event thread, so the press waits until the
					// UPDATE socket has been opened and closed.
					sendupdate();

					showStatus("");
					repaint();
					break;
				}
				// detect left button
				if(cursor_posX > 440 && cursor_posX < 460 
						&& cursor_posY > 0 && cursor_posY < 20 && l_status) {
					// The left arrow is accepted only while l_status is set, which keeps
					// current_page at 1 or higher.
					current_page--;
					if (current_page > 1)
						l_status = true;
					else l_status = false;

					r_status = true;
					setPageToCanvas(osGraphics);
					setArrowToCanvas(osGraphics);
					drawPage(osGraphics);
					repaint();     /* should be synchronized ??? */
					break;
				}
				// detect right button
				if(cursor_posX > 460 && cursor_posX < 480 
						&& cursor_posY > 0 && cursor_posY < 20 && r_status) {
					// The right arrow is accepted only while r_status is set, which is true only
					// when a later page exists.
					current_page++;
					l_status = true;
					if (current_page < page_count)
						r_status = true;
					else r_status = false; 
					setPageToCanvas(osGraphics);
					setArrowToCanvas(osGraphics);
					drawPage(osGraphics);
					repaint();      /* should be synchronized ??? */
					break;
				}

				/* set the max item number */
				if(current_page * MAXVIEW <= h_data.size())
					max = current_page * MAXVIEW;
				else max = h_data.size();

				// Only entries whose status low nibble is 0 respond to presses.
				for ( i = (current_page - 1) * MAXVIEW;i < max; i++) {      //check all
					sInfo = (serverInfo)h_data.elementAt(i);
					if((sInfo.getStatus()&0xf) == 0) {
						// Example: on page 1 the entry at index 2 is hit when y is between 45 +
						// 2*32 = 109 and 141, exclusive.
						if(minx < cursor_posX  && cursor_posX < limit
								&& step1 + (i - (current_page - 1) * MAXVIEW) * item_height < cursor_posY
								&& cursor_posY < step1 + (i - (current_page - 1) * MAXVIEW + 1) * item_height) {
							url = null;
							try {
								// The stored hostname already ends in ":port", so the URL targets
								// that port; a malformed name leaves url null and no page is
								// opened.
								url = new java.net.URL("http://"+sInfo.getHostname()+"/index.html"); 
							} catch (java.net.MalformedURLException e) {
							}
							if(url != null) {
								getAppletContext().showDocument(url,"_blank");
							}
						}
					}
				}
		}
	}
}
