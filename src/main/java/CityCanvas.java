/*
 * Runs the city game's screens as a state machine on gameState, from logo and cover through the
 * main menu and stage select to the city, which the build menu, system menu and result message
 * draw over. A thread started by the constructor repaints every 100 ms. It moves from logo to
 * cover after 20 passes, and it calls loop.tick while the city is playing, shown and without an
 * open message. keyPressed dispatches each key by gameState, and an open PagedText takes every key
 * first. The turn steps (updateConstructions, updateMovers, collectTurn, spawnMover, resetTurn,
 * storeSnapshot, runEvent, tryDisaster, checkWinLoss) change the grid, funds and population, and
 * nothing in this class calls them.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

/**
 * The game screen: logo, cover, menus, the city and its build and system menus, driven by a
 * thread that ticks the clock every 100 ms while the city runs.
 */
public final class CityCanvas extends FullCanvas implements Runnable
{

    /**
     * Values of state.gameState. paint draws BUILD and SYSMENU over the city, and RESULT shows the
     * city under the result message until closeMessage sends it to MENU.
     */
    public static final int LOGO = 0;
    public static final int COVER = 1;
    public static final int MENU = 2;
    public static final int MAPSELECT = 3;
    public static final int PLAY = 4;
    public static final int BUILD = 5;
    public static final int SYSMENU = 6;
    public static final int RESULT = 7;

    // Whole cells the view shows; the paint adds one more row to fill the screen.
    public static final int VIEW_COLUMNS = 9;
    public static final int VIEW_ROWS = 9;
    /**
     * Build menu rows visible at once; scrollPos keeps selectedIndex inside this window.
     */
    public static final int BUILD_ROWS = 6;
    /**
     * Countdown a new building starts with; updateConstructions takes one off per call and
     * finishes it at zero.
     */
    public static final int BUILD_TIME = 30;

    // Steps of the mover directions 0 up, 1 down, 2 left, 3 right.
    private static final int[] DX = {0, 0, -1, 1};
    private static final int[] DY = {-1, 1, 0, 0};
    /**
     * Pixels a mover advances per updateMovers call; spawnMover picks one of these at random.
     */
    private static final int[] SPEEDS = {2, 4, 5};

    public GameMidlet midlet;
    public CityGame state;
    public ImageLoader resources;
    public GameClock loop;
    public LevelBuilder levelBuilder;
    public InfoCanvas info;
    public TextPageCanvas textPage;
    public MusicPlayer music;
    public PagedText page;
    public int canvasWidth;
    public int canvasHeight;

    /**
     * Indexed [column][row], boardSize by boardSize, as isRoad and drawCity read it.
     */
    public MoveValidator[][] grid;
    public int boardSize;
    public int stage;
    public Vector movers;
    /**
     * Cells whose build timer still runs, in the order they were started; updateConstructions
     * removes each one as it finishes.
     */
    public Vector constructions;
    public int funds;
    /**
     * The amount the status bar shows; startGame sets it to funds and this class changes it
     * nowhere else.
     */
    public int cash;
    public int population;
    public int workers;
    public int selectedIndex;
    public int scrollPos;
    /**
     * Starts at 100; drawCity lifts the refusal mark 100 - menuIndex pixels above the cursor, so
     * at 100 it sits on the cursor.
     */
    public int menuIndex;
    public int lastEvent;
    /**
     * storeSnapshot puts population in viewPriceX and funds in viewPriceY for turns 0 to 5.
     */
    public int[] viewPriceX;
    public int[] viewPriceY;
    /**
     * Set by a refused build and drawn while state.wuShown is 1.
     */
    public boolean flagActive;
    public int flagMask;

    /**
     * Top-left cell of the view; cursorX and cursorY are board cells, not screen cells.
     */
    public int viewX;
    public int viewY;
    public int cursorX;
    public int cursorY;
    /**
     * Shared by the main menu (rows 0 to 4) and the system menu (rows 0 to 3), so it is reset to 0
     * on entering either.
     */
    public int menuRow;
    /**
     * Kept even while music is off so toggleMusic can restart the same track.
     */
    public int track;
    /**
     * Counts run-loop passes on the logo; 20 passes of the 100 ms sleep move on to the cover.
     */
    public int logoTicks;

    public CityCanvas(GameMidlet midlet)
    {
        this.midlet = midlet;
        state = new CityGame();
        resources = new ImageLoader();
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        movers = new Vector();
        constructions = new Vector();
        viewPriceX = new int[6];
        viewPriceY = new int[6];
        menuIndex = 100;
        flagMask = -536936321;
        loop = new GameClock(this);
        levelBuilder = new LevelBuilder(midlet, state);
        info = new InfoCanvas(this);
        textPage = new TextPageCanvas(this);
        music = new MusicPlayer();
        resources.enterLogoScreen(state);
        state.gameState = LOGO;
        // Started last, so the run loop never sees a field still unset.
        new Thread(this).start();
    }

    public final void run()
    {
        // The loop ends once the midlet's display is cleared.
        while (midlet.display != null)
        {
            // Tests drive the game while holding this lock, so a step never runs between theirs.
            synchronized (this)
            {
                // The && keeps logoTicks from counting outside the logo screen.
                if (state.gameState == LOGO && ++logoTicks >= 20)
                {
                    // Each screen's image is dropped only once the paint no longer draws it.
                    resources.enterFmScreen(state);
                    state.gameState = COVER;
                    resources.exitLogoScreen(state);
                }
                // The clock does not advance while another screen such as InfoCanvas is current or
                // while a message is open (phase other than 0).
                if (state.gameState == PLAY && isShown() && state.phase == 0)
                {
                    loop.tick();
                }
            }
            // Repaint is requested outside the lock so painting does not wait on a test or a tick.
            repaint();
            try
            {
                Thread.sleep(100);
            } catch (InterruptedException e)
            {
            }
        }
    }

    private static int clamp(int v, int min, int max)
    {
        // min is checked first, so a value under min gives min even when max is smaller.
        return v < min ? min : (v > max ? max : v);
    }

    private Building building(int type)
    {
        return (Building) state.buildings.elementAt(type);
    }

    /**
     * Takes the grid and mover list as given. Each cell with a running timer is frozen again and
     * queued, so saved constructions resume. The view is clamped to fit the board: on a 20-cell
     * board a saved viewColumn of 15 becomes 11. The cursor is the view corner plus its saved
     * in-view offset.
     */
    public final void startGame(MoveValidator[][] grid, int size, Vector movers)
    {
        this.grid = grid;
        boardSize = size;
        this.movers = movers;
        constructions = new Vector();
        for (int b = 0; b < size; b++)
        {
            for (int q = 0; q < size; q++)
            {
                if (grid[b][q].timer > 0)
                {
                    grid[b][q].frozen = true;
                    constructions.addElement(grid[b][q]);
                }
            }
        }
        // The under-construction overlay is on exactly when some cell is still building.
        if (constructions.size() > 0)
        {
            ImageLoader.enableNowBuild(state);
        } else
        {
            ImageLoader.disableNowBuild(state);
        }
        viewX = clamp(state.viewColumn, 0, size - VIEW_COLUMNS);
        viewY = clamp(state.viewRow, 0, size - VIEW_ROWS);
        cursorX = clamp(viewX + state.cursorColumnInView, 0, size - 1);
        cursorY = clamp(viewY + state.cursorRowInView, 0, size - 1);
        cash = funds;
        viewPriceX = new int[6];
        viewPriceY = new int[6];
        loop.reset();
        loop.paused = false;
        state.paused = 0;
        state.gameState = PLAY;
        // Becomes the current screen only after all fields are ready, so the first paint sees a
        // full city.
        midlet.display.setCurrent(this);
    }

    /**
     * Starting funds fall by 5000 per difficulty step: 20000, 15000 or 10000 for difficulty 0, 1
     * or 2. The clock stays paused while the stage text page is current. The target shown is 500 *
     * (stage + 1), which is 1000 for stage 1, the same figure checkWinLoss uses.
     */
    private void newGame()
    {
        for (int t = 0; t < state.buildings.size(); t++)
        {
            building(t).progress = 0;
        }
        funds = 20000 - 5000 * state.difficulty;
        population = 0;
        workers = 0;
        levelBuilder.saveSettings();
        levelBuilder.selectLevel(stage);
        loop.paused = true;
        state.paused = 1;
        playMusic(stage);
        // stage is one-based, so its name is at stage - 1.
        textPage.layoutText((new StringBuffer(state.levelNames[stage - 1])).append("\r\n\u76EE\u6807\u4EBA\u53E3:")
                .append(500 * (stage + 1)).toString(), 1);
        midlet.display.setCurrent(textPage);
    }

    /**
     * Pauses both the clock and the state flag before handing the display to the info pages,
     * starting at page first.
     */
    private void showInfo(int first)
    {
        info.page = first;
        loop.paused = true;
        state.paused = 1;
        midlet.display.setCurrent(info);
    }

    /**
     * The text goes into state.message before the PagedText is built from that same state.
     */
    public final void openMessage(String text, int title)
    {
        state.message = text;
        page = new PagedText(canvasWidth, canvasHeight, state, 0, title);
    }

    /**
     * Only called while page is set. Resetting phase to 0 lets the run loop tick again. A win or
     * loss message returns to the main menu when closed.
     */
    private void closeMessage()
    {
        page.releaseLines();
        page = null;
        state.phase = 0;
        if (state.gameState == RESULT)
        {
            state.gameState = MENU;
            menuRow = 0;
        }
    }

    /**
     * The previous player is stopped first so only one track plays. The track is remembered even
     * when music is off.
     */
    public final void playMusic(int track)
    {
        this.track = track;
        stopMusic();
        if (MusicPlayer.musicEnabled)
        {
            // A phone without sound fails here; the game goes on silent.
            try
            {
                Player player = music.playTrack(track);
                if (player != null)
                {
                    player.start();
                }
            } catch (Exception e)
            {
            }
        }
    }

    private void stopMusic()
    {
        try
        {
            if (MusicPlayer.player != null)
            {
                MusicPlayer.player.close();
            }
        } catch (Exception e)
        {
        }
        // Released even when close threw, so playMusic starts from no player.
        MusicPlayer.releasePlayer();
    }

    public final void toggleMusic()
    {
        MusicPlayer.musicEnabled = !MusicPlayer.musicEnabled;
        if (MusicPlayer.musicEnabled)
        {
            playMusic(track);
        } else
        {
            stopMusic();
        }
    }

    /**
     * Cells off the board count as non-road, so movers treat the board edge as a dead end. Road
     * cells have codes 10 to 14.
     */
    private boolean isRoad(int column, int row)
    {
        if (column < 0 || row < 0 || column >= boardSize || row >= boardSize)
        {
            return false;
        }
        int s = grid[column][row].state;
        return s >= 10 && s <= 14;
    }

    /**
     * Builds the given type at the cursor, or raises the refusal mark.
     */
    public final void build(int type)
    {
        MoveValidator cell = grid[cursorX][cursorY];
        cell.blocked = isRoad(cursorX - 1, cursorY) || isRoad(cursorX + 1, cursorY)
                || isRoad(cursorX, cursorY - 1) || isRoad(cursorX, cursorY + 1);
        Building b = building(type);
        if (cell.checkMove(type) == 0 && funds >= b.cost)
        {
            funds -= b.cost;
            cell.frozen = true;
            cell.lastInput = type;
            cell.timer = BUILD_TIME;
            constructions.addElement(cell);
            ImageLoader.enableNowBuild(state);
        } else
        {
            flagActive = true;
            ImageLoader.enableWu(state);
        }
    }

    public final void updateConstructions()
    {
        // Walks backwards so removeElementAt(i) does not skip the next entry.
        for (int i = constructions.size() - 1; i >= 0; i--)
        {
            MoveValidator cell = (MoveValidator) constructions.elementAt(i);
            cell.timer--;
            if (cell.timer <= 0)
            {
                // A finished road becomes road code 14; any other type t becomes 46 + t, which
                // drawCity reads from horseImages.
                cell.state = cell.lastInput == 0 ? 14 : 46 + cell.lastInput;
                // level is type + 1, so 1 marks a road and 0 an empty cell; tryDisaster relies on
                // this.
                cell.level = cell.lastInput + 1;
                cell.frozen = false;
                building(cell.lastInput).progress++;
                constructions.removeElementAt(i);
            }
        }
        if (constructions.size() == 0)
        {
            ImageLoader.disableNowBuild(state);
        }
    }

    /**
     * A mover picks a new direction only when its frame is 0 and the road ahead ends. It tries the
     * two side turns in a random order, then reverses, and stays put if no neighbour is road.
     */
    public final void updateMovers()
    {
        for (int i = 0; i < movers.size(); i++)
        {
            GridObject m = (GridObject) movers.elementAt(i);
            if (m.frame == 0)
            {
                int c = m.getColumn();
                int r = m.getRow();
                if (!isRoad(c + DX[m.direction], r + DY[m.direction]))
                {
                    // XOR with 1 turns 0 into 1 and 2 into 3, the opposite direction.
                    int back = m.direction ^ 1;
                    int first = state.nextRandom(4);
                    int dir = -1;
                    for (int k = 0; k < 4 && dir < 0; k++)
                    {
                        int d = (first + k) % 4;
                        if (d != m.direction && d != back && isRoad(c + DX[d], r + DY[d]))
                        {
                            dir = d;
                        }
                    }
                    if (dir < 0 && isRoad(c + DX[back], r + DY[back]))
                    {
                        dir = back;
                    }
                    if (dir < 0)
                    {
                        // Skips the move and advanceFrame too, so the mover stays at frame 0 and
                        // tries again on the next call.
                        continue;
                    }
                    m.direction = dir;
                }
            }
            m.x += DX[m.direction] * m.speed;
            m.y += DY[m.direction] * m.speed;
            m.advanceFrame();
        }
    }

    public final void collectTurn()
    {
        // Example: population 1000, workers 400 and upkeep 50 give 1000 + 800 - 50 = 1750 more
        // funds.
        funds += population + 2 * workers - state.totalUpkeep();
    }

    public final void spawnMover()
    {
        // The cap grows by one mover per 200 people: 3 at population 0, 8 at 1000.
        if (movers.size() < 3 + population / 200)
        {
            movers.addElement(new GridObject(state.nextRandom(6), SPEEDS[state.nextRandom(3)], state.moverDirection,
                    state.moverColumn, state.moverRow));
        }
    }

    public final void resetTurn()
    {
        // Population moves halfway toward 100 per house. With 3 houses and 100 people, 100 + (300
        // - 100) / 2 = 200. The division truncates, so from 301 it stays at 301.
        population += (100 * building(2).progress - population) / 2;
        // Jobs are 80 per factory plus 50 per shop, never more than the population.
        workers = Math.min(population, 80 * building(3).progress + 50 * building(4).progress);
    }

    public final void storeSnapshot(int turn)
    {
        // Turns after the sixth are not recorded.
        if (turn < 6)
        {
            viewPriceX[turn] = population;
            viewPriceY[turn] = funds;
        }
    }

    /**
     * Event k: 0 crime, 1 disease, 2 inflation, 3 pollution, each with a chance of its rate / 4 %.
     */
    public final void runEvent(int k)
    {
        if (state.phase != 0)
        {
            return;
        }
        int[] rates = {state.calcCrimeRate(this), 100 - state.calcHealthRate(this), state.calcInflationRate(this),
                state.calcPollutionRate(this)};
        if (state.nextRandom(400) >= rates[k])
        {
            return;
        }
        StringBuffer text = new StringBuffer();
        int loss;
        switch (k)
        {
            case 0:
                loss = population / 2;
                funds -= loss;
                text.append("\u57CE\u5E02\u53D1\u751F\u72AF\u7F6A\u4E8B\u4EF6\r\n\u635F\u5931\u8D44\u91D1:$");
                break;
            case 1:
                loss = population / 10;
                population -= loss;
                text.append("\u57CE\u5E02\u7206\u53D1\u75BE\u75C5\r\n\u4EBA\u53E3\u51CF\u5C11:");
                break;
            case 2:
                loss = Math.max(0, funds / 20);
                funds -= loss;
                text.append("\u7269\u4EF7\u4E0A\u6DA8\r\n\u635F\u5931\u8D44\u91D1:$");
                break;
            default:
                loss = population / 20;
                population -= loss;
                text.append("\u6C61\u67D3\u4E25\u91CD\r\n\u4EBA\u53E3\u8FC1\u51FA:");
                break;
        }
        if (workers > population)
        {
            workers = population;
        }
        lastEvent = k;
        openMessage(text.append(loss).toString(), k);
    }

    /**
     * With a chance of the fire rate, a random building other than a road burns down.
     */
    public final void tryDisaster()
    {
        if (state.phase != 0 || state.nextRandom(100) >= state.calcFireRate())
        {
            return;
        }
        Vector standing = new Vector();
        for (int b = 0; b < boardSize; b++)
        {
            for (int q = 0; q < boardSize; q++)
            {
                if (grid[b][q].level > 1)
                {
                    standing.addElement(grid[b][q]);
                }
            }
        }
        if (standing.size() == 0)
        {
            return;
        }
        MoveValidator cell = (MoveValidator) standing.elementAt(state.nextRandom(standing.size()));
        building(cell.level - 1).progress--;
        cell.state = 0;
        cell.level = 0;
        openMessage("\u53D1\u751F\u706B\u707E\r\n\u4E00\u5EA7\u5EFA\u7B51\u88AB\u70E7\u6BC1", 4);
    }

    /**
     * The allowed deficit grows by 500 per 200 people above 200: at 600 people funds may reach
     * -1000 before the city fails. At 200 or fewer any negative funds fail. A win needs 500 *
     * (stage + 1) people. The stage record keeps the best population with the funds it had.
     * Settings are saved before the result message opens.
     */
    public final void checkWinLoss()
    {
        state.deficitLimit = (500 * (population - 200)) / 200;
        if (state.deficitLimit < 0)
        {
            state.deficitLimit = 0;
        }
        int target = 500 * (stage + 1);
        boolean won = population >= target;
        if (!won && funds >= -state.deficitLimit)
        {
            return;
        }
        loop.paused = true;
        int i = stage - 1;
        if (population > state.cityPopulation[i])
        {
            state.cityPopulation[i] = population;
            state.cityStock[i] = funds;
        }
        if (won)
        {
            state.cityLevels[i]++;
        }
        levelBuilder.saveSettings();
        if (won)
        {
            openMessage((new StringBuffer("\u606D\u559C!\u57CE\u5E02\u4EBA\u53E3\u8FBE\u5230")).append(target)
                    .append("\r\n\u4EFB\u52A1\u5B8C\u6210").toString(), 5);
        } else
        {
            openMessage("\u8D22\u653F\u8D64\u5B57\u8FC7\u9AD8\r\n\u4EFB\u52A1\u5931\u8D25", 6);
        }
        state.gameState = RESULT;
    }

    private void moveCursor(int dx, int dy)
    {
        cursorX = clamp(cursorX + dx, 0, boardSize - 1);
        cursorY = clamp(cursorY + dy, 0, boardSize - 1);
        // The view follows the cursor only as far as needed: cursorX 12 with viewX 2 moves viewX
        // to 4, so the cursor sits in the last of the 9 columns.
        viewX = clamp(viewX, cursorX - VIEW_COLUMNS + 1, cursorX);
        viewY = clamp(viewY, cursorY - VIEW_ROWS + 1, cursorY);
    }

    /**
     * An open message takes every key: -1 and -2 scroll it, -5 and -7 close it, and others do
     * nothing.
     */
    public final void keyPressed(int key)
    {
        if (page != null)
        {
            if (key == -1)
            {
                page.scrollUp();
            } else if (key == -2)
            {
                page.scrollDown();
            } else if (key == -5 || key == -7)
            {
                closeMessage();
            }
            repaint();
            return;
        }
        switch (state.gameState)
        {
            // Any key leaves the cover; images load and settings are read before the menu plays
            // music.
            case COVER:
                resources.loadImages();
                menuRow = 0;
                state.gameState = MENU;
                resources.exitFmScreen(state);
                levelBuilder.loadSettings();
                playMusic(0);
                break;
            case MENU:
                menuKey(key);
                break;
            case MAPSELECT:
                mapSelectKey(key);
                break;
            case PLAY:
                playKey(key);
                break;
            case BUILD:
                buildKey(key);
                break;
            case SYSMENU:
                sysMenuKey(key);
                break;
            default:
                break;
        }
        repaint();
    }

    /**
     * Up and down move over five rows: new game, load, info, music and exit. -5 runs the row.
     */
    private void menuKey(int key)
    {
        if (key == -1 || key == -2)
        {
            menuRow = clamp(menuRow + (key == -1 ? -1 : 1), 0, 4);
        } else if (key == -5)
        {
            switch (menuRow)
            {
                case 0:
                    stage = 1;
                    state.gameState = MAPSELECT;
                    break;
                case 1:
                    // Loading is skipped when no save exists.
                    if (LevelBuilder.getSaveCount() > 0)
                    {
                        // The first load gives the stage, whose level data the second load needs.
                        levelBuilder.loadGame(this);
                        levelBuilder.selectLevel(stage);
                        levelBuilder.loadGame(this);
                        playMusic(stage);
                    }
                    break;
                case 2:
                    showInfo(3);
                    break;
                case 3:
                    toggleMusic();
                    break;
                default:
                    stopMusic();
                    midlet.destroyApp(true);
                    break;
            }
        }
    }

    /**
     * Left and right step the stage between 1 and the number of level names. Up and down step
     * difficulty between 0 and 2. -5 starts and -7 goes back.
     */
    private void mapSelectKey(int key)
    {
        switch (key)
        {
            case -3:
            case -4:
                stage = clamp(stage + (key == -3 ? -1 : 1), 1, state.levelNames.length);
                break;
            case -1:
            case -2:
                state.difficulty = clamp(state.difficulty + (key == -1 ? -1 : 1), 0, 2);
                break;
            case -5:
                newGame();
                break;
            case -7:
                state.gameState = MENU;
                break;
            default:
                break;
        }
    }

    private void playKey(int key)
    {
        switch (key)
        {
            case -1:
                moveCursor(0, -1);
                break;
            case -2:
                moveCursor(0, 1);
                break;
            case -3:
                moveCursor(-1, 0);
                break;
            case -4:
                moveCursor(1, 0);
                break;
            case -5:
                state.gameState = BUILD;
                break;
            case -6:
                menuRow = 0;
                state.gameState = SYSMENU;
                break;
            case -7:
                showInfo(1);
                break;
            case KEY_POUND:
                toggleMusic();
                break;
            default:
                break;
        }
    }

    /**
     * The window follows the selection: selecting 7 with scrollPos 0 moves scrollPos to 2, showing
     * rows 2 to 7.
     */
    private void buildKey(int key)
    {
        if (key == -1 || key == -2)
        {
            selectedIndex = clamp(selectedIndex + (key == -1 ? -1 : 1), 0, state.buildings.size() - 1);
            scrollPos = clamp(scrollPos, selectedIndex - BUILD_ROWS + 1, selectedIndex);
        } else if (key == -5)
        {
            // The city returns to play whether the build succeeds or is refused.
            build(selectedIndex);
            state.gameState = PLAY;
        } else if (key == -7)
        {
            state.gameState = PLAY;
        }
    }

    /**
     * gameState is set to PLAY before the switch, so rows 0 to 2 resume the city and row 3
     * overrides it with MENU.
     */
    private void sysMenuKey(int key)
    {
        if (key == -1 || key == -2)
        {
            menuRow = clamp(menuRow + (key == -1 ? -1 : 1), 0, 3);
        } else if (key == -7)
        {
            state.gameState = PLAY;
        } else if (key == -5)
        {
            state.gameState = PLAY;
            switch (menuRow)
            {
                case 1:
                    openMessage(levelBuilder.saveGame(this) ? "\u6E38\u620F\u5DF2\u4FDD\u5B58"
                            : "\u6E38\u620F\u4FDD\u5B58\u5931\u8D25", 7);
                    break;
                case 2:
                    showInfo(1);
                    break;
                case 3:
                    menuRow = 0;
                    state.gameState = MENU;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears to white and draws the state's screen. Anchor 20 is TOP|LEFT. An open message is
     * drawn last, over every state.
     */
    public final void paint(Graphics g)
    {
        g.setClip(0, 0, canvasWidth, canvasHeight);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        switch (state.gameState)
        {
            case LOGO:
                g.drawImage(resources.logoImage, 0, 0, 20);
                break;
            case COVER:
                g.drawImage(resources.fmImage, 0, 0, 20);
                break;
            case MENU:
                drawMenu(g);
                break;
            case MAPSELECT:
                drawMapSelect(g);
                break;
            default:
                drawCity(g);
                if (state.gameState == BUILD)
                {
                    drawBuildMenu(g);
                } else if (state.gameState == SYSMENU)
                {
                    drawSysMenu(g);
                }
                break;
        }
        if (page != null)
        {
            page.drawScreen(g, resources, state);
        }
    }

    private void drawMenu(Graphics g)
    {
        g.drawImage(resources.menuBgImage, 0, 0, 20);
        for (int i = 0; i < resources.menuImages.length; i++)
        {
            // Rows are 24 px apart; the selection circle uses the same pitch.
            g.drawImage(resources.menuImages[i], 58, 60 + 24 * i, 20);
        }
        g.drawImage(resources.menuCircleImage, 42, 62 + 24 * menuRow, 20);
    }

    private void drawMapSelect(Graphics g)
    {
        // The per-stage records are zero-based.
        int i = stage - 1;
        g.drawImage(resources.mapSelBgImage, 0, 0, 20);
        g.setColor(0);
        g.setFont(state.smallFont);
        g.drawString(state.levelNames[i], 60, 40, 20);
        g.drawString("\u96BE\u5EA6", 60, 70, 20);
        resources.drawNumberString(String.valueOf(stage), g, 30, 44, canvasWidth, canvasHeight, 0);
        resources.drawNumberString(String.valueOf(state.difficulty + 1), g, 100, 74, canvasWidth, canvasHeight, 0);
        resources.drawNumberString(String.valueOf(state.cityPopulation[i]), g, 60, 110, canvasWidth, canvasHeight, 0);
        resources.drawNumberString(String.valueOf(state.cityLevels[i]), g, 60, 130, canvasWidth, canvasHeight, 0);
        resources.drawNumberString("$" + state.cityStock[i], g, 60, 150, canvasWidth, canvasHeight, 0);
    }

    /**
     * Cells are 20 px squares. Codes below 46 index buildingTiles by s % 23 and s / 23, so 14 is
     * [14][0] and 30 is [7][1]. Codes from 46 up use horseImages. Movers are in pixels and are
     * skipped once wholly off screen. Cars heading left (direction 2) are drawn with the flip
     * argument 1.
     */
    private void drawCity(Graphics g)
    {
        int lastColumn = Math.min(boardSize, viewX + VIEW_COLUMNS);
        int lastRow = Math.min(boardSize, viewY + VIEW_ROWS + 1);
        for (int c = viewX; c < lastColumn; c++)
        {
            for (int r = viewY; r < lastRow; r++)
            {
                int x = (c - viewX) * 20;
                int y = (r - viewY) * 20;
                int s = grid[c][r].state;
                if (s < 46)
                {
                    g.drawImage(resources.buildingTiles[s % 23][s / 23], x, y, 20);
                } else
                {
                    g.drawImage(resources.horseImages[s - 46], x, y, 20);
                }
                if (grid[c][r].frozen && state.nowBuildShown == 1)
                {
                    ImageLoader.drawScrollX(g, resources.nowBuildImage, state.frame, x, y, 20, 20, 0, 0, canvasWidth,
                            canvasHeight, 0);
                }
            }
        }
        for (int i = 0; i < movers.size(); i++)
        {
            GridObject m = (GridObject) movers.elementAt(i);
            int x = m.x - viewX * 20;
            int y = m.y - viewY * 20;
            if (x > -20 && x < canvasWidth && y > -20 && y < canvasHeight)
            {
                ImageLoader.drawScrollX(g, resources.carImage, m.kind, x, y, 20, 20, 0, 0, canvasWidth, canvasHeight,
                        m.direction == 2 ? 1 : 0);
            }
        }
        int cx = (cursorX - viewX) * 20;
        int cy = (cursorY - viewY) * 20;
        if (state.cursorBlink == 0)
        {
            g.drawImage(resources.selAllImage, cx, cy, 20);
        }
        if (flagActive && state.wuShown == 1)
        {
            g.drawImage(resources.wuImage, cx, cy - (100 - menuIndex), 20);
        }
        // Anchor 36 is BOTTOM|LEFT, so the bar ends at the bottom of the screen.
        g.drawImage(resources.statusBarImage, 0, canvasHeight, 36);
        resources.drawNumberString(loop.getDateString(), g, 4, canvasHeight - 12, canvasWidth, canvasHeight, 0);
        resources.drawNumberString("$" + cash, g, 96, canvasHeight - 12, canvasWidth, canvasHeight, 0);
    }

    private void drawBuildMenu(Graphics g)
    {
        g.drawImage(resources.menuBackImage, 38, 20, 20);
        // Only the visible window of types is drawn; the arrow row is selectedIndex - scrollPos.
        int last = Math.min(state.buildings.size(), scrollPos + BUILD_ROWS);
        for (int t = scrollPos; t < last; t++)
        {
            int y = 26 + 24 * (t - scrollPos);
            ImageLoader.drawGridTile(g, resources.buildMenuImage, t, 0, 56, y, 20, 20, 0, 0, canvasWidth, canvasHeight);
            resources.drawNumberString("$" + building(t).cost, g, 80, y + 6, canvasWidth, canvasHeight, 0);
        }
        g.drawImage(resources.arrowImage, 42, 30 + 24 * (selectedIndex - scrollPos), 20);
    }

    private void drawSysMenu(Graphics g)
    {
        g.drawImage(resources.menuBackImage, 38, 20, 20);
        for (int i = 0; i < 4; i++)
        {
            // Each of the four row labels is taken from one image by its index i.
            ImageLoader.drawClippedY(g, resources.sysMenuFontImage, i, 58, 40 + 24 * i, 60, 16, 0, 0, canvasWidth,
                    canvasHeight);
        }
        g.drawImage(resources.arrowImage, 42, 42 + 24 * menuRow, 20);
    }
}
