/*
 * Runs a full-screen MIDP canvas that shows billing-point information with send and cancel
 * choices, and a paged ranking table with score submission and upload. The public entry points
 * showPointInfo, checkRank and openRanking fill textLayout or the table rows, pick a state and
 * take over the Display, remembering what was shown before. Key and pointer callbacks only record
 * a pending action and pointer positions. The static handleKey and updateState, given the canvas,
 * consume that action and poll the sender and score board, so the screen only progresses while
 * both are called repeatedly. paint reads the same state, scroll offset and heights to draw the
 * text or table, the scroll bar and the soft-key labels, whose sides follow softKeysSwapped.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import teldetec.microedition.lcdui.MIDhack;

/**
 * The state byte decides what paint draws and how handleKey and updateState react; the class also
 * receives the OK command of the phone-number form built in checkRank.
 */
public final class RankingCanvas extends Canvas implements CommandListener {
   /**
    * Values stored in state. STATE_IDLE and STATE_RETURNING have no case in paint, handleKey or
    * updateState, so in them only the background and panel are drawn and every action is dropped.
    */
   private static final byte STATE_IDLE = 0;
   private static final byte STATE_RETURNING = 1;
   private static final byte STATE_SENDING = 2;
   private static final byte STATE_MESSAGE = 3;
   private static final byte STATE_CONFIRM = 4;
   private static final byte STATE_CONNECT = 5;
   private static final byte STATE_PHONE_ENTRY = 7;
   private static final byte STATE_RESULT = 8;
   private static final byte STATE_RANKING = 9;
   private static final byte STATE_UPLOADING = 10;

   /**
    * COLOR_HIGHLIGHT and COLOR_ALERT are also placed at palette indexes 0 and 1 of textLayout in
    * the constructor.
    */
   private static final int COLOR_BACKGROUND = 0x000000;
   private static final int COLOR_PANEL = 0x336699;
   private static final int COLOR_TEXT = 0x99CCCC;
   private static final int COLOR_HIGHLIGHT = 0xFFFF00;
   private static final int COLOR_ALERT = 0xFF0000;

   private static final String STRING_RETURN = "Quay l\u1ea1i game";
   private static final String STRING_SEND = "G\u1eedi";
   private static final String STRING_CANCEL = "H\u1ee7y";
   private static final String STRING_CONNECT = "k\u1ebft n\u1ed1i";
   /**
    * Markers embedded in text given to textLayout; most messages built here open with STRING_CC0
    * or STRING_CC1 and close with STRING_CC.
    */
   private static final String STRING_CC0 = "%c0%";
   private static final String STRING_CC1 = "%c1%";
   private static final String STRING_CC = "%c%";
   /**
    * Shown when gameData is null (400), when lookup finds no description for the point (401), or
    * when the score table has no first title (403).
    */
   private static final String STRING_ERROR_400 = "%c1%Error 400%c%";
   private static final String STRING_ERROR_401 = "%c1%Error 401%c%";
   private static final String STRING_ERROR_403 = "%c1%Error 403%c%";
   private static final String STRING_SENDING = "\u0110ang g\u1eedi";
   private static final String STRING_UPLOAD_SUCCEEDED = "%c0%Upload th\u00e0nh c\u00f4ng, quay l\u1ea1i game%c%";
   private static final String STRING_CHECK_SYNTAX_BELOW = "%c1%Ki\u1ec3m tra l\u1ea1i c\u00fa ph\u00e1p b\u00ean d\u01b0\u1edbi";
   private static final String STRING_CONNECTION_INTERRUPTED = "%c1%K\u1ebft n\u1ed1i gi\u00e1n \u0111o\u1ea1n, h\u00e3y ki\u1ec3m tra m\u1ea1ng%c%";

   private MIDlet midlet;
   private Display display;

   /**
    * Whatever was current on the Display before this canvas took over; exposed through
    * getPrevious.
    */
   private Displayable previousDisplayable;

   /**
    * Set only in the constructor and read through isRunning.
    */
   private boolean running;

   /** The soco.bin contents if available, otherwise it is null. */
   private static String gameData;

   /** The current state of the menu. */
   private byte state;

   /**
    * Fixed at 176 by 208 in the constructor; every layout coordinate derives from these two
    * values.
    */
   private int width;
   private int height;

   /**
    * pointerX/pointerY hold the latest pointer position and pressX/pressY the drag anchor; -1
    * means no pointer is down. handleDrag moves the anchor as it consumes vertical travel.
    */
   private int pointerX;
   private int pointerY;
   private int pressX;
   private int pressY;

   /**
    * Minimum horizontal travel in pixels before handleDrag turns a drag into a LEFT or RIGHT
    * action.
    */
   private int dragThreshold;

   /**
    * If it is set to zero the left soft key acts as the left command and the
    * right soft key as the right command, otherwise in the opposite manner.
    */
   private int softKeysSwapped;

   /**
    * Pixel widths of the soft-key labels; pointerPressed treats taps within these widths plus 8
    * pixels of either bottom corner as soft-key presses. They are refreshed by the enter methods
    * and layoutRanking.
    */
   private int leftLabelWidth;
   private int rightLabelWidth;

   private Font font;
   /**
    * The font height plus 4 pixels; the unit for table rows, the top bar and the bottom label bar.
    */
   private byte lineHeight;

   /**
    * Pending input: a raw soft-key code, a game action, or -1 for none. Set by keyPressed,
    * pointerPressed and handleDrag, cleared by handleKey.
    */
   private int action;
   /**
    * Raw key codes compared directly in keyPressed, keyReleased and pointerPressed; set to -6 and
    * -7 in the constructor.
    */
   private int leftKey;
   private int rightKey;

   /**
    * scrollDirection is UP or DOWN while a scroll key is held, else -1; scrollVelocity is pixels
    * per updateScroll call, negative meaning toward the top.
    */
   private int scrollDirection;
   private int scrollVelocity;

   /**
    * Upload timing: lastMillis is the time of the previous update tick and elapsedMillis the base
    * the 30-second timeout is measured from; commandAction starts both at the current time.
    */
   private long elapsedMillis;
   private long lastMillis;

   /** The renderer used to display the message text. */
   private WrappedText textLayout;

   /**
    * scrollOffset is how many pixels the content is moved up, kept between 0 and contentHeight
    * minus viewHeight; contentHeight is the full height of the current text or table rows.
    */
   private int scrollOffset;
   private int contentHeight;

   /**
    * transcript accumulates the shown exchange, starting with "> " and growing with each sent
    * line; pendingText is the latest message placed after it.
    */
   private String transcript;
   private String pendingText;

   /**
    * Height of the visible content area: screen height minus two lineHeights and 8 for text views,
    * minus four for the table and minus three while uploading.
    */
   private int viewHeight;

   private SmsBillingManager sender;

   /**
    * Billing point given to showPointInfo, or -1 when none.
    */
   private int selectedIndex;

   private ConnectHandler connectHandler;

   private ScoreBoard scoreTable;

   /**
    * Table row counted from the top that paint draws in COLOR_HIGHLIGHT; set from submit, -1
    * highlights no row.
    */
   private int rankHighlight;

   /**
    * Current ranking page from 0, or -1 when no first title exists; -1 also hides the Top10 label
    * and blocks the left key in the result state.
    */
   private int pageIndex;

   /**
    * Score kept by checkRank for commandAction to submit with the phone number.
    */
   private int submittedScore;
   /**
    * Pairs from getRows: a score at each even index and its name at the following odd index.
    */
   private String[] rows;
   /**
    * Column centers computed by layoutRanking and used by paint for header and rows.
    */
   private int rankX;
   private int scoreX;
   private int nameX;
   /**
    * Cleared by openRanking; set by updateState once it has handled the finished load, so that
    * handling runs once per opening.
    */
   private boolean initialized;

   /**
    * Built by checkRank only when the score qualifies; released in commandAction after a valid
    * entry.
    */
   private Form phoneForm;
   private TextField phoneField;
   private Command okCommand;

   /**
    * Listener passed to showPointInfo and exposed through getItem.
    */
   private StateListener item;

   /**
    * Sets up font metrics, soft keys, the text renderer and the billing, connect and score
    * helpers, then starts an UpdateThread with this canvas once every field is set.
    */
   public RankingCanvas(MIDlet midlet, Display display, int screenWidth, int screenHeight, int lineHeight, int gameWidth, int gameHeight) {
      int[] colors;

      this.midlet = midlet;
      this.display = display;

      this.softKeysSwapped = 0;

      this.setFullScreenMode(true);

      this.width = 176;
      this.height = 208;

      this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

      // Example: a 12-pixel font gives lineHeight 16.
      this.lineHeight = (byte) (this.font.getHeight() + 4);

      this.leftKey = -6;
      this.rightKey = -7;
      this.action = -1;
      this.scrollDirection = -1;

      this.pointerX = -1;
      this.pointerY = -1;
      this.pressX = -1;
      this.pressY = -1;

      this.dragThreshold = 10;

      // Reads the resource before any lookup can run; gameData stays null if it can't be read.
      loadData();
      this.textLayout = new WrappedText();
      colors = new int[2];
      colors[0] = COLOR_HIGHLIGHT;
      colors[1] = COLOR_ALERT;
      this.textLayout.setDefaultColor(COLOR_TEXT);
      this.textLayout.setPalette(colors);
      this.textLayout.setFont(this.font);
      // viewHeight is still 0 here; showPointInfo and the other entry points set the real height
      // before text is shown.
      this.textLayout.setSize(this.width - 8, this.viewHeight);

      this.sender = new SmsBillingManager(midlet);
      this.selectedIndex = -1;
      this.connectHandler = new ConnectHandler(midlet);
      this.scoreTable = new ScoreBoard();

      this.state = STATE_IDLE;
      this.running = true;

      new UpdateThread(this).start();
   }

   /**
    * Saves the current displayable before replacing it, so getPrevious can return the screen to go
    * back to.
    */
   private void showCanvas() {
      this.previousDisplayable = null;
      this.previousDisplayable = this.display.getCurrent();

      this.display.setCurrent(this);
   }

   /**
    * Builds the info screen for a billing point: its description from the resource plus the
    * sender's point info, ending in the confirm state. A missing resource, a missing description
    * or a sender error ends in the message state instead.
    */
   public final void showPointInfo(int pointId, StateListener item) {
      this.selectedIndex = pointId;
      this.item = item;

      // Example: height 208 and lineHeight 16 give 208 - 32 - 8 = 168 pixels of text.
      this.viewHeight = this.height - (this.lineHeight << 1) - 8;
      this.textLayout.setSize(this.width - 8, this.viewHeight);

      this.transcript = "> ";

      if (gameData != null) {
         // The key is a fixed prefix followed by the point id; lookup returns an empty string when
         // no entry exists.
         this.pendingText = lookup("\u8ba1\u8d39\u70b9_\u63cf\u8ff0_" + pointId);

         if (this.pendingText != "") {
            this.pendingText = this.pendingText
                  + this.sender.getPointInfo(this.selectedIndex);

            // A non-null lastError from the sender replaces the description with an error in the
            // alert color, and the method returns early in the message state.
            if (SmsBillingManager.lastError != null) {
               this.pendingText = null;
               this.textLayout
                     .setText(this.transcript + STRING_CC1
                           + SmsBillingManager.lastError + STRING_CC);
               enterMessageState();

               this.contentHeight = this.textLayout.getContentHeight();

               // Narrowing the text by 8 more pixels leaves room for the scroll bar; the text
               // rewraps, so its height is measured again.
               if (this.contentHeight > this.viewHeight) {
                  // A vertical scroll bar is required
                  this.textLayout.setSize(this.width - 16, this.viewHeight);
                  this.contentHeight = this.textLayout.getContentHeight();
               }

               this.scrollOffset = 0;
               showCanvas();
               return;
            }

            enterConfirmState();
         } else {
            this.pendingText = STRING_ERROR_401;
            enterMessageState();
         }
      } else {
         this.pendingText = STRING_ERROR_400;
         enterMessageState();
      }

      // The prompt and the message are drawn in palette color 0.
      this.textLayout.setText(this.transcript + STRING_CC0
            + this.pendingText + STRING_CC);

      this.contentHeight = this.textLayout.getContentHeight();

      if (this.contentHeight > this.viewHeight) {
         // A vertical scroll bar is required
         this.textLayout.setSize(this.width - 16, this.viewHeight);
         this.contentHeight = this.textLayout.getContentHeight();
      }

      this.scrollOffset = 0;

      showCanvas();
   }

   public final boolean canUpload(int returnType) {
      // The same zero test on getFlag is used in updateState to decide whether a sent point
      // finishes or offers to send again.
      return this.sender.getFlag(returnType) == 0;
   }

   public final void setTitles(String[] titles) {
      // The titles decide which ranking pages exist; a null first title makes checkRank and
      // openRanking show STRING_ERROR_403.
      this.scoreTable.setTitles(titles);
   }

   /**
    * Decides whether score enters page 0 of the table. If it does, a phone-number form with an OK
    * command replaces the canvas until commandAction; otherwise the result state shows a message.
    */
   public final void checkRank(int returnType, int score) {
      this.previousDisplayable = null;
      this.previousDisplayable = this.display.getCurrent();

      this.viewHeight = this.height - (this.lineHeight << 1) - 8;

      // Without a first title there is no table; pageIndex -1 hides the Top10 label and makes the
      // result state ignore the left key.
      if (this.scoreTable.getTitle(0) == null) {
         // Error
         this.rankHighlight = -1;
         this.pageIndex = -1;

         this.display.setCurrent(this);

         this.transcript = "> ";
         this.pendingText = STRING_ERROR_403;
         this.textLayout.setText(this.transcript + STRING_CC0
               + this.pendingText + STRING_CC);

         this.scrollOffset = 0;

         enterResultState();
      } else {
         this.pageIndex = 0;
         this.submittedScore = score;

         if (this.scoreTable.qualifies(0, score)) {
            this.phoneForm = new Form("");
            // The field takes at most 11 characters; commandAction also requires at least 9.
            this.phoneField = new TextField("Nh\u1eadp s\u1ed1 \u0111i\u1ec7n tho\u1ea1i", null, 11, TextField.PHONENUMBER);
            this.okCommand = new Command("OK", Command.OK, 1);
            this.phoneForm.append("Ch\u00fac m\u1eebng, b\u1ea1n x\u1ebfp trong top 10");
            this.phoneForm.append(this.phoneField);
            this.phoneForm.addCommand(this.okCommand);
            this.phoneForm.setCommandListener(this);

            this.display.setCurrent(this.phoneForm);
            // paint has no case for this state, so if the canvas is shown meanwhile only the
            // background and panel appear.
            this.state = STATE_PHONE_ENTRY;
         } else {
            this.display.setCurrent(this);

            this.transcript = "> ";
            this.pendingText = "B\u1ea1n ch\u01b0a ph\u00e1 \u0111\u01b0\u1ee3c k\u1ef7 l\u1ee5c, h\u00e3y th\u1eed l\u1ea1i";
            this.textLayout.setText(this.transcript + STRING_CC0
                  + this.pendingText + STRING_CC);

            this.scrollOffset = 0;

            enterResultState();
         }
      }
   }

   /**
    * Opens the table view: clears the board's message and initialized so updateState processes the
    * outcome of load once scoreTable.busy clears.
    */
   public final void openRanking() {
      this.scoreTable.message = null;
      this.initialized = false;

      // Four lineHeights plus 8 pixels are reserved: the top bar, the table title, the column
      // header and the label bar.
      this.viewHeight = this.height - (this.lineHeight << 2) - 8;
      this.rankHighlight = -1;
      this.pageIndex = 0;

      if (this.scoreTable.getTitle(this.pageIndex) == null) {
         this.transcript = "> ";
         this.pageIndex = -1;
         this.pendingText = STRING_ERROR_403;
         this.textLayout.setText(this.transcript + STRING_CC0
               + this.pendingText + STRING_CC);

         enterResultState();

         this.scrollOffset = 0;
      } else {
         this.scoreTable.load();
         // Lays out the rows present now; updateState lays out again after a successful load
         // without a message.
         layoutRanking();
         this.state = STATE_RANKING;
      }

      showCanvas();
   }

   /**
    * Clears the screen, fills the panel between the top and bottom lineHeight bars, then draws by
    * state; each case sets its own clip for the content and label regions.
    */
   public final void paint(Graphics g) {
      // Clear the background
      g.setClip(0, 0, this.width, this.height);
      g.setColor(COLOR_BACKGROUND);
      g.fillRect(0, 0, this.width, this.height);

      // Draw the content panel
      g.setColor(COLOR_PANEL);
      g.fillRect(0, this.lineHeight, this.width, this.height
            - (this.lineHeight << 1));

      g.setFont(this.font);
      g.setColor(COLOR_TEXT);

      switch (this.state) {
      // The y position is the smaller of the content top and the value that puts the text end just
      // above the label bar, so a long transcript shows its end. Example: height 208, lineHeight
      // 16, content 200 gives min(20, -12) = -12.
      case STATE_SENDING:
         // Draw the text renderer
         drawScrollBar(g);
         g.setClip(4, this.lineHeight + 4, this.width - 8,
               this.viewHeight);
         this.textLayout.paint(g, 4,
               Math.min(this.lineHeight + 4, this.height
                     - this.lineHeight - 4
                     - this.textLayout.getContentHeight()));
         return;

      case STATE_MESSAGE:
         // Draw the text renderer
         drawScrollBar(g);
         g.setClip(4, this.lineHeight + 4, this.width - 8,
               this.viewHeight);
         this.textLayout.paint(g, 4, this.lineHeight + 4
               - this.scrollOffset);

         // Draw the label region
         g.setClip(0, this.height - this.lineHeight, this.width,
               this.lineHeight);
         g.setColor(COLOR_TEXT);
         // With softKeysSwapped 0 the return label sits on the right; swapped, it moves to the
         // left.
         if (this.softKeysSwapped == 0) {
            g.drawString(STRING_RETURN, this.width - 2,
                  this.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
         } else {
            g.drawString(STRING_RETURN, 2, this.height - 2,
                  Graphics.LEFT | Graphics.BOTTOM);
         }

         return;

      case STATE_CONFIRM:
         // Draw the text renderer
         drawScrollBar(g);
         g.setClip(4, this.lineHeight + 4, this.width - 8,
               this.viewHeight);
         this.textLayout.paint(g, 4, this.lineHeight + 4
               - this.scrollOffset);

         // Draw the label region
         g.setClip(0, this.height - this.lineHeight, this.width,
               this.lineHeight);
         g.setColor(COLOR_TEXT);
         if (this.softKeysSwapped == 0) {
            g.drawString(STRING_SEND, 2, this.height - 2,
                  Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(STRING_CANCEL, this.width - 2, this.height - 2,
                  Graphics.RIGHT | Graphics.BOTTOM);
         } else {
            g.drawString(STRING_CANCEL, 2, this.height - 2,
                  Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(STRING_SEND, this.width - 2, this.height - 2,
                  Graphics.RIGHT | Graphics.BOTTOM);
         }

         return;

      // The scroll bar is drawn after the text here, so it lies on top of it.
      case STATE_CONNECT:
         // Draw the text renderer
         g.setClip(4, this.lineHeight + 4, this.width - 8,
               this.viewHeight);
         this.textLayout.paint(g, 4, this.lineHeight + 4
               - this.scrollOffset);

         drawScrollBar(g);

         // Draw the label region
         g.setClip(0, this.height - this.lineHeight, this.width,
               this.lineHeight);
         g.setColor(COLOR_TEXT);
         if (this.softKeysSwapped == 0) {
            g.drawString(STRING_CONNECT, 2, this.height - 2,
                  Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(STRING_RETURN, this.width - 2,
                  this.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
         } else {
            g.drawString(STRING_RETURN, 2, this.height - 2,
                  Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(STRING_CONNECT, this.width - 2,
                  this.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
         }

         return;

      // Same bottom-aligned positioning as STATE_SENDING; no scroll bar is drawn in this state.
      case STATE_RESULT:
         // Draw the text renderer
         g.setClip(4, this.lineHeight + 4, this.width - 8,
               this.viewHeight);
         this.textLayout.paint(g, 4, Math.min(this.lineHeight + 4,
               this.height - this.lineHeight - 4
                     - this.textLayout.getContentHeight()));

         // Draw the label region
         g.setClip(0, this.height - this.lineHeight, this.width,
               this.lineHeight);
         g.setColor(COLOR_TEXT);
         if (this.softKeysSwapped == 0) {
            // Top10 is drawn only when a page exists, matching handleKey, which ignores the left
            // key when pageIndex is negative.
            if (this.pageIndex >= 0) {
               g.drawString("Top10", 2, this.height - 2,
                     Graphics.LEFT | Graphics.BOTTOM);
            }

            g.drawString(STRING_RETURN, this.width - 2, this.height
                  - 2, Graphics.RIGHT | Graphics.BOTTOM);
         } else {
            g.drawString(STRING_RETURN, 2, this.height - 2,
                  Graphics.LEFT | Graphics.BOTTOM);

            if (this.pageIndex >= 0) {
               g.drawString("Top10", this.width - 2, this.height - 2,
                     Graphics.RIGHT | Graphics.BOTTOM);
            }
         }

         return;

      case STATE_RANKING: {
         // Draw the ranking table
         int tableWidth;
         // Same test as layoutRanking, so the separator lines match the narrower table when the
         // scroll bar is shown.
         if (this.contentHeight > this.viewHeight) {
            tableWidth = this.width - 16;
         } else {
            tableWidth = this.width - 8;
         }

         g.setClip(4, this.lineHeight + 4, this.width - 8,
               this.viewHeight);

         g.setColor(COLOR_HIGHLIGHT);
         g.drawString(this.scoreTable.getTitle(this.pageIndex), this.width >> 1,
               this.lineHeight + 4 + 1,
               Graphics.HCENTER | Graphics.TOP);
         int currentY = this.lineHeight + 4 + this.lineHeight;

         g.setColor(COLOR_TEXT);
         g.fillRect(4, currentY, tableWidth, 1);
         g.setColor(COLOR_HIGHLIGHT);
         g.drawString("X\u1ebfp h\u1ea1ng", this.rankX, currentY + 1,
               Graphics.HCENTER | Graphics.TOP);
         g.drawString("Th\u00e0nh t\u00edch", this.scoreX,
               currentY + 1, Graphics.HCENTER | Graphics.TOP);
         g.drawString("T\u00ean", this.nameX, currentY + 1,
               Graphics.HCENTER | Graphics.TOP);
         g.setColor(COLOR_TEXT);
         g.fillRect(4, currentY + this.lineHeight, tableWidth, 1);
         // Only the rows scroll; the title and header were drawn before the offset is applied.
         currentY -= this.scrollOffset;

         // The second clip starts below the header line so scrolled rows can't cover it.
         g.setClip(4, (this.lineHeight << 1) + 4 + this.lineHeight, this.width - 8, this.viewHeight);

         if (rows != null) {
            // Walks the pairs from the last one down, so the last pair is drawn first at the top
            // with rank 1. Example: with 10 pairs slot 9 gets rank 1 and row index 0.
            for (int slot = (rows.length >> 1) - 1; slot >= 0; --slot) {

               currentY += this.lineHeight;
               if (((rows.length >> 1) - 1) - slot == this.rankHighlight) {
                  g.setColor(COLOR_HIGHLIGHT);
               } else {
                  g.setColor(COLOR_TEXT);
               }

               // A null score leaves a blank line, but currentY has already advanced, so row
               // spacing stays even.
               if (rows[slot << 1] != null) {
                  g.drawString(((rows.length >> 1) - slot) + "",
                        rankX, currentY + 1, Graphics.HCENTER
                        | Graphics.TOP);
                  g.drawString(rows[slot << 1], scoreX,
                        currentY + 1, Graphics.HCENTER
                        | Graphics.TOP);

                  if (rows[(slot << 1) + 1] != null) {
                     g.drawString(rows[(slot << 1) + 1], nameX,
                           currentY + 1, Graphics.HCENTER
                           | Graphics.TOP);
                  }
               }
            }
         }

         drawScrollBar(g);

         // Draw the label region
         g.setClip(0, this.height - this.lineHeight, this.width,
               this.lineHeight);
         g.setColor(COLOR_TEXT);

         // The page indicator appears in the middle of the label bar only when more than one page
         // exists.
         if (this.scoreTable.getPageCount() > 1) {
            g.setColor(COLOR_TEXT);
            String pageText = (this.pageIndex + 1) + "/"
                  + this.scoreTable.getPageCount();
            this.font.stringWidth(pageText);
            g.drawString(pageText, this.width >> 1, this.height - 2,
                  Graphics.HCENTER | Graphics.BOTTOM);
         }

         if (this.softKeysSwapped == 0) {
            g.drawString(STRING_RETURN, this.width - 2, this.height
                  - 2, Graphics.RIGHT | Graphics.BOTTOM);
         } else {
            g.drawString(STRING_RETURN, 2, this.height - 2,
                  Graphics.LEFT | Graphics.BOTTOM);
         }

         return;
      }

      // No label bar is drawn here, so no soft-key labels show while the upload runs.
      case STATE_UPLOADING:
         // Draw the text renderer
         drawScrollBar(g);
         g.setClip(4, this.lineHeight + 4, this.width - 8,
               this.viewHeight);
         this.textLayout.paint(g, 4, this.lineHeight + 4
               - this.scrollOffset);
         break;

      default:
         // These states draw nothing
         break;
      }
   }

   public final void keyPressed(int keyCode) {
      // Soft keys are stored as raw codes and other keys as game actions, overwriting any action
      // handleKey hasn't consumed yet.
      if (keyCode == this.leftKey || keyCode == this.rightKey) {
         this.action = keyCode;
      } else {
         this.action = this.getGameAction(keyCode);
      }
   }

   /**
    * Stops key scrolling only when the released key maps to the current direction; the velocity of
    * -1 is raised to 0 by updateScroll on its next call, so scrolling stops at once.
    */
   public final void keyReleased(int keyCode) {
      if (keyCode != this.leftKey && keyCode != this.rightKey) {
         // Translate the key code to the game action for joypads
         keyCode = this.getGameAction(keyCode);
      }
      if (keyCode == this.scrollDirection) {
         this.scrollDirection = -1;
         this.scrollVelocity = -1;
      }
   }

   public final void pointerDragged(int x, int y) {
      this.pointerX = x;
      this.pointerY = y;
   }

   /**
    * Taps in the bottom bar become soft-key actions: within the left label width plus 8 pixels of
    * the left edge, or the right label width plus 8 of the right edge, mapped through
    * softKeysSwapped. Example: rightLabelWidth 40 on width 176 makes x >= 128 a right-key tap.
    */
   public final void pointerPressed(int x, int y) {
      // Check whether the point is in the region of the command keys
      if (y >= this.height - this.lineHeight) {
         int key;
         if (x <= this.leftLabelWidth + 8) {
            if (this.softKeysSwapped != 0) {
               key = this.rightKey;
            } else {
               key = this.leftKey;
            }
            this.action = key;
         } else if (x >= this.width - this.rightLabelWidth - 8) {
            if (this.softKeysSwapped == 0) {
               key = this.rightKey;
            } else {
               key = this.leftKey;
            }
            this.action = key;
         }
      }
      // The press point also becomes the drag anchor that handleDrag measures from.
      this.pointerX = x;
      this.pointerY = y;
      this.pressX = x;
      this.pressY = y;
   }

   /**
    * On a scrollable view, release turns the travel not yet consumed by handleDrag into a fling of
    * twice that distance, which updateScroll decays by 2 per call. Example: anchor 100, last
    * pointer 80 gives velocity 40.
    */
   public final void pointerReleased(int x, int y) {
      if (this.contentHeight > this.viewHeight) {
         this.scrollVelocity = this.pressY - this.pointerY << 1;
      }
      this.pointerX = -1;
      this.pointerY = -1;
      this.pressX = -1;
      this.pressY = -1;
      this.scrollDirection = -1;
   }

   /**
    * These static accessors take the canvas as an argument, letting code outside the instance read
    * and reset its private state.
    */
   public static boolean isRunning(RankingCanvas canvas) {
      return canvas.running;
   }

   public static byte getState(RankingCanvas canvas) {
      return canvas.state;
   }

   public static int getSelected(RankingCanvas canvas) {
      return canvas.selectedIndex;
   }

   public static SmsBillingManager getSender(RankingCanvas canvas) {
      return canvas.sender;
   }

   public static StateListener getItem(RankingCanvas canvas) {
      return canvas.item;
   }

   public static void resetSelected(RankingCanvas canvas, int value) {
      canvas.selectedIndex = -1;
   }

   public static void resetState(RankingCanvas canvas, byte value) {
      canvas.state = STATE_IDLE;
   }

   public static Display getDisplay(RankingCanvas canvas) {
      return canvas.display;
   }

   public static Displayable getPrevious(RankingCanvas canvas) {
      return canvas.previousDisplayable;
   }

   /**
    * Consumes the pending action once by state: soft keys run the state's command, and UP/DOWN
    * start scrolling only when content overflows. Each branch ends by clearing the action, so one
    * press acts once.
    */
   public static void handleKey(RankingCanvas canvas) {
      switch (canvas.state) {
      case STATE_MESSAGE:
         // The drag is applied before the action check so pointer scrolling works in this state as
         // well.
         canvas.handleDrag();

         if (canvas.action == canvas.rightKey) { // Returns
            canvas.state = STATE_RETURNING;
         } else if (canvas.contentHeight > canvas.viewHeight) {
            if (canvas.action == '2' || canvas.action == UP) { // UP pressed
               canvas.scrollDirection = UP;
            } else if (canvas.action == '8' || canvas.action == DOWN) {
               // DOWN pressed
               canvas.scrollDirection = DOWN;
            }
         }

         // Clears the action
         canvas.action = -1;

         break;

      case STATE_CONFIRM:
         canvas.handleDrag();

         // Sends the request and appends the confirmed text plus a new prompt to transcript;
         // updateState then waits in STATE_SENDING until the sender stops working.
         if (canvas.action == canvas.leftKey) {
            // Sends the current point
            canvas.sender.requestInfo(canvas.selectedIndex);
            canvas.transcript += canvas.pendingText
                  + "%n%> ";
            canvas.pendingText = null;
            canvas.pendingText = STRING_SENDING;
            canvas.textLayout.setText(canvas.transcript
                  + STRING_CC0
                  + canvas.pendingText + STRING_CC);

            canvas.state = STATE_SENDING;
         } else if (canvas.action == canvas.rightKey) { // Cancel
            canvas.state = STATE_RETURNING;
         } else if (canvas.contentHeight > canvas.viewHeight) {
            if (canvas.action == '2' || canvas.action == UP) { // UP pressed
               canvas.scrollDirection = UP;
            } else if (canvas.action == '8' || canvas.action == DOWN) {
               // DOWN pressed
               canvas.scrollDirection = DOWN;
            }
         }

         // Clears the action
         canvas.action = -1;

         break;

      case STATE_CONNECT:
         canvas.handleDrag();

         if (canvas.action == canvas.leftKey) {
            // connect is invoked and the MIDlet, cast to MIDhack, is destroyed right after.
            canvas.connectHandler.connect();

            // Terminates the game
            ((MIDhack) canvas.midlet).notifyDestroyed();
         } else if (canvas.action == canvas.rightKey) { // Returns
            canvas.state = STATE_RETURNING;
         } else if (canvas.contentHeight > canvas.viewHeight) {
            if (canvas.action == '2' || canvas.action == UP) { // UP pressed
               canvas.scrollDirection = UP;
            } else if (canvas.action == '8' || canvas.action == DOWN) {
               // DOWN pressed
               canvas.scrollDirection = DOWN;
            }
         }

         // Clears the action
         canvas.action = -1;

         break;

      case STATE_RESULT:
         // Switches to the table with four lineHeights reserved; only possible when a page exists.
         if (canvas.action == canvas.leftKey && canvas.pageIndex >= 0) {
            canvas.viewHeight = canvas.height
                  - (canvas.lineHeight << 2) - 8;

            canvas.layoutRanking();

            canvas.state = STATE_RANKING;
         } else if (canvas.action == canvas.rightKey) { // Returns
            canvas.state = STATE_RETURNING;
         }

         // Clears the action
         canvas.action = -1;

         break;

      case STATE_RANKING:
         // handleDrag can turn a horizontal swipe into LEFT or RIGHT, which the paging test below
         // reads in the same pass.
         canvas.handleDrag();

         if (canvas.action == '6' || canvas.action == RIGHT || canvas.action == '4'
               || canvas.action == LEFT) {
            if (canvas.scoreTable.getPageCount() > 1) {
               if (canvas.action == '6' || canvas.action == RIGHT) {
                  // Pages wrap around. Example: with 3 pages, RIGHT from page 2 gives 0, and LEFT
                  // from page 0 gives (0 + 3 - 1) % 3 = 2.
                  canvas.pageIndex = (canvas.pageIndex + 1)
                        % canvas.scoreTable.getPageCount();
               } else if (canvas.action == '4' || canvas.action == LEFT) {
                  canvas.pageIndex = (canvas.pageIndex
                        + canvas.scoreTable.getPageCount() - 1)
                        % canvas.scoreTable.getPageCount();
               }
               // The highlight from submit applies only to the page shown when the view was
               // opened, so it is cleared when paging.
               canvas.rankHighlight = -1;
               canvas.layoutRanking();
               canvas.scrollOffset = 0;
            }
         } else if (canvas.action == canvas.rightKey) {
            // Returns
            canvas.state = STATE_RETURNING;
         } else if (canvas.contentHeight > canvas.viewHeight) {
            if (canvas.action == '2' || canvas.action == UP) { // UP pressed
               canvas.scrollDirection = UP;
            } else if (canvas.action == '8' || canvas.action == DOWN) {
               // DOWN pressed
               canvas.scrollDirection = DOWN;
            }
         }

         // Clears the action
         canvas.action = -1;

         break;

      default:
         // Clears the action
         canvas.action = -1;

         break;
      }
   }

   /**
    * Advances one tick by state: polls the sender while sending, scrolls in the text states,
    * handles the finished ranking load once, and polls the upload with a 30-second timeout.
    */
   public static void updateState(RankingCanvas canvas) {
      long d;
      switch (canvas.state) {
      case STATE_SENDING:
         if (!canvas.sender.isWorking()) {
            // loading picks success; then a zero flag for the point ends with a final message,
            // while a nonzero flag shows the point info again and asks to continue.
            if (SmsBillingManager.loading) {
               if (canvas.sender.getFlag(canvas.selectedIndex) == 0) {
                  canvas.transcript += "%c0%\u0110\u00e3 g\u1eedi, quay l\u1ea1i game%c%";
                  canvas.textLayout.setText(canvas.transcript);
                  // transcript and pendingText are dropped once the final text is set, since no
                  // further line follows.
                  canvas.transcript = null;
                  canvas.pendingText = null;
                  canvas.enterMessageState();
               } else {
                  canvas.transcript += "G\u1eedi th\u00e0nh c\u00f4ng%n%> ";
                  canvas.pendingText = null;
                  canvas.pendingText = canvas.sender.getPointInfo(canvas.selectedIndex)
                        + "Ti\u1ebfp t\u1ee5c?";
                  canvas.textLayout.setText(canvas.transcript + STRING_CC0
                        + canvas.pendingText + STRING_CC);
                  canvas.enterConfirmState();
               }
            } else {
               canvas.transcript += STRING_CHECK_SYNTAX_BELOW;
               canvas.textLayout.setText(canvas.transcript);
               canvas.transcript = null;
               canvas.pendingText = null;
               canvas.enterMessageState();
            }

            // cancel runs after every finished send, whichever branch was taken.
            canvas.sender.cancel();
         }

         // Runs on every tick while sending, so the end of the transcript stays in view. Example:
         // content 200 and view 168 give offset 32.
         canvas.contentHeight = canvas.textLayout.getContentHeight();

         if (canvas.contentHeight > canvas.viewHeight) {
            // A vertical scroll bar is required
            canvas.textLayout.setSize(canvas.width - 16,
                  canvas.viewHeight);
            canvas.contentHeight = canvas.textLayout.getContentHeight();
         }

         // Keeps the latest text in view
         canvas.scrollOffset = Math.max(0, canvas.contentHeight - canvas.viewHeight);
         break;

      case STATE_MESSAGE:
         canvas.updateScroll();
         break;

      case STATE_CONFIRM:
         canvas.updateScroll();
         break;

      case STATE_CONNECT:
         canvas.updateScroll();
         break;

      case STATE_RANKING:

         // Runs once per openRanking, after scoreTable.busy clears; it chooses between an error,
         // the board's message, or the table.
         if (!canvas.initialized) {
            if (!canvas.scoreTable.busy) {
               if (canvas.scoreTable.loadSucceeded) {
                  // Message views use the two-lineHeight height; the table case below switches
                  // back to four.
                  canvas.viewHeight = canvas.height
                        - (canvas.lineHeight << 1) - 8;
                  canvas.rankHighlight = -1;
                  canvas.pageIndex = 0;

                  if (canvas.scoreTable.getTitle(canvas.pageIndex) == null) {
                     // Error
                     canvas.transcript = null;
                     canvas.transcript = "> ";
                     canvas.pendingText = null;
                     canvas.pendingText = STRING_ERROR_403;
                     canvas.textLayout.setText(canvas.transcript
                           + STRING_CC0
                           + canvas.pendingText + STRING_CC);

                     canvas.enterMessageState();
                     canvas.contentHeight = canvas.textLayout
                           .getContentHeight();

                     if (canvas.contentHeight > canvas.viewHeight) {
                        canvas.textLayout.setSize(canvas.width - 16,
                              canvas.viewHeight);
                        canvas.contentHeight = canvas.textLayout
                              .getContentHeight();
                     }

                     canvas.scrollOffset = 0;
                  } else {
                     // A message from the load is shown in place of the table.
                     if (canvas.scoreTable.message != null) {
                        canvas.transcript = null;
                        canvas.transcript = "> "
                              + canvas.scoreTable.message;
                        canvas.textLayout.setText(canvas.transcript);
                        canvas.enterMessageState();
                        canvas.contentHeight = canvas.textLayout
                              .getContentHeight();

                        if (canvas.contentHeight > canvas.viewHeight) {
                           canvas.textLayout.setSize(canvas.width - 16,
                                 canvas.viewHeight);
                           canvas.contentHeight = canvas.textLayout
                                 .getContentHeight();
                        }

                        canvas.scrollOffset = 0;
                     } else {
                        canvas.viewHeight = canvas.height
                              - (canvas.lineHeight << 2) - 8;
                        canvas.layoutRanking();
                     }
                  }

               } else {
                  // Failed load: the board's message is shown as it is, without the prompt prefix.
                  canvas.transcript = null;
                  canvas.transcript = canvas.scoreTable.message;
                  canvas.textLayout.setText(canvas.transcript);
                  canvas.enterMessageState();
                  canvas.contentHeight = canvas.textLayout.getContentHeight();

                  if (canvas.contentHeight > canvas.viewHeight) {
                     canvas.textLayout.setSize(canvas.width - 16,
                           canvas.viewHeight);
                     canvas.contentHeight = canvas.textLayout.getContentHeight();
                  }

                  canvas.scrollOffset = 0;
               }

               canvas.initialized = true;
            }
         }

         // Scrolling also runs while the load is still pending.
         canvas.updateScroll();
         break;

      case STATE_UPLOADING:
         // A gap of a second or more since the previous tick is added to the timeout base, so long
         // pauses don't count toward 30 seconds. Example: a 5-second pause moves elapsedMillis
         // 5000 ms later.
         d = canvas.lastMillis;
         canvas.lastMillis = System.currentTimeMillis();
         if (canvas.lastMillis - d >= 1000L) {
            canvas.elapsedMillis += canvas.lastMillis - d;
         }
         if (!canvas.scoreTable.busy) {
            canvas.transcript = "> ";
            canvas.pendingText = null;

            // A successful upload ends in the message state; a failure goes to the confirm state.
            // uploadMessage is shown when present, otherwise a fixed text.
            if (canvas.scoreTable.uploadSucceeded) {
               if (canvas.scoreTable.uploadMessage != null) {
                  canvas.pendingText = canvas.scoreTable.uploadMessage;
               } else {
                  canvas.pendingText = STRING_UPLOAD_SUCCEEDED;
               }

               canvas.enterMessageState();
            } else {
               if (canvas.scoreTable.uploadMessage != null) {
                  canvas.pendingText = canvas.scoreTable.uploadMessage;
               } else {
                  canvas.pendingText = STRING_CHECK_SYNTAX_BELOW;
               }

               canvas.enterConfirmState();
            }

            // No color markers are added here; STRING_UPLOAD_SUCCEEDED and
            // STRING_CHECK_SYNTAX_BELOW carry their own.
            canvas.textLayout.setText(canvas.transcript + canvas.pendingText);
            canvas.contentHeight = canvas.textLayout.getContentHeight();

            if (canvas.contentHeight > canvas.viewHeight) {
               // A vertical scroll bar is required
               canvas.textLayout.setSize(canvas.width - 16,
                     canvas.viewHeight);
               canvas.contentHeight = canvas.textLayout.getContentHeight();
            }

            canvas.scrollOffset = 0;
         } else {
            // Still busy 30 seconds after the timeout base: appends the interruption text and
            // falls back to the confirm state.
            if (canvas.lastMillis - canvas.elapsedMillis >= 30000L) {
               // Disconnected
               canvas.transcript += STRING_CONNECTION_INTERRUPTED;
               canvas.textLayout.setText(canvas.transcript);
               canvas.transcript = null;
               canvas.pendingText = null;
               canvas.enterConfirmState();
            }
         }

         break;

      default:
         break;
      }
   }

   // Helper methods.

   /**
    * Draws a small vertical scroll bar on the right when the content doesn't
    * fit into the view.
    */
   private void drawScrollBar(Graphics g) {
      if (this.contentHeight <= this.viewHeight) {
         // No scrolling is needed
         return;
      }

      // The clip is reset so the bar is drawn regardless of the clip the caller left set.
      g.setClip(0, 0, this.width, this.height);
      g.setColor(COLOR_TEXT);

      // Draw an empty frame
      g.drawRect(this.width - 8, this.height - this.lineHeight - 4
            - this.viewHeight, 4, this.viewHeight);

      // Thumb position and length scale by viewHeight over contentHeight. Example: view 168,
      // content 336 and offset 84 put the thumb 42 pixels down with length 168 * 168 / 336 + 1 =
      // 85.
      g.fillRect(
            this.width - 8,
            this.height
                  - this.lineHeight
                  - 4
                  - this.viewHeight
                  + this.scrollOffset * this.viewHeight
                  / this.contentHeight, 4, this.viewHeight
                  * this.viewHeight / this.contentHeight + 1);
   }

   /**
    * Loads the game data if available from the jar package.
    */
   private void loadData() {
      // Reads the resource twice: once byte by byte to count its length, then again into a buffer
      // of exactly that size.
      gameData = null;
      try {
         InputStream inputStream;

         // Counts the size of the resource
         inputStream = this.getClass().getResourceAsStream("/soco.bin");
         int totalSize = 0;
         while (inputStream.read() != -1) {
            ++totalSize;
         }
         inputStream.close();

         byte[] dataBuffer = new byte[totalSize];

         // Reads the entire resource
         inputStream = this.getClass().getResourceAsStream("/soco.bin");
         // readFully fills the whole buffer, so the earlier count must match the resource length.
         new DataInputStream(inputStream).readFully(dataBuffer);
         inputStream.close();

         // Any failure, including getResourceAsStream returning null for a missing resource, jumps
         // to the catch and leaves gameData null.
         gameData = new String(dataBuffer, "UTF-8");
      } catch (Exception ex) {
         // The data stays unavailable
      }
   }

   /**
    * Returns the associated value of specified id in the game data file.
    */
   public static String lookup(String id) {
      // Finds the first occurrence of id in the data, skips id plus one separator character and
      // returns the trimmed text up to the next CRLF. Example: data "k=v\r\n" and id "k" give
      // offset 2, end 3 and result "v".
      int offset = 0;

      if (gameData == null || id == null) {
         // Resource data is not available
         return "";
      }

      offset = gameData.indexOf(id);

      if (offset < 0) {
         // The value is not found
         return "";
      }

      offset += id.length() + 1;
      int end = gameData.indexOf("\r\n", offset);

      // offset is at least 1 here, so a result of 0 can't occur and this test catches only a
      // missing CRLF (-1).
      if (end <= 0) {
         // The value goes to the end of the file
         end = gameData.length();
      }

      // Example: "k=\r\n" gives offset 2 and end 2.
      if (offset == end) {
         // The value is empty
         return "";
      }

      return gameData.substring(offset, end).trim();
   }

   /**
    * Updates and applies the scroll offset based on the animation velocity.
    */
   private void updateScroll() {
      // A held key sets the speed to one lineHeight per call; otherwise a fling velocity moves 2
      // pixels toward zero on each call.
      if (this.scrollDirection == UP) {
         this.scrollVelocity = -this.lineHeight;
      } else if (this.scrollDirection == DOWN) {
         this.scrollVelocity = this.lineHeight;
      } else if (this.scrollVelocity > 0) {
         this.scrollVelocity = Math.max(0, this.scrollVelocity - 2);
      } else if (this.scrollVelocity < 0) {
         this.scrollVelocity = Math.min(0, this.scrollVelocity + 2);
      }

      // The offset is clamped to the valid range. Example: offset 10 with velocity -16 stops at 0.
      if (this.scrollVelocity < 0) {
         this.scrollOffset = Math.max(0, this.scrollOffset
               + this.scrollVelocity);
      } else if (this.scrollVelocity > 0) {
         this.scrollOffset = Math.min(this.contentHeight
               - this.viewHeight, this.scrollOffset
               + this.scrollVelocity);
      }
   }

   /**
    * Turns pointer drags into scrolling (vertical) or LEFT/RIGHT actions
    * (horizontal swipes).
    */
   private void handleDrag() {
      if (this.pointerX == this.pressX && this.pointerY == this.pressY) {
         // The pointer hasn't moved
         return;
      }

      if (this.pressX < 0) {
         // The pointer is not currently dragged
         return;
      }

      // Vertical when the vertical travel is larger; equal travel goes to the horizontal branch.
      if (Math.abs(this.pressY - this.pointerY) > Math.abs(this.pressX
            - this.pointerX)) {
         // The swipe direction is vertical
         if (this.contentHeight > this.viewHeight) {
            // The content is scrollable
            if (this.pointerY < this.pressY) {
               // Dragging up moves the content up by the travel, capped at contentHeight minus
               // viewHeight.
               this.scrollOffset = Math.min(this.contentHeight
                     - this.viewHeight, this.scrollOffset
                     + this.pressY - this.pointerY);
            } else if (this.pointerY > this.pressY) {
               this.scrollOffset = Math.max(0,
                     this.scrollOffset + this.pressY
                           - this.pointerY);
            }

            // The anchor moves to the current point so each call applies only new travel;
            // elapsedMillis is set to lastMillis, which restarts the upload timeout base.
            this.elapsedMillis = this.lastMillis;
            this.pressX = this.pointerX;
            this.pressY = this.pointerY;
         }
      } else {
         // Travel under dragThreshold keeps the anchor so it can build up over later calls; once a
         // swipe fires, pressX is -1 and further drags are ignored until the next press.
         if (Math.abs(this.pressX - this.pointerX) >= this.dragThreshold) {
            // The swipe direction is horizontal
            if (this.pointerX < this.pressX) {
               // Swiping left acts as LEFT
               this.action = LEFT;
            } else {
               // Swiping right acts as RIGHT
               this.action = RIGHT;
            }

            // Clears the drag history
            this.pressX = -1;
         }
      }
   }

   /**
    * Only the return label is drawn in this state, so only the width on its side is updated; the
    * other side keeps its previous value.
    */
   private void enterMessageState() {
      if (this.softKeysSwapped == 0) {
         this.rightLabelWidth = this.font.stringWidth(STRING_RETURN);
      } else {
         this.leftLabelWidth = this.font.stringWidth(STRING_RETURN);
      }
      this.state = STATE_MESSAGE;
   }

   /**
    * Both labels are drawn here, so both widths are updated for pointerPressed.
    */
   private void enterConfirmState() {
      if (this.softKeysSwapped == 0) {
         this.leftLabelWidth = this.font.stringWidth(STRING_SEND);
         this.rightLabelWidth = this.font.stringWidth(STRING_CANCEL);
      } else {
         this.leftLabelWidth = this.font.stringWidth(STRING_CANCEL);
         this.rightLabelWidth = this.font.stringWidth(STRING_SEND);
      }
      this.state = STATE_CONFIRM;
   }

   private void enterResultState() {
      if (this.softKeysSwapped == 0) {
         this.leftLabelWidth = this.font.stringWidth("Top10");
         this.rightLabelWidth = this.font.stringWidth(STRING_RETURN);
      } else {
         this.leftLabelWidth = this.font.stringWidth(STRING_RETURN);
         this.rightLabelWidth = this.font.stringWidth("Top10");
      }
      this.state = STATE_RESULT;
   }

   /**
    * Handles OK on the phone form: a length from 9 to 11 submits the score and starts
    * STATE_UPLOADING; otherwise the label changes and the field is cleared for another try.
    */
   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.okCommand) {
         String phone = this.phoneField.getString();
         if (phone == null || phone.length() < 9 || phone.length() > 11) {
            this.phoneField.setLabel("H\u00e3y nh\u1eadp s\u1ed1 \u0111i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n");
            this.phoneField.delete(0, phone.length());
         } else {
            // submit's return value becomes the row highlighted when the table is next drawn.
            this.rankHighlight = this.scoreTable.submit(phone,
                  this.submittedScore);
            this.transcript = "> ";
            this.pendingText = "Ch\u00fac m\u1eebng, b\u1ea1n x\u1ebfp trong top 10";
            this.textLayout.setText(this.transcript + STRING_CC0
                  + this.pendingText + STRING_CC);

            this.scrollOffset = 0;

            // Shows the upload progress
            this.transcript = "> ";
            this.pendingText = "\u0110ang upload...";
            this.textLayout.setText(this.transcript + STRING_CC0
                  + this.pendingText + STRING_CC);
            // Three lineHeights plus 8 pixels are reserved while uploading.
            this.viewHeight = this.height - this.lineHeight * 3 - 8;
            // Both times start now; updateState gives up once 30 seconds pass from this base
            // without the board finishing.
            this.lastMillis = this.elapsedMillis = System.currentTimeMillis();
            this.state = STATE_UPLOADING;
            this.contentHeight = this.textLayout.getContentHeight();

            if (this.contentHeight > this.viewHeight) {
               // A vertical scroll bar is required
               this.textLayout.setSize(this.width - 16, this.viewHeight);
               this.contentHeight = this.textLayout.getContentHeight();
            }

            this.scrollOffset = 0;

            // The form is emptied and released before the canvas is shown again.
            this.phoneForm.deleteAll();
            this.phoneField = null;
            this.phoneForm = null;
            this.okCommand = null;
            this.display.setCurrent(this);
         }
      }
   }

   /**
    * Sizes three columns from the widest of each header and its values, spreads the leftover width
    * as two equal gaps and stores each column's center.
    */
   private void layoutRanking() {
      int rankWidth = 0;
      int scoreWidth = 0;
      int nameWidth = 0;
      int space = 0;
      this.rows = this.scoreTable.getRows();
      // Each score and name pair is one row. Example: 20 entries give 10 rows, 160 pixels at
      // lineHeight 16.
      this.contentHeight = (rows.length >> 1) * this.lineHeight;

      if (this.contentHeight > this.viewHeight) {
         space = this.width - 16;
      } else {
         space = this.width - 8;
      }

      rankWidth = this.font.stringWidth("X\u1ebfp h\u1ea1ng");
      // Rank numbers run from 1 to the row count, so every number is measured against the header
      // width.
      for (int rank = (rows.length >> 1); rank > 0; --rank) {
         rankWidth = Math.max(rankWidth, this.font.stringWidth((rank + "")));

      }
      scoreWidth = this.font.stringWidth("Th\u00e0nh t\u00edch");
      // Even indexes hold scores; null entries are skipped.
      for (int i = rows.length - 2; i >= 0; i -= 2) {
         if (rows[i] != null) {
            scoreWidth = Math.max(scoreWidth, this.font.stringWidth(rows[i]));
         }
      }

      nameWidth = this.font.stringWidth("T\u00ean");
      // Odd indexes hold names; null entries are skipped.
      for (int i = rows.length - 1; i >= 0; i -= 2) {
         if (rows[i] != null) {
            nameWidth = Math.max(nameWidth, this.font.stringWidth(rows[i]));
         }
      }

      // Example: space 168 and widths 40, 50 and 30 leave 48, so each gap is 24; a negative
      // remainder is clamped to a gap of 2.
      space = Math.max(2, (space - rankWidth - scoreWidth - nameWidth) >> 1);
      // With those numbers, rankX is 24, scoreX is 4 + 40 + 24 + 25 = 93 and nameX is 4 + 40 + 50
      // + 48 + 15 = 157.
      this.rankX = 4 + (rankWidth >> 1);
      this.scoreX = 4 + rankWidth + space + (scoreWidth >> 1);
      this.nameX = 4 + rankWidth + scoreWidth + (space << 1) + (nameWidth >> 1);

      this.scrollOffset = 0;

      // Same widths as enterResultState, since the table is also reached from the result state.
      if (this.softKeysSwapped == 0) {
         this.leftLabelWidth = this.font.stringWidth("Top10");
         this.rightLabelWidth = this.font.stringWidth(STRING_RETURN);
      } else {
         this.leftLabelWidth = this.font.stringWidth(STRING_RETURN);
         this.rightLabelWidth = this.font.stringWidth("Top10");
      }
   }
}
