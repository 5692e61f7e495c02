import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * The world's data and rules: screen flags, stage maps, the settings record, the building
 * catalogue and the city figures that InfoCanvas shows.
 */
public final class CityGame
{

    public Font smallFont;
    public String message;
    public int phase;
    public int paused;
    public int gameState;
    public int logoShown;
    public int coverShown;
    public int nowBuildShown;
    public int wuShown;
    public int frame;
    public int tickCounter;
    public int cursorBlink;
    public int deficitLimit;

    public int moverColumn;
    public int moverRow;
    public int moverDirection;
    public int viewColumn;
    public int viewRow;
    public int cursorColumnInView;
    public int cursorRowInView;

    // Stage maps 1 to 8, one-based cell codes, one row per inner array like LevelBuilder.tableA.
    // Each road crosses at the cell where that stage's movers start.
    public int[][] layerBase = crossMap(3, 14);
    public int[][] layerRoad = crossMap(3, 16);
    public int[][] layerBuilding = crossMap(3, 18);
    public int[][] layerDecor = crossMap(3, 16);
    public int[][] layerOverlay = crossMap(3, 11);
    public int[][] layerZone = crossMap(3, 19);
    public int[][] layerTrees = crossMap(13, 11);
    public int[][] layerWater = crossMap(3, 17);

    public String[] levelNames = {"\u9752\u5C71\u9547", "\u6CB3\u6E7E\u6751", "\u77F3\u6865\u9547",
        "\u677E\u6797\u5E02", "\u6E56\u6EE8\u5E02", "\u4E1C\u6E2F\u5E02", "\u4E91\u5CAD\u5E02",
        "\u91D1\u6C99\u5E02", "\u65B0\u57CE", "\u6D77\u90FD"};
    public int[] cityPopulation = new int[10];
    public int[] cityLevels = new int[10];
    public int[] cityStock = new int[10];
    public int difficulty;

    public Vector buildings;
    public String[] ratingNames = {"\u5DEE", "\u4E2D", "\u826F", "\u4F18"};

    private Random random = new Random();

    public CityGame()
    {
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Road, farm, house, factory, shop, police, fire station, hospital, school, tech
        // incubator, garbage plant: cost and monthly upkeep.
        int[] costs = {20, 300, 200, 500, 400, 800, 800, 1000, 1000, 1500, 1200};
        int[] upkeeps = {0, 5, 0, 10, 10, 30, 30, 40, 40, 60, 50};
        buildings = new Vector();
        for (int i = 0; i < costs.length; i++)
        {
            buildings.addElement(new Building(costs[i], upkeeps[i]));
        }
    }

    /**
     * 20 by 20 of grass with a vertical road through column and a horizontal one through row.
     */
    private static int[][] crossMap(int column, int row)
    {
        int[][] map = new int[20][20];
        for (int r = 0; r < 20; r++)
        {
            for (int c = 0; c < 20; c++)
            {
                map[r][c] = c == column ? 14 : (r == row ? 13 : 1);
            }
        }
        map[row][column] = 15;
        return map;
    }

    public final int nextRandom(int n)
    {
        return random.nextInt(n);
    }

    public static boolean isKnownTileType(int v)
    {
        return v >= 0 && v < 77;
    }

    public static int stripTileFlag(int v)
    {
        int bit = 1 << 31;
        while (bit != 0 && (v & bit) == 0)
        {
            bit >>>= 1;
        }
        return v & ~bit;
    }

    private int count(int type)
    {
        return ((Building) buildings.elementAt(type)).progress;
    }

    private static int clamp(int rate)
    {
        return rate < 0 ? 0 : (rate > 100 ? 100 : rate);
    }

    /** Pollution %. */
    public final int calcPollutionRate(CityCanvas gc)
    {
        return clamp(10 * count(3) + gc.population / 100 - 20 * count(10));
    }

    /** Crime %: half the jobless share, plus population / 200, less 10 per police station. */
    public final int calcCrimeRate(CityCanvas gc)
    {
        int jobless = gc.population > 0 ? (gc.population - gc.workers) * 100 / gc.population : 0;
        return clamp(jobless / 2 + gc.population / 200 - 10 * count(5));
    }

    /** Inflation index. */
    public final int calcInflationRate(CityCanvas gc)
    {
        return clamp(gc.population / 100 - 5 * count(1));
    }

    /** Fire %: 2 per standing building, less 15 per fire station. */
    public final int calcFireRate()
    {
        int standing = 0;
        for (int t = 1; t < buildings.size(); t++)
        {
            standing += count(t);
        }
        return clamp(2 * standing - 15 * count(6));
    }

    public final int calcHealthRate(CityCanvas gc)
    {
        return clamp(60 + 10 * count(7) - calcPollutionRate(gc) / 2);
    }

    /** Index into ratingNames. */
    public final int calcEducationLevel(CityCanvas gc)
    {
        return Math.min(count(8), ratingNames.length - 1);
    }

    /** Research strength, an index into ratingNames. */
    public final int calcResearchLevel(CityCanvas gc)
    {
        return Math.min((count(8) + 2 * count(9)) / 2, ratingNames.length - 1);
    }

    /** Food supply in tonnes. */
    public final int calcFoodSupply(CityCanvas gc)
    {
        return 100 * count(1);
    }

    /** The next pay day's spending: the upkeep of every standing building. */
    public final int totalUpkeep()
    {
        int sum = 0;
        for (int t = 0; t < buildings.size(); t++)
        {
            Building b = (Building) buildings.elementAt(t);
            sum += b.progress * b.upkeep;
        }
        return sum;
    }
}
