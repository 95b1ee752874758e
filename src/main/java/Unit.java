/**
 * An enemy, support unit or marker of the stage; only enemies have a place and a size.
 */
public final class Unit {

	public int x;
	public int y;
	public int width;
	public boolean active;
	public boolean marked;
	public boolean targeted;
	public int effectTimer;

	public Unit(int x, int y, int width) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.active = true;
	}
}
