/**
 * The integrity table: each gated method runs only while its class's key equals its slot here.
 */
public final class Guard {

	/**
	 * Slots 10-13 hold PlayerSkills' guards, slots 14-17 BitmapFont's keys; the others are not
	 * read.
	 */
	public static final int[] keys = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 12597, 39750, 64988, 59168, 18428, 43674, 52241, 37031};
}
