/**
 * Tracks a moving object in pixels, 20 per grid cell. The constructor scales cells to pixels and
 * getColumn/getRow divide back. advanceFrame reports true when frame times speed reaches 20, for
 * example after four calls at speed 5.
 */
public final class GridObject
{

	public int kind;
	public int speed;
	public int direction;
	public int x;
	public int y;
	public int frame;
	public int phase;

	public GridObject(int kind, int speed, int direction, int x, int y)
	{
		this.kind = kind;
		this.speed = speed;
		this.direction = direction;
		this.x = x * 20;
		this.y = y * 20;
		frame = 0;
		phase = 0;
	}

	public final int getColumn()
	{
		return x / 20;
	}

	public final int getRow()
	{
		return y / 20;
	}

	public final boolean advanceFrame()
	{
		frame++;
		if (frame * speed == 20)
		{
			frame = 0;
			return true;
		} else
		{
			return false;
		}
	}
}
