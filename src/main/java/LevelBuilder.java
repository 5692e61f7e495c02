/*
 * Turns a level number into a starting board and hands it to the game controller, and saves and
 * restores both player settings and a running game in MIDP record stores. Each level builder fills
 * a square grid of MoveValidator cells from one source table and sets the mover's start position,
 * direction, view and cursor on the shared CityGame. It then creates the GridObject list from
 * those fields and calls startGame. Settings go to a record store named "Sms" and the game to one
 * named "MyLord", each kept in record 1 as big-endian ints whose read order must match the write
 * order exactly. Loading a game rebuilds the grid and movers and restarts the canvas before
 * restoring its counters.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class LevelBuilder {

    /**
     * Shared game state. The level builders write the mover, view and cursor start fields here,
     * and the save and load methods read and write difficulty, the city arrays, gameState and
     * buildings through it.
     */
    public CityGame state;
    /**
     * Supplies gameController, which receives every board built by the level builders.
     */
    public GameMidlet midlet;
    /**
     * GridObject list for the level last built. Each builder replaces it with a new Vector before
     * filling it, so a list already handed to startGame is not appended to by a later build.
     */
    public Vector links;
    /**
     * Side length of the grid last built, taken from the source table's row count and also passed
     * to startGame.
     */
    public int size;

    /**
     * Level 9 source: 34 rows of 34 values. buildLevel9 reads it transposed and subtracts one from
     * each value, so every row must be at least as long as the row count.
     */
    public final int[][] tableA = {
        {27,28,29, 1, 1, 1, 5, 5, 5, 1, 1, 1, 1, 1,17,16,16,17,16, 4,20,20, 2, 1, 1, 1, 1, 1,17,16,17,38,40,26},
        {30,10,31, 1, 1, 4,35,35,35, 2, 1, 1,17,16,16,17, 1, 1, 1, 1, 8,20, 2, 1, 1, 1, 1, 1, 1, 1,16,43,45,26},
        {32,33,34, 1, 1, 4,35,35,35, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4,20, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
        {16,17, 1,15,13,13,13,13,13,13,13,13,13,13,13,13,15,13,13,13,13,11,13,13,13,13,13,13,13,13,15,47, 1, 1},
        {17, 1, 1,14, 1,46, 1, 1, 1, 1, 1, 1, 1, 1,47, 1,14, 1, 1, 1, 4,20, 2, 1, 5, 5, 5, 1, 1, 1,14, 1, 1, 1},
        {16, 1, 1,14, 1, 1, 1, 1, 1, 1,18,17, 1, 1, 1, 1,14, 1, 1, 1, 4,20, 7, 9,20,20,20, 7, 1, 1,14, 5, 1, 1},
        {18,17, 1,14, 1, 1, 1, 1, 1, 1, 1,17,16,17, 1, 1,14, 1, 1, 1, 4,20,20,20,20,20,20,20, 2, 1,14,35, 2, 1},
        { 1, 1, 1,15,13,13,13,13,15, 1, 1,17,16,16,16, 1,14, 1, 1, 1, 4,20,20,20,20,20,20,20, 2, 1,14,35, 2, 1},
        {31, 1, 1,14, 1, 1, 1,49,14, 1, 1, 1, 1,17, 1, 1,15,13,13,15, 4,20,20,20,20,20,20, 6, 1, 1,14, 3, 1, 1},
        {31, 1, 1,14, 1, 1, 1, 1,14, 1, 1, 1, 1, 1, 1, 1,14, 1, 1,14, 1, 8,20,20,20, 6, 3, 1, 1,47,14, 1, 1,26},
        {18, 1, 1,14, 1, 1, 1, 1,14, 1, 1, 1, 1, 1,49, 1,14, 1, 1,15,15,13,13,13,15,13,13,13,13,13,15, 1,16,16},
        { 1, 5, 5,14, 1, 1,19, 1,15,13,13,13,13,13,13,13,15, 1, 1, 1,14, 1, 1, 1,14,46, 1, 1, 1, 1,14, 1,16,26},
        { 4,35,35,14, 1, 1,19, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,14, 1, 1, 1,14, 1, 1, 1, 1, 1,14, 1,16,17},
        { 4,35,35,14, 1,19, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,49,14, 1, 1, 1,14, 1, 1, 1,19, 1,14, 1, 1, 1},
        { 4,35,35,14, 1, 1, 1, 1, 1,15,13,13,13,15,13,13,13,13,13,13,15, 1, 1, 1,14, 1, 1,19, 1, 1,14, 1, 1,19},
        { 1, 3, 3,14, 1, 1, 1, 1, 1,14, 1, 1, 1,14,46, 1, 1, 1, 1, 1, 1, 1, 1, 1,14, 1, 1, 1, 1, 1,14,46, 1,17},
        {18, 1, 1,14, 1, 1, 1, 1,47,14, 1, 1, 1,14, 1, 1,17, 1, 1,16, 1, 1, 1, 1,14, 1, 1, 1, 1, 1,14, 1, 1, 1},
        {16, 1,48,15,13,13,13,13,13,15, 1, 1, 1,14, 1, 1,18,16,16,17, 1, 1, 1,48,14, 1, 1, 1, 1, 1,14, 1, 1,17},
        {16, 1, 1,14, 1, 1, 1, 1, 1, 1, 1, 1, 1,14, 1,18, 1, 1, 1, 1,15,13,13,13,15,13,13,15, 1, 1,14, 1, 1, 1},
        {16, 1, 1,14, 1, 1, 1, 1, 1, 1, 1, 1, 1,14, 1, 1, 1, 1, 1, 1,14, 1, 1, 1, 1, 1, 1,14, 1, 1,14, 1, 1, 1},
        { 1, 1, 1,14, 1, 1, 1, 1,17,19, 1, 1, 1,14, 1, 1, 1, 1, 1, 1,14, 1, 1,16,17, 1, 1,14, 1, 1,14, 1,19, 1},
        {16, 1, 1,14, 1, 1, 1,19,18,18, 1,16, 1,14, 1, 1,15,13,13,13,15, 1, 1,17,16,16, 1,15,13,13,15, 1, 1,19},
        { 1,18, 1,14, 1, 1, 1,17,17, 1,16,16, 1,14, 1, 1,14,49, 1, 1, 1, 1, 1, 5, 5, 5, 5,14, 1, 1,14, 1,18, 1},
        {16,26, 1,14,49, 1, 1, 1, 1, 1, 1, 1,48,14, 1, 1,14, 1, 1, 1, 1, 1, 4,35,35,35,35,14, 1, 1,14, 1, 1, 1},
        {26, 1, 1,15,13,13,13,13,13,13,13,13,13,15, 1, 1,14, 1, 1, 1, 1, 1,15,13,13,13,13,15, 1, 1,14, 1, 1, 1},
        {26, 1, 1,14, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,15,15, 1, 1,17, 1, 1,14, 1, 1, 1, 1, 1, 1, 1,14, 1, 1,19},
        {26, 1, 1,14, 1, 1, 1, 1, 1, 1,17, 1, 1, 1, 1,14, 1, 1,18,17, 1, 1,14, 1, 1, 1, 1, 1, 1,46,14, 1, 1, 1},
        {16, 1, 1,14, 1, 1, 1,16,17,17,17,16, 1, 1, 1,14, 1, 1,17,18, 1, 1,15,13,13,13,13,13,13,13,15, 1, 1,17},
        { 1, 1, 1,14, 1, 1,16,16,16,16,17, 1, 1, 1, 1,14, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,14, 1, 1,16},
        { 1, 1, 1,14,48, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,14,49, 1, 1, 1, 1, 1, 1, 1, 1,47, 1, 1, 1, 1,14, 1, 1,17},
        { 5, 1, 1,15,13,13,13,13,13,13,13,13,13,13,13,15,13,13,13,13,13,13,13,13,13,13,13,13,13,13,15, 1, 1, 1},
        {25, 7, 1, 1, 1, 1, 4,35,35,35,35, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,16,26},
        {25,25, 2, 1, 1, 1, 1, 3, 3, 3, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,26,17,26,17},
        {25, 6, 1,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16,16, 1,26,17,26,26,17},
    };

    /**
     * Level 10 source: 36 rows of 36 values, read by buildLevel10 the same way as tableA. Adding a
     * row means adding a column to every row as well.
     */
    public final int[][] tableB = {
        {16,26,26,18,26,18, 1,17,16,17,16,17,16,16,17,16,16,16, 1,17,16,17,16,17,16,16,17,26,16,16,17,16,16,26,16,26},
        {16,18,17, 1, 1, 1, 1, 1, 1, 1,17, 1, 1, 1, 1,17, 1,17, 1,19,17, 1, 1, 1, 1, 1, 1, 1,17, 1, 1, 1, 1, 1,26,16},
        {26, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,46, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,46, 1, 1, 1, 1},
        {17, 1,46,15,13,13,13,13,13,15,13,13,13,13,13,13,13,13,13,13,13,15,13,13,13,15,13,13,13,13,13,13,15, 1, 1,16},
        {16, 1, 1,14,35,35, 2, 1, 1,14, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,14, 1, 1,49,14, 1, 1, 1, 4,35,35,14, 1, 1, 1},
        {19, 1, 1,14,35,35, 2, 1, 1,14, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,14, 1, 1, 1,14, 1, 1, 1, 4,35,35,14, 1, 1,18},
        {16, 1, 1,14, 3, 3, 1, 1, 1,14, 1, 1, 1, 1, 1, 1,49, 1, 1, 1, 1,14,16, 1, 1,14, 1, 1, 1, 4,35,35,14, 1, 1,16},
        { 1, 1, 1,14, 1, 1, 1, 1, 1,14, 1, 1, 1, 1,19,18, 1,19,18, 1, 1,14,16, 1, 1,14, 1, 1,19, 1, 3, 3,14, 1, 1,17},
        {16, 1, 1,15,13,13,13,13,13,15, 1, 1, 1, 1, 1, 1,19,18, 1, 1, 1,14, 1, 1, 1,14, 1,17,19,19, 1, 1,14, 1, 1,16},
        {16,19, 1,14, 1, 1, 1, 1, 1,14,47, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,14, 1, 1, 1,14, 1, 1, 1, 1, 1, 1,14, 1,17,17},
        {19, 1, 1,14, 1, 1, 1, 1, 1,15,13,13,13,13,15,13,13,13,13,13,13,15,13,15, 1,15,15,13,13,13,13,13,15, 1, 1,16},
        {16, 1, 1,14, 1, 1,19, 1, 1, 1, 1, 1, 1, 1,14, 1, 1, 1, 1, 1, 1, 1,47,14, 1, 1,14, 1, 1, 1, 1, 1,14,47, 1,16},
        {17, 1, 1,14, 1, 1,48, 1, 1,16,16, 1, 1, 1,14, 1, 1, 1, 1, 1, 1, 1, 1,14, 1,16,14, 1, 1, 1, 1, 1,14, 1, 1,16},
        {17, 1,47,14, 1, 1, 1,19, 1,19,17,16, 1, 1,14, 1, 1,17,17, 1, 1, 1, 1,14, 1, 1,14, 1, 1, 1, 1, 1,14, 1, 1,17},
        {16,17, 1,14, 1,19, 1, 1,17,17,16, 1, 1, 1,14, 1, 1,17,16, 1, 1, 1, 1,15,13,13,15,13,13,13,13,13,15, 1, 1,16},
        {17, 1, 1,14, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,14, 1, 1,16, 1, 1,49,19, 1,14, 1,19, 1, 1, 1, 1, 1,49,14, 1, 1,16},
        {16, 1, 1,14, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,14, 1, 1, 1, 1, 1, 1,17, 1,14, 1, 1, 1,19, 1, 1, 1, 1,14, 1, 1,17},
        {16, 1, 1,15,13,13,13,15,13,13,13,13,13,13,15, 1, 1,19,19, 1,19, 1, 1,14, 1, 1, 1, 1, 1, 1, 1, 1,14, 1,17,16},
        {17, 1, 1,14, 1, 1, 1,14,49, 1, 1, 1, 1, 1,14,48, 1, 1, 1, 1, 1, 1, 1,14, 1, 1, 1,48, 1,17, 1, 1,14, 1, 1,17},
        {16, 1, 1,14, 1, 1, 1,14, 1, 1, 1, 1, 1, 1,15,13,13,13,15,13,13,15,13,15, 1, 1, 1,17,16,17, 1, 1,14, 1, 1,16},
        {16, 1, 1,14, 1,46, 1,14, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,14, 1, 1,14, 1, 1, 1, 1,16,18,19,18, 1, 1,14, 1,17,16},
        {16,17, 1,14, 1, 1, 1,14, 1, 1, 1,17,19,16,16,19, 1, 1,14, 1, 1,14, 1, 1,16,19, 1,18,16, 1,19, 1,14, 1, 1,17},
        {16, 1, 1,14, 1, 1, 1,14, 1, 1, 1, 1, 1,17, 1,19, 1, 1,14, 1, 1,14, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,14, 1, 1,16},
        {16,17, 1,14, 1, 1, 1,14, 1,16, 1,16, 1, 1, 1, 1, 1, 1,14, 1, 1,14,49, 1, 1, 1, 1, 1, 1, 1, 1,47,14, 1, 1,16},
        {17, 1, 1,15,13,13,13,15,13,13,13,13,13,15, 1, 1, 1, 1,14, 1, 1,15,13,13,13,13,15,13,13,13,13,13,15, 1, 1,16},
        {16, 1, 1,14,35,35, 2, 1,19, 1, 1, 1, 1,14, 1, 1, 1,48,14, 1, 1, 1, 4,20, 2, 1,14, 1, 1, 4,35,35,14, 1,17,16},
        {16,17, 1,14,35,35, 2, 1, 1, 1, 1, 1, 1,15,13,13,13,13,15, 1, 1,19, 4,20, 2, 1,14, 1, 1, 4,35,35,14, 1,17,16},
        {16, 1, 1,14,35,35, 2, 1,17, 1,19, 1, 1,14, 1, 1, 1, 1,14, 1,19,17, 4,20, 7, 1,14, 1, 1, 4,35,35,14, 1, 1,16},
        {16,18, 1,14, 3, 3,19,17,19,17, 1, 1, 1,14, 1, 1, 1, 1,14, 1, 1, 1, 9,20,20, 7,14, 5, 5, 1, 3, 3,14, 1, 1,17},
        {17, 1, 1,14, 1, 1, 1, 1,16, 1,46, 1, 1,14, 1, 1, 1, 1,14, 1, 1, 4,20,20,20,20,12,20,20, 7, 1, 1,14, 1, 1,16},
        {16, 1, 1,14, 1, 1, 1, 1, 1, 1, 1, 1, 1,14, 1, 1, 1, 1,14, 1, 1, 4,20,20,20,20,12,20,20,20, 2, 1,14, 1, 1,17},
        {18,18, 1,14,48, 1, 1, 1, 1, 1, 1, 1, 1,14, 1, 1, 1,49,14, 1, 1, 1, 3, 3, 3, 3,14, 3, 8,20, 2, 1,14, 1, 1,16},
        {16, 1, 1,15,13,13,13,13,13,13,13,13,13,15,13,13,13,13,15,13,13,13,13,13,13,13,15,13,13,13,13,13,15,49, 1,16},
        {16,26, 1, 1, 1, 1, 1, 1, 1,41,24,23,24,23,42,17, 1, 1, 1, 1, 1, 1, 1, 1, 1,46, 1, 1, 4,20, 2, 1, 1, 1,17,16},
        {16,17,16,26,16,16,16,17,16,43,44,44,44,44,45,17, 1, 1,17, 1, 1,17, 1,17,17, 1, 1, 1, 9,20, 7,17, 1,16,26,17},
        {17,16,16,16,16,17,16,16,16,16,16,16,16,16,16,16,16,17,16,16,17,16,16,16,17,17,17, 4,20,20,20, 2,26,17,26,26},
    };
    
    /**
     * Only stores the two references. No board exists until selectLevel runs, and the save and
     * load methods rely on state being non-null.
     */
    public LevelBuilder ( GameMidlet midlet, CityGame state ) {
        this.midlet = midlet;
        this.state = state;
    }

    /**
     * Dispatches a stage number to its builder. Each builder ends by calling
     * gameController.startGame, so calling this starts the level at once.
     */
    public final void selectLevel ( int stage )
    {
        switch (stage)
        {
            case 1: buildLevel1(); break;
            case 2: buildLevel2(); break;
            case 3: buildLevel3(); break;
            case 4: buildLevel4(); break;
            case 5: buildLevel5(); break;
            case 6: buildLevel6(); break;
            case 7: buildLevel7(); break;
            case 8: buildLevel8(); break;
            case 9: buildLevel9(); break;
            case 10: buildLevel10(); break;
            // Any stage outside 1 to 10, including 0 and negatives, falls through to level 10, so
            // an out-of-range value still yields a board.
            default:
                buildLevel10();
        }
    }

    /**
     * Level 1 from state.layerBase with three links. Its steps are the pattern every builder below
     * follows: allocate the grid, copy values, set start fields, build links, start the game.
     */
    private void buildLevel1 ()
    {
        // The row count sets both grid dimensions, so the layer is treated as square. A row
        // shorter than size throws ArrayIndexOutOfBoundsException in the copy loop.
        size = state.layerBase.length;
        MoveValidator[][] lis = new MoveValidator[size][size];
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                // Each cell gets its own MoveValidator. The copy loop below sets only state, so
                // every other cell field keeps whatever the constructor gives it.
                lis[b][q] = new MoveValidator();
            }
        }
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                // The layer is read with its indices swapped, so the outer index of lis walks the
                // layer's inner index. Each value is lowered by one, so a layer entry of 1 becomes
                // state 0.
                lis[b][q].state = state.layerBase[q][b] - 1;
            }
        }
        // A fresh Vector per build keeps links from a previous level out of this one.
        links = new Vector();
        // Start values for the mover, the view origin and the cursor inside the view go into
        // shared state. The GridObject calls below pass the three mover values on.
        state.moverColumn = 3;
        state.moverRow = 14;
        state.moverDirection = 1;
        state.viewColumn = 3;
        state.viewRow = 6;
        state.cursorColumnInView = 4;
        state.cursorRowInView = 3;
        // GridObject gets moverDirection, moverColumn and moverRow from the state fields set just
        // above, so those assignments must stay before the addElement calls.
        links.addElement( new GridObject(4, 2, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(0, 4, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(0, 5, state.moverDirection,state.moverColumn,state.moverRow) );
        // Hands over the grid, its size and the links. After this, LevelBuilder keeps references
        // to links and size but not to lis.
        midlet.gameController.startGame(lis,size,links);
    }

    /**
     * Level 2 from state.layerRoad, starting the mover at row 16 and adding five links.
     */
    private void buildLevel2 ()
    {
        size = state.layerRoad.length;
        MoveValidator[][] lis = new MoveValidator[size][size];
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q] = new MoveValidator();
            }
        }
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q].state = state.layerRoad[q][b] - 1;
            }
        }
        links = new Vector();
        state.moverColumn = 3;
        state.moverRow = 16;
        state.moverDirection = 1;
        state.viewColumn = 3;
        state.viewRow = 8;
        state.cursorColumnInView = 4;
        state.cursorRowInView = 3;
        links.addElement( new GridObject(0, 2, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(5, 4, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(0, 5, state.moverDirection,state.moverColumn,state.moverRow) );
        // From here on the links get a fixed direction argument of 2 instead of the mover's
        // direction. The position arguments still come from state.
        links.addElement( new GridObject(3, 4, 2,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(4, 2, 2,state.moverColumn,state.moverRow) );
        midlet.gameController.startGame(lis,size,links);
    }

    /**
     * Level 3 from state.layerBuilding with five links. The view starts at row 10 and the cursor
     * at row 6 inside it.
     */
    private void buildLevel3 ()
    {
        size = state.layerBuilding.length;
        MoveValidator[][] lis = new MoveValidator[size][size];
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q] = new MoveValidator();
            }
        }
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q].state = state.layerBuilding[q][b] - 1;
            }
        }
        links = new Vector();
        state.moverColumn = 3;
        state.moverRow = 18;
        state.moverDirection = 1;
        state.viewColumn = 3;
        state.viewRow = 10;
        state.cursorColumnInView = 4;
        state.cursorRowInView = 6;
        links.addElement( new GridObject(4, 2, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(5, 4, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(0, 5, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(2, 4, 2,state.moverColumn,state.moverRow) );
        // Same first two arguments as the third link but with direction 2, so the list holds two
        // links that differ only in direction.
        links.addElement( new GridObject(0, 5, 2,state.moverColumn,state.moverRow) );
        midlet.gameController.startGame(lis,size,links);
    }

    /**
     * Level 4 from state.layerDecor with eight links, five of them with a fixed direction of 2 or
     * 3.
     */
    private void buildLevel4 ()
    {
        size = state.layerDecor.length;
        MoveValidator[][] lis = new MoveValidator[size][size];
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q] = new MoveValidator();
            }
        }
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q].state = state.layerDecor[q][b] - 1;
            }
        }
        links = new Vector();
        state.moverColumn = 3;
        state.moverRow = 16;
        state.moverDirection = 1;
        state.viewColumn = 3;
        state.viewRow = 8;
        state.cursorColumnInView = 4;
        state.cursorRowInView = 3;
        links.addElement( new GridObject(4, 2, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(0, 4, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(0, 5, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 5, 2,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 4, 3,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(4, 2, 3,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(3, 4, 2,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(3, 2, 3,state.moverColumn,state.moverRow) );
        midlet.gameController.startGame(lis,size,links);
    }

    /**
     * Level 5 from state.layerOverlay with nine links. The mover starts at row 11 while the view
     * starts at row 8.
     */
    private void buildLevel5 ()
    {
        size = state.layerOverlay.length;
        MoveValidator[][] lis = new MoveValidator[size][size];
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q] = new MoveValidator();
            }
        }
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q].state = state.layerOverlay[q][b] - 1;
            }
        }
        links = new Vector();
        state.moverColumn = 3;
        state.moverRow = 11;
        state.moverDirection = 1;
        state.viewColumn = 3;
        state.viewRow = 8;
        state.cursorColumnInView = 4;
        state.cursorRowInView = 3;
        links.addElement( new GridObject(5, 2, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(0, 4, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(0, 5, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 5, 2,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 4, 3,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(4, 2, 3,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(5, 4, 2,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(2, 4, 2,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(2, 2, 3,state.moverColumn,state.moverRow) );
        midlet.gameController.startGame(lis,size,links);
    }

    /**
     * Level 6 from state.layerZone with nine links. The mover starts at row 19, the view at row 12
     * and the cursor at row 5 inside the view.
     */
    private void buildLevel6 ()
    {
        size = state.layerZone.length;
        MoveValidator[][] lis = new MoveValidator[size][size];
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q] = new MoveValidator();
            }
        }
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q].state = state.layerZone[q][b] - 1;
            }
        }
        links = new Vector();
        state.moverColumn = 3;
        state.moverRow = 19;
        state.moverDirection = 1;
        state.viewColumn = 3;
        state.viewRow = 12;
        state.cursorColumnInView = 4;
        state.cursorRowInView = 5;
        links.addElement( new GridObject(4, 2, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 4, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(0, 5, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(0, 5, 3,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 4, 3,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(2, 2, 2,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(2, 4, 3,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(5, 5, 2,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(5, 4, 3,state.moverColumn,state.moverRow) );
        midlet.gameController.startGame(lis,size,links);
    }

    /**
     * Level 7 from state.layerTrees. It starts the mover at column 13 with direction 0 and the
     * view at column 8, so its first three links inherit direction 0.
     */
    private void buildLevel7 ()
    {
        size = state.layerTrees.length;
        MoveValidator[][] lis = new MoveValidator[size][size];
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q] = new MoveValidator();
            }
        }
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q].state = state.layerTrees[q][b] - 1;
            }
        }
        links = new Vector();
        state.moverColumn = 13;
        state.moverRow = 11;
        state.moverDirection = 0;
        state.viewColumn = 8;
        state.viewRow = 7;
        state.cursorColumnInView = 4;
        state.cursorRowInView = 3;
        links.addElement( new GridObject(0, 2, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(5, 4, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(5, 5, state.moverDirection,state.moverColumn,state.moverRow) );
        // Explicit directions in this level are 1 and 3, while the first three links took
        // direction 0 from moverDirection.
        links.addElement( new GridObject(3, 4, 1,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(2, 2, 3,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 2, 1,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 5, 3,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(5, 5, 1,state.moverColumn,state.moverRow) );
        midlet.gameController.startGame(lis,size,links);
    }

    /**
     * Level 8 from state.layerWater with eight links, the mover starting at row 17.
     */
    private void buildLevel8 ()
    {
        size = state.layerWater.length;
        MoveValidator[][] lis = new MoveValidator[size][size];
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q] = new MoveValidator();
            }
        }
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q].state = state.layerWater[q][b] - 1;
            }
        }
        links = new Vector();
        state.moverColumn = 3;
        state.moverRow = 17;
        state.moverDirection = 1;
        state.viewColumn = 3;
        state.viewRow = 10;
        state.cursorColumnInView = 4;
        state.cursorRowInView = 3;
        links.addElement( new GridObject(4, 2, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(5, 4, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 5, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(3, 4, 2,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(2, 2, 2,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 5, 3,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(5, 4, 3,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 4, 3,state.moverColumn,state.moverRow) );
        midlet.gameController.startGame(lis,size,links);
    }

    /**
     * Level 9 is built from the class's own tableA instead of a CityGame layer, so its size is
     * fixed at 34.
     */
    private void buildLevel9 ()
    {
        size = tableA.length;
        MoveValidator[][] lis = new MoveValidator[size][size];
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q] = new MoveValidator();
            }
        }
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                // Example: tableA[0][1] is 28, so lis[1][0].state becomes 27.
                lis[b][q].state = tableA[q][b]-1;
            }
        }
        links = new Vector();
        state.moverColumn = 13;
        state.moverRow = 14;
        // Direction 0 again, as in level 7. The first three links below inherit it.
        state.moverDirection = 0;
        state.viewColumn = 8;
        state.viewRow = 8;
        state.cursorColumnInView = 4;
        state.cursorRowInView = 3;
        links.addElement( new GridObject(0, 2, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(0, 4, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 5, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(2, 4, 2,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(3, 2, 3,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 4, 2,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 4, 3,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(5, 5, 3,state.moverColumn,state.moverRow) );
        midlet.gameController.startGame(lis,size,links);
    }

    /**
     * Level 10, which is also the fallback for unknown stages, is built from tableB, so size is
     * 36.
     */
    private void buildLevel10 ()
    {
        size = tableB.length;
        MoveValidator[][] lis = new MoveValidator[size][size];
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                lis[b][q] = new MoveValidator();
            }
        }
        for ( int b = 0; b < size; b++ ) {
            for ( int q = 0; q < size; q++ ) {
                // Example: tableB[0][1] is 26, so lis[1][0].state becomes 25.
                lis[b][q].state = tableB[q][b]-1;
            }
        }
        links = new Vector();
        state.moverColumn = 14;
        state.moverRow = 19;
        // The mover starts at column 14, row 19 with direction 2. The first three links inherit
        // direction 2 and the other six get 1.
        state.moverDirection = 2;
        state.viewColumn = 9;
        state.viewRow = 12;
        state.cursorColumnInView = 4;
        state.cursorRowInView = 3;
        links.addElement( new GridObject(4, 2, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(0, 4, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 5, state.moverDirection,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(3, 4, 1,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(2, 2, 1,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(4, 2, 1,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(5, 4, 1,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(5, 5, 1,state.moverColumn,state.moverRow) );
        links.addElement( new GridObject(1, 5, 1,state.moverColumn,state.moverRow) );
        midlet.gameController.startGame(lis,size,links);
    }

    /**
     * Writes difficulty, then the cityPopulation, cityLevels and cityStock arrays for
     * levelNames.length entries each, as one record in the "Sms" store. With n level names the
     * record is 4 + 12n bytes, for example 124 bytes when n is 10. Every failure is swallowed, so
     * callers cannot tell whether the settings were stored.
     */
    public final void saveSettings()
    {
        // The whole record is built in memory first, so the store is opened only after every value
        // has been written.
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataout = new DataOutputStream(bytearrayoutputstream);
        RecordStore recordstore = null;

        try
        {
            dataout.writeInt( state.difficulty);
            // Each of the three arrays must have at least levelNames.length entries, or the write
            // throws before the store is opened and nothing is saved.
            for ( int b = 0; b < state.levelNames.length; b++ ) {
                dataout.writeInt( state.cityPopulation[b]);
            }
            for ( int b = 0; b < state.levelNames.length; b++ ) {
                dataout.writeInt( state.cityLevels[b]);
            }
            for ( int b = 0; b < state.levelNames.length; b++ ) {
                dataout.writeInt( state.cityStock[b]);
            }

            // The true flag creates the store on the first save.
            recordstore = RecordStore.openRecordStore("Sms", true);
            byte[] abyte1 = bytearrayoutputstream.toByteArray();
            // An empty store gets its record through addRecord, and otherwise record 1 is
            // overwritten. loadSettings reads id 1, which is the id addRecord gives the first
            // record of a new store.
            int iNr = recordstore.getNumRecords();
            if ( iNr == 0 ) {
                recordstore.addRecord(abyte1, 0, abyte1.length);
            } else {
                recordstore.setRecord( 1, abyte1, 0, abyte1.length );
            }
            recordstore.closeRecordStore();
        } catch ( Exception ex )
        {
            // The store is still null here if opening failed. closeStore handles that and also
            // closes a store that failed after opening.
            closeStore( recordstore );
            return;
        }
    }

    /**
     * Reads the "Sms" record back into state in the same order saveSettings wrote it. Changing the
     * order or count in one method without the other shifts every later value.
     */
    public final void loadSettings()
    {
        RecordStore recordstore = null;
        try
        {
            // The false flag makes a missing store throw instead of creating it, so a first run
            // lands in the catch block with state unchanged.
            recordstore = RecordStore.openRecordStore("Sms", false);
            byte[] savedData = recordstore.getRecord(1);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(savedData);
            DataInputStream datainput = new DataInputStream(bytearrayinputstream);
            // Fields are assigned as they are read, so a record shorter than expected leaves the
            // earlier fields loaded and the rest as they were.
            state.difficulty = datainput.readInt();
            for ( int b = 0; b < state.levelNames.length; b++ ) {
                state.cityPopulation[b] = datainput.readInt();
            }
            for ( int b = 0; b < state.levelNames.length; b++ ) {
                state.cityLevels[b] = datainput.readInt();
            }
            for ( int b = 0; b < state.levelNames.length; b++ ) {
                state.cityStock[b] = datainput.readInt();
            }
            recordstore.closeRecordStore();
        } catch ( Exception exception )
        {
            // The failure is only printed. Callers get no signal and keep whatever state values
            // were set before the error.
            System.out.println("error1");
            closeStore( recordstore );
            return;
        }
    }

    /**
     * Counts records in the "MyLord" game store. It returns 0 when there is no saved game, and
     * also when the store cannot be opened or read.
     */
    public static int getSaveCount()
    {
        int iNr = 0;
        try
        {
            // Opening with true creates an empty store if none exists, so this check has that side
            // effect.
            RecordStore recordstore = RecordStore.openRecordStore("MyLord", true);
            iNr = recordstore.getNumRecords();
            recordstore.closeRecordStore();
        } catch ( Exception ex ) {
        }
        return iNr;
    }

    /**
     * Writes the running game from the canvas and shared state as one record in "MyLord" and
     * reports whether it succeeded. The record holds six header ints and eight ints per grid cell.
     * Then come the mover count with a kind and speed pair per mover, and the building count with
     * each progress value. Seven date and menu ints follow, then six viewPriceX and six viewPriceY
     * values. loadGame reads exactly this sequence.
     */
    public final boolean saveGame ( CityCanvas gc )
    {
        RecordStore recordstore = null;
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataout = new DataOutputStream(bytearrayoutputstream);

            dataout.writeInt( state.gameState);
            dataout.writeInt( gc.funds);
            dataout.writeInt( gc.population);
            dataout.writeInt( gc.workers );
            dataout.writeInt( gc.stage);
            // boardSize drives both loops below, so gc.grid must be at least boardSize by
            // boardSize. For a 34 by 34 board the cells alone take 34 × 34 × 8 = 9248 ints, or
            // 36992 bytes.
            dataout.writeInt( gc.boardSize);
            for ( int b = 0; b < gc.boardSize; b++ ) {
                for ( int q = 0; q < gc.boardSize; q++ ) {
                    dataout.writeInt( gc.grid[b][q].state);
                    dataout.writeInt( gc.grid[b][q].count);
                    dataout.writeInt( gc.grid[b][q].lastInput);
                    dataout.writeInt( gc.grid[b][q].timer);
                    // The boolean is stored as an int, 1 for true and 0 for false. loadGame treats
                    // any value other than 1 as false.
                    if ( gc.grid[b][q].blocked ) {
                        dataout.writeInt( 1 );
                    } else {
                        dataout.writeInt( 0 );
                    }
                    dataout.writeInt( gc.grid[b][q].score);
                    dataout.writeInt( gc.grid[b][q].level);
                    dataout.writeInt( gc.grid[b][q].step);
                }
            }
            // Only kind and speed are saved for each mover. Its position and direction are not
            // written.
            dataout.writeInt( gc.movers.size());
            for ( int b = 0; b < gc.movers.size(); b++ ) {
                dataout.writeInt( ((GridObject) gc.movers.elementAt(b)).kind );
                dataout.writeInt( ((GridObject) gc.movers.elementAt(b)).speed );
            }
            // Building progress is written in list order, and loadGame puts it back into
            // state.buildings by the same index, so the list must have the same order when
            // loading.
            dataout.writeInt( state.buildings.size());
            for ( int b = 0; b < state.buildings.size(); b++ ) {
                dataout.writeInt( ((Building) state.buildings.elementAt(b)).progress );
            }
            dataout.writeInt( gc.loop.year );
            dataout.writeInt( gc.loop.month );
            dataout.writeInt( gc.loop.day );
            dataout.writeInt( gc.selectedIndex );
            dataout.writeInt( gc.menuIndex );
            dataout.writeInt( gc.scrollPos );
            dataout.writeInt( gc.lastEvent );
            // Exactly six entries of each price array are written, so both arrays need at least
            // six.
            for ( int b = 0; b < 6; b++ ) {
                dataout.writeInt( gc.viewPriceX[b] );
            }
            for ( int b = 0; b < 6; b++ ) {
                dataout.writeInt( gc.viewPriceY[b] );
            }

            // The store is opened only after serialization, so an error while collecting values
            // leaves the previous save untouched.
            recordstore = RecordStore.openRecordStore("MyLord", true);
            byte[] abyte1 = bytearrayoutputstream.toByteArray();
            // Same add-or-overwrite rule as saveSettings: the first save adds a record, and later
            // saves replace record 1.
            int iNr = recordstore.getNumRecords();
            if ( iNr == 0 ) {
                recordstore.addRecord(abyte1, 0, abyte1.length);
            } else {
                recordstore.setRecord( 1, abyte1, 0, abyte1.length );
            }
            recordstore.closeRecordStore();
        } catch ( Exception ex )
        {
            // A failed save returns false, and the store keeps whatever record it held before.
            closeStore( recordstore );
            return false;
        }
        return true;
    }

    /**
     * Restores a game written by saveGame and restarts the canvas with it. Values are read into
     * locals and applied to the canvas only after every read succeeds. The exceptions are
     * state.gameState and building progress, which are set while reading.
     */
    public final void loadGame ( CityCanvas gc )
    {
        RecordStore recordstore = null;
        try
        {
            // The false flag means a missing save throws, and the catch block leaves the canvas as
            // it was.
            recordstore = RecordStore.openRecordStore("MyLord", false);
            byte[] savedData = recordstore.getRecord(1);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(savedData);
            DataInputStream datainput = new DataInputStream(bytearrayinputstream);
            state.gameState = datainput.readInt();
            int funds = datainput.readInt();
            int population = datainput.readInt();
            int workers = datainput.readInt();
            int stage = datainput.readInt();
            int boardSize = datainput.readInt();
            // A new grid is built from the saved boardSize rather than reusing the canvas grid, so
            // the restored board takes the saved size whatever the current one is.
            MoveValidator[][] lis = new MoveValidator[boardSize][boardSize];
            for ( int b = 0; b < boardSize; b++ ) {
                for ( int q = 0; q < boardSize; q++ ) {
                    lis[b][q] = new MoveValidator();
                    lis[b][q].state = datainput.readInt();
                    lis[b][q].count = datainput.readInt();
                    lis[b][q].lastInput = datainput.readInt();
                    lis[b][q].timer = datainput.readInt();
                    if ( datainput.readInt() == 1 ) {
                        lis[b][q].blocked = true;
                    } else {
                        lis[b][q].blocked = false;
                    }
                    lis[b][q].score = datainput.readInt();
                    lis[b][q].level = datainput.readInt();
                    lis[b][q].step = datainput.readInt();
                }
            }
            Vector movers = new Vector();
            int moversSize = datainput.readInt();
            for ( int b = 0; b < moversSize; b++ ) {
                int kind = datainput.readInt();
                int speed = datainput.readInt();
                // Only kind and speed are stored for each mover. The other three constructor
                // arguments come from the current state, so state.moverDirection, moverColumn and
                // moverRow must already hold the values for the level being loaded.
                movers.addElement( new GridObject(kind,speed, state.moverDirection,state.moverColumn,state.moverRow) );
            }
            // Progress values go straight into the existing Building objects. If the save holds
            // more entries than state.buildings contains, elementAt throws and the catch runs. The
            // game is then not restarted, though some buildings have already changed.
            int buildingsSize = datainput.readInt();
            for ( int b = 0; b < buildingsSize; b++ ) {
                Building build = (Building) state.buildings.elementAt(b);
                build.progress = datainput.readInt();
            }
            int year = datainput.readInt();
            int month = datainput.readInt();
            int day = datainput.readInt();
            int selectedIndex = datainput.readInt();
            int menuIndex = datainput.readInt();
            int scrollPos = datainput.readInt();
            int lastEvent = datainput.readInt();
            // Fresh arrays receive the prices and later replace the canvas arrays outright rather
            // than being copied into them.
            int[] viewPriceX = new int[6];
            int[] viewPriceY = new int[6];
            for ( int b = 0; b < 6; b++ ) {
                viewPriceX[b] = datainput.readInt();
            }
            for ( int b = 0; b < 6; b++ ) {
                viewPriceY[b] = datainput.readInt();
            }
            // startGame runs before the fields below are assigned, so the saved funds, date, menu
            // and price values take effect even if startGame resets those fields.
            gc.startGame(lis,boardSize,movers);
            gc.loop.year = year;
            gc.loop.month = month;
            gc.loop.day = day;
            gc.funds = funds;
            // cash is seeded from the saved funds value, since saveGame stores funds but not cash.
            gc.cash = funds;
            gc.population = population;
            gc.workers = workers;
            gc.stage = stage;
            gc.selectedIndex = selectedIndex;
            gc.menuIndex = menuIndex;
            gc.scrollPos = scrollPos;
            gc.lastEvent = lastEvent;
            gc.viewPriceX = viewPriceX;
            gc.viewPriceY = viewPriceY;
            // This close is reached only on success. The catch block closes the store on failure.
            recordstore.closeRecordStore();
        } catch ( Exception exception )
        {
            // Errors are only printed, so a caller cannot tell a failed load from a successful
            // one.
            System.out.println("error1");
            closeStore( recordstore );
            return;
        }
    }

    /** Closes a store that a failed read or write left open. */
    private static void closeStore ( RecordStore recordstore )
    {
        try
        {
            // recordstore is null when openRecordStore itself failed. Any exception from closing,
            // such as for a store already closed, is ignored.
            if ( recordstore != null ) {
                recordstore.closeRecordStore();
            }
        } catch ( Exception ex ) {
        }
    }
}
