/**
 * Runs the game calendar one tick at a time. Each tick that is not paused updates constructions
 * and movers, counts toward the next day, blinks the cursor, runs the flag countdown, moves the
 * shown cash toward funds and repaints the canvas. advanceDay calls the canvas's daily, monthly
 * and yearly hooks in a fixed order. The clock reads and writes fields of the canvas and its
 * CityGame directly, and the constructor calls reset, so dayLength is drawn before the first tick.
 */
public final class GameClock
{

    public CityCanvas game;
    public CityGame world;
    public int year;
    public int month;
    public int day;
    /**
     * Ticks since the last day change; tick advances the day when it reads 10.
     */
    public int subtick;
    /**
     * Slot passed to storeSnapshot. It is reset at month 6, so after the first reset it runs from
     * 0 to 11.
     */
    public int turn;
    /**
     * Day of the month on which events 0 to 3 run; it is drawn again every month.
     */
    public int dayLength;
    public boolean paused;
    public int timer;

    public GameClock(CityCanvas game)
    {
        this.game = game;
        world = game.state;
        paused = false;
        timer = 50;
        reset();
    }

    public final void reset()
    {
        year = 6;
        month = 1;
        day = 1;
        subtick = 0;
        turn = 0;
        dayLength = game.state.nextRandom(30);
    }

    public final void tick()
    {
        // Any exception in the body ends the tick silently and skips the steps after it, including
        // the repaint.
        try
        {
            if (paused)
            {
                return;
            }
            if (game.population < game.workers)
            {
                game.population = game.workers;
            }
            if (game.constructions.size() != 0)
            {
                game.updateConstructions();
            }
            if (game.movers.size() != 0)
            {
                game.updateMovers();
            }
            // subtick is set to 0 and then incremented in the same tick, so the first day takes 11
            // ticks and every later day takes 10.
            if (subtick == 10)
            {
                advanceDay();
                subtick = 0;
                world.frame = world.frame + 1;
                if (world.frame > 2)
                {
                    world.frame = 0;
                }
            }
            subtick = subtick + 1;
            // The cursor blinks: cursorBlink flips between 0 and 1 on every ninth tick.
            if (world.tickCounter == 8)
            {
                world.cursorBlink = 1 - world.cursorBlink;
                world.tickCounter = 0;
            } else
            {
                world.tickCounter = world.tickCounter + 1;
            }
            // While the flag is active, each tick lowers menuIndex and raises timer until
            // isKnownTileType accepts flagMask. On that tick the defaults are restored and the
            // method returns early, skipping the cash steps and the repaint.
            if (game.flagActive)
            {
                game.menuIndex = game.menuIndex - 1;
                timer = timer + 1;
                if (CityGame.isKnownTileType(game.flagMask))
                {
                    game.menuIndex = 100;
                    game.flagMask = -536936321;
                    timer = 10;
                    game.flagActive = false;
                    return;
                }
                game.flagMask = CityGame.stripTileFlag(game.flagMask);
            }
            // Step cash toward funds, in larger steps while far apart
            if (game.cash - game.funds > 100)
            {
                game.cash -= 100;
            } else if (game.cash - game.funds > 10)
            {
                game.cash -= 10;
            } else if (game.cash - game.funds > 0)
            {
                game.cash--;
            }
            if (game.funds - game.cash > 1000)
            {
                game.cash += 1000;
            } else if (game.funds - game.cash > 100)
            {
                game.cash += 100;
            } else if (game.funds - game.cash > 10)
            {
                game.cash += 10;
            } else if (game.funds - game.cash > 0)
            {
                game.cash++;
            }
            game.repaint();
            game.serviceRepaints();
        } catch (Exception exception)
        {
        }
    }

    private void advanceDay()
    {
        day = day + 1;
        if (day == dayLength)
        {
            game.runEvent(0);
            game.runEvent(1);
            game.runEvent(2);
            game.runEvent(3);
        }
        if (day == 15)
        {
            game.tryDisaster();
        }
        // Months have 30 days. Reaching 31 rolls over to day 1 and runs collection, mover spawn
        // and turn reset in that order, then draws a new dayLength.
        if (day == 31)
        {
            day = 1;
            month = month + 1;
            turn = turn + 1;
            game.collectTurn();
            game.spawnMover();
            game.resetTurn();
            dayLength = game.state.nextRandom(30);
            // At month 6 both price arrays are cleared and turn restarts at 0 before the snapshot,
            // so that month is stored in slot 0.
            if (month == 6)
            {
                for (int i = 0; i < 6; i++)
                {
                    game.viewPriceX[i] = 0;
                    game.viewPriceY[i] = 0;
                }

                turn = 0;
            }
            game.storeSnapshot(turn);
            // Month 13 wraps to month 1 of the next year; turn is not reset here.
            if (month == 13)
            {
                month = 1;
                day = 1;
                year = year + 1;
            }
        }
        game.checkWinLoss();
    }

    public final String getDateString()
    {
        // Years 0 to 9 get a leading zero, but month and day are not padded, so the starting date
        // gives "06-1-1".
        if (year >= 0 && year <= 9)
        {
            return (new StringBuffer("0")).append(year).append("-").append(month).append("-").append(day).toString();
        } else
        {
            return (new StringBuffer(String.valueOf(year))).append("-").append(month).append("-").append(day).toString();
        }
    }
}
