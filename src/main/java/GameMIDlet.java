import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the emulator calls startApp, which shows a new game.
 */
public final class GameMIDlet extends MIDlet {

	protected final void startApp() {
		Display.getDisplay(this).setCurrent(new Game());
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}
}
