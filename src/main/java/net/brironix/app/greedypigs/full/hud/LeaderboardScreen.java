/*
 * Shows a three-tab leaderboard: each frame while active, update paints the background, tabs,
 * paging buttons, the user's own row and a page of score rows, and handles taps on them. A tab
 * change or page step only edits selectedIndex or firstRanks and posts message 3. The rows come
 * back through onScoresLoaded and onOwnScoreLoaded, which turn each value into a TextCache entry
 * wrapped in a one-cell LevelData. The builders and the row drawers are synchronized on the
 * screen, so a rebuild never interleaves with drawing the rows. layout must run before update,
 * because every rectangle that update uses is built there.
 */
package net.brironix.app.greedypigs.full.hud;

import android.graphics.RectF;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import com.scoreloop.client.android.core.a.f;
import com.scoreloop.client.android.core.a.s;
import com.scoreloop.client.android.core.b.m;
import com.scoreloop.client.android.core.b.n;
import com.scoreloop.client.android.core.b.r;
import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.control.ButtonState;
import net.brironix.app.greedypigs.full.control.TouchState;
import net.brironix.app.greedypigs.full.core.Display;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.assets.LevelData;
import net.brironix.app.greedypigs.full.assets.SpriteDrawer;
import net.brironix.app.greedypigs.full.resource.ResourceQueue;
import net.brironix.app.greedypigs.full.text.TextCache;
import net.brironix.app.greedypigs.full.text.TextEntry;

public final class LeaderboardScreen
  extends Game
{
  /**
   * Rank, name and score cells for the current user, in that order; left as they were when a later
   * load finds no rank, but not drawn then.
   */
  public LevelData[] ownRows;
  public List scores;
  /**
   * One row per score on the page, indexed [row][column] with columns rank, name and score; only
   * the first rowCount rows are drawn.
   */
  public LevelData[][] rows;
  public int rowCount;
  /**
   * Spacing between row slots, set by layout.
   */
  public float rowHeight;
  private RectF titleRect;
  private RectF listRect;
  public boolean active;
  private RectF headerRect;
  private RectF footerRect;
  private RectF[] pigRects;
  /**
   * First rank of the shown page for each of the three tabs, 1 after reset; only the paging
   * buttons change it.
   */
  public int[] firstRanks;
  /**
   * Page size used both for paging and for how many row slots layout fits into the list.
   */
  public int step;
  private RectF plusButton;
  private boolean plusEnabled;
  private RectF minusButton;
  private boolean minusEnabled;
  public TextCache cache;
  /**
   * Index of the highlighted tab, 0 to 2; reset leaves it alone, so it starts at 0 and is kept
   * after leaving the screen.
   */
  public int selectedIndex;
  public n ownScore;
  public boolean loaded;
  private ByteBuffer scratchBufferA;
  private ByteBuffer scratchBufferB;
  private boolean requestPending;
  /**
   * Tracks the textures that layout loads for atlas level 74; it is released when the screen is
   * left.
   */
  private final ResourceQueue handle = new ResourceQueue(Game.globals.textures);
  
  public LeaderboardScreen()
  {
    // reset runs first so firstRanks and step exist before any paging can happen.
    reset();
    cache = new TextCache((byte)0);
    active = false;
    // API level 3 gets heap buffers, later levels direct ones
    if ("3".equals(Build.VERSION.SDK))
    {
      this.scratchBufferA = ByteBuffer.allocate(32);
      this.scratchBufferB = ByteBuffer.allocate(32);
    }
    else
    {
      this.scratchBufferA = ByteBuffer.allocateDirect(32);
      this.scratchBufferB = ByteBuffer.allocateDirect(32);
    }
    this.scratchBufferA.order(ByteOrder.nativeOrder());
    this.scratchBufferB.order(ByteOrder.nativeOrder());
  }
  
  private synchronized void drawScoreRows()
  {
    int count = 0;
    while (count < this.rowCount)
    {
      // Rows start at listRect.bottom and move by rowHeight per row, and each sprite sits two
      // thirds into its slot, offset by a further 5. With rowHeight 40, row 2 is drawn at bottom -
      // 80 - 26.67 - 5, which is bottom - 111.67. The three columns sit one twentieth and one
      // quarter of the width from the left, and one twentieth from the right.
      SpriteDrawer.drawSpriteAnim(this.rows[count][0], this.rows[count][0].cells[0], ViewCamera.viewLeft + ViewCamera.viewWidth / 20.0F, this.listRect.bottom - this.rowHeight * count - this.rowHeight * 2.0F / 3.0F + -5.0F, 6, ViewCamera.pixelScale);
      SpriteDrawer.drawSpriteAnim(this.rows[count][1], this.rows[count][1].cells[0], ViewCamera.viewLeft + ViewCamera.viewWidth / 4.0F, this.listRect.bottom - this.rowHeight * count - this.rowHeight * 2.0F / 3.0F + -5.0F, 6, ViewCamera.pixelScale);
      SpriteDrawer.drawSpriteAnim(this.rows[count][2], this.rows[count][2].cells[0], ViewCamera.viewRight - ViewCamera.viewWidth / 20.0F, this.listRect.bottom - this.rowHeight * count - this.rowHeight * 2.0F / 3.0F + -5.0F, 10, ViewCamera.pixelScale);
      ++count;
    }
    return;
  }
  
  /**
   * Draws the current user's rank, name and score in the title strip, in the same three columns as
   * the list. Only called when ownScore is set, which is also when ownRows is built.
   */
  private synchronized void drawOwnRows()
  {
    SpriteDrawer.drawSpriteAnim(this.ownRows[0], this.ownRows[0].cells[0], ViewCamera.viewLeft + ViewCamera.viewWidth / 20.0F, this.titleRect.centerY(), 6, ViewCamera.pixelScale);
    SpriteDrawer.drawSpriteAnim(this.ownRows[1], this.ownRows[1].cells[0], ViewCamera.viewLeft + ViewCamera.viewWidth / 4.0F, this.titleRect.centerY(), 6, ViewCamera.pixelScale);
    SpriteDrawer.drawSpriteAnim(this.ownRows[2], this.ownRows[2].cells[0], ViewCamera.viewRight - ViewCamera.viewWidth / 20.0F, this.titleRect.centerY(), 10, ViewCamera.pixelScale);
  }
  
  public final void markRequestPending()
  {
    this.requestPending = true;
  }
  
  @Override
  public final void update(float dt, Game root)
  {
    if (this.active)
    {
      TouchState touch = Game.globals.input.getTouchState();
      ButtonState keys = Game.globals.input.getButtons();
      // The fill is drawn once in the view set by resizeWithStatusBar(false) and once in the view
      // set by (true). The second call also leaves ViewCamera in that mode for the column
      // positions read later in the frame.
      ViewCamera.resizeWithStatusBar(Display.width, Display.height, false);
      SpriteDrawer.drawFilledRect(ViewCamera.viewLeft, ViewCamera.viewTop, ViewCamera.viewRight, ViewCamera.viewBottom);
      ViewCamera.resizeWithStatusBar(Display.width, Display.height, true);
      SpriteDrawer.drawFilledRect(ViewCamera.viewLeft, ViewCamera.viewTop, ViewCamera.viewRight, ViewCamera.viewBottom);
      SpriteDrawer.drawSpriteRect(74, 2, this.headerRect);
      int i = 0;
      while (i < 3)
      {
        // Tab sprites come in pairs from index 3: 3 + 2i when normal and 4 + 2i when selected, so
        // tab 1 uses 5 or 6.
        SpriteDrawer.drawSpriteRect(74, 1, this.pigRects[i]);
        if (this.selectedIndex == i) {
          SpriteDrawer.drawSpriteScaled(74, 3 + i * 2 + 1, pigRects[i].centerX(), pigRects[i].centerY(), 3, ViewCamera.pixelScale);
        } else {
          SpriteDrawer.drawSpriteScaled(74, 3 + i * 2, pigRects[i].centerX(), pigRects[i].centerY(), 3, ViewCamera.pixelScale);
        }
        // Releasing on the tab that is already selected does nothing. Choosing a new tab clears
        // loaded, which hides the title strip until onOwnScoreLoaded sets it again.
        if ((touch.isReleasedIn(this.pigRects[i])) && (i != this.selectedIndex))
        {
          this.selectedIndex = i;
          GP.messageHandler.sendEmptyMessage(3);
          this.loaded = false;
        }
        i += 1;
      }
      SpriteDrawer.drawSpriteRect(74, 0, this.listRect);
      // Until loaded is set, the title strip is not drawn at all; the list background and rows
      // still are.
      if (this.loaded) {
        if (this.ownScore != null)
        {
          SpriteDrawer.drawSpriteRect(74, 14, this.titleRect);
          drawOwnRows();
        }
        else
        {
          SpriteDrawer.drawSpriteRect(74, 14, this.titleRect);
          SpriteDrawer.drawSpriteScaled(74, 15, this.titleRect.centerX(), this.titleRect.centerY(), 3, ViewCamera.pixelScale);
        }
      }
      if (this.minusEnabled)
      {
        if (touch.isHeldIn(this.minusButton)) {
          SpriteDrawer.drawSpriteRect(74, 12, this.minusButton);
        } else {
          SpriteDrawer.drawSpriteRect(74, 13, this.minusButton);
        }
        // While requestPending is set, the plus and minus buttons ignore taps but are still drawn.
        // clearRequestPending clears the flag.
        if ((!this.requestPending) && (touch.isReleasedIn(this.minusButton)))
        {
          // Paging moves firstRanks for the selected tab by step, which is 10 after reset, and then
          // asks for a reload with message 3. No bound is applied here, so only minusEnabled and
          // plusEnabled, taken from the score request, limit the range.
          this.firstRanks[this.selectedIndex] -= this.step;
          GP.messageHandler.sendEmptyMessage(3);
        }
      }
      if (this.plusEnabled)
      {
        if (touch.isHeldIn(this.plusButton)) {
          SpriteDrawer.drawSpriteRect(74, 10, this.plusButton);
        } else {
          SpriteDrawer.drawSpriteRect(74, 11, this.plusButton);
        }
        if ((!this.requestPending) && (touch.isReleasedIn(this.plusButton)))
        {
          this.firstRanks[this.selectedIndex] += this.step;
          GP.messageHandler.sendEmptyMessage(3);
        }
      }
      // The back button uses atlas level 8, with sprite 5 while held and sprite 4 otherwise.
      if (touch.isHeldIn(footerRect)) {
        SpriteDrawer.drawSpriteRect(8, 5, this.footerRect);
      } else {
        SpriteDrawer.drawSpriteRect(8, 4, this.footerRect);
      }
      drawScoreRows();
      // back button or back key leaves the leaderboard
      if ((touch.isReleasedIn(this.footerRect)) || (keys.isBackPressed()))
      {
        // Leaving re-enables the menu, drops the loaded data and releases the level 74 textures,
        // which layout loads again. active is cleared through Game.globals.leaderboard rather than
        // this. firstRanks and selectedIndex are kept.
        Game.globals.menuScreen.setEnabled(true);
        Game.globals.leaderboard.active = false;
        this.handle.release();
        this.ownScore = null;
        this.scores = null;
        this.loaded = false;
      }
    }
    return;
  }
  
  /**
   * A null rank means the user has no entry. ownScore then stays null and the title shows
   * sprite 15 instead of the user's own row. loaded is set in both cases.
   */
  public final synchronized void onOwnScoreLoaded(f request)
  {
    // Cleared first so that a missing rank leaves no stale score from an earlier load.
    this.ownScore = null;
    m entry = request.a();
    Integer rank = entry.a();
    if (rank != null)
    {
      this.ownScore = entry.b();
      this.ownRows = new LevelData[3];
      this.ownRows[0] = new LevelData();
      TextEntry textEntry = this.cache.createEntry(rank.toString());
      this.cache.register(textEntry);
      this.ownRows[0].initSingleCell(textEntry, textEntry.width, textEntry.height, textEntry.textureWidth, textEntry.textureHeight);
      this.ownRows[1] = new LevelData();
      // The name column reads r.a().f().e() rather than anything on entry.
      textEntry = this.cache.createEntry(r.a().f().e());
      this.cache.register(textEntry);
      this.ownRows[1].initSingleCell(textEntry, textEntry.width, textEntry.height, textEntry.textureWidth, textEntry.textureHeight);
      this.ownRows[2] = new LevelData();
      // The score text is the intValue of entry.b().g(), joined to "" to make a String.
      textEntry = this.cache.createEntry("" + entry.b().g().intValue());
      this.cache.register(textEntry);
      this.ownRows[2].initSingleCell(textEntry, textEntry.width, textEntry.height, textEntry.textureWidth, textEntry.textureHeight);
    }
    this.loaded = true;
  }
  
  /**
   * Rebuilds every row from the new page. If any entry fails, the exception is printed and
   * rowCount counts only the rows built before it.
   */
  public final synchronized void onScoresLoaded(s request)
  {
    try
    {
      this.plusEnabled = request.j();
      this.minusEnabled = request.k();
      // Old state is dropped before request.a() is read. If reading the page fails after this
      // point, rows stays null, rowCount stays 0 and no rows are drawn.
      this.cache.clear();
      this.scores = null;
      this.rows = null;
      this.rowCount = 0;
      this.cache.reset();
      this.scores = request.a();
      int size = this.scores.size();
      this.rows = new LevelData[size][3];
      int j = 0;
      while (j < size)
      {
        n score = (n)this.scores.get(j);
        this.rows[j][0] = new LevelData();
        TextEntry textEntry = this.cache.createEntry(score.f().toString());
        this.cache.register(textEntry);
        this.rows[j][0].initSingleCell(textEntry, textEntry.width, textEntry.height, textEntry.textureWidth, textEntry.textureHeight);
        this.rows[j][1] = new LevelData();
        String name = score.h().e().toString();
        // Names of 20 characters or more are cut to 17 and given "...", so a 25-character name
        // becomes 20 characters; a 19-character name passes whole.
        if (name.length() >= 20) {
          name = name.substring(0, 17).concat("...");
        }
        textEntry = this.cache.createEntry(name);
        this.cache.register(textEntry);
        this.rows[j][1].initSingleCell(textEntry, textEntry.width, textEntry.height, textEntry.textureWidth, textEntry.textureHeight);
        this.rows[j][2] = new LevelData();
        // The int cast drops the fraction toward zero, so 1234.9 shows as 1234.
        double result = score.g();
        textEntry = this.cache.createEntry("" + (int)result);
        this.cache.register(textEntry);
        this.rows[j][2].initSingleCell(textEntry, textEntry.width, textEntry.height, textEntry.textureWidth, textEntry.textureHeight);
        this.rowCount = ++j;
      }
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public final void reset()
  {
    // Every tab restarts at rank 1 with pages of 10; selectedIndex, active and cache are not
    // touched.
    this.firstRanks = new int[3];
    int i = 0;
    while (i < 3)
    {
      this.firstRanks[i] = 1;
      ++i;
    }
    this.step = 10;
    this.scores = null;
    this.rows = null;
    this.rowCount = 0;
    this.plusEnabled = false;
    this.minusEnabled = false;
    this.requestPending = false;
    this.ownScore = null;
    this.loaded = false;
  }
  
  public final void clearRequestPending()
  {
    this.requestPending = false;
  }
  
  public final void layout()
  {
    // Loads atlas level 74 into handle; the sizes below come from its cells, scaled by pixelScale.
    Game.globals.atlas.loadLevel(74, this.handle);
    LevelData leaderboard = Game.globals.atlas.getLevels()[74];
    LevelData hud = Game.globals.atlas.getLevels()[8];
    float cellWidth = leaderboard.cells[2].width * ViewCamera.pixelScale;
    float cellHeight = leaderboard.cells[2].height * ViewCamera.pixelScale;
    // The header (cell 2) is centred against viewBottom, and the tabs end at its top. The back
    // button (level 8, cell 4) takes the right corner at viewTop. The list runs from the title
    // strip to the top of the tabs.
    headerRect = new RectF(ViewCamera.viewCenterX - cellWidth / 2.0F, ViewCamera.viewBottom - cellHeight, cellWidth / 2.0F + ViewCamera.viewCenterX, ViewCamera.viewBottom);
    cellWidth = hud.cells[4].width * ViewCamera.pixelScale;
    cellHeight = hud.cells[4].height * ViewCamera.pixelScale;
    footerRect = new RectF(ViewCamera.viewRight - cellWidth, ViewCamera.viewTop, ViewCamera.viewRight, cellHeight + ViewCamera.viewTop);
    pigRects = new RectF[3];
    float width = ViewCamera.viewWidth / 3.0F;
    cellWidth = leaderboard.cells[1].width * ViewCamera.pixelScale;
    cellHeight = leaderboard.cells[1].height * ViewCamera.pixelScale;
    int i = 0;
    while (i < 3)
    {
      // Each tab is centred in its own third of viewWidth, measured from 0 rather than viewLeft.
      // With viewWidth 480, the centres are 80, 240 and 400.
      pigRects[i] = new RectF(width / 2.0F + i * width - cellWidth / 2.0F, headerRect.top - cellHeight, width / 2.0F + i * width + cellWidth / 2.0F, headerRect.top);
      i++;
    }
    cellWidth = leaderboard.cells[14].width * ViewCamera.pixelScale;
    cellHeight = leaderboard.cells[14].height * ViewCamera.pixelScale;
    // The title strip runs from 13 past the back button's centre to one cell height past it, so it
    // is 13 shorter than cell 14.
    titleRect = new RectF(ViewCamera.viewCenterX - cellWidth / 2.0F, footerRect.centerY() + 13.0F, cellWidth / 2.0F + ViewCamera.viewCenterX, cellHeight + footerRect.centerY());
    listRect = new RectF(ViewCamera.viewLeft, titleRect.bottom, ViewCamera.viewRight, pigRects[0].top);
    cellWidth = leaderboard.cells[10].width * ViewCamera.pixelScale;
    cellHeight = leaderboard.cells[10].height * ViewCamera.pixelScale;
    // Minus and plus both start at titleRect.bottom, at the left and right edges of the view, and
    // both take their size from cell 10.
    minusButton = new RectF(ViewCamera.viewLeft, titleRect.bottom, ViewCamera.viewLeft + cellWidth, titleRect.bottom + cellHeight);
    plusButton = new RectF(ViewCamera.viewRight - cellWidth, titleRect.bottom, ViewCamera.viewRight, cellHeight + titleRect.bottom);
    // One button height is kept out of the row slots, so a full page of step rows stops short of
    // the buttons. With a list height of 500, a button height of 50 and step 10, rowHeight is 45.
    // step is read from Game.globals.leaderboard.
    rowHeight = (listRect.height() - plusButton.height()) / Game.globals.leaderboard.step;
  }
}
