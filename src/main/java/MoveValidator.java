//根据状态、冻结与阻挡标记及动作，返回结果码（0、1、2或3）
public final class MoveValidator
{

	public int state;
	public int lastInput;
	public boolean blocked;
	public boolean frozen;
	public int count;
	public int timer;
	public int score;
	public int level;
	public int step;

	public MoveValidator()
	{
		state = 0;
		lastInput = 0;
		frozen = false;
		blocked = false;
		count = 0;
		timer = 0;
		score = 0;
		level = 0;
		step = 0;
	}

	/**
	 * When frozen, the result is always 1. Otherwise, input 20 gives 0 in state 34 and 3 in any
	 * other state, and state 34 with any other input gives 2. States 0 to 8 give 0 for input 0 or
	 * 1 or when blocked, and 1 otherwise. All other states give 1.
	 */
	public int checkMove(int input)
	{
		int result = 1;
		if (state < 0 || state >= 9 || frozen || input == 20)
		{
			result = 1;
		}
		else if (input == 0 || input == 1)
		{
			result = 0;
		}
		else if (blocked)
		{
			result = 0;
		} else
		{
			result = 1;
		}
		if (result == 1 && !frozen)
		{
			if (state == 34 && input == 20)
			{
				result = 0;
			} else if (state != 34 && input == 20)
			{
				result = 3;
			} else if (input != 20 && state == 34)
			{
				result = 2;
			}
		}
		return result;
	}

}
