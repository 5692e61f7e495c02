/**
 * One entry of the building catalogue. progress is how many of this type stand in the city.
 */
public final class Building
{

    public int cost;
    public int upkeep;
    public int progress;

    public Building(int cost, int upkeep)
    {
        this.cost = cost;
        this.upkeep = upkeep;
        progress = 0;
    }
}
